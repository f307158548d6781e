/*
 * Builds one printable invoice file for a company: it reads invoice headers, lines, customer,
 * contract, payment and tax data through three DAO beans and writes them as an XHTML page, then
 * hands the file name to GeneracionPDF. FacturaPlantilla is built with ParametrosPlantillas, and
 * generarFactura then runs every step in order: it looks up the DAOs, picks and checks the file
 * name, writes the page head, writes one page block per invoice and converts the file. Each
 * invoice is printed twice side by side on an A4 landscape page, so every header, line and footer
 * row repeats its cells in a left half and a right half. Each row's cells are placed by fixed
 * margins and pixel sizes, and a few of these change when the office code is "58". I/O, PDF and
 * interruption failures are logged and reported through EnvioNotificacion rather than thrown.
 */
package wellatec.facturas.plantilla;

import com.lowagie.text.DocumentException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.log4j.Logger;

import wellatec.facturas.DAOImpl.ComercialDAOImpl;
import wellatec.facturas.DAOImpl.FinancieroDAOImpl;
import wellatec.facturas.DAOImpl.GeneralDAOImpl;
import wellatec.facturas.context.Context;
import wellatec.facturas.notificacion.EnvioNotificacion;
import wellatec.facturas.objetos.AdmiFormaPago;
import wellatec.facturas.objetos.AdmiImpuesto;
import wellatec.facturas.objetos.InfoContrato;
import wellatec.facturas.objetos.InfoDocumentoFinancieroCab;
import wellatec.facturas.objetos.InfoDocumentoFinancieroDet;
import wellatec.facturas.objetos.InfoPersona;
import wellatec.facturas.objetos.InfoPersonaEmpresaRol;
import wellatec.facturas.objetos.InfoPersonaFormaContacto;
import wellatec.facturas.objetos.InfoPlanCab;
import wellatec.facturas.objetos.InfoPunto;
import wellatec.facturas.objetos.InfoPuntoDatoAdicional;
import wellatec.facturas.objetos.ParametrosPlantillas;
import wellatec.facturas.utilidades.ParseNumeros;
import wellatec.facturas.utilidades.Utilidades;

/**
 * Holds the print parameters and the DAO beans for a single run of generarFactura; the DAO fields
 * stay null until that method fills them.
 */
public class FacturaPlantilla {
    
    /**
     * Supplies every input the run uses: company code, login or number range, SRI number, document
     * type, office, observation, due date, base path, image and host.
     */
    private final ParametrosPlantillas parametros;
    
    /**
     * Reads commercial data: company prefix, points, people, contracts, plans, product
     * descriptions and jurisdiction.
     */
    private ComercialDAOImpl comercial;
         
    /**
     * Reads invoice headers, invoice lines, billing points and tax totals.
     */
    private FinancieroDAOImpl financiero;
    
    /**
     * Reads payment forms by id.
     */
    private GeneralDAOImpl general;
    
    /**
     * Turns the integer part of the invoice total into words for the footer.
     */
    private final ParseNumeros parser = new ParseNumeros();
    
    private static final Logger logger = Logger.getLogger(FacturaPlantilla.class);
    
    /**
     * Created only inside the catch blocks, to send an error report about the failure just caught.
     */
    private EnvioNotificacion notificar;
    
    /**
     * Only stores the parameters; nothing is looked up or opened until generarFactura runs.
     */
    public FacturaPlantilla(ParametrosPlantillas parametros){
        this.parametros = parametros;   
    }
    
    
    
