/*
 * Runs the program in credit-note mode (type NC) and checks both the printed PDF and the database
 * rows the run changes. A range run only prints; a run with an empty range numbers the pending
 * notes of the prefix from the NC sequence, closes the invoices they settle and records the excess
 * as advances; a run by id does this for one note. As these expectations read it, consultar joins
 * rows with ';' and returns an empty string when there are none.
 */
package wellatec.facturas.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;

import wellatec.facturas.Entorno;

/**
 * Credit notes by range, the pending approved ones, and one by id, each through
 * GenerarcionFacturas.main as a user runs it.
 */
public class NotasCreditoTest {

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

    /**
     * Every NC run writes to this same file, named only by the run date, whatever the arguments
     * are.
     */
    private Path pdf() {
        return entorno.carpeta("NotasCredito").resolve("WT-notasCredito-" + entorno.fecha() + ".pdf");
    }

    @Test
    public void notasPorRangoSeImprimenSinNumerarNiCambiarNada() throws Exception {
        String salida = entorno.ejecutar("001-004", "1", "2", "", "NC", "", "S");

        assertEquals(2, Entorno.paginasPdf(pdf()), salida);
        String texto = Entorno.textoPdf(pdf());
        for (String esperado : new String[] {"001-004-0000001", "2026-12-05", "JUAN PEREZ", "DEVOLUCION POR SERVICIO",
                "Login : jperez", "8.93", "1.07", "DIEZ 00/100", "001-002-0000001", "001-004-0000002", "CARLOS RUIZ",
                "Login : cruiz", "DESCUENTO POR ANTIGÜEDAD", "VEINTE 00/100", "001-002-0000002"}) {
            assertTrue(texto.contains(esperado), esperado + " falta en:\n" + texto);
        }
        // Notes under 001-003 lie outside the requested prefix, so none of them may be printed.
        assertFalse(texto.contains("001-003-"), texto);
        // The NC sequence stays at 1, notes 20 to 22 stay unnumbered and no history row is
        // written, which together show that the range run changes nothing.
        assertEquals("1", entorno.consultar("select secuencia from admi_numeracion where codigo = 'NC'"));
        assertEquals("", entorno.consultar("select numero_factura_sri from info_documento_financiero_cab where id_documento in (20,21,22) and numero_factura_sri is not null"));
        assertEquals("", entorno.consultar("select id_documento_historial from info_documento_historial"));

        assertTrue(correo.waitForIncomingEmail(5000, 3), salida);
        assertEquals("Finalizacion de Proceso de generacion de PDF de Notas de Credito",
                correo.getReceivedMessages()[0].getSubject().trim());
    }

    @Test
    public void notasPendientesSeNumeranCierranFacturasYDevuelvenElExcedente() throws Exception {
        String salida = entorno.ejecutar("001-003", "", "", "", "NC", "", "S");

        // Notes 20, 21 and 22 take numbers 0000001 to 0000003 and become Activo; note 23 ends with
        // number 0000050 and state Aprobada.
        assertEquals("20:001-003-0000001:Activo;21:001-003-0000002:Activo;22:001-003-0000003:Activo;23:001-003-0000050:Aprobada",
                entorno.consultar("select id_documento || ':' || numero_factura_sri || ':' || estado_impresion_fact "
                        + "from info_documento_financiero_cab where tipo_documento_id = 6 and id_documento < 30 order by 1"), salida);
        // The sequence starts at 1, as the range test shows, and three numberings move it to 4.
        assertEquals("4", entorno.consultar("select secuencia from admi_numeracion where codigo = 'NC'"));
        // Rows sort by state and then by document: one Activo row for each numbered note, then
        // invoices 4 and 5 closed with the observation CerradoNc.
        assertEquals("20:Activo;21:Activo;22:Activo;4:Cerrado:CerradoNc;5:Cerrado:CerradoNc",
                entorno.consultar("select documento_id || ':' || estado || nvl2(observacion, ':' || observacion, '') "
                        + "from info_documento_historial order by estado, documento_id"));
        assertEquals("3:Activo;4:Cerrado;5:Cerrado", entorno.consultar("select id_documento || ':' || estado_impresion_fact "
                + "from info_documento_financiero_cab where id_documento in (3,4,5) order by 1"));
        // Only invoice 5 (balance -30) gets advances; invoice 4 (balance 0) is closed with none.
        assertEquals("002-001-0000001:20.0:Pendiente;002-001-0000002:10.0:Pendiente", entorno.consultar(
                "select numero_pago || ':' || valor_total || ':' || estado_pago from info_pago_cab where id_pago >= 1000 order by 1"));

        String texto = Entorno.textoPdf(pdf());
        // Four pages, and the text holds note 23's number 0000050 besides the three new ones.
        assertEquals(4, Entorno.paginasPdf(pdf()));
        for (String esperado : new String[] {"001-003-0000001", "001-003-0000002", "001-003-0000003", "001-003-0000050",
                "TREINTA 00/100", "001-002-0000005", "Distribuidora de Equipos y Servicios"}) {
            assertTrue(texto.contains(esperado), esperado + " falta en:\n" + texto);
        }
    }

    @Test
    public void notaPorIdSeProcesaSola() throws Exception {
        // Only the id argument is given, with prefix and range empty, yet note 22 is processed on
        // its own.
        String salida = entorno.ejecutar("", "", "", "", "NC", "22", "S");

        // Numbered alone, note 22 takes the first number of the sequence, 0000001, which in the
        // pending run went to note 20.
        assertEquals("001-003-0000001:Activo", entorno.consultar("select numero_factura_sri || ':' || estado_impresion_fact "
                + "from info_documento_financiero_cab where id_documento = 22"), salida);
        assertEquals("", entorno.consultar("select id_documento from info_documento_financiero_cab "
                + "where id_documento in (20,21) and numero_factura_sri is not null"));
        assertEquals("Cerrado", entorno.consultar("select estado_impresion_fact from info_documento_financiero_cab where id_documento = 5"));
        // Here the excess on invoice 5 comes out as two type 8 documents of 20.0 and 10.0, which
        // add up to the 30 by which its balance falls below zero; each is tied through its detail
        // to payment detail 3 or 4.
        assertEquals("002-002-0000001:20.0:Cerrado:3;002-002-0000002:10.0:Cerrado:4", entorno.consultar(
                "select c.numero_factura_sri || ':' || c.valor_total || ':' || c.estado_impresion_fact || ':' || d.pago_det_id "
                        + "from info_documento_financiero_cab c join info_documento_financiero_det d on d.documento_id = c.id_documento "
                        + "where c.tipo_documento_id = 8 order by 1"));
        // The two new payment details, with ids from 1000 up, both use payment form 3.
        assertEquals("3;3", entorno.consultar("select forma_pago_id from info_pago_det where id_pago_det >= 1000 order by 1"));
        assertEquals(1, Entorno.paginasPdf(pdf()));
        assertTrue(Entorno.textoPdf(pdf()).contains("001-003-0000001"));
    }
}
