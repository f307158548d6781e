package telco.smsserver;

import java.util.List;

/**
 * Stand-in for the company's SMS gateway client, which can't be had here. It sends nothing: for
 * each number it writes one line to standard output with the gateway host, the sender and the
 * text that would have gone out.
 */
public class SMSServer {

    private static String host;

    public static void setHost(String host) {
        SMSServer.host = host;
    }

    public static void enviarSMS(String remitente, String tipo, List<String> numeros, List<String> mensaje,
            boolean enviar, String referencia, String codigoEmpresa) {
        String texto = String.join(" ", mensaje);
        for (String numero : numeros) {
            System.out.println("SMS [" + host + "] " + remitente + " -> " + numero + " : " + texto);
        }
    }
}
