package wellatec.facturas;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.text.PDFTextStripper;
import org.h2.tools.Server;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import stubs.oracle.ServidorOracle;

/**
 * Test helper: one installation of the program as a user lays it out (parameters.yml, upload
 * folders, signature image, hosts file naming the mail server), over a fresh stand-in database
 * with the sample data, and the program run in a child JVM, since it ends with System.exit. The
 * child runs as on a host whose default charset is not UTF-8, with its home in the root folder.
 */
public class Entorno {

    private static final AtomicInteger BASES = new AtomicInteger();
    private static GreenMail correo;

    public final Path raiz;
    public final String sid;
    public final int puerto;
    private final Server servidor;

    public Entorno() throws Exception {
        try (ServerSocket libre = new ServerSocket(0)) {
            puerto = libre.getLocalPort();
        }
        sid = "PRUEBA" + BASES.incrementAndGet();
        servidor = ServidorOracle.iniciar(puerto, sid);
        raiz = Files.createTempDirectory("facturas");
        Path config = Files.createDirectories(raiz.resolve("wellatec/app/config"));
        Files.createDirectories(carpeta("Facturas"));
        Files.createDirectories(carpeta("NotasCredito"));
        Files.writeString(config.resolve("parameters.yml"), Files.readString(Path.of("parameters.yml"))
                .replace("'9092'", "'" + puerto + "'").replace("WELLATEC", sid));
        BufferedImage firma = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(firma, "png", raiz.resolve("firma.png").toFile());
        Files.writeString(raiz.resolve("hosts"),
                "127.0.0.1 smtp-int.example configuracion.example localhost " + InetAddress.getLocalHost().getHostName() + "\n");
    }

    /** The SMTP server that smtp-int.example names in the child JVM: port 25, shared by all tests. */
    public static synchronized GreenMail correo() throws Exception {
        if (correo == null) {
            correo = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
            correo.start();
        }
        correo.purgeEmailFromAllMailboxes();
        return correo;
    }

    public Path carpeta(String nombre) {
        return raiz.resolve("wellatec/web/public/uploads/" + nombre);
    }

    /**
     * Runs GenerarcionFacturas with the given arguments 3 to 6, 9, 11 and 14 (the others are
     * fixed: company 10, office 58, user admin, this machine's settings) and returns its output.
     */
    public String ejecutar(String numeroSri, String rango1, String rango2, String login, String tipo,
            String facturaId, String esElectronico) throws Exception {
        return ejecutar(numeroSri, rango1, rango2, login, tipo, facturaId, esElectronico, "localhost");
    }

    public String ejecutar(String numeroSri, String rango1, String rango2, String login, String tipo,
            String facturaId, String esElectronico, String host) throws Exception {
        List<String> comando = new ArrayList<String>(Arrays.asList(
                Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djdk.net.hosts.file=" + raiz.resolve("hosts"), "-Dfile.encoding=ISO-8859-1", "-Duser.home=" + raiz,
                "-cp", System.getProperty("java.class.path"),
                "wellatec.facturas.main.GenerarcionFacturas"));
        comando.addAll(Arrays.asList(raiz.resolve("firma.png").toString(), "nombrePlan", "10", numeroSri, rango1, rango2,
                login, "Gracias por su pago", "2026-12-31", tipo, "58", facturaId, "admin", host, esElectronico,
                raiz.toString() + File.separator));
        File salida = raiz.resolve("salida.txt").toFile();
        Process proceso = new ProcessBuilder(comando).directory(raiz.toFile()).redirectErrorStream(true)
                .redirectOutput(salida).start();
        if (!proceso.waitFor(2, TimeUnit.MINUTES)) {
            proceso.destroyForcibly();
            throw new AssertionError("El programa no termino: " + Files.readString(salida.toPath(), StandardCharsets.ISO_8859_1));
        }
        return Files.readString(salida.toPath(), StandardCharsets.ISO_8859_1);
    }

    public static String textoPdf(Path pdf) throws IOException {
        try (PDDocument documento = Loader.loadPDF(pdf.toFile())) {
            return new PDFTextStripper().getText(documento);
        }
    }

    /** Pages that print something; each document's block ends in a page break, so one blank page follows. */
    public static int paginasPdf(Path pdf) throws IOException {
        try (PDDocument documento = Loader.loadPDF(pdf.toFile())) {
            int paginas = 0;
            PDFTextStripper lector = new PDFTextStripper();
            for (int pagina = 1; pagina <= documento.getNumberOfPages(); pagina++) {
                lector.setStartPage(pagina);
                lector.setEndPage(pagina);
                paginas += lector.getText(documento).isBlank() ? 0 : 1;
            }
            return paginas;
        }
    }

    /** Images drawn on the first page (the signature, twice per invoice). */
    public static int imagenesPdf(Path pdf) throws IOException {
        try (PDDocument documento = Loader.loadPDF(pdf.toFile())) {
            int imagenes = 0;
            PDResources recursos = documento.getPage(0).getResources();
            for (COSName nombre : recursos.getXObjectNames()) {
                imagenes += recursos.isImageXObject(nombre) ? 1 : 0;
            }
            return imagenes;
        }
    }

    /** A connection to the stand-in database through the url the program itself uses. */
    public Connection conexion() throws SQLException {
        return DriverManager.getConnection("jdbc:oracle:thin:@localhost:" + puerto + ":" + sid, "DB_FINANCIERO", "financiero");
    }

    /** The first column of each row, joined by ";". */
    public String consultar(String sql) throws SQLException {
        try (Connection conn = conexion(); ResultSet rs = conn.createStatement().executeQuery(sql)) {
            List<String> filas = new ArrayList<String>();
            while (rs.next()) {
                filas.add(rs.getString(1));
            }
            return String.join(";", filas);
        }
    }

    public String fecha() {
        return java.time.LocalDate.now().toString();
    }

    public void cerrar() {
        servidor.stop();
    }
}