    /**
     * Writes the whole file in one pass: the head with CSS, then a page block per invoice with
     * header, lines, SRI number and footer, then closing tags, then PDF conversion and
     * Context.salir(). If the query returns no invoices, the file holds only the head and an empty
     * body, and the PDF step still runs with a count of zero.
     */
    public void generarFactura() throws FileNotFoundException,Exception {
        PrintWriter escritura = null;
        try {
            // Each lookup repeats until Context.getBean returns a bean, so the run waits here with
            // no limit if a bean never becomes available.
            do{
               comercial  = Context.getBean("wellatecComercial",ComercialDAOImpl.class);
            }while(comercial == null);
            do{
               financiero = Context.getBean("wellatecFinanciero",FinancieroDAOImpl.class);                        
            }while(financiero == null);
            do{
               general = Context.getBean("wellatecGeneral",GeneralDAOImpl.class);
            }while(general == null);
           
            // Today's date gives the year, month and day in the file name; Calendar.MONTH counts
            // from zero, so one is added below.
            Calendar fecha      = new GregorianCalendar();
            int año             = fecha.get(Calendar.YEAR);
            int mes             = fecha.get(Calendar.MONTH);
            int dia             = fecha.get(Calendar.DAY_OF_MONTH);
            // The company prefix is upper-cased and becomes the first part of the file name.
            String prefijo = comercial.getPrefijoEmpresa(parametros.getCodigoEmpresa());
            
            
            
            // Pads the month to two digits: mes 2 (March) gives "03", and mes 11 gives "12".
            String month = "";
            if((mes+1) < 10)
                month = "0"+(mes+1);
            else
                month =(mes+1)+"";
            // DAY_OF_MONTH starts at 1, so dia+1 <= 10 holds exactly for days 1 to 9, which get a
            // leading zero: day 9 gives "09" and day 10 gives "10".
            String day = "";
            if((dia+1) <= 10)
                day = "0"+dia;
            else 
                day = dia+"";
            
            // With an empty login, the name uses the number range, for example prefix "ab" with
            // range 1 to 50 gives "AB-facturas-1a50-" followed by year-month-day; with a login,
            // that login replaces the range part.
            String nombreArchivo= ""; 
            boolean isMasivo = true;
            // equalsIgnoreCase("") is true only for the empty string, and a null login would throw
            // here.
            if(parametros.getLogin().equalsIgnoreCase(""))
                nombreArchivo = prefijo.toUpperCase()+"-facturas-"+parametros.getRango1()+"a"+parametros.getRango2()+"-"+año+"-"+month+"-"+day+"";
            else 
                nombreArchivo = prefijo.toUpperCase()+"-"+parametros.getLogin()+"-"+año+"-"+month+"-"+day+"";
            // A run for a login counts as non-bulk; isMasivo later controls the consumption period
            // in the header and is passed to the PDF step.
            if(!parametros.getLogin().equalsIgnoreCase(""))
                isMasivo = false;
            
            logger.info("Nombre Archivo : "+nombreArchivo);
            // The folder is the parameter path with a fixed relative path appended directly, so
            // getPath() must end with a separator.
            File carpetaFacturas = new File(parametros.getPath()+"wellatec/web/public/uploads/Facturas/");
            File archivoHtml = new File(carpetaFacturas, nombreArchivo+".html");
            // Resolves the final file against the file system and requires its parent to be the
            // invoice folder itself, so a login or range containing separators or ".." stops the
            // run with an IOException before anything is written.
            File padreHtml = archivoHtml.getCanonicalFile().getParentFile();
            if(padreHtml == null || !padreHtml.equals(carpetaFacturas.getCanonicalFile()))
                throw new IOException("Nombre de archivo no valido: "+nombreArchivo);
            // Writes UTF-8 to match the XML declaration and the meta tag written below; an
            // existing file with the same name is overwritten.
            FileWriter archivo = new FileWriter(archivoHtml, StandardCharsets.UTF_8);
            escritura = new PrintWriter(archivo);


            // Fetches the invoice headers to print, chosen by SRI number, number range, document
            // type, company and the electronic flag; the list order is the page order.
            List<InfoDocumentoFinancieroCab> lista = financiero.getInfoDocumentoFinancieroCabAll(parametros.getNumeroSri(),parametros.getRango1(),parametros.getRango2(),parametros.getTipoDocumento(),parametros.getCodigoEmpresa(),false,parametros.getEsElectronico());
            logger.info("Numero de Facturas a Imprimir : "+lista.size());
            // The page is written as XHTML with an XML prolog so that it can be read as XML.
            escritura.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            // The internal DTD subset declares the nbsp entity, because a plain XML parser would
            // reject every &nbsp; cell used below without it.
            escritura.println("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \n"
            + "   \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\"[<!ENTITY nbsp \"&#x00A0;\">] >");
            escritura.println("<html xmlns=\"http://www.w3.org/1999/xhtml\">");
            escritura.println("     <head>");
            escritura.println("         <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"></meta>");
            escritura.println("         <style type=\"text/css\">");
            // Sets the page to A4 landscape, which gives room for the two invoice copies side by
            // side, and forces a small Helvetica font for the body.
            escritura.println("             @page{");
            escritura.println("                 size: A4 landscape;");
            escritura.println("             }"
                + "                     body{ font-family: \"Helvetica\", sans-serif !important;"
                + "                            font-size: 8px !important;"
                + "                         }");
            // Office "58" gets a 38px footer image box, and every other office gets 41px.
            if(parametros.getOficina().equalsIgnoreCase("58"))
                escritura.println("      .profile_picture{"
                    + "                          position: relative;\n" +
                    "left: 45px;\n" +
                    "width: 38px;\n" +
                    "height: 38px;"
                    + "                      }");
            else
                escritura.println("        .profile_picture{"
                    + "                          position: relative;\n" +
                    "left: 45px;\n" +
                    "width: 41px;\n" +
                    "height: 41px;"
                    + "                      }");
            
            // Header rows are 18px high for office "58" and 20px for others; the header block's
            // position depends on these heights.
            if(parametros.getOficina().equalsIgnoreCase("58"))
                escritura.println("                      #cabecera tr{"
                    + "                         height:18px;"
                                + "                       }");
            else
               escritura.println("                      #cabecera tr{"
                    + "                         height:20px;"
                                + "                       }");

            // The #numeroContrato rule lifts the SRI number table 287px above its place in the
            // flow so that it lands in the header area of each page.
            escritura.println("                      #numeroContrato {" 
                                + "                         position: relative;" 
                                + "                         top: -287px;" 
                                + "                         left: -8px;" 
                                + "                     }" 
                                + "                      .uno {" 
                                + "                         width: 500px;" 
                                + "                     }" 
                                + "                      .medio {" 
                                + "                         width: 100px;" 
                                + "                     }" 
                                + "                      .dos {" 
                                + "                         width: 90px;" 
                                + "                     }" 
                                + "                      .distancia {" 
                                + "                         width: 200px;" 
                                + "                     }" 
                                + "                      #correo {" 
                                + "                         position:relative;" 
                                + "                     }" 
                                + "                      .detalles-valores {" 
                                + "                         font-size: 9px !important;" 
                                + "                     }");
            escritura.println("         </style>");
            escritura.println("     </head>");
            escritura.println("     <body>");
            // la observacion es la misma en cada factura; se escapa una sola vez
            String observacion = Utilidades.reemplazarTildes(parametros.getObservacion().replace("&", "&amp;").replace("<", "&lt;"));
            // Only the page shell is written when there are no invoices.
            if(!lista.isEmpty()){               
               // Counts invoices already written; it is zero only for the first page.
               int bandera = 0;
               for(InfoDocumentoFinancieroCab info : lista){
                    // Lines and billing points are read once per invoice by its id; more than one
                    // billing point changes how lines and the login row are printed.
                    List<InfoDocumentoFinancieroDet> detalle = financiero.getInfoDocumentoFinancieroDet(info.getId());
                    // The chain below goes invoice point, then role, then person and contract;
                    // each step uses the id from the step before, so a missing point or role ends
                    // the run with a NullPointerException.
                    List<Integer> listaPuntos = financiero.getPuntosFacturacion(info.getId());
                    //INFO PUNTOS
                    InfoPunto punto = comercial.getInfoPunto(info.getPuntoId());   
                    //INFO PUNTOS DATO ADICIONAL
                    InfoPuntoDatoAdicional puntoDA = comercial.getInfoPuntoDatoAdicional(punto.getIdPunto());
                    //INFO PERSONA ROL para el ID Persona
                    InfoPersonaEmpresaRol personaEmpresaRol = comercial.getInfoPersonaEmpresaRol(punto.getPersonaEmpresaRolId()); 
                    //INFO PERSONA
                    InfoPersona persona = comercial.getInfoPersona(personaEmpresaRol.getPersonaId());
                    //INFO CONTRATO
                    InfoContrato contrato = comercial.getInfoContrato(personaEmpresaRol.getId());         
                    //ADMI FORMA PAGO
                    AdmiFormaPago formaPago;
                    // Without a contract, empty InfoContrato and AdmiFormaPago objects take its
                    // place, so the contract number and payment form cells use their default
                    // values instead of failing on null.
                    if(contrato != null)
                        formaPago = general.getAdmiFormaPago(contrato.getFormaPagoId(), "");
                    else
                    {
                        // These empty objects keep the header code free of null checks.
                        contrato  = new InfoContrato();
                        formaPago = new AdmiFormaPago();
                    }
                    //INFO PERSONA FORMA CONTACTO, Telefono cliente
                    InfoPersonaFormaContacto personaFormaContactoFono = comercial.getInfoPersonaFormaContacto(persona.getId() ,punto.getIdPunto(), "(1,25)");
                    //INFO PERSONA FORMA CONTACTO, Correo cliente
                    comercial.getInfoPersonaFormaContacto(persona.getId(), punto.getIdPunto(), "(5)");  


                    //VALORES NECESARIOS PARA IMPRIMIR
                    String datosEnvio = "", contacto = "";
                    // The shipping address from the additional point data comes first, then the
                    // point's own address; if both are null or empty, the address is "".
                    if(puntoDA.getDireccionEnvio() != null && !puntoDA.getDireccionEnvio().equalsIgnoreCase(""))
                        datosEnvio = puntoDA.getDireccionEnvio();
                    else {
                        if(punto.getDireccion()!= null && !punto.getDireccion().equalsIgnoreCase(""))
                            datosEnvio = punto.getDireccion();
                    }

                    // The shipping phone comes first, then the value from the phone contact
                    // lookup; if neither is set, contacto stays "".
                    if(puntoDA.getTelefonoEnvio() != null && !puntoDA.getTelefonoEnvio().equalsIgnoreCase(""))
                        contacto = puntoDA.getTelefonoEnvio();
                    else if(personaFormaContactoFono.getValor() != null)
                        contacto = personaFormaContactoFono.getValor();


                    // A null payment description, name, business name or surname becomes "", so
                    // later toUpperCase and replace calls never see null.
                    String direccion= (!datosEnvio.equalsIgnoreCase(""))?datosEnvio:"";
                    String formaP   = (formaPago.getDescripcionFormaPago() != null)?formaPago.getDescripcionFormaPago():"";
                    String razonSoc = (persona.getRazonSocial()!= null)?persona.getRazonSocial():"";
                    String nombres  = (persona.getNombres()!= null)?persona.getNombres():"";
                    String apellido = (persona.getApellidos()!= null)?persona.getApellidos():"";
                    // The jurisdiction is read twice, once for the null test and once for the
                    // value.
                    String zona     =  (comercial.getJurisdiccion(punto.getIdPunto()) != null )?comercial.getJurisdiccion(punto.getIdPunto()):"";
                    
                    // Escaping in two steps: first every "&" becomes "& ", then every "& " becomes
                    // "&amp;". For example "A&B" becomes "A& B" and then "A&amp;B", and "A & B"
                    // becomes "A &amp; B". These fields escape only "&".
                    direccion        = direccion.replace("&", "& ");
                    razonSoc         = razonSoc.replace("&","& ");
                    nombres          = nombres.replace("&", "& ");
                    apellido         = apellido.replace("&", "& ");

                    direccion        = direccion.replace("& ", "&amp;");
                    razonSoc         = razonSoc.replace("& ", "&amp;");
                    nombres          = nombres.replace("& ", "&amp;");
                    apellido         = apellido.replace("& ", "&amp;");
                    // The phone escapes both "&" and "<" in one pass, because it goes into the
                    // header without reemplazarTildes.
                    contacto         = contacto.replace("&", "&amp;").replace("<", "&lt;");

                    // A jurisdiction of exactly two words keeps only the second: "ZONA NORTE"
                    // becomes "NORTE". One word, or three or more words, are kept as they are.
                    String[] zonas = zona.split(" ");
                    if(zonas.length == 2){
                        zona = zonas[1];
                    }


                    // The header shows the upper-cased first names and surnames with one space
                    // between them, even when both are empty.
                    String nomDescr = nombres.toUpperCase()+" "+apellido.toUpperCase();

                    //Validacion de Cantidad de Caracteres (un &amp; cortado se quita entero)
                    nomDescr  = (nomDescr.length() > 40)? nomDescr.substring(0,40).replaceAll("&[a-z]*$", ""): nomDescr;
                    // Names and business names are cut to 40 characters and addresses to 125. If
                    // the cut splits an entity, the regex drops the broken tail, for example a cut
                    // leaving "...&am" ends at "...". A full "&amp;" ends in ";", so the regex
                    // keeps it.
                    razonSoc  = (razonSoc.length()>40)? razonSoc.substring(0,40).replaceAll("&[a-z]*$", ""): razonSoc;
                    direccion = (direccion.length() > 125)? direccion.substring(0,125).replaceAll("&[a-z]*$", ""):direccion;

                    // The cleaned emission date is split on "-", and its second and first parts go
                    // to getFechaConsumo; a date with fewer than two parts would throw here.
                    String fechaConsumo = Utilidades.getFechaLimpia(info.getFeEmision().toString());
                    String[] fechasC = fechaConsumo.split("-");
                    String consumo =  Utilidades.getFechaConsumo(fechasC[1], fechasC[0]);

                    //REGION DE FACTURA
                
                       escritura.println("<div style=\"page-break-after:always;display:block;height:100%;width:100%;\">");
                    
                    
                    // Every invoice after the first gets an 8px spacer at the top of its page
                    // block; the outer div with page-break-after puts each invoice on its own
                    // page.
                    if(bandera != 0)
                        escritura.println("<div style=\"height:8px;\"></div>");                    
                    
                    //REGION DE CABECERA
                    boolean esRecurrente = false;
                    // Document type 5 marks the invoice as both recurring and proportional:
                    // recurring hides the consumption period in the header, and proportional fixes
                    // line descriptions to the plan name and adds an observation row.
                    boolean esProporcional = false;
                    if(info.getTipoDocumentoId() == 5){
                        esRecurrente = true;
                        esProporcional = true;
                    }
                    // The 15px spacer and the 70px block with a 25px left margin place the header
                    // on the page.
                    escritura.println("<div style=\"height:15px;\"></div>");
                    escritura.println("<div style=\"height:70px;margin-top:0px;margin-left:25px;\">");
                    //TABLA CON LA INFORMACION DEL USUARIO
                    escritura.println("<table id='cabecera' width='100%' cellspacing=\"1\" cellpadding=\"1\">");
                    // Row 1 shows the customer name and contract number, written once for the left
                    // copy and once for the right copy; later header rows follow the same
                    // eight-cell layout.
                    escritura.println("     <tr>");
                    escritura.println("             <td colspan='2' width=\"20%\">"+Utilidades.reemplazarTildes(nomDescr)+"</td>");
                    escritura.println("             <td width=\"12%\">&nbsp;</td>");
                    escritura.println("             <td width=\"10%\">"+contrato.getNumeroContrato()+"</td>");
                    escritura.println("             <td width=\"19%\">&nbsp;</td>");
                    escritura.println("             <td colspan='2' width=\"20%\">"+Utilidades.reemplazarTildes(nomDescr)+"</td>");
                    escritura.println("             <td width=\"12%\">&nbsp;</td>");
                    escritura.println("             <td width=\"10%\">"+contrato.getNumeroContrato()+"</td>");
                    escritura.println("     </tr>");
                    
                    escritura.println("     <tr>");
                    escritura.println("             <td colspan='2' width=\"20%\">"+Utilidades.reemplazarTildes(razonSoc.toUpperCase())+"</td>");
                    escritura.println("             <td width=\"12%\">&nbsp;</td>");
                    // Row 2 shows the business name and the cleaned emission date.
                    escritura.println("             <td width=\"10%\">"+Utilidades.getFechaLimpia(info.getFeEmision().toString())+"</td>");
                    escritura.println("             <td width=\"19%\">&nbsp;</td>");
                    escritura.println("             <td colspan='2' width=\"20%\">"+Utilidades.reemplazarTildes(razonSoc.toUpperCase())+"</td>");
                    escritura.println("             <td width=\"12%\">&nbsp;</td>");
                    escritura.println("             <td width=\"10%\">"+Utilidades.getFechaLimpia(info.getFeEmision().toString())+"</td>");
                    escritura.println("     </tr>");
                    
                    escritura.println("     <tr>");
                    escritura.println("             <td colspan='2' width=\"20%\">"+Utilidades.reemplazarTildes(direccion.toUpperCase())+"</td>");
                    escritura.println("             <td width=\"12%\">&nbsp;</td>");
                    // Row 3 shows the address and the contact phone.
                    escritura.println("             <td width=\"10%\">"+contacto+"</td>");
                    escritura.println("             <td width=\"19%\">&nbsp;</td>");
                    escritura.println("             <td colspan='2' width=\"20%\">"+Utilidades.reemplazarTildes(direccion.toUpperCase())+"</td>");
                    escritura.println("             <td width=\"12%\">&nbsp;</td>");
                    escritura.println("             <td width=\"10%\">"+contacto+"</td>");
                    escritura.println("     </tr>");
                    
                    escritura.println("     <tr>");
                    // Row 4 shows the identification and the zone; the identification is written
                    // as it comes, with no escaping.
                    escritura.println("             <td colspan='2' width=\"20%\">"+persona.getIdentificacion()+"</td>");
                    escritura.println("             <td width=\"12%\">&nbsp;</td>");
                    escritura.println("             <td width=\"10%\">"+zona.toUpperCase()+"</td>");
                    escritura.println("             <td width=\"19%\">&nbsp;</td>");
                    escritura.println("             <td colspan='2'  width=\"20%\">"+persona.getIdentificacion()+"</td>");
                    escritura.println("             <td width=\"12%\">&nbsp;</td>");
                    escritura.println("             <td width=\"10%\">"+zona.toUpperCase()+"</td>");
                    escritura.println("     </tr>");

                    escritura.println("     <tr>");
                    escritura.println("             <td colspan='2' width=\"20%\" align='center'>"+formaP.toUpperCase()+"</td>");
                    escritura.println("             <td width=\"12%\">&nbsp;</td>");
                    // Row 5 shows the payment form and, for a bulk run of a non-type-5 invoice,
                    // the consumption period; a run for a login leaves this cell empty.
                    escritura.println("             <td width=\"10%\">"+((isMasivo)?((!esRecurrente)?consumo:""):"")+"</td>");
                    escritura.println("             <td width=\"19%\">&nbsp;</td>");
                    escritura.println("             <td colspan='2'  width=\"20%\" align='center'>"+formaP.toUpperCase()+"</td>");
                    escritura.println("             <td width=\"12%\">&nbsp;</td>");
                    escritura.println("             <td width=\"10%\">"+((isMasivo)?((!esRecurrente)?consumo:""):"")+"</td>");
                    escritura.println("     </tr>");
                    escritura.println("</table>");
                    //FIN TABLA CON LA INFORMACION DEL USUARIO
                    escritura.println("</div>");
                    //FIN REGION DE CABECERA
                    
                    if(!detalle.isEmpty()){
                    //REGION DE DETALLE FACTURA
                        escritura.println("<div style=\"height:60px;margin-top:133px;margin-right:10px;margin-left:10px;\">");
                        // The line block starts 133px below the header; it is only written when
                        // the invoice has lines, so an invoice without lines has no line table and
                        // no observation row.
                        escritura.println("<div style='height:55px;'>");
                        escritura.println("<table class='detalles-valores' width='100%'>");    
                        InfoPlanCab plan;
                        String puntoDetLogin = "";
                        // A single billing point counts as a non-parent invoice and gets one LOGIN
                        // row after its lines; several points add each line's point login to its
                        // description.
                        boolean isPadreFacturacion = listaPuntos.size()>1;
                        // Counts processed lines, so the proportional observation is taken only
                        // from the first line.
                        int cont = 0;
                        // Keeps the first line's observation on type-5 invoices for the extra row
                        // printed after the lines.
                        String observacionPorProporcional = "";
                        
                        for(InfoDocumentoFinancieroDet det : detalle){
                            
                            
                            
                            //Observacion de Detalle
                            String observacionDetalle = (det.getObservacionesFacturaDetalle() != null)?det.getObservacionesFacturaDetalle():"";
                            //PLAN PADRE DETALLE
                            if(det.getPlanId()!=0){
                                  // A plan line takes its description from the plan; the plan
                                  // lookup's id must be non-zero, otherwise the line keeps its
                                  // stored description and gets no login suffix.
                                  plan = comercial.getInfoPlanCab(det.getPlanId());
                                  // For a found plan, the description is chosen this way:
                                  // proportional invoices use the plan name; manual invoices
                                  // (getEsAutomatica "N") use the line observation unless
                                  // tipoDescripcion is "nombrePlan" or the observation is empty;
                                  // automatic invoices use the plan name.
                                  if(plan.getId()!=0){
                                      if(esProporcional)
                                          det.setDescripcion(plan.getNombrePlan());
                                      else{
                                          //Factura no automatica
                                          if(info.getEsAutomatica().equalsIgnoreCase("N")){
                                              // Example: a manual invoice with tipoDescripcion
                                              // "observacion" and line observation "Upgrade"
                                              // prints "Upgrade"; with "nombrePlan" it prints the
                                              // plan name.
                                              if(!parametros.getTipoDescripcion().equalsIgnoreCase("nombrePlan") && !observacionDetalle.equalsIgnoreCase(""))
                                                  det.setDescripcion(observacionDetalle);
                                              else
                                                  det.setDescripcion(plan.getNombrePlan());
                                          }
                                          else //Session Automatica
                                              det.setDescripcion(plan.getNombrePlan());
                                      }

                                      // Parent invoices add " - " and the login of the line's own
                                      // point; a line with point id 0 gets no suffix.
                                      if(isPadreFacturacion)
                                      {
                                        if(det.getPuntoId()!=0){
                                            InfoPunto puntoDet = comercial.getInfoPunto(det.getPuntoId());
                                            puntoDetLogin = " - "+puntoDet.getLogin();
                                        }
                                        else
                                            puntoDetLogin = "";
                                      }
                                  }
                            }
                            else{
                                  // PRODUCTOS DETALLE
                                  if(det.getProductoId()!=0)                      
                                        det.setDescripcion(comercial.getDescripcionProducto(det.getProductoId()));
                                  else //SIN DESCRIPCION
                                       det.setDescripcion("Sin Descripcion");
                            }

                            // Lines described as administrative charges ("GASTOS ADMINISTRATIVOS"
                            // or "GASTOS", in any case) never get a point login suffix.
                            if(det.getDescripcion()!=null && 
                              (det.getDescripcion().equalsIgnoreCase("GASTOS ADMINISTRATIVOS") || det.getDescripcion().equalsIgnoreCase("GASTOS"))){
                                puntoDetLogin = "";
                            }
                            // Ampersands in line descriptions are written as the word " Y ", so
                            // the description needs no entity escaping; setDescripcion has already
                            // changed the detail object.
                            String descripcion = det.getDescripcion().replace("&", " Y ");
                            descripcion = descripcion.replaceAll("&\\s+","&amp;");
                            
                            //Escribir el detalle de la factura, tanto izquierda como derecha
                            escritura.println("<tr style='height:10%;'>");
                            // Each line has description with login, code, quantity, unit price and
                            // total; quantity and amounts go through Redondear and completarZeros
                            // before printing, and the six cells then repeat for the right copy.
                            escritura.println("     <td width=\"10%\"  style='font-weight:bold;'>"+descripcion.toUpperCase()+puntoDetLogin+"</td>");
                            escritura.println("     <td width=\"3%\" align=\"right\" style='font-weight:bold;'>"+det.getCodigo()+"</td>");
                            escritura.println("     <td width=\"3%\" align=\"right\" style='font-weight:bold;'>"+Utilidades.completarZeros(det.getDetalleCantidad()+"")+"</td>");
                            escritura.println("     <td width=\"3%\" align=\"right\" style='font-weight:bold;'>"+Utilidades.completarZeros(Utilidades.Redondear(det.getPrecioUnitario())+"")+"</td>");
                            escritura.println("     <td width=\"3%\" align=\"right\" style='font-weight:bold;'>"+Utilidades.completarZeros(Utilidades.Redondear(det.getPrecioTotal())+"")+"</td>");
                            escritura.println("     <td width=\"10%\">&nbsp;</td>");
                            
                            escritura.println("     <td width=\"10%\"  style='font-weight:bold;'>"+descripcion.toUpperCase()+puntoDetLogin+"</td>");
                            escritura.println("     <td width=\"3%\" align=\"right\" style='font-weight:bold;'>"+det.getCodigo()+"</td>");
                            escritura.println("     <td width=\"3%\" align=\"right\" style='font-weight:bold;'>"+Utilidades.completarZeros(det.getDetalleCantidad()+"")+"</td>");
                            escritura.println("     <td width=\"3%\" align=\"right\" style='font-weight:bold;'>"+Utilidades.completarZeros(Utilidades.Redondear(det.getPrecioUnitario())+"")+"</td>");
                            escritura.println("     <td width=\"3%\" align=\"right\" style='font-weight:bold;'>"+Utilidades.completarZeros(Utilidades.Redondear(det.getPrecioTotal())+"")+"</td>");
                            escritura.println("</tr>");
                            
                            // Only the first line's observation is kept, with "&" written as " Y
                            // "; a null observation leaves "".
                            if(esProporcional && cont==0){
                                if(det.getObservacionesFacturaDetalle() != null){
                                    observacionPorProporcional = det.getObservacionesFacturaDetalle();
                                    observacionPorProporcional = observacionPorProporcional.replace("&"," Y ");
                                    observacionPorProporcional = observacionPorProporcional.replaceAll("&\\s+", "&amp;");
                                }
                                else
                                    observacionPorProporcional = "";
                            }
                            cont++;
                        }
                        
                        // Type-5 invoices add a row with the first line's observation, with
                        // accents replaced, in the description column of both copies.
                        if(info.getTipoDocumentoId()==5)
                        {
                            escritura.println("<tr style='height:10%;'>");
                            escritura.println("     <td width=\"10%\"  style='font-weight:bold;'>"+Utilidades.reemplazarTildes(observacionPorProporcional)+"</td>");
                            escritura.println("     <td width=\"3%\" align=\"right\" style='font-weight:bold;'></td>");
                            escritura.println("     <td width=\"3%\" align=\"right\" style='font-weight:bold;'></td>");
                            escritura.println("     <td width=\"3%\" align=\"right\" style='font-weight:bold;'></td>");
                            escritura.println("     <td width=\"3%\" align=\"right\" style='font-weight:bold;'></td>");
                            escritura.println("     <td width=\"10%\">&nbsp;</td>");

                            escritura.println("     <td width=\"10%\"  style='font-weight:bold;'>"+Utilidades.reemplazarTildes(observacionPorProporcional)+"</td>");
                            escritura.println("     <td width=\"3%\" align=\"right\" style='font-weight:bold;'></td>");
                            escritura.println("     <td width=\"3%\" align=\"right\" style='font-weight:bold;'></td>");
                            escritura.println("     <td width=\"3%\" align=\"right\" style='font-weight:bold;'></td>");
                            escritura.println("     <td width=\"3%\" align=\"right\" style='font-weight:bold;'></td>");
                            escritura.println("</tr>");
                        }
                        
                        // A non-parent invoice ends its lines with the invoice point's login in
                        // upper case.
                        if(!isPadreFacturacion){
                            escritura.println("<tr style='height:10%;'>");
                            escritura.println("     <td width=\"10%\"  style='font-weight:bold;'>LOGIN : "+punto.getLogin().toUpperCase()+"</td>");
                            escritura.println("     <td width=\"3%\" align=\"right\" style='font-weight:bold;'></td>");
                            escritura.println("     <td width=\"3%\" align=\"right\" style='font-weight:bold;'></td>");
                            escritura.println("     <td width=\"3%\" align=\"right\" style='font-weight:bold;'></td>");
                            escritura.println("     <td width=\"3%\" align=\"right\" style='font-weight:bold;'></td>");
                            escritura.println("     <td width=\"10%\">&nbsp;</td>");

                            escritura.println("     <td width=\"10%\"  style='font-weight:bold;'>LOGIN : "+punto.getLogin().toUpperCase()+"</td>");
                            escritura.println("     <td width=\"3%\" align=\"right\" style='font-weight:bold;'></td>");
                            escritura.println("     <td width=\"3%\" align=\"right\" style='font-weight:bold;'></td>");
                            escritura.println("     <td width=\"3%\" align=\"right\" style='font-weight:bold;'></td>");
                            escritura.println("     <td width=\"3%\" align=\"right\" style='font-weight:bold;'></td>");
                            escritura.println("</tr>");
                        }
                        
                        escritura.println("</table>");
                        escritura.println("</div>");
                        // The shared observation row is placed 210px below the line block, in the
                        // left and right copies.
                        escritura.println("<div style='height:10px;margin-top:210px;'>");
                        escritura.println("<table width='100%'>");
                        escritura.println("         <tr>");
                        escritura.println("                 <td width=\"10%\" >"+observacion+"</td>");
                        escritura.println("                 <td width=\"20%\" >&nbsp;</td>");
                        escritura.println("                 <td width=\"10%\" >"+observacion+"</td>");
                        escritura.println("                 <td width=\"10%\" >&nbsp;</td>");
                        escritura.println("         </tr>");
                        escritura.println("</table>");
                        escritura.println("</div>");
                        escritura.println("</div>");
                    //FIN REGION DE DETALLE FACTURA
                    }
                    
                    // The SRI invoice number is written for both copies in a table that the
                    // #numeroContrato CSS rule lifts into the header area, so it is written after
                    // the lines even though it is printed higher up.
                    escritura.println("<table id='numeroContrato'>");
                    escritura.println("     <tr>");
                    escritura.println("             <td colspan='2' style='width:300px;'></td>");
                    escritura.println("             <td width=\"10%\">&nbsp;</td>");
                    // The fixed pixel widths of the empty cells set where each copy of the number
                    // falls; changing them moves the number on the printed form.
                    escritura.println("             <td style=' width:100px;font-weight:bold;font-size:10px;' align='right'>"+info.getNumeroFacturaSri()+"</td>");
                    escritura.println("             <td width=\"12%\">&nbsp;</td>");
                    escritura.println("             <td colspan='2' style=' width:350px;'></td>");
                    escritura.println("             <td width=\"10%\">&nbsp;</td>");
                    escritura.println("             <td style=' width:100px;font-weight:bold;font-size:10px;' align='right'>"+info.getNumeroFacturaSri()+"</td>");
                    escritura.println("     </tr>");
                    escritura.println("</table>");
                    
                    //REGION DE PIE DE FACTURA
                        //IMPUESTOS FACTURA                    
                        AdmiImpuesto admiImpuestoIva = financiero.getImpuestosFactura(info.getId(), Utilidades.IVA);
                        // Tax totals are read by invoice id for IVA, ICE and "SUME"; the "SUME"
                        // total fills the exempt row.
                        AdmiImpuesto admiImpuestoIce = financiero.getImpuestosFactura(info.getId(), Utilidades.ICE);
                        AdmiImpuesto admiImpuestoSume = financiero.getImpuestosFactura(info.getId(), "SUME");

                        String descripcionImpuestoIva = "IVA";
                        String descripcionImpuestoIce = "ICE";
                        String descripcionImpuestoExento = "Exento";

                        // When a tax lookup returns null, its row keeps the default label ("IVA",
                        // "ICE" or "Exento") and the value 0.
                        float valorTotalIva = 0;
                        float valorTotalIce = 0;
                        float valorTotalExento = 0;

                        // A found tax replaces both the label and the value with its own
                        // description and total.
                        if(admiImpuestoIva != null){
                            descripcionImpuestoIva = admiImpuestoIva.getDescripcionImpuesto();
                            valorTotalIva          = admiImpuestoIva.getValorTotal();
                        }
                        if(admiImpuestoIce != null){
                            descripcionImpuestoIce = admiImpuestoIce.getDescripcionImpuesto();
                            valorTotalIce          = admiImpuestoIce.getValorTotal();
                        }
                        if(admiImpuestoSume != null){
                            descripcionImpuestoExento = admiImpuestoSume.getDescripcionImpuesto();
                            valorTotalExento          = admiImpuestoSume.getValorTotal();
                        }

                        //TOTAL PIE DE FACTURA
                        String subtotal   = Utilidades.completarZeros(Utilidades.Redondear(info.getSubTotal())+"");
                        // The total is formatted like the subtotal and then split on the dot: the
                        // part before it is written in words, and the part after it becomes the
                        // cents.
                        String total      = Utilidades.completarZeros(Utilidades.Redondear(info.getValorTotal())+"");
                        // String.split takes a regex, so the dot must be escaped; a total with no
                        // dot gives one part.
                        String[] valores  = total.split("\\.");
                        String entero     = valores[0];
                        // Only the integer part is written in words; the cents stay as digits.
                        String valorLetra = parser.convertirLetras(entero);
                        // For example a total of "25.50" gives the words for "25" followed by "
                        // 50/100", and a total with no decimal part gives the words followed by "
                        // 00/100".
                        valorLetra += " "+((valores.length==2)? valores[1]+"/100":"00/100");
                        String tr;
                        // Footer rows are 16px high for office "58" and 15px for others; every
                        // footer row below opens with this same tr string.
                        if(parametros.getOficina().equalsIgnoreCase("58"))
                            tr = "<tr style='height:16px'>";
                        else
                            tr = "<tr style='height:15px'>";
                        // The footer block starts 230px below the number table for office "58" and
                        // 226px below it for others; together with the row heights, this lines the
                        // values up with the printed form.
                        if(parametros.getOficina().equalsIgnoreCase("58"))
                            escritura.println("<div style=\"height:25px;margin-top:230px;margin-right:10px;margin-left:10px;\">");
                        else
                            escritura.println("<div style=\"height:25px;margin-top:226px;margin-right:10px;margin-left:10px;\">");
                        escritura.println("<table class='detalles-valores' width='100%' >");
                        // Footer row 1 shows the total in words, upper-cased, and the subtotal for
                        // each copy; row 2 is an empty spacer.
                        escritura.println(tr);
                        escritura.println("     <td width=\"10%\" align=\"center\" style='font-weight:bold;'>"+valorLetra.toUpperCase()+"</td>");
                        escritura.println("     <td width=\"4%\" >&nbsp;</td>");
                        escritura.println("     <td width=\"3%\" >&nbsp;</td>");
                        escritura.println("     <td width=\"3%\" align=\"right\" style='font-weight:bold;'>"+subtotal+"</td>");
                        escritura.println("     <td width=\"10%\">&nbsp;</td>");

                        escritura.println("     <td width=\"10%\" align=\"center\" style='font-weight:bold;'>"+valorLetra.toUpperCase()+"</td>");
                        escritura.println("     <td width=\"3%\" >&nbsp;</td>");
                        escritura.println("     <td width=\"3%\" >&nbsp;</td>");
                        escritura.println("     <td width=\"3%\" align=\"right\" style='font-weight:bold;'>"+subtotal+"</td>");
                        escritura.println("     </tr>");

                        //FIN VALORES DE LA PRIMERA LINEA
                        escritura.println(tr);
                        escritura.println("     <td width=\"10%\">&nbsp;</td>");
                        escritura.println("     <td width=\"4%\" >&nbsp;</td>");
                        escritura.println("     <td width=\"3%\" >&nbsp;</td>");
                        escritura.println("     <td width=\"3%\" >&nbsp;</td>");
                        escritura.println("     <td width=\"10%\">&nbsp;</td>");
                        
                        escritura.println("     <td width=\"10%\">&nbsp;</td>");
                        escritura.println("     <td width=\"3%\" >&nbsp;</td>");
                        escritura.println("     <td width=\"3%\" >&nbsp;</td>");
                        escritura.println("     <td width=\"3%\" >&nbsp;</td>");
                        escritura.println("     </tr>");
                        //FIN SEGUNDA LINEA DE VALORES
                        escritura.println(tr);
                        // Rows 3 to 5 each start with the payment due date, formatted by
                        // getFechaLimitePagoString, then show one tax: exempt, then ICE, then IVA.
                        escritura.println("     <td width=\"10%\" align=\"right\" style='font-weight:bold;'>"+Utilidades.getFechaLimitePagoString(parametros.getFechaLimite())+"</td>");
                        // The description comes from the tax record when one was found, otherwise
                        // it is the default label set above.
                        escritura.println("     <td width=\"4%\" align=\"right\" style='font-weight:bold;'>"+descripcionImpuestoExento+"</td>");
                        escritura.println("     <td width=\"3%\" >&nbsp;</td>");
                        // Tax values are float and printed with Java's default float text, so a
                        // value of 12 shows as "12.0", while the subtotal and total go through
                        // Redondear and completarZeros.
                        escritura.println("     <td width=\"3%\" align=\"right\" style='font-weight:bold;'>"+valorTotalExento+"</td>");
                        escritura.println("     <td width=\"10%\">&nbsp;</td>");

                        escritura.println("     <td width=\"10%\" align=\"right\" style='font-weight:bold;'>"+Utilidades.getFechaLimitePagoString(parametros.getFechaLimite())+"</td>");
                        escritura.println("     <td width=\"3%\" align=\"right\" style='font-weight:bold;'>"+descripcionImpuestoExento+"</td>");
                        escritura.println("     <td width=\"3%\" >&nbsp;</td>");
                        escritura.println("     <td width=\"3%\" align=\"right\" style='font-weight:bold;'>"+valorTotalExento+"</td>");
                        escritura.println("     </tr>");
                        //FIN TERCERA LINEA DE VALORES
                        escritura.println(tr);
                        escritura.println("     <td width=\"10%\" align=\"right\" style='font-weight:bold;'>"+Utilidades.getFechaLimitePagoString(parametros.getFechaLimite())+"</td>");
                        escritura.println("     <td width=\"4%\" align=\"right\" style='font-weight:bold;'>"+descripcionImpuestoIce+"</td>");
                        escritura.println("     <td width=\"3%\" >&nbsp;</td>");
                        escritura.println("     <td width=\"3%\" align=\"right\" style='font-weight:bold;'>"+valorTotalIce+"</td>");
                        escritura.println("     <td width=\"10%\">&nbsp;</td>");

                        escritura.println("     <td width=\"10%\" align=\"right\" style='font-weight:bold;'>"+Utilidades.getFechaLimitePagoString(parametros.getFechaLimite())+"</td>");
                        escritura.println("     <td width=\"3%\" align=\"right\" style='font-weight:bold;'>"+descripcionImpuestoIce+"</td>");
                        escritura.println("     <td width=\"3%\" >&nbsp;</td>");
                        escritura.println("     <td width=\"3%\" align=\"right\" style='font-weight:bold;'>"+valorTotalIce+"</td>");
                        escritura.println("     </tr>");
                        //FIN CUARTA LINEA DE VALORES
                        escritura.println(tr);
                        escritura.println("     <td width=\"10%\" align=\"right\" style='font-weight:bold;'>"+Utilidades.getFechaLimitePagoString(parametros.getFechaLimite())+"</td>");
                        escritura.println("     <td width=\"4%\" align=\"right\" style='font-weight:bold;'>"+descripcionImpuestoIva+"</td>");
                        escritura.println("     <td width=\"3%\" >&nbsp;</td>");
                        escritura.println("     <td width=\"3%\" align=\"right\" style='font-weight:bold;'>"+valorTotalIva+"</td>");
                        escritura.println("     <td width=\"10%\">&nbsp;</td>");


                        escritura.println("     <td width=\"10%\" align=\"right\" style='font-weight:bold;'>"+Utilidades.getFechaLimitePagoString(parametros.getFechaLimite())+"</td>");
                        escritura.println("     <td width=\"3%\" align=\"right\" style='font-weight:bold;'>"+descripcionImpuestoIva+"</td>");
                        escritura.println("     <td width=\"3%\" >&nbsp;</td>");
                        escritura.println("     <td width=\"3%\" align=\"right\" style='font-weight:bold;'>"+valorTotalIva+"</td>");
                        escritura.println("     </tr>");
                        //FIN QUINTA LINEA DE VALORES
                        escritura.println(tr);
                        escritura.println("     <td width=\"10%\">&nbsp;</td>");
                        escritura.println("     <td width=\"4%\" >&nbsp;</td>");
                        escritura.println("     <td width=\"3%\" >&nbsp;</td>");
                        // Row 6 shows the formatted total in the last column of each copy.
                        escritura.println("     <td width=\"3%\" align=\"right\" style='font-weight:bold;'>"+total+"</td>");
                        escritura.println("     <td width=\"10%\">&nbsp;</td>");
                        escritura.println("     <td width=\"10%\">&nbsp;</td>");
                        escritura.println("     <td width=\"3%\" >&nbsp;</td>");
                        escritura.println("     <td width=\"3%\" >&nbsp;</td>");
                        escritura.println("     <td width=\"3%\" align=\"right\" style='font-weight:bold;'>"+total+"</td>");
                        escritura.println("     </tr>");
                        escritura.println(tr);
                        escritura.println("     <td width=\"10%\">&nbsp;</td>");
                        escritura.println("     <td width=\"4%\" >&nbsp;</td>");
                        escritura.println("     <td width=\"3%\" >&nbsp;</td>");
                        // Row 7 places an image element with the profile_picture class, whose size
                        // was set by office in the CSS; no src is written here.
                        escritura.println("     <td width=\"3%\" ><img class=\"profile_picture\"></img></td>");
                        escritura.println("     <td width=\"10%\">&nbsp;</td>");
                        escritura.println("     <td width=\"10%\">&nbsp;</td>");
                        escritura.println("     <td width=\"3%\" >&nbsp;</td>");
                        escritura.println("     <td width=\"3%\" >&nbsp;</td>");
                        escritura.println("     <td width=\"3%\" ><img class=\"profile_picture\"></img></td>");
                        escritura.println("     </tr>");
                        escritura.println("   </table>");
                        escritura.println("</div>");
                    //FIN REGION DE PIE FACTURA
                    
                    escritura.println("</div>");
                    // Counted after the invoice's page block is closed, so only the first invoice
                    // skips the top spacer.
                    bandera++;
                }
            }
            
            // The closing tags are written even when the list was empty, so the file is always a
            // complete document.
            escritura.println("     </body>");
            escritura.println("</html>");
            
            // Flush and close write all buffered text to disk before generateHTMLtoPDF is given
            // the file name.
            escritura.flush();
            escritura.close();

            // The PDF step gets the same base name as the HTML file, plus the image, document
            // type, bulk flag, invoice count, company, host and base path.
            GeneracionPDF factura = new GeneracionPDF();
            factura.generateHTMLtoPDF(nombreArchivo,parametros.getImagen(),parametros.getTipoDocumento(),isMasivo,lista.size(),parametros.getCodigoEmpresa(),parametros.getHost(),parametros.getPath());
            // Context.salir() runs only after PDF generation succeeds; the catch paths below do
            // not call it.
            Context.salir();             
            
                                
        } catch (IOException e) {
            // Each handled failure is printed, logged and reported with its message under the same
            // subject and code "18"; it is not rethrown, so the caller sees a normal return, while
            // any other exception propagates.
            System.err.println(e);
            logger.error(e);
            notificar = new EnvioNotificacion(e.getMessage(),"Reporte de Error en Ejecucion","18",true,parametros.getHost());
            notificar.generarComunicacion();
        } catch (DocumentException e) {
            System.err.println(e);
            logger.error(e);
            notificar = new EnvioNotificacion(e.getMessage(),"Reporte de Error en Ejecucion","18",true,parametros.getHost());
            notificar.generarComunicacion();
        } catch (InterruptedException e){
            System.err.println(e);
            logger.error(e);
            notificar = new EnvioNotificacion(e.getMessage(),"Reporte de Error en Ejecucion","18",true,parametros.getHost());
            notificar.generarComunicacion();
        } finally {
            // Closes the writer on every path, including failures partway through a page; when the
            // success path has already closed it, this second close does nothing.
            if (escritura != null)
                escritura.close();
        }
   }
}
