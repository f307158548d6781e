/*
 * Plain holder with no logic. The no-argument constructor leaves every field null. The
 * four-argument constructor fills host, database name, user and password in that order, and
 * neither constructor sets url, which stays null until setUrl is called.
 */
package wellatec.facturas.objetos;

/**
 * Connection data of one database: host, database (or schema) name, credentials and, for Oracle,
 * the JDBC url built from them.
 */
public class DatosConexionBD {

    private String host;
    private String nombreBaseDatos;
    private String usuario;
    private String passwd;
    /**
     * Built by whoever calls setUrl; nothing here derives it from host or nombreBaseDatos.
     */
    private String url;

    public DatosConexionBD() {
    }

    public DatosConexionBD(String hostname, String database, String username, String password) {
        this.host = hostname;
        this.nombreBaseDatos = database;
        this.usuario = username;
        this.passwd = password;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getNombreBaseDatos() {
        return nombreBaseDatos;
    }

    public void setNombreBaseDatos(String nombreBaseDatos) {
        this.nombreBaseDatos = nombreBaseDatos;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
