/*
 * Holds the fields of one payment header record, each exposed through a getter and setter pair
 * with no checks or conversions between them, so callers fill it field by field and read it back.
 * The only logic is a shallow clone. A copy made through clone shares the same Timestamp objects
 * as its source. Changing such a date in place through one copy therefore changes the other, while
 * replacing it through a setter does not.
 */
package wellatec.facturas.objetos;

import java.sql.Timestamp;

/**
 * Implementing Cloneable is what lets Object.clone in the method below copy the fields instead of
 * throwing CloneNotSupportedException.
 */
public class InfoPagoCab implements Cloneable {

    /**
     * Returns a field-by-field copy: the int ids and the float total are duplicated, while String
     * and Timestamp fields stay shared references. If copying fails, the message goes to standard
     * output and null is returned instead of an exception, so a caller that casts the result may
     * receive null.
     */
    public Object clone() throws CloneNotSupportedException {
        Object obj = null;
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException ex) {
            System.out.println(" no se puede duplicar Info Pago Cab");
        }
        return obj;
    }  
	
	/**
	 * Until a setter runs, the int ids default to 0 and the object fields to null, so a fresh
	 * instance reports 0 rather than an absent value for any unset id.
	 */
	private int    		idInfoPagoCab ;         
	private int	        puntoId;
	private int	        oficinaId;
	private String      numeroPago;
	/**
	 * Each Timestamp field keeps the exact object passed to its setter, with no copy, so later
	 * changes to that object show through the getter.
	 */
	private Timestamp   feEliminacion;
	private String      estadoPago;
	private String      comentarioPago;
	private Timestamp   feUltMod;
	private String      empresaId;
	private int         tipoDocumentoId;
	private int         debitoDetId;
	private int         recaudacionId;
	private int         numPagoMigracion;
	private Timestamp   feCruce;
	private String      usrCruce;
	private String      usrCreacion;
	private String      usrUltMod;
	private int     	anticipoId;
	private int		    pagoLineaId;
	private String       loginMD;
	private int 		pagoId ;
	/**
	 * A float keeps about seven significant digits, so a total of 1234567.89f passed to the setter
	 * is stored and returned as 1234567.875.
	 */
	private float		valorTotal;
	private String		estado;
        private Timestamp   feCreacion;

	public int getIdInfoPagoCab() {
		return idInfoPagoCab;
	}
	
	public void setIdInfoPagoCab(int idInfoPagoCab) {
		this.idInfoPagoCab= idInfoPagoCab;
	}

	
	public int getPuntoId() {
		return puntoId;
	}
	
	public void setPuntoId(int puntoId) {
		this.puntoId= puntoId;
	}

	
	public int getOficinaId() {
		return oficinaId;
	}
	
	public void setOficinaId(int oficinaId) {
		this.oficinaId= oficinaId;
	}

	
	public String getNumeroPago() {
		return numeroPago;
	}
	
	public void setNumeroPago(String numeroPago) {
		this.numeroPago= numeroPago;
	}

	
	public Timestamp getFeEliminacion() {
		return feEliminacion;
	}
	
	public void setFeEliminacion(Timestamp feEliminacion) {
		this.feEliminacion= feEliminacion;
	}

	
	public String getEstadoPago() {
		return estadoPago;
	}
	
	public void setEstadoPago(String estadoPago) {
		this.estadoPago= estadoPago;
	}

	
	public String getComentarioPago() {
		return comentarioPago;
	}
	
	public void setComentarioPago(String comentarioPago) {
		this.comentarioPago= comentarioPago;
	}

	
	public Timestamp getFeUltMod() {
		return feUltMod;
	}
	
	public void setFeUltMod(Timestamp feUltMod) {
		this.feUltMod= feUltMod;
	}

	
	public String getEmpresaId() {
		return empresaId;
	}
	
	public void setEmpresaId(String empresaId) {
		this.empresaId= empresaId;
	}

	
	public int getTipoDocumentoId() {
		return tipoDocumentoId;
	}
	
	public void setTipoDocumentoId(int tipoDocumentoId) {
		this.tipoDocumentoId= tipoDocumentoId;
	}

	
	public int getDebitoDetId() {
		return debitoDetId;
	}
	
	public void setDebitoDetId(int debitoDetId) {
		this.debitoDetId= debitoDetId;
	}

	
	public int getRecaudacionId() {
		return recaudacionId;
	}
	
	public void setRecaudacionId(int recaudacionId) {
		this.recaudacionId= recaudacionId;
	}

	
	public int getNumPagoMigracion() {
		return numPagoMigracion;
	}
	
	public void setNumPagoMigracion(int numPagoMigracion) {
		this.numPagoMigracion= numPagoMigracion;
	}

	
	public Timestamp getFeCruce() {
		return feCruce;
	}
	
	public void setFeCruce(Timestamp feCruce) {
		this.feCruce= feCruce;
	}

	
	public String getUsrCruce() {
		return usrCruce;
	}
	
	public void setUsrCruce(String usrCruce) {
		this.usrCruce= usrCruce;
	}

        
	public int getAnticipoId() {
		return anticipoId;
	}
	
	public void setAnticipoId(int anticipoId) {
		this.anticipoId= anticipoId;
	}

	
	public int getPagoLineaId() {
		return pagoLineaId;
	}
	
	public void setPagoLineaId(int pagoLineaId) {
		this.pagoLineaId= pagoLineaId;
	}

	
	public String getLoginMD() {
		return loginMD;
	}
	
	public void setLoginMD(String loginMD) {
		this.loginMD= loginMD;
	}

	
        public int getPagoId() {
		return pagoId;
	}
	
	public void setPagoId(int pagoId) {
		this.pagoId= pagoId;
	}

	
	public float getValorTotal() {
		return valorTotal;
	}
	
	public void setValorTotal(float valorTotal) {
		this.valorTotal= valorTotal;
	}

	
	public String getEstado() {
		return estado;
	}
	
	public void setEstado(String estado) {
		this.estado= estado;
	}
    
    /**
     * Timestamp is mutable and this getter hands out the stored object itself, so calling setTime
     * on the result changes this record.
     */
    public Timestamp getFeCreacion() {
        return feCreacion;
    }
    
    public void setFeCreacion(Timestamp feCreacion) {
        this.feCreacion = feCreacion;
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

    /**
     * No setter here updates feUltMod or usrUltMod when another field changes, so callers set both
     * explicitly.
     */
    public void setUsrUltMod(String usrUltMod) {
        this.usrUltMod = usrUltMod;
    }	

    
}
