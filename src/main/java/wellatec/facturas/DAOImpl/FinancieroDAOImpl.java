/*
 * Reads and writes billing data over JDBC: financial document headers and lines, payment headers
 * and lines, document history, tax totals, numbering rows and document-type ids. Every implemented
 * method borrows a connection from the injected DataSource, runs one statement, maps the rows onto
 * domain objects and closes the connection in a finally block. SQLExceptions are rethrown as
 * RuntimeException, except in the history insert. Single-object readers keep the last matching row
 * and return an empty object when nothing matches. Writers commit only when the statement touched
 * a row, and otherwise roll back.
 */
package wellatec.facturas.DAOImpl;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

import wellatec.facturas.DAO.FinancieroDAO;
import wellatec.facturas.objetos.AdmiImpuesto;
import wellatec.facturas.objetos.AdmiNumeracion;
import wellatec.facturas.objetos.DetallePagoFactura;
import wellatec.facturas.objetos.InfoDocumentoFinancieroCab;
import wellatec.facturas.objetos.InfoDocumentoFinancieroDet;
import wellatec.facturas.objetos.InfoDocumentoHistorial;
import wellatec.facturas.objetos.InfoPagoCab;
import wellatec.facturas.objetos.InfoPagoDet;
import wellatec.facturas.utilidades.Utilidades;

/**
 * Holds no per-call state apart from the DataSource, so one instance can serve many callers.
 * updateInfoDocumentoFinancieroCab is the only method that locks on the instance.
 */
public class FinancieroDAOImpl implements FinancieroDAO{

	/**
	 * Stays null until setDataSource runs, and every method dereferences it first. Calling any
	 * query before injection ends in a NullPointerException at getConnection.
	 */
	private DataSource dataSource;
        /**
         * Static, so all instances share one logger. Some methods log SQL failures at fatal level
         * before rethrowing them; the others rethrow without logging.
         */
        static Logger logger = Logger.getLogger(FinancieroDAOImpl.class);
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * These are database sequence names. getIdSecuencial pastes its argument straight into "Select
	 * <name>.nextval", so each constant must match a sequence exactly.
	 */
	public static final String SECUENCIAL_INFO_DOCUMENTO_HISTORIAL = "SEQ_INFO_DOCUMENTO_HISTORIAL";
	public static final String SECUENCIAL_INFO_DOCUMENTO_FINANCIERO_CAB = "SEQ_INFO_DOC_FINANCIERO_CAB";
	public static final String SECUENCIAL_INFO_DOCUMENTO_FINANCIERO_DET = "SEQ_INFO_DOC_FINANCIERO_DET";
	public static final String SECUENCIAL_INFO_PAGO_CAB = "SEQ_INFO_PAGO_CAB";
	public static final String SECUENCIAL_INFO_PAGO_DET = "SEQ_INFO_PAGO_DET";

	/**
	 * Both arguments must be non-null, because equalsIgnoreCase is called on them. When both
	 * filters apply, the text becomes " where id_documento = ? and referencia_documento_id = ?".
	 * If no row matches, the freshly built empty header is returned rather than null.
	 */
	public InfoDocumentoFinancieroCab getInfoDocumentoFinancieroCab(String uid,String referenciaId) {
		InfoDocumentoFinancieroCab infoDocFinanCab = new InfoDocumentoFinancieroCab();
		Connection conn = null;
		String sql = "select * from info_documento_financiero_cab ";
		List<String> parametros = new ArrayList<String>();
		// An empty uid or referenciaId adds no filter; with both empty every header is read and
		// only the last one is kept.
		if(!uid.equalsIgnoreCase("")){
			sql+=" where id_documento = ?";
			parametros.add(uid);
		}
		if(!referenciaId.equalsIgnoreCase("")){
			// Picks " where" or " and" by checking whether the id filter was already added. For
			// example, uid "" and referenciaId "15" gives "... where referencia_documento_id = ?",
			// with "15" bound at index 1.
			sql+=(parametros.isEmpty() ? " where" : " and")+" referencia_documento_id = ?";
			parametros.add(referenciaId);
		}
		try {
			conn = dataSource.getConnection();
			PreparedStatement ps = conn.prepareStatement(sql);
			// JDBC placeholders start at 1, so list entry i goes to i + 1. This works only because
			// values are added to parametros in the same order their '?' was appended.
			for(int i = 0; i < parametros.size(); i++){
				ps.setString(i + 1, parametros.get(i));
			}

			ResultSet rs = ps.executeQuery();
			while ( rs.next() ) {

				infoDocFinanCab = new InfoDocumentoFinancieroCab();
				// Numeric columns are read as text and parsed. ID_DOCUMENTO, SUBTOTAL,
				// SUBTOTAL_CON_IMPUESTO, VALOR_TOTAL and PUNTO_ID must be non-null here:
				// parseInt(null) throws NumberFormatException and parseFloat(null) throws
				// NullPointerException, and neither is caught.
				infoDocFinanCab.setId(Integer.parseInt(rs.getString("ID_DOCUMENTO")));
				infoDocFinanCab.setFeCreacion(rs.getTimestamp("FE_CREACION"));
				infoDocFinanCab.setSubTotal(Float.parseFloat(rs.getString("SUBTOTAL")));
				infoDocFinanCab.setSubTotalConImpuesto(Float.parseFloat(rs.getString("SUBTOTAL_CON_IMPUESTO")));
				infoDocFinanCab.setValorTotal(Float.parseFloat(rs.getString("VALOR_TOTAL")));
                                infoDocFinanCab.setPuntoId(Integer.parseInt(rs.getString("PUNTO_ID")));
                                infoDocFinanCab.setDocumentoReferenciaId(rs.getString("REFERENCIA_DOCUMENTO_ID"));
                                infoDocFinanCab.setNumeroFacturaSri(rs.getString("NUMERO_FACTURA_SRI"));
                                infoDocFinanCab.setEstadoImpresionFact(rs.getString("ESTADO_IMPRESION_FACT"));
				infoDocFinanCab.setFeEmision(rs.getTimestamp("FE_EMISION"));

			}

			rs.close();
			ps.close();
			return infoDocFinanCab;

		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			if (conn != null) {
				try { conn.close(); } catch (SQLException e) {}
			}
		}
	}

