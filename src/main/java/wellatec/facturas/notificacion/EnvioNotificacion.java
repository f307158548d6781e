/*
 * Sends one end-of-process notice by email and then by SMS. The constructor stores the body,
 * subject, company code, error flag and SMS host, and creates a CentroMensajeriaCorreos.
 * generarComunicacion then picks the recipients from isError, fills that mail object in the order
 * its template needs, sends it, and passes the same one-line body list to SMSServer.
 */
package wellatec.facturas.notificacion;

import java.util.ArrayList;

import javax.mail.MessagingException;

import telco.smsserver.SMSServer;

public class EnvioNotificacion {

    private final CentroMensajeriaCorreos centroMensajeriaCorreos;
    private final String asunto;
    private final String cuerpo;
    /**
     * Kept across calls, so a second generarComunicacion adds the same addresses again, both here
     * and to the message's To list.
     */
    private final ArrayList<String> correos;
    private final String codigoEmpresa;
    private final boolean isError;
    private final String host;

    public EnvioNotificacion(String cuerpo, String asunto, String codigoEmpresa, boolean isError,String host) {
        this.asunto = asunto;
        this.cuerpo = cuerpo;
        correos = new ArrayList<String>();
        this.codigoEmpresa = codigoEmpresa;
        centroMensajeriaCorreos = new CentroMensajeriaCorreos();
        this.isError = isError;
        this.host=host;
    }

    public void generarComunicacion() throws MessagingException, Exception {

        // Must run before setContenido, which writes the company name into the template footer as
        // it builds it.
        centroMensajeriaCorreos.setEmpresa(codigoEmpresa);
        ArrayList<String> plantilla = new ArrayList<String>();

        ArrayList<String> numeros = new ArrayList<String>();

        // A normal run notifies three addresses and three numbers. An error run reaches only the
        // first of each.
        if (!isError) {
            correos.add("usuario1@correo.example");
            correos.add("usuario2@correo.example");
            correos.add("usuario3@correo.example");

            numeros.add("0990000001");
            numeros.add("0990000002");
            numeros.add("0990000003");
        } else {
            correos.add("usuario1@correo.example");
            numeros.add("0990000001");
        }

        System.out.println("Notificando Finalizacion de proceso...");

        System.out.println("Se envia correo");

        plantilla.add(cuerpo);
        for (String c : correos) {
            centroMensajeriaCorreos.addTo(c);
        }
        centroMensajeriaCorreos.setContenido(plantilla);
        centroMensajeriaCorreos.setSubject(asunto);
        
        //Se envia el correo
        centroMensajeriaCorreos.send();

        // send() logs a MessagingException itself and does not rethrow it, so this SMS step still
        // runs when the mail fails.
        System.out.println("Se envia SMS");

        
        //Se envia el mensaje de texto
        SMSServer.setHost(host);

        SMSServer.enviarSMS("WELLATEC", "INFO", numeros, plantilla, true, null, codigoEmpresa);
    }
}
