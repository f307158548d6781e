/*
 * Declares the financial-document contract: list and single lookups of InfoDocumentoFinancieroCab
 * headers and their InfoDocumentoFinancieroDet lines, plus lookups of AdmiImpuesto, InfoPagoCab,
 * InfoPagoDet and AdmiNumeracion values. It also declares void guardar* and update* methods that
 * take whole objects. Ids are passed as ints, while codes, numbers and flags are passed as
 * Strings.
 */
package wellatec.facturas.DAO;

import java.util.List;

import wellatec.facturas.objetos.AdmiImpuesto;
import wellatec.facturas.objetos.AdmiNumeracion;
import wellatec.facturas.objetos.DetallePagoFactura;
import wellatec.facturas.objetos.InfoDocumentoFinancieroCab;
import wellatec.facturas.objetos.InfoDocumentoFinancieroDet;
import wellatec.facturas.objetos.InfoDocumentoHistorial;
import wellatec.facturas.objetos.InfoPagoCab;
import wellatec.facturas.objetos.InfoPagoDet;

public interface FinancieroDAO {
	/**
	 * Apart from the boolean isNCRango, every filter is passed as a String, including the two
	 * range bounds and the esElectronico flag.
	 */
	List<InfoDocumentoFinancieroCab> getInfoDocumentoFinancieroCabAll(String numSri, String rango1, String rango2, String tipo, String empresa, boolean isNCRango, String esElectronico);
	InfoDocumentoFinancieroCab getInfoDocumentoFinancieroCab(String uid, String referenciaId);
	List<InfoDocumentoFinancieroCab> getInfoDocumentoFinancieroCabALLNC(String facturaAsociada);
	/**
	 * Keyed by the int id of a header, whereas getInfoDocumentoFinancieroCab takes a String uid
	 * together with a referenciaId.
	 */
	List<InfoDocumentoFinancieroDet> getInfoDocumentoFinancieroDet(int id_Factura);
	AdmiImpuesto getImpuestosFactura(int id_factura, String codImpuesto);
	String getTipoImpuesto( String codigo);
	String getMotivoPorDetalles(int id_DocProrrateado);
	List<Integer> getPuntosFacturacion(int id_factura);
	/**
	 * Takes a sequence name, one of the SECUENCIAL_ constants of FinancieroDAOImpl, and draws its
	 * next value.
	 */
	int getIdSecuencial(String secuencial);
	void guardarInfoDocumentoHistorial(InfoDocumentoHistorial infoDocumHist);
	InfoPagoCab getInfoPagoCab(int id_pago_cab);
	InfoPagoDet getInfoPagoDet(int id_pago_det);
	int getIdAdmiTipoDocumentoFinancieroByCodigoTipoDocumento(String codigoTipoDoc);
	void updateInfoDocumentoFinancieroCab(InfoDocumentoFinancieroCab infoDocFinCab);
	List<InfoDocumentoFinancieroCab> getInfoDocumentoFinancieroCabByNC();
	List<DetallePagoFactura> getDetallePagoFacturas(int idFactura);
	/**
	 * Returns the AdmiNumeracion type that ComercialDAO.updateAdmiNumeracion takes, selected by
	 * three strings: a company code, an office and a document type.
	 */
	AdmiNumeracion getByEmpresaYOficina(String codigoEmpresa,String oficina,String tipoDocumento);
	void guardarInfoPagoCab(InfoPagoCab reg);
	void guardarInfoPagoDet( InfoPagoDet pagoDet);
	String getSaldosPorFacturaSP( String numFactura, String prefijoEmpresa);
	void guardarInfoDocumentoFinancieroCab(InfoDocumentoFinancieroCab infoDocumentoFinancieroCab);
	void guardarInfoDocumentoFinancieroDet(InfoDocumentoFinancieroDet infoDocumentoFinancieroDet);
}
