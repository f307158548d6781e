/*
 * Sends real mails through EnvioNotificacion and CentroMensajeriaCorreos to the test's GreenMail
 * server and reads them back. The loop checks that the company code picks the name the body ends
 * with. The second part checks that an attachment travels as a second MIME part beside the HTML
 * body.
 */
package wellatec.facturas.notificacion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.mail.Multipart;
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

        // Each case pairs a company code with the expected closing name; code 18 ends with
        // EmpresaUno, without the S.A. of the other two.
        String[][] casos = {{"09", "EmpresaDosS.A."}, {"10", "EmpresaTresS.A."}, {"18", "EmpresaUno"}};
        for (String[] caso : casos) {
            // Emptying the mailboxes before each case keeps message 0 the one just sent.
            correo.purgeEmailFromAllMailboxes();
            new EnvioNotificacion("Prueba " + caso[0], "Asunto", caso[0], true, "localhost").generarComunicacion();
            assertTrue(correo.waitForIncomingEmail(5000, 1));
            MimeMessage mensaje = correo.getReceivedMessages()[0];
            // Stripping tags and whitespace turns the text Prueba 09 into Prueba09, which is why
            // the check leaves out the space.
            String cuerpo = ((String) mensaje.getContent()).replaceAll("<[^>]*>|\\s", "");
            assertTrue(cuerpo.contains("Prueba" + caso[0]), cuerpo);
            assertTrue(cuerpo.endsWith(caso[1]), caso[0] + ": " + cuerpo);
        }
        // Only the last case's mail is left at this point; the subject comes through unchanged.
        assertEquals("Asunto", correo.getReceivedMessages()[0].getSubject());

        // a file given to setAdjunto goes with the mail, beside the HTML body
        correo.purgeEmailFromAllMailboxes();
        Path archivo = Files.writeString(Files.createTempFile("factura", ".txt"), "contenido del adjunto");
        CentroMensajeriaCorreos centro = new CentroMensajeriaCorreos();
        centro.setEmpresa("10");
        centro.addTo("usuario1@correo.example");
        centro.setContenido(new ArrayList<String>(List.of("Con adjunto")));
        centro.setAdjunto(archivo.toString(), "factura.txt");
        centro.send();
        assertTrue(correo.waitForIncomingEmail(5000, 1));
        Multipart partes = (Multipart) correo.getReceivedMessages()[0].getContent();
        // Part 0 is the HTML body and part 1 the file, under the name given to setAdjunto and read
        // back as its text.
        assertEquals(2, partes.getCount());
        assertTrue(((String) partes.getBodyPart(0).getContent()).contains("Con adjunto"));
        assertEquals("factura.txt", partes.getBodyPart(1).getFileName());
        assertEquals("contenido del adjunto", partes.getBodyPart(1).getContent());
    }
}
