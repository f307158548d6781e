/*
 * Carries the fields of one payment detail entry, each read and written through a plain getter and
 * setter with no validation, and offers a shallow clone. Its pagoId field has the same name and
 * type as the id in InfoPagoCab, so a caller can match detail entries to a header by comparing
 * those values. Nothing in this class enforces that link.
 */
package wellatec.facturas.objetos;

import java.sql.Timestamp;

public class InfoPagoDet implements Cloneable {

    /**
     * The no-argument constructor leaves every int at 0, valorPago at 0.0, and every String and
     * Timestamp at null.
     */
    public InfoPagoDet() {
    }

    /**
     * Copies through Object.clone, so the copy gets its own primitives but shares the String and
     * Timestamp objects. If copying fails, it prints to standard output and returns null rather
     * than throwing.
     */
    public Object clone() throws CloneNotSupportedException {
        Object obj = null;
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException ex) {
            System.out.println(" no se puede duplicar Info Pago Det");
        }
        return obj;
    }

    private int idPagoDet;
    private int pagoId;
    private int formaPagoId;
    private int referenciaId;
    /**
     * Like the header total, valorPago is a float. Nothing here keeps the sum of detail amounts
     * equal to that total, so any such check lives with the caller.
     */
    private float valorPago;
    private int bancoTipoCuentaId;
    private String numeroReferencia;
    private Timestamp feAplicacion;
    private String estado;
    private String comentario;
    /**
     * depositado is held as free text rather than a boolean, and its relation to depositoPagoId
     * and feDeposito is not checked, since each can be set on its own.
     */
    private String depositado;
    private int depositoPagoId;
    private String numeroCuentaBanco;
    private Timestamp feCreacion;
    private Timestamp feUltMod;
    private String usrCreacion;
    private String usrUltMod;
    private int bancoCtaContableId;
    private Timestamp feDeposito;

    public int getIdPagoDet() {
        return idPagoDet;
    }

    public void setIdPagoDet(int idPagoDet) {
        this.idPagoDet = idPagoDet;
    }

    public int getPagoId() {
        return pagoId;
    }

    public void setPagoId(int pagoId) {
        this.pagoId = pagoId;
    }

    public int getFormaPagoId() {
        return formaPagoId;
    }

    public void setFormaPagoId(int formaPagoId) {
        this.formaPagoId = formaPagoId;
    }

    public int getReferenciaId() {
        return referenciaId;
    }

    public void setReferenciaId(int referenciaId) {
        this.referenciaId = referenciaId;
    }

    public float getValorPago() {
        return valorPago;
    }

    public void setValorPago(float valorPago) {
        this.valorPago = valorPago;
    }

    public int getBancoTipoCuentaId() {
        return bancoTipoCuentaId;
    }

    public void setBancoTipoCuentaId(int bancoTipoCuentaId) {
        this.bancoTipoCuentaId = bancoTipoCuentaId;
    }

    public String getNumeroReferencia() {
        return numeroReferencia;
    }

    public void setNumeroReferencia(String numeroReferencia) {
        this.numeroReferencia = numeroReferencia;
    }

    public Timestamp getFeAplicacion() {
        return feAplicacion;
    }

    public void setFeAplicacion(Timestamp feAplicacion) {
        this.feAplicacion = feAplicacion;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public String getDepositado() {
        return depositado;
    }

    public void setDepositado(String depositado) {
        this.depositado = depositado;
    }

    public int getDepositoPagoId() {
        return depositoPagoId;
    }

    public void setDepositoPagoId(int depositoPagoId) {
        this.depositoPagoId = depositoPagoId;
    }

    public String getNumeroCuentaBanco() {
        return numeroCuentaBanco;
    }

    public void setNumeroCuentaBanco(String numeroCuentaBanco) {
        this.numeroCuentaBanco = numeroCuentaBanco;
    }
    
    public Timestamp getFeCreacion() {
        return feCreacion;
    }

    public void setFeCreacion(Timestamp feCreacion) {
        this.feCreacion = feCreacion;
    }

    public Timestamp getFeUltMod() {
        return feUltMod;
    }

    public void setFeUltMod(Timestamp feUltMod) {
        this.feUltMod = feUltMod;
    }

    public String getUsrCreacion() {
        return usrCreacion;
    }

    public void setUsrCreacion(String usrCreacion) {
        this.usrCreacion = usrCreacion;
    }

    public String getUsrUltMod() {
        return usrUltMod;
    }

    public void setUsrUltMod(String usrUltMod) {
        this.usrUltMod = usrUltMod;
    }

    public int getBancoCtaContableId() {
        return bancoCtaContableId;
    }

    public void setBancoCtaContableId(int bancoCtaContableId) {
        this.bancoCtaContableId = bancoCtaContableId;
    }

    public Timestamp getFeDeposito() {
        return feDeposito;
    }

    /**
     * Stores the given Timestamp object itself, so mutating it afterwards changes the value this
     * entry returns.
     */
    public void setFeDeposito(Timestamp feDeposito) {
        this.feDeposito = feDeposito;
    }

    
    
    
}
