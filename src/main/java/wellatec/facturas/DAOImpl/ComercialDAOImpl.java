/*
 * Read-only lookups and one write over the commercial tables, all through the DataSource given to
 * setDataSource. Each lookup binds its key to a prepared statement, reads every matching row, and
 * keeps the values of the last row read. A missing row gives a default instead of an error: "" for
 * the text lookups, an object with 0 ids and null texts for most objects, and null for the
 * contract and the zone name. A SQLException is rethrown as an unchecked RuntimeException after
 * the connection is closed. updateAdmiNumeracion is the only write; it runs in its own transaction
 * and commits only when a row changed.
 */
package wellatec.facturas.DAOImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

import wellatec.facturas.DAO.ComercialDAO;
import wellatec.facturas.objetos.AdmiNumeracion;
import wellatec.facturas.objetos.InfoContrato;
import wellatec.facturas.objetos.InfoPersona;
import wellatec.facturas.objetos.InfoPersonaEmpresaRol;
import wellatec.facturas.objetos.InfoPersonaFormaContacto;
import wellatec.facturas.objetos.InfoPlanCab;
import wellatec.facturas.objetos.InfoPunto;
import wellatec.facturas.objetos.InfoPuntoDatoAdicional;

/**
 * JDBC access to the commercial schema: company, points, clients, contracts, contacts, plans,
 * products and numbering. Every method takes its own connection from the DataSource and closes it
 * before returning.
 */
public class ComercialDAOImpl implements ComercialDAO {

