package wellatec.facturas.objetos;

/**
 * Role of a person in a company; both ids default to 0.
 */
public class InfoPersonaEmpresaRol {

    private int id;
    private int personaId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPersonaId() {
        return personaId;
    }

    public void setPersonaId(int personaId) {
        this.personaId = personaId;
    }
}
