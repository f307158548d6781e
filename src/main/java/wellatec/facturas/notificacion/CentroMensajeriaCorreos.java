package wellatec.facturas.notificacion;

import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 *
 * La clase CentroMensajeriaCorreos es la encargada
 * de enviar un correo electronico al destinatario
 * con el asunto, contenido y empresa brindados.
 */
public class CentroMensajeriaCorreos {

    /**
     * Se almacenan todas las propiedades para
     * el envio del correo electronico
     */
    private final Properties properties;
    /**
     * Objeto que contiene la sesion de correo
     * -
     * Propiedades
     */
    private final Session mailSession;
    /**
     * Objeto que se usa para enviar el correo
     * a traves del servidor SMTP
     */
    private Transport transport;
    /**
     * Objeto que contiene el mensaje
     * a ser enviado por correo electronico
     */
    private MimeMessage message;
    /**
     * String que contiene el nombre de una de las empresas,
     * usado por defecto.
     */
    private static final String MD = "Empresa Uno";
    /**
     * String que contiene el nombre de una de las empresas.
     */
    private static final String TTC = "Empresa Dos S.A.";
    /**
     * String que contiene el nombre de una de las empresas.
     */
    private static final String TN = "Empresa Tres S.A.";
    /**
     * String que almacena el nombre de la empresa
     */
    private String nombreEmpresa;
    /**
     * Objeto que contiene el cuerpo del correo
     * electronico a ser enviado
     */
    private final BodyPart contenido;
    /**
     * Objeto que contiene los archivos anexados
     * a enviarse por correo electronico
     */
    private final BodyPart adjunto;
    
    /**
     * HTML que se envia como cuerpo del correo
     */
    private String plantilla;

    /**
     * Este metodo inicializa los parametros para establecer
     * una conexion con el servidor de envio de correo, define
     * las propiedades del correo, tales como server a conectarse,
     * tipo de protocolo y remitente
     */
    public CentroMensajeriaCorreos() {
        //Inicializo las propiedades de la variable de sesion
        properties = new Properties();
        // getTransport() with no argument takes the protocol from mail.transport.protocol, and
        // connect() with no arguments takes the server from mail.host, so both keys must be set
        // before the session is created.
        properties.setProperty("mail.transport.protocol", "smtp");
        properties.setProperty("mail.host", "smtp-int.example");
        // getDefaultInstance returns the shared default session of the JVM; once it exists, later
        // calls reuse it and the properties passed here are not applied again.
        mailSession = Session.getDefaultInstance(properties, null);
        mailSession.setDebug(false);

        // A MessagingException from here is only logged, so the constructor always returns. The
        // sender address is fixed here, and callers cannot change it because setFrom is private.
        try {
            transport = mailSession.getTransport();
            message = new MimeMessage(mailSession);
            setFrom("notificaciones@correo.example");
        } catch (MessagingException ex) {
            Logger.getLogger(CentroMensajeriaCorreos.class.getName()).log(Level.SEVERE, null, ex);
        }
        // The template starts empty, so calling send() before setContenido() sends an empty HTML
        // body.
        plantilla="";
        contenido = new MimeBodyPart();
        adjunto = new MimeBodyPart();
    }

    /**
     * Este metodo envia el correo establecido con
     * sus propiedades: asunto, contenido, remitente
     * y destinatario
     *
     * @throws Exception Si existe un problema al enviar el correo.
     */
    public void send() throws Exception {
        try {
            // The body is taken from plantilla at send time, so setContenido() must run before
            // send() for the text to appear. A file given to setAdjunto() goes with it.
            if (adjunto.getFileName() != null) {
                contenido.setContent(plantilla, "text/html");
                Multipart partes = new MimeMultipart();
                partes.addBodyPart(contenido);
                partes.addBodyPart(adjunto);
                message.setContent(partes);
            } else {
                message.setContent(plantilla,"text/html");
            }
            // connect() gets no host or credentials and uses the session properties. The message
            // goes to every To and Cc address added so far.
            transport.connect();
            try {
                transport.sendMessage(message,
                        message.getAllRecipients());
            } finally {
                transport.close();
            }
        } catch (MessagingException e) {
            // Delivery failures are logged and printed, not rethrown, so send() returns normally
            // even when the mail was not delivered.
            Logger.getLogger(CentroMensajeriaCorreos.class.getName()).log(Level.SEVERE, null, e);
            System.out.println("Problemas en envio de correo");
        }
    }

