/*
 * Mutable history entry for a document, linking its own id to a document id with a state, a note,
 * the creating user and a creation time. Each field has only a plain getter and setter, with no
 * checks.
 */
package wellatec.facturas.objetos;

import java.sql.Timestamp;

public class InfoDocumentoHistorial {
        
    /**
     * No constructor sets these fields, so both ids read 0 and the strings and timestamp read null
     * until their setters run.
     */
    private int idDocHistorial;
    private int documentoId;
    private String estado;
    private String observacion;
    private String usrCreacion;
    /**
     * The getter returns the same Timestamp object the setter received, not a separate one.
     */
    private Timestamp feCreacion;

    public int getIdDocHistorial() {
        return idDocHistorial;
    }

    public void setIdDocHistorial(int idDocHistorial) {
        this.idDocHistorial = idDocHistorial;
    }

    public int getDocumentoId() {
        return documentoId;
    }

    public void setDocumentoId(int documentoId) {
        this.documentoId = documentoId;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getObservacion() {
        return observacion;
    }

    public void setObservacion(String observacion) {
        this.observacion = observacion;
    }

    public String getUsrCreacion() {
        return usrCreacion;
    }

    public void setUsrCreacion(String usrCreacion) {
        this.usrCreacion = usrCreacion;
    }

    public Timestamp getFeCreacion() {
        return feCreacion;
    }

    public void setFeCreacion(Timestamp feCreacion) {
        this.feCreacion = feCreacion;
    }
 
    
    
}
