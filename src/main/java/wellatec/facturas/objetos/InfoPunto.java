/*
 * Mutable bean with no logic, filled by getInfoPunto from one info_punto row.
 */
package wellatec.facturas.objetos;

/**
 * Point of service of a client. Ids default to 0 and strings to null.
 */
public class InfoPunto {

    private int idPunto;
    /**
     * The key that getInfoPersonaEmpresaRol and getInfoContrato take to reach the owning client
     * and its contract.
     */
    private int personaEmpresaRolId;
    private String direccion;
    private String login;

    public int getIdPunto() {
        return idPunto;
    }

    public void setIdPunto(int idPunto) {
        this.idPunto = idPunto;
    }

    public int getPersonaEmpresaRolId() {
        return personaEmpresaRolId;
    }

    public void setPersonaEmpresaRolId(int personaEmpresaRolId) {
        this.personaEmpresaRolId = personaEmpresaRolId;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }
}
