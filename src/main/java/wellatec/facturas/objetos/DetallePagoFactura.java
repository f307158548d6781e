/*
 * Flat holder for one payment detail line: two int ids, a paid amount, an int reference and a
 * string print state. Each field has a plain getter and setter. Nothing checks that the ids point
 * anywhere or that the amount is positive.
 */
package wellatec.facturas.objetos;

public class DetallePagoFactura {
    
    /**
     * No constructor sets these fields, so a new instance reads 0 for each int and float and null
     * for the string until a setter runs.
     */
    private int infoPagoDetId;
    private int infoPagoCabPagoId;
    private float infoPagoDetValorPago;
    private int infoDocFinDetReferenciaND;
    private String infoDocFinCabEstadoImpresionFact;

    public int getInfoPagoDetId() {
        return infoPagoDetId;
    }

    public void setInfoPagoDetId(int infoPagoDetId) {
        this.infoPagoDetId = infoPagoDetId;
    }

    public int getInfoPagoCabPagoId() {
        return infoPagoCabPagoId;
    }

    public void setInfoPagoCabPagoId(int infoPagoCabPagoId) {
        this.infoPagoCabPagoId = infoPagoCabPagoId;
    }

    public float getInfoPagoDetValorPago() {
        return infoPagoDetValorPago;
    }

    public void setInfoPagoDetValorPago(float infoPagoDetValorPago) {
        this.infoPagoDetValorPago = infoPagoDetValorPago;
    }

    public int getInfoDocFinDetReferenciaND() {
        return infoDocFinDetReferenciaND;
    }

    public void setInfoDocFinDetReferenciaND(int infoDocFinDetReferenciaND) {
        this.infoDocFinDetReferenciaND = infoDocFinDetReferenciaND;
    }

    public String getInfoDocFinCabEstadoImpresionFact() {
        return infoDocFinCabEstadoImpresionFact;
    }

    public void setInfoDocFinCabEstadoImpresionFact(String infoDocFinCabEstadoImpresionFact) {
        this.infoDocFinCabEstadoImpresionFact = infoDocFinCabEstadoImpresionFact;
    }
    
    
}
