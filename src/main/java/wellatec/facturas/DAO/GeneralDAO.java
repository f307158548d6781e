/*
 * Declares one lookup of an AdmiFormaPago by an int id and a string code.
 */
package wellatec.facturas.DAO;

import wellatec.facturas.objetos.AdmiFormaPago;

public interface GeneralDAO {
	public AdmiFormaPago getAdmiFormaPago( int uidFormaPago, String codigo );
}
