/*
 * Groups the inputs for one document generation request as plain properties, filled by setters and
 * read by getters, with no validation and no defaults beyond Java's. Unlike the two payment
 * classes it is not Cloneable, so a copy has to be built by setting each field.
 */
package wellatec.facturas.objetos;

public class ParametrosPlantillas {

    /**
     * Every field except generaNCXRango is a String, including rango1, rango2, fechaLimite and
     * facturaId. Any numeric or date meaning has to be parsed by the reader, and unset fields read
     * as null.
     */
    private String tipoDocumento;
    private String tipoDescripcion;
    private String codigoEmpresa;
    private String numeroSri;
    private String rango1;
    private String rango2;
    private String login;
    private String observacion;
    private String fechaLimite;
    private String imagen;
    private String oficina;
    private String facturaId;
    private String usuarioLogueado;
    /**
     * generaNCXRango is the only boolean field and defaults to false. Its getter uses the is
     * prefix that JavaBeans introspection expects for boolean properties.
     */
    private boolean generaNCXRango;
    private String host;    
    private String path;    
    /**
     * esElectronico is text, not a boolean, so a caller testing it must compare strings and handle
     * null when it was never set.
     */
    private String esElectronico;

    public String getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(String tipoDocumento) {
        this.tipoDocumento = tipoDocumento;
    }

    public String getTipoDescripcion() {
        return tipoDescripcion;
    }

    public void setTipoDescripcion(String tipoDescripcion) {
        this.tipoDescripcion = tipoDescripcion;
    }

    public String getCodigoEmpresa() {
        return codigoEmpresa;
    }

    public void setCodigoEmpresa(String codigoEmpresa) {
        this.codigoEmpresa = codigoEmpresa;
    }

    public String getNumeroSri() {
        return numeroSri;
    }

    public void setNumeroSri(String numeroSri) {
        this.numeroSri = numeroSri;
    }

    public String getRango1() {
        return rango1;
    }

    public void setRango1(String rango1) {
        this.rango1 = rango1;
    }

    public String getRango2() {
        return rango2;
    }

    public void setRango2(String rango2) {
        this.rango2 = rango2;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getObservacion() {
        return observacion;
    }

    public void setObservacion(String observacion) {
        this.observacion = observacion;
    }

    public String getFechaLimite() {
        return fechaLimite;
    }

    public void setFechaLimite(String fechaLimite) {
        this.fechaLimite = fechaLimite;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public String getOficina() {
        return oficina;
    }

    public void setOficina(String oficina) {
        this.oficina = oficina;
    }

    public String getFacturaId() {
        return facturaId;
    }

    public void setFacturaId(String facturaId) {
        this.facturaId = facturaId;
    }

    public String getUsuarioLogueado() {
        return usuarioLogueado;
    }

    public void setUsuarioLogueado(String usuarioLogueado) {
        this.usuarioLogueado = usuarioLogueado;
    }

    public boolean isGeneraNCXRango() {
        return generaNCXRango;
    }

    public void setGeneraNCXRango(boolean generaNCXRango) {
        this.generaNCXRango = generaNCXRango;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPath() {
        return path;
    }

    /**
     * The path value is stored unchanged, with no joining to host and no normalisation here.
     */
    public void setPath(String path) {
        this.path = path;
    }

    public String getEsElectronico() {
        return esElectronico;
    }

    public void setEsElectronico(String esElectronico) {
        this.esElectronico = esElectronico;
    }

}
