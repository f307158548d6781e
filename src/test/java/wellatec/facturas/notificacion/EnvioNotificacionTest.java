package wellatec.facturas.notificacion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;

import wellatec.facturas.Entorno;

public class EnvioNotificacionTest {

    @Test
    public void elCuerpoTerminaConElNombreDeLaEmpresaDelCodigo() throws Exception {
        GreenMail correo = Entorno.correo();
        // CentroMensajeriaCorreos takes the JVM's default mail session when one exists; this one
        // points at the test's SMTP server on this machine.
        Properties propiedades = new Properties();
        propiedades.setProperty("mail.transport.protocol", "smtp");
        propiedades.setProperty("mail.host", "localhost");
        Session.getDefaultInstance(propiedades, null);

        String[][] casos = {{"09", "EmpresaDosS.A."}, {"10", "EmpresaTresS.A."}, {"18", "EmpresaUno"}};
        for (String[] caso : casos) {
            correo.purgeEmailFromAllMailboxes();
            new EnvioNotificacion("Prueba " + caso[0], "Asunto", caso[0], true, "localhost").generarComunicacion();
            assertTrue(correo.waitForIncomingEmail(5000, 1));
            MimeMessage mensaje = correo.getReceivedMessages()[0];
            String cuerpo = ((String) mensaje.getContent()).replaceAll("<[^>]*>|\\s", "");
            assertTrue(cuerpo.contains("Prueba" + caso[0]), cuerpo);
            assertTrue(cuerpo.endsWith(caso[1]), caso[0] + ": " + cuerpo);
        }
        assertEquals("Asunto", correo.getReceivedMessages()[0].getSubject());
    }
}