    /**
     * Este metodo arma la plantilla HTML del correo
     * con las lineas recibidas y el nombre de la empresa
     *
     * @param contenido lineas que forman el cuerpo del correo
     */
    public void setContenido(ArrayList<String> contenido) {
        
        // Each call replaces the whole template rather than appending to it. The footer reads
        // nombreEmpresa at this moment, so setEmpresa() must be called first.
        plantilla ="<html>"
                +"  <head>"
                +"    <meta http-equiv=Content-Type content=\"text/html; charset=UTF-8\">"
                +"  </head>"
                +"  <body>"
                +"    <table align=\"center\" width=\"100%\" cellspacing=\"0\" cellpadding=\"5\">"
                +"      <tr>"
                +"        <td align=\"center\" style=\"border:1px solid #6699CC;background-color:#E5F2FF;\">" 
                +"            <img alt=\"\"  src=\"http://images.example/others/wellatec/logo.png\"/>"
                +"        </td>"
                +"      </tr>"
                +"      <tr>"
                +"        <td style=\"border:1px solid #6699CC;\">"
                +"          <table width=\"100%\" cellspacing=\"0\" cellpadding=\"5\">"
                +"            <tr>"
                +"                <td colspan=\"2\">WELLATEC informa : </td>"
                +"            </tr>"
                +"\t    <tr>"                
                +"\t      <td colspan=\"2\">";
        
        // Lines are joined with no separator and inserted without escaping. For example, ["Hola ",
        // "<b>fin</b>"] yields "Hola <b>fin</b>", which is rendered as HTML. An empty list leaves
        // the cell empty.
        for (String linea : contenido) 
        {
            plantilla += linea;
        }
                plantilla +="              </td>"
                +"\t    </tr>"                
                +"\t\t            <tr>"
                + "              <td colspan=\"2\"><br></td>"
                +"            </tr>"                
                +"          </table>"
                +"        </td>"
                +"      </tr>"
                +"      <tr>"
                +"          <td>&nbsp;"
                +"          </td>"
                +"      </tr>"
                +"      <tr>"
                +"          <td><strong><font size='2' face='Tahoma'>"+nombreEmpresa+"</font></strong></p>"
                +"          </td>   "
                +"      </tr>  "
                +"    </table>"
                +"  </body>"
                +"</html>";
                
        try {
            this.contenido.setText(plantilla);
        } catch (MessagingException ex) {
            Logger.getLogger(CentroMensajeriaCorreos.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Este metodo recibe el asunto del correo
     * y lo almacena para posteriormente ser utilizado
     * para enviar el mismo
     *
     * @param subject String que contiene el asunto de correo
     */
    public void setSubject(String subject) {
        // An invalid subject is only logged, and any previous subject stays.
        try {
            message.setSubject(subject);
        } catch (MessagingException ex) {
            Logger.getLogger(CentroMensajeriaCorreos.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Este metodo almacena el correo electronico
     * que envia dicho correo
     *
     * @param from String que contiene el correo electronico emisor
     * @throws MessagingException si no se puede establecer el remitente
     */
    private void setFrom(String from) throws MessagingException {
        // Only a malformed address is caught here. Other MessagingException types propagate to the
        // constructor, which logs them.
        try {
            message.setFrom(new InternetAddress(from));
        } catch (AddressException ex) {
            Logger.getLogger(CentroMensajeriaCorreos.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Este metodo almacena la direccion del destinatario
     * del correo "To"
     *
     * @param to String que contiene el correo electronico receptor
     * @throws MessagingException si no se puede agregar el destinatario
     */
    public void addTo(String to) throws MessagingException {
        try {
            // Each call adds one more To address. A malformed address is logged and skipped, so
            // the remaining recipients still receive the mail.
            message.addRecipient(Message.RecipientType.TO,
                    new InternetAddress(to));
        } catch (AddressException ex) {
            Logger.getLogger(CentroMensajeriaCorreos.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Este metodo almacena la direccion del destinatario
     * de manera copiada en el e-mail "Cc"
     *
     * @param cc String que contiene el correo electronico receptor
     * @throws MessagingException si no se puede agregar el destinatario
     */
    public void addCc(String cc) throws MessagingException {
        try {
            // Same rule as addTo: addresses accumulate, and malformed ones are logged and skipped.
            message.addRecipient(Message.RecipientType.CC,
                    new InternetAddress(cc));
        } catch (AddressException ex) {
            Logger.getLogger(CentroMensajeriaCorreos.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Este metodo recibe la ruta del archivo y el nombre
     * de este y los almacena en la parte adjunta
     *
     * @param dirAdjunto String que contiene la ruta del archivo
     * @param nombreAdjunto String que contiene el nombre del archivo
     * adjunto
     */
    public void setAdjunto(String dirAdjunto, String nombreAdjunto) {
        try {
            // The attachment name the recipient sees comes from nombreAdjunto, not from the file
            // path.
            adjunto.setDataHandler(new DataHandler(new FileDataSource(dirAdjunto)));
            adjunto.setFileName(nombreAdjunto);
        } catch (MessagingException ex) {
            Logger.getLogger(CentroMensajeriaCorreos.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Establece el nombre de la empresa que se muestra
     * al pie del correo.
     *
     * @param empresa String que contiene el codigo de la empresa.
     *
     */
    public void setEmpresa(String empresa) {
        // Only "09" and "10" select another company. Any other code, including an empty one, falls
        // back to MD. A null code throws NullPointerException.
        if (empresa.equalsIgnoreCase("09")) {
            nombreEmpresa = TTC;
        } else if (empresa.equalsIgnoreCase("10")) {
            nombreEmpresa = TN;
        } else {
            nombreEmpresa = MD;
        }
    }
}
