/*
 * Plain holder pairing a numeric id with a payment-method description. A new instance reads 0 and
 * null until the setters run.
 */
package wellatec.facturas.objetos;

public class AdmiFormaPago {
    
    private int id;
    
    private String descripcionFormaPago;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescripcionFormaPago() {
        return descripcionFormaPago;
    }

    public void setDescripcionFormaPago(String descripcionFormaPago) {
        this.descripcionFormaPago = descripcionFormaPago;
    }
    
    
}