	/**
	 * Returns the lines of one document, each joined to its plan or product so it carries a code.
	 * The unit price is net of discount, so callers get line totals without applying discounts
	 * themselves.
	 */
	public List<InfoDocumentoFinancieroDet> getInfoDocumentoFinancieroDet(int uidFactura){


		Connection conn = null;

		List<InfoDocumentoFinancieroDet> lista = new ArrayList<InfoDocumentoFinancieroDet>();
		// NULL price or discount counts as 0, so a price of 10.00 with a discount of 1.50 yields
		// 8.50. CODIGO takes the plan code when a plan joins, else the product code. The ORDER BY
		// names the table column through IDFD, so rows sort by the stored gross price, not the net
		// alias.
		String sql = "SELECT IDFD.ID_DOC_DETALLE, IDFD.PUNTO_ID, IDFD.CANTIDAD, IDFD.PLAN_ID, IDFD.PRODUCTO_ID, "
                           + "( NVL(IDFD.PRECIO_VENTA_FACPRO_DETALLE,0) - NVL(IDFD.DESCUENTO_FACPRO_DETALLE,0)) "
                           + "AS PRECIO_VENTA_FACPRO_DETALLE, IDFD.MOTIVO_ID, IDFD.OBSERVACIONES_FACTURA_DETALLE, "
                           + "NVL(IPC.CODIGO_PLAN, AP.CODIGO_PRODUCTO) AS CODIGO "
                           + "FROM DB_FINANCIERO.INFO_DOCUMENTO_FINANCIERO_DET IDFD "
                           + "LEFT JOIN DB_COMERCIAL.ADMI_PRODUCTO AP ON AP.ID_PRODUCTO = IDFD.PRODUCTO_ID "
                           + "LEFT JOIN DB_COMERCIAL.INFO_PLAN_CAB IPC ON IPC.ID_PLAN = IDFD.PLAN_ID "
                           + "WHERE IDFD.DOCUMENTO_ID  = "+uidFactura+" "
                           + "ORDER BY IDFD.PRECIO_VENTA_FACPRO_DETALLE DESC";

                try {

			conn = dataSource.getConnection();
			PreparedStatement ps = conn.prepareStatement(sql);

			ResultSet rs = ps.executeQuery();
			while (rs.next()) {

                            InfoDocumentoFinancieroDet infoDocFinanDet = new InfoDocumentoFinancieroDet();
                            infoDocFinanDet.setId(Integer.parseInt(rs.getString("ID_DOC_DETALLE")));
                            infoDocFinanDet.setDetalleCantidad(Float.parseFloat(rs.getString("CANTIDAD")));
                            // A line may lack a plan or a product. A NULL id is replaced by "0"
                            // before parsing, so the object holds 0 rather than failing.
                            infoDocFinanDet.setPlanId(Integer.parseInt(rs.getString("PLAN_ID")!= null?rs.getString("PLAN_ID"):"0"));
                            infoDocFinanDet.setProductoId(Integer.parseInt(rs.getString("PRODUCTO_ID")!= null?rs.getString("PRODUCTO_ID"):"0"));
                            infoDocFinanDet.setPrecioUnitario(Float.parseFloat(rs.getString("PRECIO_VENTA_FACPRO_DETALLE")));
                            // Computed in Java in float, with no rounding: quantity 3 times unit
                            // price 8.50 gives 25.50. Small float error is possible for other
                            // values.
                            infoDocFinanDet.setPrecioTotal(infoDocFinanDet.getDetalleCantidad() * infoDocFinanDet.getPrecioUnitario());
                            infoDocFinanDet.setMotivo(rs.getString("MOTIVO_ID"));
                            infoDocFinanDet.setCodigo(rs.getString("CODIGO"));
                            // PUNTO_ID follows the same NULL-to-0 rule as PLAN_ID and PRODUCTO_ID.
                            if(rs.getString("PUNTO_ID") != null){
                               infoDocFinanDet.setPuntoId(Integer.parseInt(rs.getString("PUNTO_ID")));
                            }else{
                                infoDocFinanDet.setPuntoId(0);
                            }
                            infoDocFinanDet.setObservacionesFacturaDetalle(rs.getString("OBSERVACIONES_FACTURA_DETALLE"));
                            lista.add(infoDocFinanDet);

			}

			rs.close();
			ps.close();
			return lista;

		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			if (conn != null) {
				try { conn.close(); } catch (SQLException e) {}
			}
		}
	}

