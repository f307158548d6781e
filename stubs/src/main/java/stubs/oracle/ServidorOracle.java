package stubs.oracle;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.h2.tools.RunScript;
import org.h2.tools.Server;

/**
 * Stand-in for the Oracle billing database: starts H2's TCP server on a port and creates the
 * in-memory database named by the sid, with the schemas' users (oracle-usuarios.sql), the
 * program's schema (db/esquema.sql, shipped with the program, so it must be on the classpath) and
 * the sample data (datos-ejemplo.sql). ControladorOracle connects to it.
 * Usage: ServidorOracle [port, default 9092] [sid, default WELLATEC]
 */
public class ServidorOracle {

    public static void main(String[] args) throws Exception {
        int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 9092;
        String sid = args.length > 1 ? args[1] : "WELLATEC";
        iniciar(puerto, sid);
        System.out.println("Base de datos " + sid + " escuchando en el puerto " + puerto);
        Thread.currentThread().join();
    }

    public static Server iniciar(int puerto, String sid) throws SQLException {
        Server servidor = Server.createTcpServer("-tcpPort", String.valueOf(puerto)).start();
        Connection conn = DriverManager.getConnection("jdbc:h2:mem:" + sid + ";DB_CLOSE_DELAY=-1;MODE=Oracle", "SA", "");
        ClassLoader cargador = ServidorOracle.class.getClassLoader();
        for (String script : new String[] {"oracle-usuarios.sql", "db/esquema.sql", "datos-ejemplo.sql"}) {
            InputStream contenido = cargador.getResourceAsStream(script);
            if (contenido == null) {
                throw new SQLException("No se encuentra " + script + " en el classpath");
            }
            try (Reader lector = new InputStreamReader(contenido, StandardCharsets.UTF_8)) {
                RunScript.execute(conn, lector);
            } catch (java.io.IOException e) {
                throw new SQLException(e);
            }
        }
        conn.close();
        return servidor;
    }
}
