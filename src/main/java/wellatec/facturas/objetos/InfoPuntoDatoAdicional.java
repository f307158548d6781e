package wellatec.facturas.objetos;

/**
 * Shipping data of a point. Both fields stay null when the point has none.
 */
public class InfoPuntoDatoAdicional {

    private String direccionEnvio;
    private String telefonoEnvio;

    public String getDireccionEnvio() {
        return direccionEnvio;
    }

    public void setDireccionEnvio(String direccionEnvio) {
        this.direccionEnvio = direccionEnvio;
    }

    public String getTelefonoEnvio() {
        return telefonoEnvio;
    }

    public void setTelefonoEnvio(String telefonoEnvio) {
        this.telefonoEnvio = telefonoEnvio;
    }
}
