/*
 * Builds one XHTML file of credit notes for a company and passes its name to GeneracionPDF.
 * NotaCreditoPlantilla takes all its inputs from a ParametrosPlantillas object: the base path,
 * login, company code, document type, and either a range, one document id, or neither.
 * generarNotaCredito first gets the commercial, financial and general DAO beans from Context. It
 * then names the file from the company prefix, the login and today's date, and loads the
 * credit-note headers through the financial DAO. When documents are not picked by range,
 * ProcesoGeneracionNC runs on the list before printing. Each document yields one page that holds
 * the same customer, reason and amount block twice.
 */
package wellatec.facturas.plantilla;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.log4j.Logger;

import wellatec.facturas.DAOImpl.ComercialDAOImpl;
import wellatec.facturas.DAOImpl.FinancieroDAOImpl;
import wellatec.facturas.DAOImpl.GeneralDAOImpl;
import wellatec.facturas.context.Context;
import wellatec.facturas.objetos.InfoDocumentoFinancieroCab;
import wellatec.facturas.objetos.InfoPersona;
import wellatec.facturas.objetos.InfoPersonaEmpresaRol;
import wellatec.facturas.objetos.InfoPersonaFormaContacto;
import wellatec.facturas.objetos.InfoPunto;
import wellatec.facturas.objetos.InfoPuntoDatoAdicional;
import wellatec.facturas.objetos.ParametrosPlantillas;
import wellatec.facturas.utilidades.ParseNumeros;
import wellatec.facturas.utilidades.Utilidades;

/**
 * Keeps the DAOs and the document list as fields. The DAO fields stay null until
 * generarNotaCredito fills them, and listaNC keeps whatever the last run loaded.
 */
public class NotaCreditoPlantilla {

    private final ParametrosPlantillas parametros;
    private ComercialDAOImpl comercial;
    private FinancieroDAOImpl financiero;
    private GeneralDAOImpl general;
    /**
     * Turns the integer part of each note's total into words for the amount-in-letters row; the
     * cents are added to that text separately.
     */
    private final ParseNumeros parser = new ParseNumeros();
    /**
     * Built once per instance from the same parameters. It is called only when the documents are
     * not picked by range.
     */
    private final ProcesoGeneracionNC procesoGeneracionNC;
    /**
     * Starts empty. The range branch and the empty-facturaId branch replace it, while the
     * single-document branch appends to the list it already holds.
     */
    private List<InfoDocumentoFinancieroCab> listaNC = new ArrayList<InfoDocumentoFinancieroCab>();
    private static final Logger logger = Logger.getLogger(NotaCreditoPlantilla.class);

    /**
     * Only stores the parameters and builds ProcesoGeneracionNC; no DAO, query or file work
     * happens until generarNotaCredito.
     */
    public NotaCreditoPlantilla(ParametrosPlantillas parametros) {
        this.parametros = parametros;
        this.procesoGeneracionNC = new ProcesoGeneracionNC(parametros);
    }

