/*
 * Mutable contract record holding an id, a payment-method id and a contract number.
 */
package wellatec.facturas.objetos;

public class InfoContrato {

    private int id;
    private int formaPagoId;
    private String numeroContrato;

    /**
     * An unfilled contract reads id 0, formaPagoId 0 and number "000000", never null, so callers
     * can print it without a null check.
     */
    public InfoContrato() {
        this.id = 0;
        this.formaPagoId = 0;
        this.numeroContrato = "000000";
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFormaPagoId() {
        return formaPagoId;
    }

    public void setFormaPagoId(int formaPagoId) {
        this.formaPagoId = formaPagoId;
    }

    public String getNumeroContrato() {
        return numeroContrato;
    }

    public void setNumeroContrato(String numeroContrato) {
        this.numeroContrato = numeroContrato;
    }
}
