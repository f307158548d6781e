/*
 * Replaces Spring's placeholder values with database settings built during bean-factory
 * post-processing. It picks a host and path, then asks Conectividad for the financiero, comercial
 * and general connection data using ymlconfig. Placeholders are resolved only against the
 * Properties built here, not the ones Spring passes in. The same prop is then exposed through
 * getProperty, which Context reaches via the ymlprops bean.
 */
package wellatec.facturas.context;

import java.util.Properties;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;

import wellatec.facturas.objetos.DatosConexionBD;
import wellatec.facturas.utilidades.Conectividad;
import wellatec.facturas.utilidades.Utilidades;

/**
 * Clase que contiene métodos para obtener credenciales del archivo properties para conexion a las bases de datos
 * 
 */
public class Placeholder extends PropertyPlaceholderConfigurer{

	private String ymlconfig;
	
	//Hosts de base de datos por ambiente
	private String dbHostProd;
	
	private String dbHostDesa;
	
	private String dbHostTest;
	
	private String dbHostScripts;
	
	private String dbHostCapacita;
	
	private String host;
	
	private String path;
	
	private Properties prop;
	

	@Override
	protected void processProperties(ConfigurableListableBeanFactory beanFactoryToProcess, Properties props) throws BeansException {
		
		try {
			
			// host.properties is read first. A null result, or any exception while reading, falls
			// back to dbHostProd and "/home/", so dbHostProd must be set before post-processing
			// for the fallback to name a host.
			try {
				Properties hostProperties = Utilidades.leerProperties("host.properties");
				if (hostProperties != null) {
					host = hostProperties.getProperty("host");
					path = hostProperties.getProperty("path");
				} else {
					host = dbHostProd;
					path = "/home/";
				}
			} catch (Exception e) {
				host = dbHostProd;
				path = "/home/";
			}
			
			DatosConexionBD datosFinanciero = Conectividad.obtenerConexionBaseOracleWellatec(ymlconfig, "financiero", host, path);
			Conectividad.eliminarArchivoParameter(ymlconfig);
			
			DatosConexionBD datosComercial = Conectividad.obtenerConexionBaseOracleWellatec(ymlconfig, "comercial", host, path);
			Conectividad.eliminarArchivoParameter(ymlconfig);

			DatosConexionBD datosGeneral = Conectividad.obtenerConexionBaseOracleWellatec(ymlconfig, "general", host, path);
			Conectividad.eliminarArchivoParameter(ymlconfig);

			prop = new Properties();

			// The url comes only from the general connection data, so all three user/password
			// pairs share one URL.
			prop.setProperty("url",  datosGeneral.getUrl());

			prop.setProperty("comercial.username", datosComercial.getUsuario());
			prop.setProperty("comercial.password", datosComercial.getPasswd());

			prop.setProperty("financiero.username", datosFinanciero.getUsuario());
			prop.setProperty("financiero.password", datosFinanciero.getPasswd());

			prop.setProperty("general.username", datosGeneral.getUsuario());
			prop.setProperty("general.password", datosGeneral.getPasswd());

			prop.put("oracle.jdbc.RetainV9LongBindBehavior", "true"); 

			// The passed-in props are not used, so only the keys set above are available to
			// placeholders.
			super.processProperties(beanFactoryToProcess, prop);
			
		} catch (Exception e) {
			// Any failure is only printed, so super.processProperties is skipped. If the failure
			// came before prop was built, prop stays null.
			System.err.println(e.getMessage());
		}

	}

	public String getProperty(String key) {
		// Throws NullPointerException when the key is absent or prop was never built. The
		// two-argument form returns the default for an absent key instead.
		return prop.get(key).toString();
	}

	public String getProperty(String key, String defaultValue) {
		Object value = prop.get(key);
		return value != null ? value.toString() : defaultValue;
	}

	public String getYmlconfig() {
		return ymlconfig;
	}

	public void setYmlconfig(String ymlconfig) {
		this.ymlconfig = ymlconfig;
	}

	public String getDbHostProd() {
		return dbHostProd;
	}

	public void setDbHostProd(String dbHostProd) {
		this.dbHostProd = dbHostProd;
	}

	public String getDbHostDesa() {
		return dbHostDesa;
	}

	public void setDbHostDesa(String dbHostDesa) {
		this.dbHostDesa = dbHostDesa;
	}

	public String getDbHostTest() {
		return dbHostTest;
	}

	public void setDbHostTest(String dbHostTest) {
		this.dbHostTest = dbHostTest;
	}

	public String getDbHostScripts() {
		return dbHostScripts;
	}

	public void setDbHostScripts(String dbHostScripts) {
		this.dbHostScripts = dbHostScripts;
	}

	public String getDbHostCapacita() {
		return dbHostCapacita;
	}

	public void setDbHostCapacita(String dbHostCapacita) {
		this.dbHostCapacita = dbHostCapacita;
	}
	
}
