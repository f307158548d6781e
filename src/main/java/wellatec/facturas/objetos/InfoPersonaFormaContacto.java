package wellatec.facturas.objetos;

/**
 * Contact value of a person (phone or mail); null when there is none.
 */
public class InfoPersonaFormaContacto {

    private String valor;

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }
}
