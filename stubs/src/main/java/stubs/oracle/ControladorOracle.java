package stubs.oracle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Oracle's thin JDBC driver, which can't be had here. It takes the urls
 * jdbc:oracle:thin:@host:port:sid and hands each connection to H2 in Oracle mode, through H2's TCP
 * server at that host and port, in the in-memory database named by the sid (see ServidorOracle),
 * with the user and password passed on. The connection works in its user's schema and also finds
 * unqualified names in the other schemas, as Oracle does through synonyms and grants. The PL/SQL
 * call form "begin PROC(?,...); end;" that H2 can't parse is passed on as "{call PROC(?,...)}".
 * In production the real Oracle driver takes its place.
 */
public class ControladorOracle implements Driver {

    private static final String PREFIJO = "jdbc:oracle:thin:@";

    private static final Pattern BLOQUE_PLSQL = Pattern.compile("^\\s*begin\\s+(.+?)\\s*;\\s*end\\s*;\\s*$",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    static {
        try {
            DriverManager.registerDriver(new ControladorOracle());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String[] partes = url.substring(PREFIJO.length()).split(":");
        if (partes.length != 3) {
            throw new SQLException("Url no soportada, se espera host:puerto:sid: " + url);
        }
        Connection conexion = new org.h2.Driver().connect(
                "jdbc:h2:tcp://" + partes[0] + ":" + partes[1] + "/mem:" + partes[2] + ";MODE=Oracle", info);
        String esquema = info.getProperty("user", "").toUpperCase();
        List<String> ruta = new ArrayList<String>();
        ruta.add('"' + esquema + '"');
        PreparedStatement ps = conexion.prepareStatement("select schema_name from information_schema.schemata "
                + "where schema_name not in ('INFORMATION_SCHEMA', ?) order by schema_name");
        ps.setString(1, esquema);
        ResultSet rs = ps.executeQuery();
        while (rs.next()) {
            ruta.add('"' + rs.getString(1) + '"');
        }
        rs.close();
        ps.close();
        Statement st = conexion.createStatement();
        st.execute("SET SCHEMA " + ruta.get(0));
        st.execute("SET SCHEMA_SEARCH_PATH " + String.join(",", ruta));
        st.close();
        return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] {Connection.class},
                (proxy, metodo, args) -> {
                    if (metodo.getName().equals("prepareCall") && args != null && args[0] instanceof String) {
                        Matcher bloque = BLOQUE_PLSQL.matcher((String) args[0]);
                        if (bloque.matches()) {
                            args[0] = "{call " + bloque.group(1) + "}";
                        }
                    }
                    try {
                        return metodo.invoke(conexion, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIJO);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
