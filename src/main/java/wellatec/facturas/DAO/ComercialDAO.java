/*
 * Declares the commercial-side lookups as a contract. Each getter takes an integer id or a string
 * code and returns either an object from wellatec.facturas.objetos or a plain String. The single
 * void member, updateAdmiNumeracion, takes a whole AdmiNumeracion.
 */
package wellatec.facturas.DAO;

import wellatec.facturas.objetos.AdmiNumeracion;
import wellatec.facturas.objetos.InfoContrato;
import wellatec.facturas.objetos.InfoPersona;
import wellatec.facturas.objetos.InfoPersonaEmpresaRol;
import wellatec.facturas.objetos.InfoPersonaFormaContacto;
import wellatec.facturas.objetos.InfoPlanCab;
import wellatec.facturas.objetos.InfoPunto;
import wellatec.facturas.objetos.InfoPuntoDatoAdicional;

public interface ComercialDAO {
	InfoPunto getInfoPunto( int id_Info_Punto );
	InfoPersona getInfoPersona( int id_Persona);
	InfoContrato getInfoContrato( int idPersonaEmpresaRol);
	InfoPersonaFormaContacto getInfoPersonaFormaContacto(int id_Persona, int idPunto, String formasContacto);
	InfoPlanCab getInfoPlanCab( int id_plan_cab);
	InfoPersonaEmpresaRol getInfoPersonaEmpresaRol(int id_persona_empresa_rol);
	String getPrefijoEmpresa(String codigoEmpresa);
	String getJurisdiccion(int idPunto);
	String getMotivo(String codigo);
	String getDescripcionProducto(int id_producto);
	InfoPuntoDatoAdicional getInfoPuntoDatoAdicional(int id_punto);
	/**
	 * Accepts the same AdmiNumeracion type that FinancieroDAO.getByEmpresaYOficina returns.
	 */
	void updateAdmiNumeracion(AdmiNumeracion admiNumeracion);
}
