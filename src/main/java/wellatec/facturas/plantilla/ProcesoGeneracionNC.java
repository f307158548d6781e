/*
 * Assigns SRI numbers to approved credit notes and settles the invoices they reference. For each
 * credit note still marked "Aprobada" and unnumbered, it takes the next number from an
 * AdmiNumeracion sequence, activates the note, records history and asks a stored procedure for the
 * referenced invoice's balance. A balance at or below zero closes the invoice. A negative balance
 * also spreads the excess over the invoice's payments: each one yields a pending ANTC advance,
 * with header and detail cloned from the payment, and a closed NDI debit note that points back to
 * that payment detail. All persistence goes through the three DAO objects passed in, and each
 * generated document uses and then advances its own numbering sequence.
 */
package wellatec.facturas.plantilla;

import java.util.List;

import org.apache.log4j.Logger;

import wellatec.facturas.DAOImpl.ComercialDAOImpl;
import wellatec.facturas.DAOImpl.FinancieroDAOImpl;
import wellatec.facturas.DAOImpl.GeneralDAOImpl;
import wellatec.facturas.objetos.AdmiFormaPago;
import wellatec.facturas.objetos.AdmiNumeracion;
import wellatec.facturas.objetos.DetallePagoFactura;
import wellatec.facturas.objetos.InfoDocumentoFinancieroCab;
import wellatec.facturas.objetos.InfoDocumentoFinancieroDet;
import wellatec.facturas.objetos.InfoDocumentoHistorial;
import wellatec.facturas.objetos.InfoPagoCab;
import wellatec.facturas.objetos.InfoPagoDet;
import wellatec.facturas.objetos.ParametrosPlantillas;
import wellatec.facturas.utilidades.Utilidades;

public class ProcesoGeneracionNC {			

	/**
	 * Supplies the company code, office, document type and logged-in user used for the numbering
	 * lookups and the audit fields.
	 */
	private final ParametrosPlantillas parametros;
	private static final Logger logger = Logger.getLogger(ProcesoGeneracionNC.class);
	
	public ProcesoGeneracionNC(ParametrosPlantillas parametros) {
		this.parametros = parametros;		
	}
	
