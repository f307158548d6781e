/*
 * Empty type with no fields or methods, so instances carry no data.
 */
package wellatec.facturas.objetos;

public class AdmiTipoDocumentoFinanciero {
}
