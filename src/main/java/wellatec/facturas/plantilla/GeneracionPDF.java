/*
 * Renders an HTML invoice or credit-note file into a PDF beside it with Flying Saucer's
 * ITextRenderer, whose element factory is wrapped with a factory that also receives the image
 * argument. Bulk runs then zip that PDF and send a completion notification through
 * EnvioNotificacion. Render and zip errors are logged and rethrown to the caller. Notification
 * errors are logged and swallowed only when they are IOExceptions.
 */
package wellatec.facturas.plantilla;

import com.lowagie.text.DocumentException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;
import org.xhtmlrenderer.pdf.ITextRenderer;

import wellatec.facturas.notificacion.EnvioNotificacion;
import wellatec.facturas.utilidades.Utilidades;

/**
 * Clase que convierte plantilla HTML a archivo PDF.
 * 
 */

public class  GeneracionPDF {
    /**
     * Set only in bulk runs and replaced on each call, so it holds the sender from the most recent
     * bulk generation.
     */
    private EnvioNotificacion notificar;
		  
    /**
     * Shared by the instance method and the static zip helper.
     */
    private static final Logger logger = Logger.getLogger( GeneracionPDF.class );
		  
    /**
     * Builds the HTML input and PDF output paths from path, folder and archivo. A tipo of "FACT"
     * in any case selects Facturas, and anything else selects NotasCredito. path is joined without
     * a separator, so it must end with one. For example, "/srv/" + "F01" gives
     * /srv/wellatec/web/public/uploads/Facturas/F01.pdf.
     */
    public  void generateHTMLtoPDF(String archivo,String imagen,String tipo,boolean isMasivo,int numero,
                                   String codEmpresa,String host,String path)
                                   throws FileNotFoundException, IOException, DocumentException, 
                                   InterruptedException, Exception  
    {
        String folder = "";
        
        if (tipo.equalsIgnoreCase("FACT")) {
                folder = "Facturas";
        } else {
                folder = "NotasCredito";
        }
			 
        String file   = path+"wellatec/web/public/uploads/"+folder+"/"+archivo+".html";
        String salida = path+"wellatec/web/public/uploads/"+folder+"/"+archivo+".pdf"; 

        // The output file is opened before rendering, so it is created or truncated even when
        // rendering later fails; the finally block closes it.
        OutputStream os = new FileOutputStream( salida );

        logger.info("Se generara archivo PDF");

        try {
            ITextRenderer renderer = new ITextRenderer(); 
            // The shared context's factory is replaced by a wrapper built from the current factory
            // and imagen. This has to happen before setDocument and layout so that the wrapper is
            // in place when the document is laid out.
            renderer.getSharedContext().setReplacedElementFactory( 
                                                new ProfileImageReplacedElementFactory( 
                                                renderer.getSharedContext().getReplacedElementFactory(), imagen)
                                                );
            // The HTML is loaded from the built path, and layout must complete before createPDF
            // writes to the stream.
            renderer.setDocument( file );
            renderer.layout();
            renderer.createPDF( os );
            os.close();

            logger.info((tipo.equalsIgnoreCase("FACT") ? "Facturas " :
                                "Notas de Credito ")+"generadas correctamente");

        } catch( DocumentException e ) {
                // The error is rethrown after logging, so the caller sees the failure and the zip
                // and notification steps are skipped.
                logger.error(e.getMessage());
                throw e;
        } catch(IOException e) {	
                logger.error(e.getMessage());
                throw e;
        } finally {
                os.close();
        }

        // Only bulk runs zip and notify; if zipping throws, no notification is sent.
        if ( isMasivo ) {
                // This rebuilds the same path as salida, so the zip wraps the PDF just written.
                File fileOutput = new File( path+"wellatec/web/public/uploads/"+folder+"/"+archivo+".pdf" );
                String zipFileName = path+"wellatec/web/public/uploads/"+folder+"/"+archivo+".zip";				
                zipSingleFile(fileOutput, zipFileName);
                logger.info("Se creo el zip del archivo pdf");
                try {
                        logger.info("Se genera notificaciones");

                        String cuerpoMensaje = "Finalizada generacion de archivo de "+ 
                                      (tipo.equalsIgnoreCase("FACT") ?  "Facturas " : "Notas de Credito " )+
                                      " : " +
                                      archivo + " , finaliza el : " + 
                                      Utilidades.getDateActual().toString()+ " , revisar en : "+
                                      "https://portal.example/financiero/documentos/"+
                                      "listar_documentos_lote/";							

                        // The subject and body both name the document kind chosen by tipo,
                        // matching the folder choice.
                        notificar = new EnvioNotificacion(cuerpoMensaje,
                                                              "Finalizacion de Proceso de generacion de PDF de "+
                                                              (tipo.equalsIgnoreCase("FACT") ?  "Facturas " : "Notas de Credito " ), codEmpresa, false,host);
                        notificar.generarComunicacion();

                } catch(IOException e) {
                        logger.error(e.getMessage());
                }
        }
    }
		

    /**
    * Metodo que comprime al archivo en tipo zip
    * @param file
    * @param zipFileName
    */	
    private static void zipSingleFile(File file, String zipFileName) throws IOException {
      try (FileOutputStream fos = new FileOutputStream(zipFileName);
           ZipOutputStream zos = new ZipOutputStream(fos);
           FileInputStream fis = new FileInputStream(file)) {
          // The entry uses only the file name, so the archive holds a single PDF with no directory
          // prefix.
          ZipEntry ze = new ZipEntry(file.getName());
          zos.putNextEntry(ze);
          
	  byte[] buffer = new byte[1024];

          int len;
          // The file is copied in 1024-byte chunks until read returns -1 at end of file. For
          // example, a 2500-byte PDF is written as 1024, 1024 and 452 bytes.
          while ((len = fis.read(buffer)) > 0) {
              zos.write(buffer, 0, len);
          }

          // try-with-resources then closes the input stream, then the zip stream, then the file
          // stream, in reverse order of opening.
          zos.closeEntry();

          logger.info(file.getCanonicalPath()+ " is zipped to " + zipFileName);
        }
        catch(IOException e) {
            // The error is logged and rethrown, so generateHTMLtoPDF stops before sending the
            // notification.
            logger.error(e);
            throw e;
        }
    }
}