	/**
	 * Walks listaNC in order and leaves notes that are not "Aprobada" or are already numbered
	 * untouched, so a second run over the same list does not renumber them. A
	 * CloneNotSupportedException from cloning a payment header or detail propagates out and stops
	 * the remaining notes.
	 */
	public void procesoGeneracionNC(List<InfoDocumentoFinancieroCab> listaNC, ComercialDAOImpl comercial, FinancieroDAOImpl financiero, GeneralDAOImpl general, String prefijoEmpresa) throws CloneNotSupportedException
	{
		for(InfoDocumentoFinancieroCab infoDocCab:listaNC)
		{
			if(infoDocCab.getEstadoImpresionFact().equalsIgnoreCase("Aprobada"))
			{
				// A non-empty SRI number marks a note as already processed, so only a null or ""
				// number goes on.
				if(infoDocCab.getNumeroFacturaSri()==null || infoDocCab.getNumeroFacturaSri().equalsIgnoreCase(""))
				{
					logger.info("Proceso de Generacion de PDF y cierre de Factura");
	    			//actualizacion de la facturacion
					AdmiNumeracion admiNum;
	    			String secuenciaSig;
	    			String numeroFactura;
	    			int numeroAct;
	    			//se obtiene la secuencia
					admiNum = financiero.getByEmpresaYOficina(this.parametros.getCodigoEmpresa(),"",this.parametros.getTipoDocumento());
					//Se obtiene la secuencia siguiente con el formato
					secuenciaSig = Utilidades.completarConCaracteres(admiNum.getSecuencia(), 7, "0",Utilidades.TO_LEFT);
					// Example: secuencia "45" is left-padded to "0000045", giving
					// numeracionUno-numeracionDos-0000045. The value read here is the number used,
					// and the stored sequence is advanced only after the note is saved.
					numeroFactura = admiNum.getNumeracionUno()+"-"+admiNum.getNumeracionDos()+"-"+secuenciaSig;
					
	    			infoDocCab.setNumeroFacturaSri(numeroFactura);
	    			infoDocCab.setEstadoImpresionFact("Activo");
	    			financiero.updateInfoDocumentoFinancieroCab(infoDocCab);	    	  			
	    			// Advancing the stored sequence by one after use keeps the next note from
	    			// taking this number. secuencia must parse as an int, or a
	    			// NumberFormatException ends the run.
	    			numeroAct = Integer.parseInt(admiNum.getSecuencia())+1;
	    			admiNum.setSecuencia(numeroAct+"");    			
	    			comercial.updateAdmiNumeracion(admiNum);
	    			
	    			//luego de esto guardamos el historial
	    			InfoDocumentoHistorial infoDocHist=new InfoDocumentoHistorial();
	    			// Each history row takes its id from the DAO's sequence for the history table.
	    			infoDocHist.setIdDocHistorial(financiero.getIdSecuencial(FinancieroDAOImpl.SECUENCIAL_INFO_DOCUMENTO_HISTORIAL));
	    			infoDocHist.setEstado("Activo");
	    			infoDocHist.setDocumentoId(infoDocCab.getId());
			        infoDocHist.setUsrCreacion(this.parametros.getUsuarioLogueado());
			        infoDocHist.setFeCreacion(Utilidades.getDateActual());
			        financiero.guardarInfoDocumentoHistorial(infoDocHist);
			        // The referenced invoice is loaded by documentoReferenciaId, and its SRI
			        // number is the key the balance procedure receives together with the company
			        // prefix.
			        InfoDocumentoFinancieroCab facts = financiero.getInfoDocumentoFinancieroCab(infoDocCab.getDocumentoReferenciaId(),"");
			        String saldos = financiero.getSaldosPorFacturaSP(facts.getNumeroFacturaSri(), prefijoEmpresa);
	    			logger.info("Saldo de Factura : " + saldos);
	    			if(saldos!=null)
	    			{
		    			// The procedure returns a pipe-separated string. Only the second field,
		    			// the balance, is read, so the string needs at least two fields.
		    			String resultado[] = saldos.split("\\|");
		    			infoDocCab.setFeEmision(Utilidades.getDateActual());
		    			//chequear si el saldo <= 0
		    			if(Float.parseFloat(resultado[1])<=0)
		    			{
		    				//salvar el historial y cerrar la factura
		    				facts.setEstadoImpresionFact("Cerrado");
		    				financiero.updateInfoDocumentoFinancieroCab(facts);	
		    				// Closing the invoice gets its own history row, "Cerrado" with
		    				// observation "CerradoNc", tied to the invoice id rather than to the
		    				// note.
		    				infoDocHist=new InfoDocumentoHistorial();
			    			infoDocHist.setIdDocHistorial(financiero.getIdSecuencial(FinancieroDAOImpl.SECUENCIAL_INFO_DOCUMENTO_HISTORIAL));
			    			infoDocHist.setEstado("Cerrado");
			    			infoDocHist.setObservacion("CerradoNc");
			    			infoDocHist.setDocumentoId(facts.getId());			    			
					        infoDocHist.setUsrCreacion(this.parametros.getUsuarioLogueado());
					        infoDocHist.setFeCreacion(Utilidades.getDateActual());
					        financiero.guardarInfoDocumentoHistorial(infoDocHist);	
					        logger.info("Factura "+facts.getNumeroFacturaSri()+" Cerrada");
		    			}
		    			/**
		    			 * @Regla saldo  < 0
		    			 * @Solucion : Se crean Anticipos (ANT) y ND hasta cubrir el valor de la n/c,
		    			 * a partir de los pagos de la factura.
		    			 */
		    			if (Float.parseFloat(resultado[1])<0) 
		    	        {
		    				//obtener los pagos de la factura para realizar los anticipos
		    				List<DetallePagoFactura> detallePagoFactList = financiero.getDetallePagoFacturas(facts.getId());
		    				// ncAcum is the part of the credit note still to cover, the absolute
		    				// value of the negative balance. For example, a balance of -150 gives
		    				// 150.
		    				float ncAcum = Math.abs(Float.parseFloat(resultado[1]));
		    				// bandera becomes 1 once a payment can absorb the whole remainder; the
		    				// loop then stops after that payment's documents are created.
		    				int bandera=0;
		    				//numero de la N/C, infoDocCab se reutiliza para las ND generadas
		    				String numeroNC = infoDocCab.getNumeroFacturaSri();
		    				// Payments are used in the order the DAO returns them. With payments
		    				// of 100 and 80 and ncAcum 150, the first gives an advance of 100 and
		    				// leaves 50, and the second gives an advance of 50 and ends the loop.
		    				// If the payments run out first, what is left of ncAcum gets no
		    				// advance.
		    				for (DetallePagoFactura detalle : detallePagoFactList) {
		    					float valorAntNuevo=0;
		    					/* Solo pagos con ND referenciada no activa, o sin ND y sin estado de factura relacionada */
								if( (detalle.getInfoDocFinDetReferenciaND()!=0 && 
				    					!detalle.getInfoDocFinCabEstadoImpresionFact().equalsIgnoreCase("Activo")) || 
				    				(detalle.getInfoDocFinDetReferenciaND()==0 && 
									detalle.getInfoDocFinCabEstadoImpresionFact()==null))
								{
		    					// The payment detail's value caps each advance, so no advance
		    					// exceeds the payment it is cloned from.
		    					InfoPagoDet infoPagoDetValor=financiero.getInfoPagoDet(detalle.getInfoPagoDetId());
								if (ncAcum<=infoPagoDetValor.getValorPago()) {
		    						valorAntNuevo=ncAcum;
		    						bandera=1;
		    					} else {
		    						valorAntNuevo=infoPagoDetValor.getValorPago();
		    						ncAcum = ncAcum - infoPagoDetValor.getValorPago();
		    						bandera=0;
		    					}
	    						/** Para la forma de pago
	    						 * 
	    						 * Se usa la forma de pago Credito (CR).
	    						 */
			    				AdmiFormaPago admiFormaPago = general.getAdmiFormaPago(0,"CR");
	    						/**
		    					 * - Cabecera Anticipo clonada de la infoPagoCab del pago de la factura
		    					 * - Valor: lo que resta de la N/C, hasta el valor del pago
		    					 * - Comentario Generado por N/C #DOCUMENTO NUMERO#
		    					 */
		    					InfoPagoCab infoPagoCab = financiero.getInfoPagoCab(detalle.getInfoPagoCabPagoId());
		    					// The advance header starts as a copy of the invoice payment
		    					// header. It then gets a new id, the "Pendiente" state and a new
		    					// creation date, so the original payment is left as it was.
		    					InfoPagoCab infoPagoCabClone = (InfoPagoCab) infoPagoCab.clone();
		    					infoPagoCabClone.setIdInfoPagoCab(financiero.getIdSecuencial(FinancieroDAOImpl.SECUENCIAL_INFO_PAGO_CAB));
		    					infoPagoCabClone.setEstadoPago("Pendiente");
		    					infoPagoCabClone.setFeCreacion(Utilidades.getDateActual());
		    					
		    					// ANTC numbering is looked up by company and the configured
		    					// office, formatted like the note number, and advanced before the
		    					// advance is saved.
		    					admiNum = financiero.getByEmpresaYOficina(this.parametros.getCodigoEmpresa(),this.parametros.getOficina(),"ANTC");
		    	            	secuenciaSig = Utilidades.completarConCaracteres(admiNum.getSecuencia(), 7, "0",Utilidades.TO_LEFT);
		    	    			numeroFactura = admiNum.getNumeracionUno()+"-"+admiNum.getNumeracionDos()+"-"+secuenciaSig;
		    	    			numeroAct = Integer.parseInt(admiNum.getSecuencia())+1;
		    	    			admiNum.setSecuencia(numeroAct+"");    			
		    	    			comercial.updateAdmiNumeracion(admiNum);
		    	    			
		        				int id = financiero.getIdAdmiTipoDocumentoFinancieroByCodigoTipoDocumento("ANTC");
		        				infoPagoCabClone.setTipoDocumentoId(id);
		        				infoPagoCabClone.setValorTotal(valorAntNuevo);
		        				infoPagoCabClone.setNumeroPago(numeroFactura);
		    					// Prefixes the copied comment with the note number that was
		    					// captured before infoDocCab is reused.
		    					infoPagoCabClone.setComentarioPago("Generado por N/C "+numeroNC+". "+infoPagoCabClone.getComentarioPago());
		    					infoPagoCabClone.setAnticipoId(0);
		    					financiero.guardarInfoPagoCab(infoPagoCabClone);
		    					/**
		    					 * Detalle del anticipo clonado del pago detalle de la factura,
		    					 * con el valor asignado y referencia a la nueva cabecera.
		    					 */
		    					InfoPagoDet infoPagoDet = financiero.getInfoPagoDet(detalle.getInfoPagoDetId());
		    					// The advance detail copies the same payment detail. It is
		    					// relinked through pagoId to the new header, marked deposited, and
		    					// paid with the CR form of payment looked up above.
		    					InfoPagoDet infoPagoDetClone = (InfoPagoDet) infoPagoDet.clone();
		    					infoPagoDetClone.setIdPagoDet(financiero.getIdSecuencial(FinancieroDAOImpl.SECUENCIAL_INFO_PAGO_DET));
		    					infoPagoDetClone.setEstado("Pendiente");
		    					infoPagoDetClone.setFeCreacion(Utilidades.getDateActual());
		    					infoPagoDetClone.setValorPago(valorAntNuevo);
		    					infoPagoDetClone.setDepositado("S");
		    					infoPagoDetClone.setReferenciaId(0);
		    					infoPagoDetClone.setPagoId(infoPagoCabClone.getIdInfoPagoCab());
		    					infoPagoDetClone.setComentario("Generado por N/C "+numeroNC+". "+infoPagoDetClone.getComentario());
		    					infoPagoDetClone.setFormaPagoId(admiFormaPago.getId());
		    					financiero.guardarInfoPagoDet(infoPagoDetClone);
		    					/**
		    					 * Crear la ND con Estado Cerrado por el valor del anticipo.
		    					 * - Un solo detalle con referencia al Detalle Pago de la factura
		    					 */
		    					//se obtiene la secuencia
		        				admiNum = financiero.getByEmpresaYOficina(this.parametros.getCodigoEmpresa(),this.parametros.getOficina(),"NDI");
		        				//se Obtiene la secuencia siguiente con el formato
		        				secuenciaSig = Utilidades.completarConCaracteres(admiNum.getSecuencia(), 7, "0",Utilidades.TO_LEFT);
		        				// NDI numbering is read here but advanced only after the debit
		        				// note below is saved.
		        				numeroFactura = admiNum.getNumeracionUno()+"-"+admiNum.getNumeracionDos()+"-"+secuenciaSig;
		    					id = financiero.getIdAdmiTipoDocumentoFinancieroByCodigoTipoDocumento("NDI");
		    					
		    	    			// The loop variable now holds the new debit note. The for-each
		    	    			// still takes its next note from the list's iterator, and numeroNC
		    	    			// has kept the credit note's number.
		    	    			infoDocCab=new InfoDocumentoFinancieroCab();
		    	    			infoDocCab.setId(financiero.getIdSecuencial(FinancieroDAOImpl.SECUENCIAL_INFO_DOCUMENTO_FINANCIERO_CAB));
		    	    			infoDocCab.setTipoDocumentoId(id);
		    	    			infoDocCab.setPuntoId(infoPagoCabClone.getPuntoId());
		    	    			infoDocCab.setEsAutomatica("S");
		    	    			infoDocCab.setProrrateo("N");
		    	    			infoDocCab.setReactivacion("N");
		    	    			infoDocCab.setRecurrente("N");
		    	    			infoDocCab.setComisiona("N");
		    	    			infoDocCab.setOficinaId(infoPagoCabClone.getOficinaId());
		    	    			infoDocCab.setFeCreacion(Utilidades.getDateActual());
		    	    			infoDocCab.setFeEmision(Utilidades.getDateActual());
		    	    			infoDocCab.setUsrCreacion(this.parametros.getUsuarioLogueado());
		    	    			// The debit note is saved already "Cerrado" for the advance
		    	    			// amount, with no tax and no discount.
		    	    			infoDocCab.setEstadoImpresionFact("Cerrado");
		    	    			infoDocCab.setNumeroFacturaSri(numeroFactura);
		    	    			infoDocCab.setObservacion("Generado por NDI automatica");
		    	    			infoDocCab.setSubTotal(infoPagoDetClone.getValorPago());
		    	    			infoDocCab.setSubTotalConImpuesto(0);
		    	    			infoDocCab.setSubtotalDescuento(0);
		    	    			infoDocCab.setValorTotal(infoPagoDetClone.getValorPago());
		    	    			financiero.guardarInfoDocumentoFinancieroCab(infoDocCab);	    	    			
		    	    			numeroAct = Integer.parseInt(admiNum.getSecuencia())+1;
		    	    			admiNum.setSecuencia(numeroAct+"");    			
		    	    			comercial.updateAdmiNumeracion(admiNum);
		    	    			/**
		    	    			 * Generar el Detalle
		    	    			 */
		    	    			InfoDocumentoFinancieroDet infoDocDet = new InfoDocumentoFinancieroDet();
		    	    			// A single detail line of quantity 1 carries the advance amount,
		    	    			// with the point, company and office taken from the cloned header.
		    	    			infoDocDet.setId(financiero.getIdSecuencial(FinancieroDAOImpl.SECUENCIAL_INFO_DOCUMENTO_FINANCIERO_DET));
		    	    			infoDocDet.setDocumentoId(infoDocCab.getId());
		    	    			infoDocDet.setPuntoId(infoPagoCabClone.getPuntoId());
		    	    			infoDocDet.setCantidad(1);
		    	    			infoDocDet.setEmpresaId(infoPagoCabClone.getEmpresaId());
		    	    			infoDocDet.setOficinaId(infoPagoCabClone.getOficinaId());
		    	    			infoDocDet.setPrecioVentaFacProDetalle(infoPagoDetClone.getValorPago());
		    	    			infoDocDet.setPorcentajeDescuentoFacPro(0);
		    	    			infoDocDet.setFeCreacion(Utilidades.getDateActual());
		    	    			infoDocDet.setObservacionesFacturaDetalle("Generado por NDI automatica: "+infoPagoDetClone.getComentario());		    	    			
		    	    			// Points at the original invoice payment detail, not the clone,
		    	    			// which links the debit note to the payment it offsets.
		    	    			infoDocDet.setPagoDetId(infoPagoDet.getIdPagoDet());//referencia al pago Det de la factura
		    	    			infoDocDet.setUsrCreacion(this.parametros.getUsuarioLogueado());
		    	    			financiero.guardarInfoDocumentoFinancieroDet(infoDocDet);
		    	    			
		    					// Ends the payment loop once the remainder is covered; otherwise
		    					// the next payment takes what is left of ncAcum.
		    					if (bandera==1) {
		    						break;
		    					}
								}
							}
		    			}
	    			}
				}
			}			
		}		
	}
}
