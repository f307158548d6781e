/*
 * Mutable record of one tax: id, percentage, description, type and a total value, each read and
 * written through a plain getter and setter. Nothing here checks a value or derives one from
 * another. A caller that needs valorTotal from porcentajeImpuesto must compute it and set it; for
 * example, 12 percent of 100 gives 12, which only appears here after setValorTotal(12).
 */
package wellatec.facturas.objetos;

public class AdmiImpuesto {

    private int idImpuesto;
    private float porcentajeImpuesto;
    private String descripcionImpuesto;
    private String tipoImpuesto;
    private float valorTotal;

    public int getIdImpuesto() {
        return idImpuesto;
    }

    public void setIdImpuesto(int idImpuesto) {
        this.idImpuesto = idImpuesto;
    }

    public float getPorcentajeImpuesto() {
        return porcentajeImpuesto;
    }

    public void setPorcentajeImpuesto(float porcentajeImpuesto) {
        this.porcentajeImpuesto = porcentajeImpuesto;
    }

    public String getDescripcionImpuesto() {
        return descripcionImpuesto;
    }

    public void setDescripcionImpuesto(String descripcionImpuesto) {
        this.descripcionImpuesto = descripcionImpuesto;
    }

    public String getTipoImpuesto() {
        return tipoImpuesto;
    }

    public void setTipoImpuesto(String tipoImpuesto) {
        this.tipoImpuesto = tipoImpuesto;
    }

    public float getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(float valorTotal) {
        this.valorTotal = valorTotal;
    }
}
