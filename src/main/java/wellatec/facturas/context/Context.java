/*
 * Gives static access to one Spring ApplicationContext, built lazily from
 * applicationContextGen.xml on the first getBean call and reused afterwards. getProperty reads
 * settings through the ymlprops bean as a Placeholder. The class also hands out a single shared
 * reader over System.in, plus small helpers for parsing and exiting.
 */
package wellatec.facturas.context;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class Context {
    static Logger logger = Logger.getLogger(Context.class);
    private static ApplicationContext ctx = null;
    private static BufferedReader br = null;

    public static <T> T getBean(String nameBean, Class<T> type) {

        // On a BeansException, including a failed context build, the error is printed and null is
        // returned. ctx stays null after a failed build, so the next call tries to build it again.
        try {
            if (ctx == null) {
                ctx = new ClassPathXmlApplicationContext("applicationContextGen.xml");
            }
            return ctx.getBean(nameBean, type);
        } catch (BeansException e) {
            System.out.println("Error en creacion del contexto de Spring Framework " + e);
        }
        return null;
    }

    public static Object getBean(String nameBean) {

        try {
            if (ctx == null) {
                ctx = new ClassPathXmlApplicationContext("applicationContextGen.xml");
            }
            return ctx.getBean(nameBean);
        } catch (BeansException e) {
            System.out.println("Error en creacion del contexto de Spring Framework 2" + e);
        }
        return null;
    }
    
    public static String getProperty(String key) {
    	return getBean("ymlprops", Placeholder.class).getProperty(key);
    }

    public static String getProperty(String key, String defaultValue) {
    	return getBean("ymlprops", Placeholder.class).getProperty(key, defaultValue);
    }

    static BufferedReader getReader() {
        if (br == null) {
            InputStreamReader isr = new InputStreamReader(System.in);
            br = new BufferedReader(isr);
        }
        return br;
    }

    /**
     * Any unparsable text, including null, gives 0, so a real "0" and bad input look the same; for
     * example, "12a" returns 0.
     */
    public static int parseInt(String str) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void salir() {
        System.exit(0);
    }
}
