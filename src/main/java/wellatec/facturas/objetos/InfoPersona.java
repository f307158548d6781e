/*
 * Mutable bean with no logic, filled field by field by getInfoPersona from one info_persona row.
 */
package wellatec.facturas.objetos;

/**
 * Client person record. The id defaults to 0 and the texts to null.
 */
public class InfoPersona {

    /**
     * 0 means getInfoPersona found no row for the requested id.
     */
    private int id;
    private String razonSocial;
    private String nombres;
    private String apellidos;
    /**
     * Holds the identificacion_cliente column, read under that name by getInfoPersona.
     */
    private String identificacion;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRazonSocial() {
        return razonSocial;
    }

    public void setRazonSocial(String razonSocial) {
        this.razonSocial = razonSocial;
    }

    public String getNombres() {
        return nombres;
    }

    public void setNombres(String nombres) {
        this.nombres = nombres;
    }

    public String getApellidos() {
        return apellidos;
    }

    public void setApellidos(String apellidos) {
        this.apellidos = apellidos;
    }

    public String getIdentificacion() {
        return identificacion;
    }

    public void setIdentificacion(String identificacion) {
        this.identificacion = identificacion;
    }
}
