/*
 * Mutable header record for one financial document, holding ids, two timestamps, several monetary
 * amounts, string flags, an office, the creating user and a note. Every field is only stored and
 * returned through its own getter and setter; nothing is computed, validated or kept consistent
 * between fields. No constructor is declared, so a new instance reads 0 for each number and null
 * for each string and Timestamp until its setter runs. The tipoDocumentoId getter and setter sit
 * apart from the field's declared place, but they work like all the others.
 */
package wellatec.facturas.objetos;

import java.sql.Timestamp;

public class InfoDocumentoFinancieroCab {

    private int id;
    /**
     * Creation and issue dates are separate values. Setting one leaves the other unchanged, and
     * each getter hands back the same Timestamp object its setter received, so changing that
     * object later also changes what this record reports.
     */
    private Timestamp feCreacion;
    private Timestamp feEmision;
    /**
     * subTotal, subTotalConImpuesto, valorTotal and subtotalDescuento are independent floats. No
     * setter recomputes another, so after changing a line amount the caller must also set each
     * total that depends on it; for example, a subtotal of 100 with 12 in tax needs both
     * setSubTotalConImpuesto(112) and setValorTotal(112) called explicitly.
     */
    private float subTotal;
    private float subTotalConImpuesto;
    private float valorTotal;
    private int puntoId;
    private int tipoDocumentoId;
    /**
     * Held as a String, unlike the int ids around it, so a reference with letters or leading zeros
     * is kept exactly as given.
     */
    private String documentoReferenciaId;
    private String numeroFacturaSri;
    private String estadoImpresionFact;
    /**
     * esAutomatica, prorrateo, recurrente, comisiona and reactivacion are strings rather than
     * booleans. Any text is accepted here, so the allowed values are set only by the code that
     * fills this record.
     */
    private String esAutomatica;
    private String prorrateo;
    private String recurrente;
    private String comisiona;
    private int oficinaId;
    private String reactivacion;
    private float subtotalDescuento;
    private String usrCreacion;
    private String observacion;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Timestamp getFeCreacion() {
        return feCreacion;
    }

    public void setFeCreacion(Timestamp feCreacion) {
        this.feCreacion = feCreacion;
    }

    public float getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(float subTotal) {
        this.subTotal = subTotal;
    }

    public float getSubTotalConImpuesto() {
        return subTotalConImpuesto;
    }

    public void setSubTotalConImpuesto(float subTotalConImpuesto) {
        this.subTotalConImpuesto = subTotalConImpuesto;
    }

    public float getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(float valorTotal) {
        this.valorTotal = valorTotal;
    }

    public int getPuntoId() {
        return puntoId;
    }

    public void setPuntoId(int puntoId) {
        this.puntoId = puntoId;
    }

    public String getDocumentoReferenciaId() {
        return documentoReferenciaId;
    }

    public void setDocumentoReferenciaId(String documentoReferenciaId) {
        this.documentoReferenciaId = documentoReferenciaId;
    }

    public String getNumeroFacturaSri() {
        return numeroFacturaSri;
    }

    public void setNumeroFacturaSri(String numeroFacturaSri) {
        this.numeroFacturaSri = numeroFacturaSri;
    }

    public String getEstadoImpresionFact() {
        return estadoImpresionFact;
    }

    public void setEstadoImpresionFact(String estadoImpresionFact) {
        this.estadoImpresionFact = estadoImpresionFact;
    }

    public Timestamp getFeEmision() {
        return feEmision;
    }

    public void setFeEmision(Timestamp feEmision) {
        this.feEmision = feEmision;
    }

    public int getTipoDocumentoId() {
        return tipoDocumentoId;
    }

    public void setTipoDocumentoId(int tipoDocumentoId) {
        this.tipoDocumentoId = tipoDocumentoId;
    }

    public String getEsAutomatica() {
        return esAutomatica;
    }

    public void setEsAutomatica(String esAutomatica) {
        this.esAutomatica = esAutomatica;
    }

    public String getProrrateo() {
        return prorrateo;
    }

    public void setProrrateo(String prorrateo) {
        this.prorrateo = prorrateo;
    }

    public String getRecurrente() {
        return recurrente;
    }

    public void setRecurrente(String recurrente) {
        this.recurrente = recurrente;
    }

    public String getComisiona() {
        return comisiona;
    }

    public void setComisiona(String comisiona) {
        this.comisiona = comisiona;
    }

    public int getOficinaId() {
        return oficinaId;
    }

    public void setOficinaId(int oficinaId) {
        this.oficinaId = oficinaId;
    }

    public String getReactivacion() {
        return reactivacion;
    }

    public void setReactivacion(String reactivacion) {
        this.reactivacion = reactivacion;
    }

    public float getSubtotalDescuento() {
        return subtotalDescuento;
    }

    public void setSubtotalDescuento(float subtotalDescuento) {
        this.subtotalDescuento = subtotalDescuento;
    }

    public String getUsrCreacion() {
        return usrCreacion;
    }

    public void setUsrCreacion(String usrCreacion) {
        this.usrCreacion = usrCreacion;
    }

    public String getObservacion() {
        return observacion;
    }

    public void setObservacion(String observacion) {
        this.observacion = observacion;
    }
}