	/**
	 * Stays null until setDataSource is called, so any query made before that fails at
	 * dataSource.getConnection().
	 */
	private DataSource dataSource;
	/**
	 * Used only by updateAdmiNumeracion, which logs its SQL and close errors at fatal level.
	 */
	static Logger logger = Logger.getLogger(ComercialDAOImpl.class);

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * "" when the company has no row.
	 */
	public String getPrefijoEmpresa(String codigoEmpresa) {
		// Kept as the result when no row matches; when several rows share the code, the prefix of
		// the last row read wins.
		String prefijo = "";
		Connection conn = null;
		String sql = "select prefijo from info_empresa_grupo where cod_empresa = ?";
		try {
			conn = dataSource.getConnection();
			PreparedStatement ps = conn.prepareStatement(sql);
			ps.setString(1, codigoEmpresa);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				prefijo = rs.getString("PREFIJO");
			}
			rs.close();
			ps.close();
			return prefijo;
		} catch (SQLException e) {
			// Wrapping the SQLException in an unchecked exception keeps it out of the method
			// signature; the finally block still closes the connection.
			throw new RuntimeException(e);
		} finally {
			if (conn != null) {
				// A failure while closing is swallowed, so it neither replaces the returned value
				// nor hides an exception already thrown.
				try { conn.close(); } catch (SQLException e) {}
			}
		}
	}

	/**
	 * Returns an empty InfoPunto when no point has that id.
	 */
	public InfoPunto getInfoPunto(int idPunto) {
		// Callers never get null here: with no row, the ids stay 0 and the texts null, so an
		// idPunto of 0 tells the caller that nothing was found.
		InfoPunto infoPunto = new InfoPunto();
		Connection conn = null;
		String sql = "select id_punto, persona_empresa_rol_id, direccion, login from info_punto where id_punto = ?";
		try {
			conn = dataSource.getConnection();
			PreparedStatement ps = conn.prepareStatement(sql);
			ps.setInt(1, idPunto);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				// Each row gets a fresh object, so if several rows matched, no field of an earlier
				// row survives into the result.
				infoPunto = new InfoPunto();
				infoPunto.setIdPunto(rs.getInt("ID_PUNTO"));
				infoPunto.setPersonaEmpresaRolId(rs.getInt("PERSONA_EMPRESA_ROL_ID"));
				infoPunto.setDireccion(rs.getString("DIRECCION"));
				infoPunto.setLogin(rs.getString("LOGIN"));
			}
			rs.close();
			ps.close();
			return infoPunto;
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			if (conn != null) {
				try { conn.close(); } catch (SQLException e) {}
			}
		}
	}

	/**
	 * Returns an empty object, both fields null, when the point has no additional data.
	 */
	public InfoPuntoDatoAdicional getInfoPuntoDatoAdicional(int idPunto) {
		InfoPuntoDatoAdicional datoAdicional = new InfoPuntoDatoAdicional();
		Connection conn = null;
		String sql = "select direccion_envio, telefono_envio from info_punto_dato_adicional where punto_id = ?";
		try {
			conn = dataSource.getConnection();
			PreparedStatement ps = conn.prepareStatement(sql);
			ps.setInt(1, idPunto);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				datoAdicional = new InfoPuntoDatoAdicional();
				datoAdicional.setDireccionEnvio(rs.getString("DIRECCION_ENVIO"));
				datoAdicional.setTelefonoEnvio(rs.getString("TELEFONO_ENVIO"));
			}
			rs.close();
			ps.close();
			return datoAdicional;
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			if (conn != null) {
				try { conn.close(); } catch (SQLException e) {}
			}
		}
	}

	public InfoPersonaEmpresaRol getInfoPersonaEmpresaRol(int idPersonaEmpresaRol) {
		// With no matching row both ids stay 0; a personaId of 0 passed on to getInfoPersona then
		// looks up person 0.
		InfoPersonaEmpresaRol personaEmpresaRol = new InfoPersonaEmpresaRol();
		Connection conn = null;
		String sql = "select id_persona_rol, persona_id from info_persona_empresa_rol where id_persona_rol = ?";
		try {
			conn = dataSource.getConnection();
			PreparedStatement ps = conn.prepareStatement(sql);
			ps.setInt(1, idPersonaEmpresaRol);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				personaEmpresaRol = new InfoPersonaEmpresaRol();
				personaEmpresaRol.setId(rs.getInt("ID_PERSONA_ROL"));
				personaEmpresaRol.setPersonaId(rs.getInt("PERSONA_ID"));
			}
			rs.close();
			ps.close();
			return personaEmpresaRol;
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			if (conn != null) {
				try { conn.close(); } catch (SQLException e) {}
			}
		}
	}

	public InfoPersona getInfoPersona(int idPersona) {
		// With no matching row the id stays 0 and all texts stay null.
		InfoPersona persona = new InfoPersona();
		Connection conn = null;
		String sql = "select id_persona, razon_social, nombres, apellidos, identificacion_cliente from info_persona where id_persona = ?";
		try {
			conn = dataSource.getConnection();
			PreparedStatement ps = conn.prepareStatement(sql);
			ps.setInt(1, idPersona);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				persona = new InfoPersona();
				persona.setId(rs.getInt("ID_PERSONA"));
				persona.setRazonSocial(rs.getString("RAZON_SOCIAL"));
				persona.setNombres(rs.getString("NOMBRES"));
				persona.setApellidos(rs.getString("APELLIDOS"));
				persona.setIdentificacion(rs.getString("IDENTIFICACION_CLIENTE"));
			}
			rs.close();
			ps.close();
			return persona;
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			if (conn != null) {
				try { conn.close(); } catch (SQLException e) {}
			}
		}
	}

	/**
	 * Looks the contract up by the client's role id; null when the client has no contract.
	 */
	public InfoContrato getInfoContrato(int idPersonaEmpresaRol) {
		// Unlike the other object lookups this starts as null, so callers must check for null
		// before using the contract.
		InfoContrato contrato = null;
		Connection conn = null;
		String sql = "select id_contrato, forma_pago_id, numero_contrato from info_contrato where persona_empresa_rol_id = ?";
		try {
			conn = dataSource.getConnection();
			PreparedStatement ps = conn.prepareStatement(sql);
			ps.setInt(1, idPersonaEmpresaRol);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				contrato = new InfoContrato();
				contrato.setId(rs.getInt("ID_CONTRATO"));
				contrato.setFormaPagoId(rs.getInt("FORMA_PAGO_ID"));
				contrato.setNumeroContrato(rs.getString("NUMERO_CONTRATO"));
			}
			rs.close();
			ps.close();
			return contrato;
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			if (conn != null) {
				try { conn.close(); } catch (SQLException e) {}
			}
		}
	}

	/**
	 * Contact of the person, either general (no point) or of the given point, of one of the
	 * contact types listed in parentheses, for example "(1,25)"; each id is bound as a parameter.
	 * Never null: getValor() is null when there is none.
	 */
	public InfoPersonaFormaContacto getInfoPersonaFormaContacto(int idPersona, int idPunto, String formasContacto) {
		// Created before the query and only filled in, so the result is never null even when no
		// contact matches.
		InfoPersonaFormaContacto formaContacto = new InfoPersonaFormaContacto();
		Connection conn = null;
		// For "(1,25)" the parentheses are stripped and the split gives ["1","25"], so two
		// placeholders are added and "in (?,?)" is built. "()" gives [""], and parsing "" then
		// throws NumberFormatException.
		String[] tipos = formasContacto.replace("(", "").replace(")", "").split(",");
		// Both general contacts (punto_id null) and contacts of this point match. When several
		// match, the last row read is returned, and no ORDER BY fixes which one that is.
		String sql = "select valor from info_persona_forma_contacto where persona_id = ? "
				+ "and (punto_id is null or punto_id = ?) and forma_contacto_id in ("
				+ String.join(",", Collections.nCopies(tipos.length, "?")) + ")";
		try {
			conn = dataSource.getConnection();
			PreparedStatement ps = conn.prepareStatement(sql);
			ps.setInt(1, idPersona);
			ps.setInt(2, idPunto);
			for (int i = 0; i < tipos.length; i++) {
				// Parameters 1 and 2 are the person and the point, so the contact types start at
				// index 3; for "(1,25)" index 3 gets 1 and index 4 gets 25.
				ps.setInt(i + 3, Integer.parseInt(tipos[i].trim()));
			}
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				formaContacto.setValor(rs.getString("VALOR"));
			}
			rs.close();
			ps.close();
			return formaContacto;
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			if (conn != null) {
				try { conn.close(); } catch (SQLException e) {}
			}
		}
	}

	/**
	 * Name of the point's zone, for example "ZONA NORTE"; null when the point has none.
	 */
	public String getJurisdiccion(int idPunto) {
		// Stays null when the point is missing, and also when its jurisdiccion_id matches no zone,
		// because the inner join then yields no row.
		String jurisdiccion = null;
		Connection conn = null;
		String sql = "select j.nombre_jurisdiccion from info_punto p, admi_jurisdiccion j "
				+ "where j.id_jurisdiccion = p.jurisdiccion_id and p.id_punto = ?";
		try {
			conn = dataSource.getConnection();
			PreparedStatement ps = conn.prepareStatement(sql);
			ps.setInt(1, idPunto);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				jurisdiccion = rs.getString("NOMBRE_JURISDICCION");
			}
			rs.close();
			ps.close();
			return jurisdiccion;
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			if (conn != null) {
				try { conn.close(); } catch (SQLException e) {}
			}
		}
	}

	/**
	 * Returns a plan with id 0 when there is no such plan.
	 */
	public InfoPlanCab getInfoPlanCab(int idPlan) {
		// With no row this default is returned, with id 0 and a null name.
		InfoPlanCab plan = new InfoPlanCab();
		Connection conn = null;
		String sql = "select id_plan, nombre_plan from info_plan_cab where id_plan = ?";
		try {
			conn = dataSource.getConnection();
			PreparedStatement ps = conn.prepareStatement(sql);
			ps.setInt(1, idPlan);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				plan = new InfoPlanCab();
				plan.setId(rs.getInt("ID_PLAN"));
				plan.setNombrePlan(rs.getString("NOMBRE_PLAN"));
			}
			rs.close();
			ps.close();
			return plan;
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			if (conn != null) {
				try { conn.close(); } catch (SQLException e) {}
			}
		}
	}

	/**
	 * "" when there is no such product.
	 */
	public String getDescripcionProducto(int idProducto) {
		// Kept when no product matches; when several do, the last description read wins.
		String descripcion = "";
		Connection conn = null;
		String sql = "select descripcion_producto from admi_producto where id_producto = ?";
		try {
			conn = dataSource.getConnection();
			PreparedStatement ps = conn.prepareStatement(sql);
			ps.setInt(1, idProducto);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				descripcion = rs.getString("DESCRIPCION_PRODUCTO");
			}
			rs.close();
			ps.close();
			return descripcion;
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			if (conn != null) {
				try { conn.close(); } catch (SQLException e) {}
			}
		}
	}

	/**
	 * Stores the secuencia of the numbering row, found by its id.
	 */
	public void updateAdmiNumeracion(AdmiNumeracion admiNumeracion) {
		Connection conn = null;
		String sql = "update admi_numeracion set secuencia = ? where id_numeracion = ?";
		try {
			conn = dataSource.getConnection();
			// Auto-commit is turned off so the update is committed only after its row count has
			// been checked.
			conn.setAutoCommit(false);
			PreparedStatement ps = conn.prepareStatement(sql);
			ps.setString(1, admiNumeracion.getSecuencia());
			ps.setInt(2, admiNumeracion.getIdNumeracion());
			int resultado = ps.executeUpdate();
			// resultado is the number of rows updated. With 0 no row has that id and the rollback
			// undoes nothing; any count above 0 is committed.
			if (resultado != 0) {
				conn.commit();
			} else {
				conn.rollback();
			}
			ps.close();
			// Puts auto-commit back before close(), so the connection is released in its default
			// mode.
			conn.setAutoCommit(true);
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
	 * Not implemented; every call throws.
	 */
	public String getMotivo(String codigo) {
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