	/**
	 * Builds one of three queries and returns every matching header in the order of the query.
	 * isNCRango selects credit notes. Otherwise tipo "FACT" selects invoices by number or range,
	 * and any other tipo selects approved documents of type 6. The empresa argument binds to the
	 * first '?' in all three shapes.
	 */
	public List<InfoDocumentoFinancieroCab> getInfoDocumentoFinancieroCabAll(String numSri,String rango1, String rango2, String tipo, String empresa, boolean isNCRango, String esElectronico){

		List<InfoDocumentoFinancieroCab> lista = new ArrayList<InfoDocumentoFinancieroCab>();
		Connection conn = null;
		String sql = "";
		String in = "";
		// valores de texto enlazados en orden a los '?' de la consulta
		List<String> parametros = new ArrayList<String>();
		// Only the exact text "FACT" (any case) takes the invoice query. Any other tipo falls to
		// the else branch, which ignores numSri, rango1, rango2 and esElectronico.
		if(!isNCRango){
			if(tipo.equalsIgnoreCase("FACT")){
			   in = "('FAC','FACP')";
				// Every amount is rounded twice, first to 3 and then to 2 decimals. With ROUND's
				// half-away-from-zero rule, 10.0049 becomes 10.005 and then 10.01, while one ROUND
				// to 2 would give 10.00. SUBTOTAL is also net of SUBTOTAL_DESCUENTO, with NULLs
				// counted as 0.
				sql = "SELECT a.ID_DOCUMENTO,a.PUNTO_ID, a.FE_EMISION, round(round((nvl(a.SUBTOTAL,0)-nvl(a.SUBTOTAL_DESCUENTO,0)),3),2) AS SUBTOTAL, "
								   + "ROUND(ROUND(a.SUBTOTAL_CON_IMPUESTO,3),2) as SUBTOTAL_CON_IMPUESTO, ROUND(ROUND(a.VALOR_TOTAL,3),2) as VALOR_TOTAL, "
								   + "a.NUMERO_FACTURA_SRI, a.REFERENCIA_DOCUMENTO_ID, a.TIPO_DOCUMENTO_ID, a.ESTADO_IMPRESION_FACT, a.ES_AUTOMATICA "
								   + "FROM DB_FINANCIERO.INFO_DOCUMENTO_FINANCIERO_CAB a, \n"
								   + "DB_FINANCIERO.ADMI_TIPO_DOCUMENTO_FINANCIERO b,\n"
								   + "DB_COMERCIAL.INFO_PUNTO c,\n"
								   + "DB_COMERCIAL.ADMI_TIPO_NEGOCIO d,\n"
								   + "DB_COMERCIAL.INFO_OFICINA_GRUPO e\n"
								   + "WHERE a.tipo_documento_id = b.id_tipo_documento and \n"
								   + "a.punto_id = c.id_punto and \n"
								   + "c.tipo_negocio_id = d.id_tipo_negocio and \n"
								   + "a.oficina_id = e.id_oficina and \n"
								   + "                   e.empresa_id = ? and \n"
								   + "d.codigo_tipo_negocio not in ('ISP','CHK','PHK') and\n"
								   + "b.codigo_tipo_documento in "+in+" ";
				parametros.add(empresa);
                                // For electronic numbering, the number must look like
                                // ddd-ddd-digits. Characters 1 to 8 hold "ddd-ddd-", so substr
                                // from position 9 is the trailing sequence. For example, with
                                // numSri "001-002" and range 100 to 200, "001-002-000000150"
                                // matches, since "000000150" becomes 150.
                                if(esElectronico.equalsIgnoreCase("S")){
                                   sql+=  "AND regexp_like(a.numero_factura_sri, '^[[:digit:]][[:digit:]][[:digit:]]-[[:digit:]][[:digit:]][[:digit:]]"
                                                + "-[[:digit:]]+$') AND to_number(substr(a.numero_factura_sri,9)) between ? and ?\n"
                                                + "AND a.numero_factura_sri like ? ";
                                   parametros.add(rango1);
                                   parametros.add(rango2);
                                   parametros.add(numSri+"-%");
                                }else{
                                   // Non-electronic lookups match one exact number, and rango2 is
                                   // not used. For example, numSri "001-002" with rango1 "45"
                                   // binds "001-002-45".
                                   sql+=  "AND a.numero_factura_sri = ? ";
                                   parametros.add(numSri+"-"+rango1);
                                }

                                // The order is by text, so "001-002-10" sorts before "001-002-9"
                                // unless the sequences are zero-padded to one width.
                                sql+=  "AND LOGIN_MD is null ORDER BY a.numero_factura_sri ";
			}else{

				// Needs only the company parameter. Tables without a schema prefix resolve in the
				// session's current schema, while the invoice branch names DB_FINANCIERO and
				// DB_COMERCIAL explicitly.
				sql = "select a.ID_DOCUMENTO,a.PUNTO_ID, a.FE_EMISION, round(round((nvl(a.SUBTOTAL,0)-nvl(a.SUBTOTAL_DESCUENTO,0)),3),2) AS SUBTOTAL,\n"
					  +"round(round(nvl(a.SUBTOTAL_CON_IMPUESTO,0),3),2) as SUBTOTAL_CON_IMPUESTO, round(round(nvl(a.VALOR_TOTAL,0),3),2) as VALOR_TOTAL, a.numero_factura_sri, a.REFERENCIA_DOCUMENTO_ID, a.TIPO_DOCUMENTO_ID , a.ESTADO_IMPRESION_FACT,a.ES_AUTOMATICA from \n"
					+ "info_documento_financiero_cab a,\n"
					+ "info_oficina_grupo b \n"
					+ "where\n"
					+ "a.tipo_documento_id = 6 and \n"
					+ "a.estado_impresion_fact = 'Aprobada' and \n"
					+ "a.oficina_id = b.id_oficina and \n"
					+ "b.empresa_id = ? ";
				parametros.add(empresa);

			}
		}else{
			in = "('NC')";
			sql = "select a.ID_DOCUMENTO,a.PUNTO_ID, a.FE_EMISION, round(round((nvl(a.SUBTOTAL,0)-nvl(a.SUBTOTAL_DESCUENTO,0)),3),2) AS SUBTOTAL,\n"
					  + "round(round(nvl(a.SUBTOTAL_CON_IMPUESTO,0),3),2) as SUBTOTAL_CON_IMPUESTO, round(round(nvl(a.VALOR_TOTAL,0),3),2) as VALOR_TOTAL, a.numero_factura_sri, a.REFERENCIA_DOCUMENTO_ID, a.TIPO_DOCUMENTO_ID , a.ESTADO_IMPRESION_FACT, a.ES_AUTOMATICA\n"
					+ "from \n"
					+ "info_documento_financiero_cab a, \n"
					+ "admi_tipo_documento_financiero b,\n"
					+ "db_comercial.info_punto c,\n"
					+ "db_comercial.admi_tipo_negocio d,db_comercial.info_oficina_grupo e\n"
					+ "where \n"
					+ "a.tipo_documento_id = b.id_tipo_documento and \n"
					+ "a.punto_id = c.id_punto and \n"
					+ "c.tipo_negocio_id = d.id_tipo_negocio and \n"
					+ "a.oficina_id = e.id_oficina and \n"
					+ "                    e.empresa_id = ? and \n"
					+ "d.codigo_tipo_negocio not in ('ISP','CHK','PHK') and\n"
					+ "b.codigo_tipo_documento in "+in+" AND\n"
					+ "regexp_like(a.numero_factura_sri,'^[[:digit:]][[:digit:]][[:digit:]]-[[:digit:]][[:digit:]][[:digit:]]-[[:digit:]]+$') and                                     \n"
					+ "to_number(substr(a.numero_factura_sri,9)) between ? and ?\n"
					+ "and a.numero_factura_sri like ? and login_md is null order by a.numero_factura_sri";
			// The order must follow the placeholders: company, range start, range end, then the
			// prefix pattern. Swapping two adds would silently filter on the wrong values.
			parametros.add(empresa);
			parametros.add(rango1);
			parametros.add(rango2);
			parametros.add(numSri+"-%");
		}
		try {

			conn = dataSource.getConnection();
			PreparedStatement ps = conn.prepareStatement(sql);
			for(int i = 0; i < parametros.size(); i++){
				ps.setString(i + 1, parametros.get(i));
			}

			ResultSet rs = ps.executeQuery();
			while (rs.next()) {

				InfoDocumentoFinancieroCab infoDocFinanCab = new InfoDocumentoFinancieroCab();

			    // Unlike getInfoDocumentoFinancieroCab, this mapping also fills TIPO_DOCUMENTO_ID
			    // and ES_AUTOMATICA. It skips FE_CREACION, which the SELECT lists do not return.
			    infoDocFinanCab.setId(Integer.parseInt(rs.getString("ID_DOCUMENTO")));
				infoDocFinanCab.setFeEmision(rs.getTimestamp("FE_EMISION"));
				infoDocFinanCab.setSubTotal(Float.parseFloat(rs.getString("SUBTOTAL")));
				infoDocFinanCab.setSubTotalConImpuesto(Float.parseFloat(rs.getString("SUBTOTAL_CON_IMPUESTO")));
				infoDocFinanCab.setValorTotal(Float.parseFloat(rs.getString("VALOR_TOTAL")));
				infoDocFinanCab.setPuntoId(Integer.parseInt(rs.getString("PUNTO_ID")));
				infoDocFinanCab.setDocumentoReferenciaId(rs.getString("REFERENCIA_DOCUMENTO_ID"));
				infoDocFinanCab.setNumeroFacturaSri(rs.getString("NUMERO_FACTURA_SRI"));
			    infoDocFinanCab.setTipoDocumentoId(Integer.parseInt(rs.getString("TIPO_DOCUMENTO_ID")));
			    infoDocFinanCab.setEstadoImpresionFact(rs.getString("ESTADO_IMPRESION_FACT"));
			    infoDocFinanCab.setEsAutomatica(rs.getString("ES_AUTOMATICA"));

				lista.add(infoDocFinanCab);

			}

			rs.close();
			ps.close();
			return lista;

		} catch (SQLException e) {
			// Logged before being wrapped, so the failure is recorded even if a caller catches the
			// RuntimeException.
			logger.fatal(e);
			throw new RuntimeException(e);
		} finally {
			if (conn != null) {
				try { conn.close(); } catch (SQLException e) {logger.fatal(e);}
			}
		}

	}
	
	

