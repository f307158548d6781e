/*
 * Mutable numbering record linking a company id, an office id and a code to a sequence and two
 * extra numbering strings. Every field is only read and written through its own getter and setter;
 * nothing here advances or formats the sequence.
 */
package wellatec.facturas.objetos;

public class AdmiNumeracion {

    private int idNumeracion;
    private String empresaId;
    private int oficinaId;
    private String codigo;
    /**
     * The sequence and both numbering fields are strings, so a value such as "000123" keeps its
     * leading zeros exactly as given.
     */
    private String secuencia;
    private String numeracionUno;
    private String numeracionDos;

    public int getIdNumeracion() {
        return idNumeracion;
    }

    public void setIdNumeracion(int idNumeracion) {
        this.idNumeracion = idNumeracion;
    }

    public String getEmpresaId() {
        return empresaId;
    }

    public void setEmpresaId(String empresaId) {
        this.empresaId = empresaId;
    }

    public int getOficinaId() {
        return oficinaId;
    }

    public void setOficinaId(int oficinaId) {
        this.oficinaId = oficinaId;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getSecuencia() {
        return secuencia;
    }

    public void setSecuencia(String secuencia) {
        this.secuencia = secuencia;
    }

    public String getNumeracionUno() {
        return numeracionUno;
    }

    public void setNumeracionUno(String numeracionUno) {
        this.numeracionUno = numeracionUno;
    }

    public String getNumeracionDos() {
        return numeracionDos;
    }

    public void setNumeracionDos(String numeracionDos) {
        this.numeracionDos = numeracionDos;
    }
}
