/*
 * Two end-to-end tests that run the program in a child JVM through Entorno. The first serves
 * parameters.yml from an embedded SSH server. It expects the first run to be refused on the
 * unknown host key and the second, after known_hosts is written, to print the invoice. The second
 * test points the settings' port at a dead value and supplies the real address through
 * database_dsn. Each test builds its own Entorno and stops its database in finally.
 */
package wellatec.facturas.context;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.scp.server.ScpCommandFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.junit.jupiter.api.Test;

import wellatec.facturas.Entorno;

/**
 * With a host other than this machine, the settings are fetched over scp from that host
 * (an SSH server on this machine, which the test's hosts file names configuracion.example) into
 * /home/readonly/ and read from there, once its host key is in ~/.ssh/known_hosts. The settings'
 * database_dsn, when given, makes the url.
 */
public class PlaceholderTest {

    @Test
    public void losAjustesSeTraenPorScpDesdeOtroHost() throws Exception {
        Entorno entorno = new Entorno();
        Path remoto = Files.createTempDirectory("remoto");
        Path config = Files.createDirectories(remoto.resolve("home/wellatec/app/config"));
        // With the local copy moved into the served tree, the run can only succeed by fetching the
        // file over scp.
        Files.move(entorno.raiz.resolve("wellatec/app/config/parameters.yml"), config.resolve("parameters.yml"));
        Path destino = Path.of("/home/readonly");
        // Remembered so that cleanup removes the folder only when this test created it.
        boolean creado = !Files.isDirectory(destino);
        Files.createDirectories(destino);
        // A copy left by an earlier run would let the program work without scp, and the last
        // assertion expects no copy to remain.
        Files.deleteIfExists(destino.resolve("parameters.yml"));

        // the old Bouncy Castle that the PDF library brings lacks curves the SSH server would ask it for
        System.setProperty("org.apache.sshd.security.registrars", "none");
        SshServer ssh = SshServer.setUpDefaultServer();
        ssh.setHost("localhost");
        ssh.setPort(22);
        ssh.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(remoto.resolve("clave")));
        // Any password is accepted as long as the user is readonly.
        ssh.setPasswordAuthenticator((usuario, clave, sesion) -> usuario.equals("readonly"));
        // The server's root is the temp folder, so the remote path
        // home/wellatec/app/config/parameters.yml resolves to the file moved there.
        ssh.setFileSystemFactory(new VirtualFileSystemFactory(remoto));
        ssh.setCommandFactory(new ScpCommandFactory.Builder().build());
        ssh.start();
        try {
            Path pdf = entorno.carpeta("Facturas").resolve("WT-jperez-" + entorno.fecha() + ".pdf");
            String salida = entorno.ejecutar("001-002", "0000001", "", "jperez", "FACT", "", "N", "configuracion.example");
            // Without a known_hosts entry the host key is refused and no PDF is written.
            assertTrue(salida.contains("reject HostKey"), salida);
            assertFalse(Files.exists(pdf), salida);

            // The entry pairs the host name with the server's generated public key and goes under
            // raiz, which is the child's user.home.
            Files.writeString(Files.createDirectories(entorno.raiz.resolve(".ssh")).resolve("known_hosts"), "configuracion.example "
                    + PublicKeyEntry.toString(ssh.getKeyPairProvider().loadKeys(null).iterator().next().getPublic()) + "\n");
            salida = entorno.ejecutar("001-002", "0000001", "", "jperez", "FACT", "", "N", "configuracion.example");

            assertTrue(salida.contains("Se descarga el archivo desde configuracion.example"), salida);
            assertTrue(Entorno.textoPdf(pdf).contains("001-002-0000001"), salida);
            // The downloaded settings must be gone from /home/readonly once the run ends.
            assertFalse(Files.exists(destino.resolve("parameters.yml")));
        } finally {
            ssh.stop();
            entorno.cerrar();
            if (creado) {
                Files.deleteIfExists(destino);
            }
        }
    }

    @Test
    public void elDsnDeLosAjustesDaLaUrl() throws Exception {
        Entorno entorno = new Entorno();
        try {
            Path ajustes = entorno.raiz.resolve("wellatec/app/config/parameters.yml");
            // Replacing the quoted port with '1' makes the configured port useless, so a PDF
            // appears only if the url is built from the appended database_dsn with the real port
            // and sid.
            Files.writeString(ajustes, Files.readString(ajustes).replace("'" + entorno.puerto + "'", "'1'")
                    + "    database_dsn: localhost:" + entorno.puerto + ":" + entorno.sid + "\n");

            String salida = entorno.ejecutar("001-002", "0000001", "", "jperez", "FACT", "", "N");

            Path pdf = entorno.carpeta("Facturas").resolve("WT-jperez-" + entorno.fecha() + ".pdf");
            assertTrue(Files.exists(pdf), salida);
        } finally {
            entorno.cerrar();
        }
    }
}