	/**
	 * Matches by prefix, so tipo "IVA" finds any TIPO starting with "IVA". A '%' or '_' inside
	 * tipo acts as a wildcard. The percentage is returned as text. With several matches and no
	 * ORDER BY, the row returned is whichever comes last; with none it is "".
	 */
	public String getTipoImpuesto(String tipo){

		String tipoImp = "";
		Connection conn = null;
		String sql = "select porcentaje_impuesto from DB_GENERAL.admi_impuesto where TIPO like ?";
		try {

			conn = dataSource.getConnection();
			PreparedStatement ps = conn.prepareStatement(sql);
			ps.setString(1, tipo+"%");

			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				tipoImp = rs.getString("PORCENTAJE_IMPUESTO");
			}

			rs.close();
			ps.close();
			return tipoImp;

		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			if (conn != null) {
				try { conn.close(); } catch (SQLException e) {}
			}
		}
	}

	/**
	 * GROUP BY reduces the document's lines to distinct reason names. The method returns the last
	 * of them, or "" when no line has a matching reason.
	 */
	public String getMotivoPorDetalles(int uidCabecera){

		String motivo = "";
		Connection conn = null;
		String sql = "select a.nombre_motivo \n"
			   + "from\n"
			   + "db_general.admi_motivo a,\n"
			   + "DB_FINANCIERO.info_documento_financiero_det b\n"
			   + "where\n"
			   + "b.motivo_id = a.id_motivo and\n"
			   + "b.documento_id =  "+uidCabecera+" \n"
			   + "group by a.nombre_motivo";
		try {

			conn = dataSource.getConnection();
			PreparedStatement ps = conn.prepareStatement(sql);

			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				motivo = rs.getString("NOMBRE_MOTIVO");
			}

			rs.close();
			ps.close();
			return motivo;

		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			if (conn != null) {
				try { conn.close(); } catch (SQLException e) {}
			}
		}
	}

	/**
	 * Gives the distinct points billed on a document's lines. A line with NULL PUNTO_ID forms its
	 * own group, and parseInt(null) then throws NumberFormatException.
	 */
	public List<Integer> getPuntosFacturacion(int uid){

		List<Integer> puntos = new ArrayList<Integer>();

		Connection conn = null;
		String sql = "select punto_id from info_documento_financiero_det where documento_id = "+uid+" group by  punto_id";
		try {

			conn = dataSource.getConnection();
			PreparedStatement ps = conn.prepareStatement(sql);

			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				puntos.add(Integer.parseInt(rs.getString("PUNTO_ID")));
			}

			rs.close();
			ps.close();
			return puntos;

		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			if (conn != null) {
				try { conn.close(); } catch (SQLException e) {}
			}
		}
	}

	/**
	 * The caller supplies the primary key in getIdDocHistorial, for example a value drawn with
	 * SECUENCIAL_INFO_DOCUMENTO_HISTORIAL. The method inserts one row inside its own manual
	 * transaction.
	 */
	public void guardarInfoDocumentoHistorial(InfoDocumentoHistorial infoDocumHist){

		Connection conn = null;
		String sql = "insert into info_documento_historial(id_documento_historial, documento_id ,  fe_creacion , usr_creacion , estado , observacion) values(?,?,?,?,?,?)";
		try {

            conn = dataSource.getConnection();
            // Turning auto-commit off lets the commit-or-rollback decision below settle the
            // insert. Auto-commit is set back to true before the connection is closed, so it
            // leaves in JDBC's default mode.
            conn.setAutoCommit(false);
            PreparedStatement ps = conn.prepareStatement(sql);
            ps.setLong(1, infoDocumHist.getIdDocHistorial());
            ps.setLong(2,infoDocumHist.getDocumentoId());
            ps.setTimestamp(3,infoDocumHist.getFeCreacion());
            ps.setString(4,infoDocumHist.getUsrCreacion());
            ps.setString(5,infoDocumHist.getEstado());
            ps.setString(6,infoDocumHist.getObservacion());
            int resultado = ps.executeUpdate();
            ps.close();
            if(resultado != 0){
                conn.commit();
            }else{
                conn.rollback();
            }
            conn.setAutoCommit(true);

		} catch (SQLException e) {
			// el error se ignora
		} finally {
			if (conn != null) {
				try { conn.close(); } catch (SQLException e) {}
			}
		}
	}

	/**
	 * The id is concatenated into the SQL as an int. Each nullable column is checked for NULL
	 * before parsing, so a NULL leaves that field at its default in InfoPagoCab instead of
	 * throwing. With no match, an empty InfoPagoCab is returned.
	 */
	public InfoPagoCab getInfoPagoCab(int uid){

		InfoPagoCab infoPagoCab = new InfoPagoCab();
		Connection conn = null;
		String sql = "select * from info_pago_cab where id_pago = "+uid;
		try {

			conn = dataSource.getConnection();
			PreparedStatement ps = conn.prepareStatement(sql);

			ResultSet rs = ps.executeQuery();
			while (rs.next()) {

				infoPagoCab = new InfoPagoCab();
				// ID_PAGO is the filtered key, so it is parsed without a NULL check.
				infoPagoCab.setIdInfoPagoCab(Integer.parseInt(rs.getString("ID_PAGO")));

				if(rs.getString("PUNTO_ID") != null){
					infoPagoCab.setPuntoId(Integer.parseInt(rs.getString("PUNTO_ID")));
				}

				if(rs.getString("OFICINA_ID") != null){
					infoPagoCab.setOficinaId(Integer.parseInt(rs.getString("OFICINA_ID")));
				}

				if(rs.getString("NUMERO_PAGO") != null){
					infoPagoCab.setNumeroPago(rs.getString("NUMERO_PAGO"));
				}

				if(rs.getString("VALOR_TOTAL") != null){
					infoPagoCab.setValorTotal(Float.parseFloat(rs.getString("VALOR_TOTAL")));
				}

				if(rs.getString("FE_ELIMINACION") != null){
					infoPagoCab.setFeEliminacion(rs.getTimestamp("FE_ELIMINACION"));
				}

				if(rs.getString("ESTADO_PAGO") != null){
					infoPagoCab.setEstadoPago(rs.getString("ESTADO_PAGO"));
				}

				// COMENTARIO_PAGO is copied as is, NULL included, because the setter takes a
				// String and needs no parsing.
				infoPagoCab.setComentarioPago(rs.getString("COMENTARIO_PAGO"));

				if(rs.getString("FE_CREACION") != null){
					infoPagoCab.setFeCreacion(rs.getTimestamp("FE_CREACION"));
				}

				if(rs.getString("FE_ULT_MOD") != null){
					infoPagoCab.setFeUltMod(rs.getTimestamp("FE_ULT_MOD"));
				}

				if(rs.getString("USR_CREACION") != null){
					infoPagoCab.setUsrCreacion(rs.getString("USR_CREACION"));
				}

				if(rs.getString("USR_ULT_MOD") != null){
					infoPagoCab.setUsrUltMod(rs.getString("USR_ULT_MOD"));
				}

				if(rs.getString("EMPRESA_ID") != null){
					infoPagoCab.setEmpresaId(rs.getString("EMPRESA_ID"));
				}

				if(rs.getString("TIPO_DOCUMENTO_ID") != null){
					infoPagoCab.setTipoDocumentoId(Integer.parseInt(rs.getString("TIPO_DOCUMENTO_ID")));
				}

				if(rs.getString("DEBITO_DET_ID") != null){
					infoPagoCab.setDebitoDetId(Integer.parseInt(rs.getString("DEBITO_DET_ID")));
				}

				if(rs.getString("RECAUDACION_ID") != null){
					infoPagoCab.setRecaudacionId(Integer.parseInt(rs.getString("RECAUDACION_ID")));
				}

				if(rs.getString("NUM_PAGO_MIGRACION") != null){
					infoPagoCab.setNumPagoMigracion(Integer.parseInt(rs.getString("NUM_PAGO_MIGRACION")));
				}

				if(rs.getString("FE_CRUCE") != null){
					infoPagoCab.setFeCruce(rs.getTimestamp("FE_CRUCE"));
				}

				if(rs.getString("USR_CRUCE") != null){
					infoPagoCab.setUsrCruce(rs.getString("USR_CRUCE"));
				}

				if(rs.getString("ANTICIPO_ID") != null){
					infoPagoCab.setAnticipoId(Integer.parseInt(rs.getString("ANTICIPO_ID")));
				}

				if(rs.getString("PAGO_LINEA_ID") != null){
					infoPagoCab.setPagoLineaId(Integer.parseInt(rs.getString("PAGO_LINEA_ID")));
				}

				if(rs.getString("PAGO_ID") != null){
					infoPagoCab.setPagoId(Integer.parseInt(rs.getString("PAGO_ID")));
				}
				
				if(rs.getString("LOGIN_MD") != null){
					infoPagoCab.setLoginMD(rs.getString("LOGIN_MD"));
				}
			}

			rs.close();
			ps.close();
			return infoPagoCab;

		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			if (conn != null) {
				try { conn.close(); } catch (SQLException e) {}
			}
		}
	}

	/**
	 * Mirrors getInfoPagoCab for one payment line by id_pago_det. Nullable columns are guarded
	 * before parsing, and an empty InfoPagoDet is returned when nothing matches.
	 */
	public InfoPagoDet getInfoPagoDet(int uid){

		InfoPagoDet infoPagoDet = new InfoPagoDet();
		Connection conn = null;
		String sql = "select * from info_pago_det where id_pago_det = "+uid;
		try {

			conn = dataSource.getConnection();
			PreparedStatement ps = conn.prepareStatement(sql);

			ResultSet rs = ps.executeQuery();
			while (rs.next()) {

				infoPagoDet = new InfoPagoDet();
				infoPagoDet.setIdPagoDet(Integer.parseInt(rs.getString("ID_PAGO_DET")));

				if(rs.getString("PAGO_ID") != null){
					infoPagoDet.setPagoId(Integer.parseInt(rs.getString("PAGO_ID")));
				}

				if(rs.getString("FORMA_PAGO_ID") != null){
					infoPagoDet.setFormaPagoId(Integer.parseInt(rs.getString("FORMA_PAGO_ID")));
				}

				if(rs.getString("REFERENCIA_ID") != null){
					infoPagoDet.setReferenciaId(Integer.parseInt(rs.getString("REFERENCIA_ID")));
				}

				if(rs.getString("VALOR_PAGO") != null){
					infoPagoDet.setValorPago(Float.parseFloat(rs.getString("VALOR_PAGO")));
				}

				if(rs.getString("BANCO_TIPO_CUENTA_ID") != null){
					infoPagoDet.setBancoTipoCuentaId(Integer.parseInt(rs.getString("BANCO_TIPO_CUENTA_ID")));
				}

				// The comment is copied even when NULL, like COMENTARIO_PAGO in getInfoPagoCab.
				infoPagoDet.setComentario(rs.getString("COMENTARIO"));

				if(rs.getString("FE_CREACION") != null){
					infoPagoDet.setFeCreacion(rs.getTimestamp("FE_CREACION"));
				}

				if(rs.getString("FE_ULT_MOD") != null){
					infoPagoDet.setFeUltMod(rs.getTimestamp("FE_ULT_MOD"));
				}

				if(rs.getString("USR_CREACION") != null){
					infoPagoDet.setUsrCreacion(rs.getString("USR_CREACION"));
				}

				if(rs.getString("USR_ULT_MOD") != null){
					infoPagoDet.setUsrUltMod(rs.getString("USR_ULT_MOD"));
				}

				if(rs.getString("FE_APLICACION") != null){
					infoPagoDet.setFeAplicacion(rs.getTimestamp("FE_APLICACION"));
				}

				if(rs.getString("FE_DEPOSITO") != null){
					infoPagoDet.setFeDeposito(rs.getTimestamp("FE_DEPOSITO"));
				}

				if(rs.getString("ESTADO") != null){
					infoPagoDet.setEstado(rs.getString("ESTADO"));
				}

				if(rs.getString("DEPOSITO_PAGO_ID") != null){
					infoPagoDet.setDepositoPagoId(Integer.parseInt(rs.getString("DEPOSITO_PAGO_ID")));
				}

				if(rs.getString("BANCO_CTA_CONTABLE_ID") != null){
					infoPagoDet.setBancoCtaContableId(Integer.parseInt(rs.getString("BANCO_CTA_CONTABLE_ID")));
				}

				if(rs.getString("NUMERO_REFERENCIA") != null){
					infoPagoDet.setNumeroReferencia(rs.getString("NUMERO_REFERENCIA"));
				}

				if(rs.getString("DEPOSITADO") != null){
					infoPagoDet.setDepositado(rs.getString("DEPOSITADO"));
				}
			}

			rs.close();
			ps.close();
			return infoPagoDet;

		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			if (conn != null) {
				try { conn.close(); } catch (SQLException e) {}
			}
		}
	}

	/**
	 * Synchronized on this DAO instance, so concurrent updates through it run one at a time. No
	 * matching row means rollback. SQL errors are logged and thrown to the caller.
	 */
	public synchronized void updateInfoDocumentoFinancieroCab(InfoDocumentoFinancieroCab infoDocFinCab){

		Connection conn = null;
                // getEstadoImpresionFact must be non-null; the check below calls equalsIgnoreCase
                // on it before any connection is taken. The document id is concatenated into the
                // WHERE clause.
                String sql = "update info_documento_financiero_cab set ";
		sql+=" estado_impresion_fact = ?";
                // Any state other than "Cerrado" (any case) also stamps fe_emision with the
                // database sysdate and stores the new number. For example, "Aprobada" with
                // "001-002-000000150" updates three columns, while "Cerrado" updates only the
                // state.
                boolean actualizaNumero = !infoDocFinCab.getEstadoImpresionFact().equalsIgnoreCase("Cerrado");
                if(actualizaNumero){
                  sql+= " , fe_emision = sysdate , numero_factura_sri = ? ";
                }
                sql+= " where id_documento = "+infoDocFinCab.getId();
                try {

                    conn = dataSource.getConnection();
                    conn.setAutoCommit(false);
                    PreparedStatement ps = conn.prepareStatement(sql);
                    ps.setString(1, infoDocFinCab.getEstadoImpresionFact());
                    // Placeholder 2 exists only when the number clause was appended. Binding it in
                    // the other case would fail with an index error.
                    if(actualizaNumero){
                        ps.setString(2, infoDocFinCab.getNumeroFacturaSri());
                    }
                    int resultado = ps.executeUpdate();
                    if(resultado != 0){
                        conn.commit();
                    }else{
                        conn.rollback();
                    }
                    ps.close();
                    conn.setAutoCommit(true);

		} catch (SQLException e) {
			logger.fatal(e);
			throw new RuntimeException(e);
		} finally {
			if (conn != null) {
				try { conn.close(); } catch (SQLException e) {logger.fatal(e);}
			}
		}
	}

	public List<InfoDocumentoFinancieroCab> getInfoDocumentoFinancieroCabByNC() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * Each call draws and consumes one value from the named sequence through Oracle's DUAL table,
	 * even if the caller's later insert fails. The value is parsed into an int.
	 */
	public int getIdSecuencial(String secuencial){

		Connection conn = null;
		String sql = "Select "+secuencial+".nextval as id From Dual";

		try {

			conn = dataSource.getConnection();
			PreparedStatement ps = conn.prepareStatement(sql);
			ResultSet rset = ps.executeQuery();
			// A nextval query on DUAL returns exactly one row, so the result of next() is not
			// checked.
			rset.next();
			int id = Integer.parseInt(rset.getString("id"));
			rset.close();
			ps.close();
			return id;

		} catch (SQLException e) {
			logger.fatal(e);
			throw new RuntimeException(e);
		} finally {
			if (conn != null) {
				try { conn.close(); } catch (SQLException e) { logger.fatal(e); }
			}
		}

	}

	/**
	 * Lists payment lines whose referencia_id is the given invoice. Each comes with its payment
	 * header id, or 0 when no header joins. referenciaNd is the line's own id when some document
	 * line points at it through pago_det_id, else 0. estado_impresion_fact belongs to that
	 * referencing document, or is NULL.
	 */
	public List<DetallePagoFactura> getDetallePagoFacturas(int idFactura){

		List<DetallePagoFactura> lista = new ArrayList<DetallePagoFactura>();

		Connection conn = null;
		String sql = "Select ipd.id_pago_det as id, \n"
		   + "nvl(ipc.id_pago,0) as pagoId , \n"
		   + "nvl(ipd.valor_pago,0) as valor_pago , \n"
		   + "nvl(idfd.pago_det_id,0) as referenciaNd , \n"
		   + "idfc.estado_impresion_fact \n"
		   + "from info_pago_det ipd \n"
		   + "left join info_pago_cab ipc on ipc.id_pago = ipd.pago_id \n"
		   + "left join info_documento_financiero_det idfd on ipd.id_pago_det=idfd.pago_det_id \n"
		   + "left join info_documento_financiero_cab idfc on idfc.id_documento=idfd.documento_id \n"
		   + "where ipd.referencia_id="+idFactura;

		try {

			conn = dataSource.getConnection();
			PreparedStatement ps = conn.prepareStatement(sql);
			ResultSet rset = ps.executeQuery();
			while(rset.next()){
				DetallePagoFactura detallePago = new DetallePagoFactura();
				detallePago.setInfoPagoDetId(Integer.parseInt(rset.getString("id")));
				detallePago.setInfoPagoCabPagoId(Integer.parseInt(rset.getString("pagoId")));
				detallePago.setInfoPagoDetValorPago(Float.parseFloat(rset.getString("valor_pago")));
				detallePago.setInfoDocFinDetReferenciaND(Integer.parseInt(rset.getString("referenciaNd")));
				detallePago.setInfoDocFinCabEstadoImpresionFact(rset.getString("estado_impresion_fact"));
				lista.add(detallePago);
			}
			rset.close();
			ps.close();
			return lista;

		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			if (conn != null) {
				try { conn.close(); } catch (SQLException e) {}
			}
		}
	}

	/**
	 * Finds the numbering row for a code and a company. An empty idOficina drops the office
	 * filter; with several offices the last row read is kept. OFICINA_ID must be non-null for
	 * parseInt. With no match, an empty AdmiNumeracion is returned.
	 */
	public AdmiNumeracion getByEmpresaYOficina(String codEmpresa, String idOficina, String codigo){

		AdmiNumeracion admiNumeracion = new AdmiNumeracion();

		Connection conn = null;
		String sql = "Select * from admi_numeracion where codigo = ? ";

		sql+= " and empresa_id = ? ";

		boolean filtraOficina = !idOficina.equalsIgnoreCase("");
		if(filtraOficina){
			sql+= " and oficina_id = ?";
		}

		try {

			conn = dataSource.getConnection();
			PreparedStatement ps = conn.prepareStatement(sql);
			ps.setString(1, codigo);
			ps.setString(2, codEmpresa);
			// Placeholder 3 is bound only when the office clause was appended, which keeps indexes
			// aligned with the SQL text.
			if(filtraOficina){
				ps.setString(3, idOficina);
			}
			ResultSet rset = ps.executeQuery();
			while(rset.next()){

				admiNumeracion = new AdmiNumeracion();

				admiNumeracion.setIdNumeracion(Integer.parseInt(rset.getString("ID_NUMERACION")));
				admiNumeracion.setEmpresaId(rset.getString("EMPRESA_ID"));
				admiNumeracion.setOficinaId(Integer.parseInt(rset.getString("OFICINA_ID")));
				admiNumeracion.setCodigo(rset.getString("CODIGO"));
				admiNumeracion.setSecuencia(rset.getString("SECUENCIA"));
				admiNumeracion.setNumeracionUno(rset.getString("NUMERACION_UNO"));
				admiNumeracion.setNumeracionDos(rset.getString("NUMERACION_DOS"));
			}

			rset.close();
			ps.close();
			return admiNumeracion;

		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			if (conn != null) {
				try { conn.close(); } catch (SQLException e) {}
			}
		}
	}

	/**
	 * Returns the id of the first row for the code. When no row exists, next() is false and
	 * reading the column throws SQLException, which reaches the caller as a logged
	 * RuntimeException.
	 */
	public int getIdAdmiTipoDocumentoFinancieroByCodigoTipoDocumento(String codigo){

		Connection conn = null;
		String sql = "Select id_tipo_documento from admi_tipo_documento_financiero where     codigo_tipo_documento = ? ";

		try {

			conn = dataSource.getConnection();
			PreparedStatement ps = conn.prepareStatement(sql);
			ps.setString(1, codigo);
			ResultSet rset = ps.executeQuery();
			rset.next();
			int id = Integer.parseInt(rset.getString("id_tipo_documento"));
			rset.close();
			ps.close();
			return id;

		} catch (SQLException e) {
			logger.fatal(e);
			throw new RuntimeException(e);
		} finally {
			if (conn != null) {
				try { conn.close(); } catch (SQLException e) { logger.fatal(e); }
			}
		}

	}

	/**
	 * Inserts one payment header with its id already set, usually drawn with
	 * SECUENCIAL_INFO_PAGO_CAB. Twenty-three values are bound in column order. A mismatch between
	 * the column list and the set calls would store values in the wrong columns.
	 */
	public void guardarInfoPagoCab(InfoPagoCab infoPagoCab){

		Connection conn = null;
		String sql = "insert into info_pago_cab(id_pago,punto_id,oficina_id,numero_pago,valor_total,fe_eliminacion, "
		    + "  estado_pago,comentario_pago,fe_creacion,fe_ult_mod,usr_creacion,usr_ult_mod,empresa_id,tipo_documento_id, "
		    + "  debito_det_id,recaudacion_id,num_pago_migracion,fe_cruce,usr_cruce,anticipo_id,pago_linea_id, "
		    + "  login_md,pago_id) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";

		try {

			conn = dataSource.getConnection();
			PreparedStatement ps = conn.prepareStatement(sql);
			ps.setLong(1,infoPagoCab.getIdInfoPagoCab());
            ps.setLong(2,infoPagoCab.getPuntoId());
            ps.setLong(3,infoPagoCab.getOficinaId());
            ps.setString(4,infoPagoCab.getNumeroPago());
            ps.setFloat(5,infoPagoCab.getValorTotal());
            ps.setTimestamp(6,infoPagoCab.getFeEliminacion());
            ps.setString(7,infoPagoCab.getEstadoPago());
            ps.setString(8,infoPagoCab.getComentarioPago());
            ps.setTimestamp(9,infoPagoCab.getFeCreacion());
            ps.setTimestamp(10,infoPagoCab.getFeUltMod());
            ps.setString(11,infoPagoCab.getUsrCreacion());
            ps.setString(12,infoPagoCab.getUsrUltMod());
            ps.setString(13,infoPagoCab.getEmpresaId());
            ps.setInt(14,infoPagoCab.getTipoDocumentoId());
            // Optional references use 0 to mean "none" and are bound as "". Oracle stores an empty
            // string as NULL, so 0 leaves the column empty and 57 binds "57", which the database
            // converts to a number. punto_id and oficina_id are bound as longs, so 0 is stored as
            // 0.
            ps.setString(15,infoPagoCab.getDebitoDetId() == 0 ? "" : infoPagoCab.getDebitoDetId()+"" );
            ps.setString(16,infoPagoCab.getRecaudacionId() == 0 ? "" : infoPagoCab.getRecaudacionId()+"");
            ps.setString(17,infoPagoCab.getNumPagoMigracion() == 0 ? "" : infoPagoCab.getNumPagoMigracion()+"");
            ps.setTimestamp(18,infoPagoCab.getFeCruce());
            ps.setString(19,infoPagoCab.getUsrCruce());
            ps.setString(20,infoPagoCab.getAnticipoId() == 0 ? "" : infoPagoCab.getAnticipoId()+"");
            ps.setString(21,infoPagoCab.getPagoLineaId() == 0 ? "" : infoPagoCab.getPagoLineaId()+"" );
            ps.setString(22,infoPagoCab.getLoginMD());
            ps.setString(23,infoPagoCab.getPagoId() == 0 ? "" : infoPagoCab.getPagoId()+"" );
            int resultado = ps.executeUpdate();
            ps.close();
            if(resultado != 0 ){
                conn.commit();
            }else{
                conn.rollback();
            }
		} catch (SQLException e) {
			logger.fatal(e);
			throw new RuntimeException(e);
		} finally {
			if (conn != null) {
				try { conn.close(); } catch (SQLException e) { logger.fatal(e); }
			}
		}

	}


	/**
	 * Inserts one payment line with its id supplied by the caller. Nineteen values are bound in
	 * column order.
	 */
	public void guardarInfoPagoDet(InfoPagoDet infoPagoDet){

		Connection conn = null;
		String sql = "insert into info_pago_det(id_pago_det,pago_id,forma_pago_id,referencia_id,valor_pago,banco_tipo_cuenta_id, "
		      + "  numero_referencia,fe_aplicacion,estado,comentario,depositado,deposito_pago_id,numero_cuenta_banco,fe_creacion, "
		      + "  fe_ult_mod,usr_creacion,usr_ult_mod,banco_cta_contable_id,fe_deposito ) "
		      + "     values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
		try {

			conn = dataSource.getConnection();
			PreparedStatement ps = conn.prepareStatement(sql);
			ps.setLong(1,infoPagoDet.getIdPagoDet());
			// Same 0-to-"" rule as in guardarInfoPagoCab, so a missing header, reference, account,
			// deposit or ledger id becomes NULL. forma_pago_id is bound as a long and keeps 0.
			ps.setString(2,infoPagoDet.getPagoId() == 0 ? "" : infoPagoDet.getPagoId()+"");
			ps.setLong(3,infoPagoDet.getFormaPagoId());
			ps.setString(4,infoPagoDet.getReferenciaId() == 0 ? "" : infoPagoDet.getReferenciaId()+"");
			ps.setFloat(5,infoPagoDet.getValorPago());
			ps.setString(6,infoPagoDet.getBancoTipoCuentaId() == 0 ? "" : infoPagoDet.getBancoTipoCuentaId()+"");
			ps.setString(7,infoPagoDet.getNumeroReferencia());
			ps.setTimestamp(8,infoPagoDet.getFeAplicacion());
			ps.setString(9,infoPagoDet.getEstado());
			ps.setString(10,infoPagoDet.getComentario());
			ps.setString(11,infoPagoDet.getDepositado());
			ps.setString(12,infoPagoDet.getDepositoPagoId() == 0 ? "" : infoPagoDet.getDepositoPagoId()+"");
			ps.setString(13,infoPagoDet.getNumeroCuentaBanco());
			ps.setTimestamp(14,infoPagoDet.getFeCreacion());
			ps.setTimestamp(15,infoPagoDet.getFeUltMod());
			ps.setString(16,infoPagoDet.getUsrCreacion());
			ps.setString(17,infoPagoDet.getUsrUltMod());
			ps.setString(18,infoPagoDet.getBancoCtaContableId() == 0 ? "" : infoPagoDet.getBancoCtaContableId()+"");
			ps.setTimestamp(19,infoPagoDet.getFeDeposito());
			int resultado = ps.executeUpdate();
			ps.close();
            if(resultado != 0 ){
                conn.commit();
            }else{
                conn.rollback();
            }
		} catch (SQLException e) {
			logger.fatal(e);
			throw new RuntimeException(e);
		} finally {
			if (conn != null) {
				try { conn.close(); } catch (SQLException e) { logger.fatal(e); }
			}
		}

	}

	/**
	 * Calls the stored procedure SALDOS_POR_FACTURAS with the invoice number and company prefix.
	 * It returns the VARCHAR the procedure writes to its third, output parameter, which can be
	 * null.
	 */
	public String getSaldosPorFacturaSP(String numFactura,String prefijoEmpresa){

		Connection conn = null;
		String salida = null;
		String sql = "begin SALDOS_POR_FACTURAS(?,?,?); end;";
		try {

			conn = dataSource.getConnection();
			CallableStatement cs = conn.prepareCall(sql);
			cs.registerOutParameter(3, Types.VARCHAR);
			cs.setString(1,numFactura);
			cs.setString(2, prefijoEmpresa);
			cs.execute();

			salida = cs.getString(3);
			cs.close();
			// The connection is closed here and again in finally. Under JDBC, close on an already
			// closed Connection has no effect.
			conn.close();
			return salida;

		} catch (SQLException e) {
			logger.fatal(e);
			throw new RuntimeException(e);
		} finally {
			if (conn != null) {
				try { conn.close(); } catch (SQLException e) { logger.fatal(e); }
			}
		}

	}

	public List<InfoDocumentoFinancieroCab> getInfoDocumentoFinancieroCabALLNC(String empresa) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * Inserts a document header with nineteen values. The id is supplied by the caller, usually
	 * from SECUENCIAL_INFO_DOCUMENTO_FINANCIERO_CAB. Ids are bound as longs, so a 0 is stored as
	 * 0, not NULL. The amounts are stored as given, with no rounding here.
	 */
	public void guardarInfoDocumentoFinancieroCab(InfoDocumentoFinancieroCab infoDocFinCab) {
		Connection conn = null;
		String sql = "insert into info_documento_financiero_cab "
		+ "  (    id_documento,    tipo_documento_id,    punto_id,    es_automatica,    prorrateo,    reactivacion,    recurrente,    comisiona,    oficina_id,    fe_creacion,    fe_emision,"
		+ "    usr_creacion,    estado_impresion_fact,    numero_factura_sri,    observacion,    subtotal,    subtotal_con_impuesto,    subtotal_descuento,    valor_total) "
		+ "   VALUES    (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		try {
			conn = dataSource.getConnection();
			PreparedStatement ps = conn.prepareStatement(sql);
			ps.setLong(1,infoDocFinCab.getId());
			ps.setLong(2,infoDocFinCab.getTipoDocumentoId());
			ps.setLong(3,infoDocFinCab.getPuntoId());
			ps.setString(4,infoDocFinCab.getEsAutomatica());
			ps.setString(5,infoDocFinCab.getProrrateo());
			ps.setString(6,infoDocFinCab.getReactivacion());
			ps.setString(7,infoDocFinCab.getRecurrente());
			ps.setString(8,infoDocFinCab.getComisiona());
			ps.setLong(9,infoDocFinCab.getOficinaId());
			ps.setTimestamp(10,infoDocFinCab.getFeCreacion());
			ps.setTimestamp(11,infoDocFinCab.getFeEmision());
			ps.setString(12,infoDocFinCab.getUsrCreacion());
			ps.setString(13,infoDocFinCab.getEstadoImpresionFact());
			ps.setString(14,infoDocFinCab.getNumeroFacturaSri());
			ps.setString(15,infoDocFinCab.getObservacion());
			ps.setFloat(16,infoDocFinCab.getSubTotal());
			ps.setFloat(17,infoDocFinCab.getSubTotalConImpuesto());
			ps.setFloat(18,infoDocFinCab.getSubtotalDescuento());
			ps.setFloat(19,infoDocFinCab.getValorTotal());
			
			int resultado = ps.executeUpdate();
			ps.close();
			if(resultado != 0){
				conn.commit();
			}else{
				conn.rollback();
			}
		} catch (SQLException e) {
			logger.fatal(e);
			throw new RuntimeException(e);
		} finally {
			if (conn != null) {
				try { conn.close(); } catch (SQLException e) { logger.fatal(e); }
			}
		}
	}

	/**
	 * Inserts one document line with eleven columns. Plan, product and reason are not part of this
	 * insert, so lines written here read back with PLAN_ID and PRODUCTO_ID as 0 in
	 * getInfoDocumentoFinancieroDet. The column name porcetanje_descuento_facpro must stay as
	 * spelled to match the table.
	 */
	public void guardarInfoDocumentoFinancieroDet(InfoDocumentoFinancieroDet infoDocFinDet) {
		Connection conn = null;
		String sql = "insert into info_documento_financiero_det "
		   + "  (    id_doc_detalle,    documento_id,    punto_id,    cantidad,    empresa_id,    oficina_id,    precio_venta_facpro_detalle,    porcetanje_descuento_facpro, "
		   + "   fe_creacion,    observaciones_factura_detalle,    pago_det_id) "
		   + "   VALUES    (?,?,?,?,?,?,?,?,?,?,?)";
		try {
			conn = dataSource.getConnection();
			PreparedStatement ps = conn.prepareStatement(sql);
			ps.setLong(1,infoDocFinDet.getId());
			ps.setLong(2,infoDocFinDet.getDocumentoId());
            ps.setLong(3,infoDocFinDet.getPuntoId());
            ps.setFloat(4,infoDocFinDet.getCantidad());
            ps.setString(5,infoDocFinDet.getEmpresaId());
            ps.setLong(6,infoDocFinDet.getOficinaId());
            ps.setFloat(7,infoDocFinDet.getPrecioVentaFacProDetalle());
            ps.setFloat(8,infoDocFinDet.getPorcentajeDescuentoFacPro());
            ps.setTimestamp(9,infoDocFinDet.getFeCreacion());
            ps.setString(10,infoDocFinDet.getObservacionesFacturaDetalle());
            // pago_det_id is bound as a long, so 0 is stored as 0. The 0-to-NULL rule of the
            // payment inserts does not apply here.
            ps.setLong(11,infoDocFinDet.getPagoDetId());

			int resultado = ps.executeUpdate();
			ps.close();
			if(resultado != 0){
				conn.commit();
			}else{
				conn.rollback();
			}
		} catch (SQLException e) {
			logger.fatal(e);
			throw new RuntimeException(e);
		} finally {
			if (conn != null) {
				try { conn.close(); } catch (SQLException e) { logger.fatal(e); }
			}
		}
	}

	/**
	 * Sums the tax amounts of one document per tax, for a pair of tax types. IVA also accepts
	 * ITBMS, ICE also accepts IEC, and "SUME" binds the same type twice. Any other value leaves
	 * placeholders 2 and 3 unset, and execution fails with an SQLException.
	 */
	@Override
	public AdmiImpuesto getImpuestosFactura(int idFactura,String tipoImpuesto) {
		AdmiImpuesto admiImpuesto = null;
		Connection conn = null;
		// Tax values are summed per tax with NULLs as 0, then rounded to 2 decimals. Lines of
		// 1.204 and 2.003 give 3.207, returned as 3.21.
		String sql = "SELECT AI.ID_IMPUESTO, AI.PORCENTAJE_IMPUESTO, AI.DESCRIPCION_IMPUESTO, AI.TIPO_IMPUESTO, "
		   + "ROUND(SUM(NVL(IDFI.VALOR_IMPUESTO, 0)), 2) AS VALOR_TOTAL FROM DB_FINANCIERO.INFO_DOCUMENTO_FINANCIERO_DET IDFD "
		   + "JOIN DB_FINANCIERO.INFO_DOCUMENTO_FINANCIERO_IMP IDFI ON IDFI.DETALLE_DOC_ID = IDFD.ID_DOC_DETALLE "
		   + "JOIN DB_COMERCIAL.ADMI_IMPUESTO AI ON AI.ID_IMPUESTO = IDFI.IMPUESTO_ID "
		   + "WHERE IDFD.DOCUMENTO_ID  = ? "
		   + "AND AI.TIPO_IMPUESTO IN ( ? , ? ) "
		   + "GROUP BY AI.ID_IMPUESTO, AI.PORCENTAJE_IMPUESTO, AI.DESCRIPCION_IMPUESTO, AI.TIPO_IMPUESTO";
		try {
			conn = dataSource.getConnection();
			PreparedStatement ps = conn.prepareStatement(sql);
			ps.setInt(1,idFactura);
			if(tipoImpuesto.equalsIgnoreCase(Utilidades.IVA)){
				ps.setString(2,Utilidades.IVA);
				ps.setString(3,Utilidades.ITBMS);
			}else if(tipoImpuesto.equalsIgnoreCase(Utilidades.ICE)){
				ps.setString(2,Utilidades.ICE);
				ps.setString(3,Utilidades.IEC);
			}else if(tipoImpuesto.equalsIgnoreCase("SUME")){
				ps.setString(2,"SUME");
				ps.setString(3,"SUME");
			}
			ResultSet rs = ps.executeQuery();
			// With several taxes matching, only the last group read is returned. If the document
			// has no tax rows of the requested types, the result is null rather than an empty
			// object.
			while(rs.next()){
				admiImpuesto = new AdmiImpuesto();
				admiImpuesto.setIdImpuesto(Integer.parseInt(rs.getString("ID_IMPUESTO")));
				admiImpuesto.setPorcentajeImpuesto(Float.parseFloat(rs.getString("PORCENTAJE_IMPUESTO")));
				admiImpuesto.setDescripcionImpuesto(rs.getString("DESCRIPCION_IMPUESTO"));
				admiImpuesto.setTipoImpuesto(rs.getString("TIPO_IMPUESTO"));
				admiImpuesto.setValorTotal(Float.parseFloat(rs.getString("VALOR_TOTAL")));
			}
			rs.close();
			ps.close();
			return admiImpuesto;
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			if (conn != null) {
				// A failure while closing is rethrown here as a RuntimeException, while most other
				// methods swallow or only log close errors.
				try { conn.close(); } catch (SQLException e) { throw new RuntimeException(e); }
			}
		}
	}
}
