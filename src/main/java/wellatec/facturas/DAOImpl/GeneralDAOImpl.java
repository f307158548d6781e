/*
 * Reads one payment-method row through a DataSource injected by setter, filtering by id, by code
 * or by both, whichever are given. The connection is opened on each call and closed in finally.
 */
package wellatec.facturas.DAOImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

import wellatec.facturas.DAO.GeneralDAO;
import wellatec.facturas.objetos.AdmiFormaPago;

public class GeneralDAOImpl implements GeneralDAO {
	private DataSource dataSource;
	
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	@Override
	public AdmiFormaPago getAdmiFormaPago(int uidFormaPago, String codigo) {
		AdmiFormaPago admiFormaPago = new AdmiFormaPago();
		Connection conn = null;

		String sql = "select * from admi_forma_pago";
		
		// An id counts as given when it is non-zero, and a code when it is non-blank after trim; a
		// null codigo throws NullPointerException here. With neither given, no where clause is
		// added and every row is read. For example, (5, "") yields "select * from admi_forma_pago
		// where id_forma_pago = ?" with 5 bound at index 1.
		if (uidFormaPago != 0 && codigo.trim().equalsIgnoreCase("")) {
    		sql += " where id_forma_pago = ?";
    	}
    	
		if (!codigo.trim().equalsIgnoreCase("") && uidFormaPago == 0) {
    		sql += " where codigo_forma_pago = ? ";
    	}
		
		if (!codigo.trim().equalsIgnoreCase("") && uidFormaPago != 0) {
    		sql += " where id_forma_pago = ? and codigo_forma_pago = ? ";
    	}
		
		try {
			conn = dataSource.getConnection();
			PreparedStatement ps = conn.prepareStatement(sql);

			// Los parametros se asignan en el mismo orden en que se agregaron al filtro
			int indice = 1;
			if (uidFormaPago != 0) {
				ps.setInt(indice++, uidFormaPago);
			}
			if (!codigo.trim().equalsIgnoreCase("")) {
				ps.setString(indice++, codigo);
			}

			ResultSet rs = ps.executeQuery();
			// Each row overwrites the same object, so the last row wins. With no rows, the freshly
			// built, unfilled AdmiFormaPago is returned.
			while(rs.next()) {
				admiFormaPago.setId( Integer.parseInt(rs.getString("ID_FORMA_PAGO")) );
				admiFormaPago.setDescripcionFormaPago(rs.getString("DESCRIPCION_FORMA_PAGO"));
			}			
			rs.close();
			ps.close();

			return admiFormaPago;
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
				}
			}
		}
	}

}
