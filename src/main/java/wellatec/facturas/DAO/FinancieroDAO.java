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

/**
 * Reads and writes for financial document headers and details, payments, taxes, history and
 * document numbering.
 */
public interface FinancieroDAO {
	List<InfoDocumentoFinancieroCab> getInfoDocumentoFinancieroCabAll(String codigoEmpresa, String parametroSin, String rango1, String rango2, String login, boolean reevio, String numeroFactura);
	InfoDocumentoFinancieroCab getInfoDocumentoFinancieroCab(String codigoEmpresa, String numeroFactura);
	List<InfoDocumentoFinancieroCab> getInfoDocumentoFinancieroCabALLNC(String facturaAsociada);
	List<InfoDocumentoFinancieroDet> getInfoDocumentoFinancieroDet(int id_Factura);
	AdmiImpuesto getImpuestosFactura(int id_factura, String codImpuesto);
	String getTipoImpuesto( String codigo);
	String getMotivoPorDetalles(int id_DocProrrateado);
	List<Integer> getPuntosFacturacion(int id_factura);
	/**
	 * Takes a complete SQL text rather than a sequence name, so each caller builds the statement
	 * it needs.
	 */
	int getIdSecuencial(String sql);
	void guardarInfoDocumentoHistorial(InfoDocumentoHistorial InfoDocHistorial);
	InfoPagoCab getInfoPagoCab(int id_pago_cab);
	InfoPagoDet getInfoPagoDet(int id_pago_det);
	int getIdAdmiTipoDocumentoFinancieroByCodigoTipoDocumento(String codigoTipoDoc);
	void updateInfoDocumentoFinancieroCab(InfoDocumentoFinancieroCab infoDocFinCab);
	List<InfoDocumentoFinancieroCab> getInfoDocumentoFinancieroCabByNC();
	List<DetallePagoFactura> getDetallePagoFacturas(int idFactura);
	/**
	 * Numbering is kept per company, office and document type; ComercialDAO.updateAdmiNumeracion
	 * stores it back.
	 */
	AdmiNumeracion getByEmpresaYOficina(String codigoEmpresa,String oficina,String tipoDocumento);
	void guardarInfoPagoCab(InfoPagoCab reg);
	void guardarInfoPagoDet( InfoPagoDet pagoDet);
	String getSaldosPorFacturaSP( String parametros, String numero);
	/**
	 * Header and detail are saved by separate calls, so the caller decides the order and which
	 * header id the details carry.
	 */
	void guardarInfoDocumentoFinancieroCab(InfoDocumentoFinancieroCab infoDocumentoFinancieroCab);
	void guardarInfoDocumentoFinancieroDet(InfoDocumentoFinancieroDet infoDocumentoFinancieroDet);
}
