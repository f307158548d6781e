package wellatec.facturas.objetos;

/**
 * Plan header. An id of 0 means no such plan was found.
 */
public class InfoPlanCab {

    private int id;
    private String nombrePlan;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNombrePlan() {
        return nombrePlan;
    }

    public void setNombrePlan(String nombrePlan) {
        this.nombrePlan = nombrePlan;
    }
}
