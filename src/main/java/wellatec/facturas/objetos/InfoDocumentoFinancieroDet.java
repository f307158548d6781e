/*
 * Mutable record for one detail line of a financial document, holding ids, a description, prices,
 * quantities, discount data, creation data and a code. Every field is read and written through a
 * plain getter and setter. No method computes a price or total from the other fields. The
 * constructor gives the string fields it touches non-null starting values, so callers can read
 * them before any setter runs.
 */
package wellatec.facturas.objetos;

import java.sql.Timestamp;

/**
 * Invoice detail record. The constructor sets only some fields. productoId, documentoId,
 * cantidad, oficinaId, pagoDetId and the sale-price and discount floats stay 0, while empresaId,
 * feCreacion, usrCreacion and codigo stay null.
 */
public class InfoDocumentoFinancieroDet {

    private int id;
    private int planId;
    private int puntoId;
    private int productoId;
    /**
     * Two quantity fields exist. The constructor sets detalleCantidad but not cantidad, and
     * setting one leaves the other unchanged, so callers must fill whichever one they later read.
     */
    private float detalleCantidad;
    private String descripcion;
    /**
     * precioTotal is not derived from precioUnitario and a quantity. For 3 units at 2.5 the caller
     * must set 7.5 itself, or precioTotal stays at 0.
     */
    private float precioUnitario;
    private float precioTotal;
    private String motivo;
    private String observacionesFacturaDetalle;
    private int documentoId;
    private float cantidad;
    /**
     * Held as a String, unlike the other ids, so a company code keeps leading zeros exactly as
     * given.
     */
    private String empresaId;
    private int oficinaId;
    /**
     * Neither the sale price nor the discount percentage is applied to precioUnitario or
     * precioTotal anywhere in this class.
     */
    private float precioVentaFacProDetalle;
    private float porcentajeDescuentoFacPro;
    /**
     * The getter returns the same Timestamp object the setter stored, so later changes to that
     * object show up here.
     */
    private Timestamp feCreacion;
    private int pagoDetId;
    private String usrCreacion;
    private String codigo;

    /**
     * descripcion starts as "Sin Descripcion", and motivo and observacionesFacturaDetalle start as
     * empty strings, so these three read non-null on a new line. The int and float resets only
     * repeat the 0 defaults Java already gives those fields.
     */
    public InfoDocumentoFinancieroDet() {
        this.id = 0;
        this.planId = 0;
        this.detalleCantidad = 0;
        this.descripcion = "Sin Descripcion";
        this.precioUnitario = 0;
        this.precioTotal = 0;
        this.motivo = "";
        this.puntoId = 0;
        this.observacionesFacturaDetalle = "";
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public float getDetalleCantidad() {
        return detalleCantidad;
    }

    public void setDetalleCantidad(float detalleCantidad) {
        this.detalleCantidad = detalleCantidad;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public float getPrecioUnitario() {
        return precioUnitario;
    }

    public void setPrecioUnitario(float precioUnitario) {
        this.precioUnitario = precioUnitario;
    }

    public float getPrecioTotal() {
        return precioTotal;
    }

    public void setPrecioTotal(float precioTotal) {
        this.precioTotal = precioTotal;
    }

    public String getMotivo() {
        return motivo;
    }

    public void setMotivo(String motivo) {
        this.motivo = motivo;
    }

    public String getObservacionesFacturaDetalle() {
        return observacionesFacturaDetalle;
    }

    public void setObservacionesFacturaDetalle(String observacionesFacturaDetalle) {
        this.observacionesFacturaDetalle = observacionesFacturaDetalle;
    }

    public int getProductoId() {
        return productoId;
    }

    public void setProductoId(int productoId) {
        this.productoId = productoId;
    }

    public int getPuntoId() {
        return puntoId;
    }

    public void setPuntoId(int puntoId) {
        this.puntoId = puntoId;
    }

    public int getDocumentoId() {
        return documentoId;
    }

    public void setDocumentoId(int documentoId) {
        this.documentoId = documentoId;
    }

    public float getCantidad() {
        return cantidad;
    }

    public void setCantidad(float cantidad) {
        this.cantidad = cantidad;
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

    public float getPrecioVentaFacProDetalle() {
        return precioVentaFacProDetalle;
    }

    public void setPrecioVentaFacProDetalle(float precioVentaFacProDetalle) {
        this.precioVentaFacProDetalle = precioVentaFacProDetalle;
    }

    public float getPorcentajeDescuentoFacPro() {
        return porcentajeDescuentoFacPro;
    }

    public void setPorcentajeDescuentoFacPro(float porcentajeDescuentoFacPro) {
        this.porcentajeDescuentoFacPro = porcentajeDescuentoFacPro;
    }

    public Timestamp getFeCreacion() {
        return feCreacion;
    }

    public void setFeCreacion(Timestamp feCreacion) {
        this.feCreacion = feCreacion;
    }

    public int getPagoDetId() {
        return pagoDetId;
    }

    public void setPagoDetId(int pagoDetId) {
        this.pagoDetId = pagoDetId;
    }

    public String getUsrCreacion() {
        return usrCreacion;
    }

    public void setUsrCreacion(String usrCreacion) {
        this.usrCreacion = usrCreacion;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }
}
