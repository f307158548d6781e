package wellatec.facturas.utilidades;

/**
 * Escribe en letras (en castellano y en minusculas) la parte entera de un valor, para imprimir el
 * total de las facturas y notas de credito. Por ejemplo "2345" da "dos mil trescientos cuarenta y
 * cinco". Llega hasta los miles de millones. Se escribe sin tildes, como el resto del texto que
 * las plantillas imprimen sin pasar por Utilidades.reemplazarTildes.
 */
public class ParseNumeros {

    private static final String[] UNIDADES = {"cero", "uno", "dos", "tres", "cuatro", "cinco", "seis", "siete", "ocho", "nueve",
        "diez", "once", "doce", "trece", "catorce", "quince", "dieciseis", "diecisiete", "dieciocho", "diecinueve",
        "veinte", "veintiuno", "veintidos", "veintitres", "veinticuatro", "veinticinco", "veintiseis", "veintisiete", "veintiocho", "veintinueve"};

    private static final String[] DECENAS = {"", "", "", "treinta", "cuarenta", "cincuenta", "sesenta", "setenta", "ochenta", "noventa"};

    private static final String[] CENTENAS = {"", "ciento", "doscientos", "trescientos", "cuatrocientos", "quinientos",
        "seiscientos", "setecientos", "ochocientos", "novecientos"};

    /**
     * @param entero digitos de la parte entera, por ejemplo "125"
     * @return el numero en letras, por ejemplo "ciento veinticinco"
     */
    public String convertirLetras(String entero) {
        long numero = Long.parseLong(entero.trim());
        if (numero == 0) {
            return UNIDADES[0];
        }
        return convertir(numero).trim();
    }

    private String convertir(long numero) {
        if (numero >= 1000000) {
            long millones = numero / 1000000;
            String texto = (millones == 1) ? "un millon" : apocopar(convertir(millones)) + " millones";
            return texto + ((numero % 1000000 == 0) ? "" : " " + convertir(numero % 1000000));
        }
        if (numero >= 1000) {
            long miles = numero / 1000;
            String texto = (miles == 1) ? "mil" : apocopar(convertir(miles)) + " mil";
            return texto + ((numero % 1000 == 0) ? "" : " " + convertir(numero % 1000));
        }
        if (numero >= 100) {
            if (numero == 100) {
                return "cien";
            }
            return CENTENAS[(int) numero / 100] + ((numero % 100 == 0) ? "" : " " + convertir(numero % 100));
        }
        if (numero >= 30) {
            return DECENAS[(int) numero / 10] + ((numero % 10 == 0) ? "" : " y " + UNIDADES[(int) numero % 10]);
        }
        return UNIDADES[(int) numero];
    }

    /**
     * Delante de "mil" y "millones" uno pierde su ultima letra: "veintiun mil", "treinta y un mil".
     */
    private String apocopar(String texto) {
        if (texto.endsWith("veintiuno")) {
            return texto.substring(0, texto.length() - 3) + "un";
        }
        if (texto.endsWith("uno")) {
            return texto.substring(0, texto.length() - 1);
        }
        return texto;
    }
}
