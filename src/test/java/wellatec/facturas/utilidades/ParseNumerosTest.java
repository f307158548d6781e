/*
 * Checks that ParseNumeros.convertirLetras writes whole numbers as Spanish words without accents.
 */
package wellatec.facturas.utilidades;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class ParseNumerosTest {

    private final ParseNumeros parser = new ParseNumeros();

    @Test
    public void escribeLaParteEnteraEnLetras() {
        // The cases cover the shortened forms: cien alone but ciento before further digits,
        // veintiun and un before mil or millon, and the plural millones above one million.
        String[][] casos = {
            {"0", "cero"}, {"7", "siete"}, {"15", "quince"}, {"16", "dieciseis"}, {"21", "veintiuno"},
            {"22", "veintidos"}, {"30", "treinta"}, {"45", "cuarenta y cinco"}, {"100", "cien"},
            {"101", "ciento uno"}, {"125", "ciento veinticinco"}, {"500", "quinientos"}, {"1000", "mil"},
            {"2345", "dos mil trescientos cuarenta y cinco"}, {"21000", "veintiun mil"}, {"31000", "treinta y un mil"},
            {"100000", "cien mil"}, {"1000000", "un millon"}, {"2500001", "dos millones quinientos mil uno"},
            {"21000000", "veintiun millones"}};
        for (String[] caso : casos) {
            assertEquals(caso[1], parser.convertirLetras(caso[0]), caso[0]);
        }
    }
}
