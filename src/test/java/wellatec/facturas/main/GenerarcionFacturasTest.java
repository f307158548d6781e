/*
 * Runs the invoice program end to end against a fresh Entorno for each test and checks what the
 * run leaves behind: the files in the Facturas folder, the text, pages and images of the PDF, the
 * mails caught by the GreenMail server and the SMS lines in the run's output. Each test passes the
 * program's seven arguments in the same order, changing the prefix, the number range, the login
 * and the last flag, and the assertions report the run's output when they fail.
 */
package wellatec.facturas.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Stream;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;

import wellatec.facturas.Entorno;

/**
 * Invoices by range, by exact number and for one login, and the error report, each
 * through GenerarcionFacturas.main as a user runs it.
 */
public class GenerarcionFacturasTest {

    private Entorno entorno;
    private GreenMail correo;

    @BeforeEach
    public void preparar() throws Exception {
        entorno = new Entorno();
        correo = Entorno.correo();
    }

    @AfterEach
    public void cerrar() {
        entorno.cerrar();
    }

    @Test
    public void facturasPorRangoImprimeCadaFacturaComprimeYNotifica() throws Exception {
        // Range 1 to 2 under prefix 001-002, with no login, type FACT and flag S; the returned
        // text is the console output, used both as the failure message and to count SMS lines.
        String salida = entorno.ejecutar("001-002", "1", "2", "", "FACT", "", "S");

        // File names come from the range and the run date: start 1 and end 2 give
        // WT-facturas-1a2-, while an exact number with an empty end gives WT-facturas-0000002a-.
        String nombre = "WT-facturas-1a2-" + entorno.fecha();
        Path pdf = entorno.carpeta("Facturas").resolve(nombre + ".pdf");
        assertTrue(Files.exists(entorno.carpeta("Facturas").resolve(nombre + ".html")), salida);
        assertTrue(Files.exists(entorno.carpeta("Facturas").resolve(nombre + ".zip")), salida);
        // One page for each invoice in the range.
        assertEquals(2, Entorno.paginasPdf(pdf));
        String texto = Entorno.textoPdf(pdf);
        for (String esperado : new String[] {"001-002-0000001", "JUAN PEREZ", "0000123", "DEBITO BANCARIO", "NORTE",
                "PLAN HOGAR 100 MEGAS", "INSTALACIÓN", "IVA 12%", "4.2", "ICE 15%", "1.5", "40.70", "CUARENTA 70/100",
                "31 de Diciembre del 2026", "001-002-0000002", "CARLOS RUIZ", "000000", "CALLE SUCRE 45", "0993333333", "SUR", "EQUIPO WIFI", "10.00",
                "68.70", "SESENTA Y OCHO 70/100"}) {
            assertTrue(texto.contains(esperado), esperado + " falta en:\n" + texto);
        }
        assertTrue(Entorno.imagenesPdf(pdf) > 0, "sin la imagen de la firma");

        // GreenMail keeps one received message per recipient, so one mail to the three addresses
        // below counts as three.
        assertTrue(correo.waitForIncomingEmail(5000, 3), salida);
        MimeMessage mensaje = correo.getReceivedMessages()[0];
        assertEquals("Finalizacion de Proceso de generacion de PDF de Facturas", mensaje.getSubject().trim());
        assertEquals("[usuario1@correo.example, usuario2@correo.example, usuario3@correo.example]",
                Arrays.toString(mensaje.getRecipients(Message.RecipientType.TO)));
        String cuerpo = (String) mensaje.getContent();
        assertTrue(cuerpo.contains(nombre), cuerpo);
        // Tags and whitespace are stripped so the check holds whatever the HTML layout is; the
        // body must close with the company name.
        assertTrue(cuerpo.replaceAll("<[^>]*>|\\s", "").endsWith("EmpresaTresS.A."), cuerpo);
        assertEquals(3, salida.lines().filter(linea -> linea.startsWith("SMS [localhost] WELLATEC -> 099000000")).count(), salida);
    }

    @Test
    public void facturaPorNumeroExactoImprimeSoloEsaFactura() throws Exception {
        String salida = entorno.ejecutar("001-002", "0000002", "", "", "FACT", "", "N");

        Path pdf = entorno.carpeta("Facturas").resolve("WT-facturas-0000002a-" + entorno.fecha() + ".pdf");
        assertTrue(Files.exists(pdf), salida);
        String texto = Entorno.textoPdf(pdf);
        assertEquals(1, Entorno.paginasPdf(pdf));
        assertTrue(texto.contains("001-002-0000002"), texto);
        assertFalse(texto.contains("001-002-0000001"), texto);
    }

    @Test
    public void facturaDeUnLoginSinZipNiNotificacionYRechazaSalirDeLaCarpeta() throws Exception {
        // With a login, the PDF is named after that login, and this run with flag S produces
        // neither a zip nor any mail.
        String salida = entorno.ejecutar("001-002", "1", "1", "jperez", "FACT", "", "S");

        Path pdf = entorno.carpeta("Facturas").resolve("WT-jperez-" + entorno.fecha() + ".pdf");
        assertTrue(Entorno.textoPdf(pdf).contains("LOGIN : JPEREZ"), salida);
        assertFalse(Files.exists(entorno.carpeta("Facturas").resolve("WT-jperez-" + entorno.fecha() + ".zip")));
        assertEquals(0, correo.getReceivedMessages().length);

        // A second run in the same environment, with a login that climbs out of the folder, must
        // be refused with a message and leave no file starting with x- anywhere under the
        // environment's root.
        salida = entorno.ejecutar("001-002", "1", "1", "../x", "FACT", "", "S");
        assertTrue(salida.contains("Nombre de archivo no valido"), salida);
        try (Stream<Path> archivos = Files.walk(entorno.raiz)) {
            assertEquals(0, archivos.filter(archivo -> archivo.getFileName().toString().startsWith("x-")).count());
        }
    }

    @Test
    public void sinCarpetaDeFacturasSeEnviaElReporteDeError() throws Exception {
        // Removing the output folder makes the run fail, so the program takes the error path
        // instead of the normal notification.
        Files.delete(entorno.carpeta("Facturas"));

        String salida = entorno.ejecutar("001-002", "1", "2", "", "FACT", "", "S");

        assertTrue(correo.waitForIncomingEmail(5000, 1), salida);
        assertEquals(1, correo.getReceivedMessages().length);
        MimeMessage mensaje = correo.getReceivedMessages()[0];
        assertEquals("Reporte de Error en Ejecucion", mensaje.getSubject());
        assertEquals("[usuario1@correo.example]", Arrays.toString(mensaje.getAllRecipients()));
        assertTrue(((String) mensaje.getContent()).contains("Facturas"), (String) mensaje.getContent());
        // The error report reaches a single address and a single SMS number, unlike the three of
        // the normal run.
        assertEquals(1, salida.lines().filter(linea -> linea.startsWith("SMS [localhost] WELLATEC -> 0990000001")).count(), salida);
        assertEquals(1, salida.lines().filter(linea -> linea.startsWith("SMS ")).count(), salida);
    }
}