    /**
     * An exception thrown inside is logged and thrown on to the caller. Context.salir() runs only
     * when every step succeeds.
     */
    public void generarNotaCredito() throws Exception {

        // Declared outside the try so the finally block can close it when any later step throws.
        PrintWriter escritura = null;
        try {

            // Each loop asks Context for the named bean and repeats, with no delay or limit, until
            // a non-null one comes back. All three beans are needed before the prefix lookup and
            // the document queries below.
            do {
                this.comercial = Context.getBean("wellatecComercial", ComercialDAOImpl.class);
            } while (this.comercial == null);

            do {
                this.financiero = Context.getBean("wellatecFinanciero", FinancieroDAOImpl.class);
            } while (this.financiero == null);

            do {
                this.general = Context.getBean("wellatecGeneral", GeneralDAOImpl.class);
            } while (this.general == null);

            Calendar fecha = new GregorianCalendar();
            int año = fecha.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, hence the mes + 1 below; for March mes is 2, so month
            // becomes 03.
            int mes = fecha.get(Calendar.MONTH);
            int dia = fecha.get(Calendar.DAY_OF_MONTH);
            String nombreArchivo;
            // The prefix is looked up by company code and is uppercased when it goes into the file
            // name.
            String prefijo = comercial.getPrefijoEmpresa(parametros.getCodigoEmpresa());
            String month, day;
            month = (mes + 1 < 10 ? ("0" + (mes + 1)) : "" + (mes + 1));
            // Pads the day to two digits. For dia 9 the test 10 <= 10 holds and gives 09; for dia
            // 10 it fails and gives 10.
            day = ((dia + 1 <= 10 ? "0" + dia : "" + dia));
            boolean isMasivo = true;
            // An empty login marks a batch run, and the name then has -notasCredito- and no login.
            // For example, prefix abc gives ABC-notasCredito- followed by year, month and day.
            if (parametros.getLogin().equalsIgnoreCase("")) {
                nombreArchivo = prefijo.toUpperCase() + "-notasCredito-" + año + "-" + month + "-" + day + "" ;
            } else {
                // With a login, the name carries it, so such a run writes a file apart from the
                // batch file of the same day. A second run with the same name on the same day
                // overwrites the file, because FileWriter truncates it.
                nombreArchivo = prefijo.toUpperCase() + "-NC-" + parametros.getLogin() + "-" + año + "-" + month + "-" + day + "" ;
            }
            
            // isMasivo goes to the PDF step and stays true only when the login is empty.
            if(!parametros.getLogin().equalsIgnoreCase("")){
                isMasivo = false;
            }
            logger.info("Nombre Archivo : " + nombreArchivo);
            // The folder is appended directly to getPath(), so that path has to end with a
            // separator.
            File carpetaNC = new File(parametros.getPath() + "wellatec/web/public/uploads/NotasCredito/");
            // The name is resolved inside the folder, and destinoNC is the File that both the
            // check and the FileWriter use.
            File destinoNC = new File(carpetaNC, nombreArchivo + ".html");
            // The login is part of the file name, so a name that resolves outside the upload
            // folder (for example one containing "../") is rejected here. The
            // IllegalArgumentException is thrown before any file is written, so no HTML and no PDF
            // are produced.
            if (!destinoNC.getCanonicalPath().startsWith(carpetaNC.getCanonicalPath() + File.separator)) {
                throw new IllegalArgumentException("Nombre de archivo no valido: " + nombreArchivo);
            }
            // The FileWriter constructor that takes a Charset writes UTF-8 whatever the platform
            // default is, which matches the XML declaration and meta tag written below.
            FileWriter archivo = new FileWriter(destinoNC, StandardCharsets.UTF_8);
            escritura = new PrintWriter(archivo);

            // Range mode queries by the SRI number and the two range bounds with the true flag.
            // ProcesoGeneracionNC is not run in this branch.
            if (this.parametros.isGeneraNCXRango()) {
                this.listaNC = this.financiero.getInfoDocumentoFinancieroCabAll(this.parametros.getNumeroSri(), this.parametros.getRango1(), this.parametros.getRango2(),
                        this.parametros.getTipoDocumento(), this.parametros.getCodigoEmpresa(), true,this.parametros.getEsElectronico());
            } else {
                // Without a range, an empty facturaId loads documents by type, company and
                // electronic flag only, passing empty strings and false for the range arguments.
                if(this.parametros.getFacturaId().equalsIgnoreCase("")){
                    this.listaNC = this.financiero.getInfoDocumentoFinancieroCabAll("", "", "", this.parametros.getTipoDocumento(), this.parametros.getCodigoEmpresa(), false,this.parametros.getEsElectronico());
                }else{
                    // A given facturaId loads that one header, which is appended to listaNC.
                    InfoDocumentoFinancieroCab infoCab = financiero.getInfoDocumentoFinancieroCab(this.parametros.getFacturaId(), "");
                    this.listaNC.add(infoCab);
                }
                // Receives the same list and the three DAOs. The page below is written from this
                // list only after the call returns.
                this.procesoGeneracionNC.procesoGeneracionNC(listaNC, comercial, financiero, general, prefijo);
            }
            logger.info("Numero de Notas de Credito a Generar : " + this.listaNC.size());
            // The page is written as XHTML. The internal DTD subset declares the nbsp entity so
            // that the &nbsp; cells below still parse when an XML parser does not load the
            // external DTD.
            escritura.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            escritura.println("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \n"
                    + "   \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\"[<!ENTITY nbsp \"&#x00A0;\">] >");
            escritura.println("<html xmlns=\"http://www.w3.org/1999/xhtml\">");
            escritura.println("     <head>");
            escritura.println("         <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"></meta>");
            // The cabecera, numeroNC and parte_inferior styles are used by the page blocks below.
            // The 425px top margin of parte_inferior pushes the second copy of each note down the
            // page.
            escritura.println("         <style type=\"text/css\">                     body{ font-family: \"Helvetica\", sans-serif !important;                            font-size: 9px !important;                         }                     .profile_picture{                          position: relative;\nleft: 45px;\nwidth: 40px;\nheight: 40px;                      }                      .cabecera{                         margin-top: 27px;                       }                      .cabecera tr{                         font-size: 8px;                       }                      .numeroNC{                         margin-top: -20px;                         margin-left: 55%;                       }                      #parte_inferior{                         margin-top: 425px;                       }");
            escritura.println("         </style>");
            escritura.println("     </head>");
            escritura.println("     <body>");
            // An empty list still produces a file with an empty body, and the PDF step and
            // Context.salir() still run.
            if (!this.listaNC.isEmpty()) {
                // Counts pages already written, so that only the first page skips the 10px spacer.
                int bandera = 0;
                for (InfoDocumentoFinancieroCab info : this.listaNC) {
                    // Each later lookup uses an id taken from an earlier result: the point gives
                    // the role, the role gives the person, and the person with the point selects
                    // the contact value.
                    String motivo = financiero.getMotivoPorDetalles(info.getId());
                    InfoPunto punto = comercial.getInfoPunto(info.getPuntoId());
                    InfoPuntoDatoAdicional puntoDA = comercial.getInfoPuntoDatoAdicional(punto.getIdPunto());
                    InfoPersonaEmpresaRol personaEmpresaRol = comercial.getInfoPersonaEmpresaRol(punto.getPersonaEmpresaRolId());
                    InfoPersona persona = comercial.getInfoPersona(personaEmpresaRol.getPersonaId());
                    // The referenced document supplies the invoice number printed on the row with
                    // the total.
                    InfoDocumentoFinancieroCab factura = financiero.getInfoDocumentoFinancieroCab(info.getDocumentoReferenciaId(), "");
                    InfoPersonaFormaContacto personaFormaContacto = comercial.getInfoPersonaFormaContacto(persona.getId(), punto.getIdPunto(), "(1,25)");
                    String datosEnvio = "";
                    // The shipping address from the point's extra data wins, and the point's own
                    // address is the fallback. With neither, the address prints as empty.
                    if (puntoDA.getDireccionEnvio() != null && !puntoDA.getDireccionEnvio().equalsIgnoreCase("")) {
                        datosEnvio = puntoDA.getDireccionEnvio();
                    } else {
                        if (punto.getDireccion() != null && !punto.getDireccion().equalsIgnoreCase("")) {
                            datosEnvio = punto.getDireccion();
                        }
                    }
                    String direccion = (!datosEnvio.equalsIgnoreCase("") ? datosEnvio : "");
                    // Null fields become empty strings, so the replace and concatenation steps
                    // below never see null.
                    String contacto = (personaFormaContacto.getValor() != null ? personaFormaContacto.getValor() : "");
                    String razonSoc = (persona.getRazonSocial() != null ? persona.getRazonSocial() : "");
                    String nombres = (persona.getNombres() != null ? persona.getNombres() : "");
                    String apellido = (persona.getApellidos() != null ? persona.getApellidos() : "");
                    String cedula = (persona.getIdentificacion() != null ? persona.getIdentificacion() : "");
                    // Ampersands are escaped in two steps: first a space is added after each "&",
                    // then that "& " becomes "&amp;". For example "A&B" becomes "A& B" and then
                    // "A&amp;B", and "A & B" becomes "A &amp; B".
                    direccion = direccion.replace("&", "& ");
                    razonSoc = razonSoc.replace("&", "& ");
                    nombres = nombres.replace("&", "& ");
                    apellido = apellido.replace("&", "& ");
                    direccion = direccion.replace("& ", "&amp;");
                    razonSoc = razonSoc.replace("& ", "&amp;");
                    nombres = nombres.replace("& ", "&amp;");
                    apellido = apellido.replace("& ", "&amp;");
                    // The contact is escaped in one step per character: & becomes &amp; first,
                    // then < becomes &lt;. So a<b&c becomes a<b&amp;c and then a&lt;b&amp;c.
                    contacto = contacto.replace("&", "&amp;").replace("<", "&lt;");
                    // Here the reason also gets a space before the "&", so "A&B" becomes "A & B"
                    // and then "A &amp;B".
                    motivo = motivo.replace("&", " & ");
                    motivo = motivo.replace("& ", "&amp;");
                    // The display name is first names and surnames, uppercased and joined by one
                    // space. When both are empty it is a single space.
                    String nomDescr = (nombres.toUpperCase() + " " + apellido.toUpperCase());
                    // razonSoc falls back to nomDescr, which has at least one space, so the razon
                    // social cell is never empty text.
                    razonSoc = (!razonSoc.equalsIgnoreCase("") ? razonSoc : nomDescr);

                    // These limits count the escaped text, so each "&amp;" uses five of the 40 or
                    // 125 characters; one that a limit cuts is dropped whole.
                    nomDescr = (nomDescr.length() > 40) ? nomDescr.substring(0, 40).replaceAll("&[a-z]*$", "") : nomDescr;
                    razonSoc = (razonSoc.length() > 40) ? razonSoc.substring(0, 40).replaceAll("&[a-z]*$", "") : razonSoc;
                    direccion = (direccion.length() > 125) ? direccion.substring(0, 125).replaceAll("&[a-z]*$", "") : direccion;

                    // The rounded total is turned to text, padded by completarZeros and split at
                    // the decimal point. If that text is 125.50, valores holds 125 and 50, and the
                    // row reads the words for 125 followed by 50/100. With no point, 00/100 is
                    // used.
                    String valores[] = Utilidades.completarZeros(Utilidades.Redondear(info.getValorTotal()) + "").split("\\.");
                    String valorLetra = parser.convertirLetras(valores[0]);
                    valorLetra += " " + (valores.length == 2 ? valores[1] + "/100" : "00/100");

                    // Each note gets one block with a forced page break after it, so each note
                    // fills its own page.
                    escritura.println("<div style=\"page-break-after:always;display:block;height:100%;width:100%;\">");

                    if (bandera != 0) {
                        escritura.println("<div style=\"height:10px;\"></div>");
                    }

                    // Today's date is used when the note has no emission date; either value goes
                    // through getFechaLimpia before it is printed.
                    String fechaActual = Utilidades.getDateActual().toString();
                    String feEmision = Utilidades.getFechaLimpia((info.getFeEmision() != null ? info.getFeEmision().toString() : fechaActual));
                    escritura.println("<div style=\"height:20px;\"></div>");
                    // Upper copy: the note number, then a header table with the date, name and id,
                    // razon social and contact, and the address.
                    escritura.println("<div style=\"height:50px;margin-top:0px;margin-left:90px;\">");  
                    escritura.println("<table class='numeroNC'>");
                    escritura.println("     <tr>\n");
                    escritura.println("     <td colspan='4' align='right' style='width:370px;font-size:9px;font-weight:bold;'>" + info.getNumeroFacturaSri() + "</td>");
                    escritura.println("     </tr>\n");
                    escritura.println("</table>\n");
                    escritura.println("<table class='cabecera' width='100%' cellspacing=\"1\" cellpadding=\"1\" border='0'>\n");
                    escritura.println("     <tr>\n");
                    escritura.println("             <td style='width:370px;'>" + feEmision + "</td>");
                    escritura.println("             <td width=\"10%\">&nbsp;</td>");
                    escritura.println("             <td width='8%'></td>");
                    escritura.println("             <td width=\"15%\">&nbsp;</td>");
                    escritura.println("     </tr>");
                    escritura.println("     <tr>\n");
                    // reemplazarTildes is applied to the name, razon social, address and reason,
                    // but not to the id, contact, login or amounts.
                    escritura.println("             <td style='width:370px;'>" + Utilidades.reemplazarTildes(nomDescr) + "</td>");
                    escritura.println("             <td width=\"10%\">&nbsp;</td>");
                    escritura.println("             <td style=' width:100px;'>" + cedula + "</td>");
                    escritura.println("             <td width=\"15%\">&nbsp;</td>");
                    escritura.println("     </tr>");
                    escritura.println("     <tr>");
                    escritura.println("             <td style=' width:370px;'>" + Utilidades.reemplazarTildes(razonSoc) + "</td>");
                    escritura.println("             <td width=\"10%\">&nbsp;</td>");
                    escritura.println("             <td style=' width:100px;'>" + contacto + "</td>");
                    escritura.println("             <td width=\"15%\">&nbsp;</td>");
                    escritura.println("     </tr>");
                    escritura.println("     <tr>");
                    escritura.println("             <td  style='width:370px;'>" + Utilidades.reemplazarTildes(direccion.toUpperCase()) + "</td>");
                    escritura.println("             <td width=\"10%\">&nbsp;</td>");
                    escritura.println("             <td style=' width:100px;'>&nbsp;</td>");
                    escritura.println("             <td width=\"15%\">&nbsp;</td>");
                    escritura.println("     </tr>");
                    escritura.println("</table>");
                    escritura.println("</div>");
                    // Totals table: reason with the subtotal, the point's login, a blank row, the
                    // subtotal, the amount in words with the tax value, and the referenced invoice
                    // number with the total.
                    escritura.println("<div style='height:55px;margin-top:95px;margin-right:10px;margin-left:70px;'>");
                    escritura.println("<table width='100%' >");
                    escritura.println("     <tr style='height:20px;'>");
                    escritura.println("     <td width=\"10%\" align='left' style='font-weight:bold;'>" + Utilidades.reemplazarTildes(motivo.toUpperCase()) + "</td>");
                    escritura.println("     <td width=\"10%\" >&nbsp;</td>");
                    escritura.println("     <td width=\"3%\" >&nbsp;</td>");
                    // The bold subtotal beside the reason repeats the value printed again in the
                    // Subtotal row.
                    escritura.println("     <td width=\"3%\" align='right' style='font-weight:bold;'>" + Utilidades.completarZeros(Utilidades.Redondear(info.getSubTotal()) + "") + "</td>");
                    escritura.println("     </tr>");
                    escritura.println("     <tr style='height:20px;'>");
                    escritura.println("     <td width=\"10%\" align=\"left\">Login : " + punto.getLogin() + "</td>");
                    escritura.println("     <td width=\"10%\" >&nbsp;</td>");
                    escritura.println("     <td width=\"3%\" >&nbsp;</td>");
                    escritura.println("     <td width=\"3%\" >&nbsp;</td>");
                    escritura.println("     <td width=\"8%\">&nbsp;</td>");
                    escritura.println("     </tr>");
                    escritura.println("     <tr style='height:20px;'>");
                    escritura.println("     <td width=\"10%\">&nbsp;</td>");
                    escritura.println("     <td width=\"10%\" >&nbsp;</td>");
                    escritura.println("     <td width=\"3%\" >&nbsp;</td>");
                    escritura.println("     <td width=\"3%\" >&nbsp;</td>");
                    escritura.println("     </tr>");
                    escritura.println("     <tr style='height:20px;'>");
                    escritura.println("     <td width=\"10%\" >&nbsp;</td>");
                    escritura.println("     <td width=\"10%\">&nbsp;</td>");
                    escritura.println("     <td width=\"3%\" >Subtotal</td>");
                    escritura.println("     <td width=\"3%\" align=\"right\" >" + Utilidades.completarZeros(Utilidades.Redondear(info.getSubTotal()) + "") + "</td>");
                    escritura.println("     </tr>");
                    escritura.println("     <tr style='height:20px;'>");
                    escritura.println("     <td width=\"10%\" align=\"left\" style='font-weight:bold;'>" + valorLetra.toUpperCase() + "</td>");
                    escritura.println("     <td width=\"10%\" >&nbsp;</td>");
                    escritura.println("     <td width=\"3%\" >I.V.A</td>");
                    // The I.V.A row prints getSubTotalConImpuesto, rounded and padded the same way
                    // as the other amounts.
                    escritura.println("     <td width=\"3%\" align=\"right\" >" + Utilidades.completarZeros(Utilidades.Redondear(info.getSubTotalConImpuesto()) + "") + "</td>");
                    escritura.println("     </tr>");
                    escritura.println("     <tr style='height:20px;'>");
                    escritura.println("     <td width=\"10%\">&nbsp;</td>");
                    // factura here is the referenced document loaded above, not the GeneracionPDF
                    // variable of the same name declared after the loop.
                    escritura.println("     <td width=\"10%\" align=\"left\" style='font-weight:bold;' >" + factura.getNumeroFacturaSri() + "</td>");
                    escritura.println("     <td width=\"3%\" >Valor Total</td>");
                    escritura.println("     <td width=\"3%\" align=\"right\" >" + Utilidades.completarZeros(Utilidades.Redondear(info.getValorTotal()) + "") + "</td>");
                    escritura.println("     </tr>");
                    escritura.println("   </table>");
                    escritura.println("</div>");
                    // Lower copy: it repeats the upper block field for field inside
                    // parte_inferior, whose margins move it down the page. A change to one copy
                    // must also be made to the other.
                    escritura.println("<div id='parte_inferior'>");
                    escritura.println("<div style=\"height:50px;margin-top:300px;margin-left:90px;\">");  
                    escritura.println("<table class='numeroNC'>");
                    escritura.println("     <tr>\n");
                    escritura.println("     <td colspan='4' align='right' style='width:370px;font-size:9px;font-weight:bold;'>" + info.getNumeroFacturaSri() + "</td>");
                    escritura.println("     </tr>\n");
                    escritura.println("</table>\n");
                    escritura.println("<table class='cabecera' width='100%' cellspacing=\"1\" cellpadding=\"1\" border='0'>\n");
                    escritura.println("     <tr>\n");
                    escritura.println("             <td style='width:370px;'>" + feEmision + "</td>");
                    escritura.println("             <td width=\"10%\">&nbsp;</td>");
                    escritura.println("             <td width='8%'></td>");
                    escritura.println("             <td width=\"15%\">&nbsp;</td>");
                    escritura.println("     </tr>");
                    escritura.println("     <tr>\n");
                    escritura.println("             <td style='width:370px;'>" + Utilidades.reemplazarTildes(nomDescr) + "</td>");
                    escritura.println("             <td width=\"10%\">&nbsp;</td>");
                    escritura.println("             <td style=' width:100px;'>" + cedula + "</td>");
                    escritura.println("             <td width=\"15%\">&nbsp;</td>");
                    escritura.println("     </tr>");
                    escritura.println("     <tr>");
                    escritura.println("             <td style=' width:370px;'>" + Utilidades.reemplazarTildes(razonSoc) + "</td>");
                    escritura.println("             <td width=\"10%\">&nbsp;</td>");
                    escritura.println("             <td style=' width:100px;'>" + contacto + "</td>");
                    escritura.println("             <td width=\"15%\">&nbsp;</td>");
                    escritura.println("     </tr>");
                    escritura.println("     <tr>");
                    escritura.println("             <td  style='width:370px;'>" + Utilidades.reemplazarTildes(direccion.toUpperCase()) + "</td>");
                    escritura.println("             <td width=\"10%\">&nbsp;</td>");
                    escritura.println("             <td style=' width:100px;'>&nbsp;</td>");
                    escritura.println("             <td width=\"15%\">&nbsp;</td>");
                    escritura.println("     </tr>");
                    escritura.println("</table>");
                    escritura.println("</div>");
                    escritura.println("<div style='height:55px;margin-top:95px;margin-right:10px;margin-left:70px;'>");
                    escritura.println("<table width='100%' >");
                    escritura.println("     <tr style='height:20px;'>");
                    escritura.println("     <td width=\"10%\" align='left' style='font-weight:bold;'>" + Utilidades.reemplazarTildes(motivo.toUpperCase()) + "</td>");
                    escritura.println("     <td width=\"10%\" >&nbsp;</td>");
                    escritura.println("     <td width=\"3%\" >&nbsp;</td>");
                    escritura.println("     <td width=\"3%\" align='right' style='font-weight:bold;'>" + Utilidades.completarZeros(Utilidades.Redondear(info.getSubTotal()) + "") + "</td>");
                    escritura.println("     </tr>");
                    escritura.println("     <tr style='height:20px;'>");
                    escritura.println("     <td width=\"10%\" align=\"left\">Login : " + punto.getLogin() + "</td>");
                    escritura.println("     <td width=\"10%\" >&nbsp;</td>");
                    escritura.println("     <td width=\"3%\" >&nbsp;</td>");
                    escritura.println("     <td width=\"3%\" >&nbsp;</td>");
                    escritura.println("     <td width=\"8%\">&nbsp;</td>");
                    escritura.println("     </tr>");
                    escritura.println("     <tr style='height:20px;'>");
                    escritura.println("     <td width=\"10%\">&nbsp;</td>");
                    escritura.println("     <td width=\"10%\" >&nbsp;</td>");
                    escritura.println("     <td width=\"3%\" >&nbsp;</td>");
                    escritura.println("     <td width=\"3%\" >&nbsp;</td>");
                    escritura.println("     </tr>");
                    escritura.println("     <tr style='height:20px;'>");
                    escritura.println("     <td width=\"10%\" >&nbsp;</td>");
                    escritura.println("     <td width=\"10%\">&nbsp;</td>");
                    escritura.println("     <td width=\"3%\" >Subtotal</td>");
                    escritura.println("     <td width=\"3%\" align=\"right\" >" + Utilidades.completarZeros(Utilidades.Redondear(info.getSubTotal()) + "") + "</td>");
                    escritura.println("     </tr>");
                    escritura.println("     <tr style='height:20px;'>");
                    escritura.println("     <td width=\"10%\" align=\"left\" style='font-weight:bold;'>" + valorLetra.toUpperCase() + "</td>");
                    escritura.println("     <td width=\"10%\" >&nbsp;</td>");
                    escritura.println("     <td width=\"3%\" >I.V.A</td>");
                    escritura.println("     <td width=\"3%\" align=\"right\" >" + Utilidades.completarZeros(Utilidades.Redondear(info.getSubTotalConImpuesto()) + "") + "</td>");
                    escritura.println("     </tr>");
                    escritura.println("     <tr style='height:20px;'>");
                    escritura.println("     <td width=\"10%\">&nbsp;</td>");
                    escritura.println("     <td width=\"10%\" align=\"left\" style='font-weight:bold;' >" + factura.getNumeroFacturaSri() + "</td>");
                    escritura.println("     <td width=\"3%\" >Valor Total</td>");
                    escritura.println("     <td width=\"3%\" align=\"right\" >" + Utilidades.completarZeros(Utilidades.Redondear(info.getValorTotal()) + "") + "</td>");
                    escritura.println("     </tr>");
                    escritura.println("   </table>");
                    escritura.println("</div>");
                    // Closes parte_inferior; the next line closes the page block opened at the
                    // start of the loop body.
                    escritura.println("</div>");
                    escritura.println("</div>");
                    // Counts this page so that every later page gets the spacer.
                    bandera++;
                }
            }
            escritura.println("     </body>");
            escritura.println("</html>");
            // Flushes and closes the writer before the PDF step, so the file on disk is complete
            // when GeneracionPDF is called with its name.
            escritura.flush();
            escritura.close();
            GeneracionPDF factura = new GeneracionPDF();
            // Receives the base name without .html, plus the image, document type, batch flag,
            // note count, company code, host and base path.
            factura.generateHTMLtoPDF(nombreArchivo, parametros.getImagen(), parametros.getTipoDocumento(), isMasivo, this.listaNC.size(), this.parametros.getCodigoEmpresa(), this.parametros.getHost(), this.parametros.getPath());
            // Reached only when the PDF step returns without throwing.
            Context.salir();
        } catch (Exception e) {
            // Logs the exception and rethrows the same object, so callers see its original type
            // and Context.salir() is skipped.
            logger.error(e);
            throw e;
        } finally {
            // Closes the writer on the failure path as well. On success it is already closed, and
            // closing a PrintWriter a second time has no effect.
            if (escritura != null) {
                escritura.close();
            }
        }
    }

}
