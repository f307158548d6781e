/*
 * Command-line entry point that configures log4j and reads sixteen positional arguments into a
 * ParametrosPlantillas. It records the host and path in host.properties. It then runs either
 * invoice generation through FacturaPlantilla or credit-note generation through
 * NotaCreditoPlantilla, depending on the document type.
 */
package wellatec.facturas.main;

import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.helpers.Loader;

import wellatec.facturas.objetos.ParametrosPlantillas;
import wellatec.facturas.plantilla.FacturaPlantilla;
import wellatec.facturas.plantilla.NotaCreditoPlantilla;
import wellatec.facturas.utilidades.Utilidades;

	/**
 * The Class GenerarcionFacturas.
 */
public class GenerarcionFacturas {
	
	/** Constante logger que sirve para llevar los logs del proyecto. */
	private static final Logger logger = Logger.getLogger(GenerarcionFacturas.class);
	
	/**
	 * Metodo principal usado para dar inicio al programa.
	 *
	 * @param args Argumentos de entrada:</br>
	 * <ul>
	 * <li>args[0] es la imagen de la firma electronica;
	 * <li>args[1] es el tipo de descripcion;
	 * <li>args[2] es el codigo de la empresa wellatec. 
	 * </ul>
	 * @throws Exception Error al generar las facturas
	 */
	public static void main(String[] args) throws Exception {
		
	    // archivo Ruta de archivo de configuracion log4j.properties.
	    URL url = Loader.getResource("wellatec/facturas/logger/log4j.properties");

	    // Configura el logger para todo el proyecto. 
	    PropertyConfigurator.configure(url);
	    logger.info("------------------------------------");
	    logger.info("-- Ejecucion Generacion Facturas  --");
	    logger.info("------------------------------------");
		
	    try {
	    	
			ParametrosPlantillas parametros = new ParametrosPlantillas();
			
			//Habilita el procesamiento seguro de XML
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			SAXParserFactory spf=SAXParserFactory.newInstance();
	    	spf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);

			// Arguments are read strictly by position, from args[0] to args[15]. Fewer than
			// sixteen raises ArrayIndexOutOfBoundsException, which the catch below turns into a
			// printed trace and a log entry.
			String imagenFirma=args[0];
			String tipoDescripcion=args[1];
			String codigoEmpresa=args[2];
			String numeroSri=args[3];
			String rango1=args[4];
			String rango2=args[5];
			String login=args[6];
			String observacion=args[7];
			String fechaLimite=args[8];
			String tipo=args[9];
			String oficina=args[10];
			String facturaId=args[11];
			String usuario=args[12];
			String host=args[13];
			String esElectronico=args[14];
			String path = args[15];
			
			// Only an empty path gets the "/home/" default; host has no default.
			if (path==null || path.isEmpty()) {
				path = "/home/";
			}
						
			// Placeholder reads the host and path keys back from host.properties when the Spring
			// context is built. This write therefore has to come before that build for the given
			// host to be used.
			String[] keyValue = {"host:"+host, "path:"+path};
			Utilidades.escribirProperties("host.properties", keyValue);
			
			parametros.setCodigoEmpresa(codigoEmpresa);
			parametros.setFechaLimite(fechaLimite);
			parametros.setLogin(login);
			parametros.setNumeroSri(numeroSri);
			parametros.setObservacion(observacion);
			parametros.setRango1(rango1);
			parametros.setRango2(rango2);
			parametros.setTipoDescripcion(tipoDescripcion);
			parametros.setTipoDocumento(tipo);
			parametros.setImagen(imagenFirma);
			parametros.setOficina(oficina);
			parametros.setFacturaId(facturaId);
			parametros.setUsuarioLogueado(usuario);
			parametros.setHost(host);
			parametros.setPath(path);
			parametros.setEsElectronico(esElectronico);
			
			boolean generarNCXRango=false;
			// Range mode needs a non-FACT type and both bounds non-empty. For example, tipo "NC"
			// with rango1 "100" and rango2 "200" gives true, while tipo "fact" gives false
			// whatever the ranges.
			if (!tipo.equalsIgnoreCase("FACT") 
					&& !rango1.equalsIgnoreCase("") 
					&& !rango2.equalsIgnoreCase("")) {
				generarNCXRango=true;
			}
			parametros.setGeneraNCXRango(generarNCXRango);

			logger.info("Tipo Doc        : "+tipo);
			logger.info("imagenFirma     : "+imagenFirma);
			logger.info("tipoDescripcion : "+tipoDescripcion);
			logger.info("codigoEmpresa   : "+codigoEmpresa);
			logger.info("Numero Sri      : "+numeroSri);
			logger.info("Rango 1         : "+rango1);
			logger.info("Rango 2         : "+rango2);
			logger.info("Login           : "+login);
			logger.info("Observacion     : "+observacion);
			logger.info("Fecha Limite    : "+fechaLimite);
			logger.info("Oficina MD      : "+oficina);
			logger.info("Factura Id      : "+facturaId);
			logger.info("Usuario         : "+usuario);
			logger.info("NCXRango        : "+generarNCXRango);
			logger.info("Host            : "+host);
			logger.info("Path            : "+path);
			logger.info("Es Electronico  : "+esElectronico);
			
			// The match is case-insensitive, and every type other than FACT goes to the
			// credit-note path.
			if (tipo.equalsIgnoreCase("FACT")) {
				FacturaPlantilla factura=new FacturaPlantilla(parametros);
				factura.generarFactura();	
			}
			else {
				NotaCreditoPlantilla notaCredito = new NotaCreditoPlantilla(parametros);
				notaCredito.generarNotaCredito();
			}
			
		} catch (Exception e) {
			// Nothing is rethrown, so a failed run still ends main normally. Only the logging
			// setup above the try can throw out of main.
			e.printStackTrace();
			logger.error(e.getLocalizedMessage());
		}
	}
}
