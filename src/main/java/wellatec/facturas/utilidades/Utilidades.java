/*
 * Stateless helpers for invoice text: joining arrays, Spanish month names, rounding to cents, zero
 * and character padding, HTML entities for accented letters, the current timestamp, and reading or
 * writing properties files. Tax labels, a default separator and the padding direction constants
 * are exposed as shared constants.
 */
package wellatec.facturas.utilidades;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Properties;

public class Utilidades 
{
    public static final String DISCRIMINADOR = ",";
    public final static  String IVA="IVA";
    public final static  String ICE="ICE";
    public final static  String ITBMS="ITBMS";
    public final static  String IEC="IEC";
    /**
     * completarConCaracteres compares against TO_LEFT case-insensitively, so any other direction
     * pads on the right.
     */
    public static final String TO_LEFT = "LEFT";
    public static final String TO_RIGHT = "RIGHT";
    /**
     * The separator goes only between elements: ["a","b","c"] with "," gives "a,b,c", an empty
     * array gives "" and null elements appear as "null".
     */
    public static String getString( String[] lista,String discriminador )
    {
        String salida = "";
        int i = 0;
        for ( String valor : lista )
        {
            if ( i < lista.length -1 )
                salida = salida + valor + discriminador;
            else 
                salida = salida + valor;
            i++;
        }
        return salida;
    }
    /**
     * Keeps the text before the first space, such as the date part of a "date time" string; null
     * or empty input gives "".
     */
    public static String getFechaLimpia(String fecha)
    {
        if ( fecha != null && ! fecha.equalsIgnoreCase( "" ) )
        {
            String[] fec = fecha.split( " " );
            return fec[0];
        }
        else
            return "";
    }
    /**
     * Only exact two-digit codes "01" to "12" match, for example "03" gives "Marzo/" plus the
     * year; "3" or "13" gives "".
     */
    public static String getFechaConsumo(String mes,String anio)
    {
        String consumo = "";
        
        if(mes.equalsIgnoreCase("01"))
          consumo="Enero/"+anio;
        
        if(mes.equalsIgnoreCase("02"))
          consumo="Febrero/"+anio;
        
        if(mes.equalsIgnoreCase("03"))
          consumo="Marzo/"+anio;
        
        if(mes.equalsIgnoreCase("04"))
          consumo="Abril/"+anio;
        
        if(mes.equalsIgnoreCase("05"))
          consumo="Mayo/"+anio;
        
        if(mes.equalsIgnoreCase("06"))
          consumo="Junio/"+anio;
        
        if(mes.equalsIgnoreCase("07"))
          consumo="Julio/"+anio;
        
        if(mes.equalsIgnoreCase("08"))
          consumo="Agosto/"+anio;
        
        if(mes.equalsIgnoreCase("09"))
          consumo="Septiembre/"+anio;
        
        if(mes.equalsIgnoreCase("10"))
          consumo="Octubre/"+anio;
        
        if(mes.equalsIgnoreCase("11"))
          consumo="Noviembre/"+anio;
        
        if(mes.equalsIgnoreCase("12"))
          consumo="Diciembre/"+anio;
        
        return consumo;
    }
    public static double Redondear(double numero) 
    {
        try
        {
            // rint rounds halves to even at the cent: 12.3456 becomes 1234.56, then 1235, then
            // 12.35, while 0.125 becomes 12.5, then 12, then 0.12.
            return Math.rint(numero * 100) / 100;
        }
        catch(Exception e)
        {
            return numero;
        }
    }
    /**
     * Expects year-month-day separated by '-': "AAAA-07-DD" gives "DD de Julio del AAAA". An
     * unknown month leaves mes empty, and too few parts or null input fall to the catch, which
     * returns the input unchanged.
     */
    public static String getFechaLimitePagoString(String fech)
    {
       try
       {
           String fecha = "";
           String mes = "";
           String[] fechaPartes = fech.split("-");
           
           
           if(fechaPartes[1].equals("01"))
              mes = "de Enero";
           if(fechaPartes[1].equals("02"))
              mes = "de Febrero";
           if(fechaPartes[1].equals("03"))
              mes = "de Marzo";
           if(fechaPartes[1].equals("04"))
              mes = "de Abril";           
           if(fechaPartes[1].equals("05"))
              mes = "de Mayo"; 
           if(fechaPartes[1].equals("06"))
              mes = "de Junio";
           if(fechaPartes[1].equals("07"))
              mes = "de Julio"; 
           if(fechaPartes[1].equals("08"))
              mes = "de Agosto";
           if(fechaPartes[1].equals("09"))
              mes = "de Septiembre";
           if(fechaPartes[1].equals("10"))
              mes = "de Octubre";
           if(fechaPartes[1].equals("11"))
              mes = "de Noviembre"; 
           if(fechaPartes[1].equals("12"))
              mes = "de Diciembre"; 
           
           fecha = fechaPartes[2]+" "+mes+" del "+fechaPartes[0];
           return fecha;
       }
       catch(Exception e)
       {
           return fech;
       }
    }
    public static String completarZeros(String valor)
    {
        try
        {
            String[] numeros = valor.split( "\\." );
            // Pads a single decimal digit to two: "12.5" gives "12.50", while "12" and "12.345"
            // are unchanged and "1.2.3" keeps only "1".
            return numeros[0] + ( ( numeros.length == 2 ) ? ( ( numeros[1].length() == 1 ) ? "." + numeros[1] + "0" : "." + numeros[1] ) : "" );
        }
        catch( Exception e )
        {
            return valor;
        }
    }
    /**
     * Adds caracter cantidad minus length times, so "7", 3, "0", TO_LEFT gives "007"; a longer
     * input is neither padded nor cut, and a multi-character caracter can overshoot the length.
     */
    public static String completarConCaracteres(String numero,int cantidad,String caracter,String direccion)
    {
        int longitud = numero.length();
        int dif = cantidad-longitud;
        String cadenaCompleta = "";
        for(int i=0;i<dif;i++)        
        {
            cadenaCompleta += caracter;
        }
        if (direccion.equalsIgnoreCase(Utilidades.TO_LEFT))
            return cadenaCompleta + numero;
        return numero + cadenaCompleta;
    }  
    /**
     * The patterns hold no regex metacharacters, so replaceAll acts as literal replacement; only
     * the acute vowels and Ñ/ñ are converted.
     */
    public static String reemplazarTildes(String cadena)
    {
        cadena = cadena.replaceAll("á", "&aacute;");
        cadena = cadena.replaceAll("é", "&eacute;");
        cadena = cadena.replaceAll("í", "&iacute;");
        cadena = cadena.replaceAll("ó", "&oacute;");
        cadena = cadena.replaceAll("ú", "&uacute;");
        cadena = cadena.replaceAll("Ñ", "&Ntilde;");
        cadena = cadena.replaceAll("ñ", "&ntilde;");
        cadena = cadena.replaceAll("Á", "&Aacute;");
        cadena = cadena.replaceAll("É", "&Eacute;");
        cadena = cadena.replaceAll("Í", "&Iacute;");
        cadena = cadena.replaceAll("Ó", "&Oacute;");
        cadena = cadena.replaceAll("Ú", "&Uacute;");
        return cadena;
    }
    /**
     * Formats the current local time as text and parses it back into the deprecated field
     * constructor; milliseconds are dropped because nanos is 0, and a NumberFormatException falls
     * back to the exact current time.
     */
    public static java.sql.Timestamp getDateActual() 
    {
        Calendar fecha = new GregorianCalendar();
        int año = fecha.get(Calendar.YEAR);
        int mes = fecha.get(Calendar.MONTH);
        int dia = fecha.get(Calendar.DAY_OF_MONTH);
        int hora = fecha.get(Calendar.HOUR_OF_DAY);
        int minuto = fecha.get(Calendar.MINUTE);
        int segundo = fecha.get(Calendar.SECOND);
        String mesF = tiempoCompletado( mes + 1 );
        String diaF = tiempoCompletado( dia );
        String horaF = tiempoCompletado( hora );
        String minutoF = tiempoCompletado( minuto );
        String segundoF = tiempoCompletado( segundo );
        String fechaComunicacion = año + "-" + mesF + "-" + diaF + " " + horaF + ":" + minutoF + ":"  + segundoF;

        try
        {
            if(fechaComunicacion.trim().equalsIgnoreCase("0"))
            {
                return new java.sql.Timestamp( System.currentTimeMillis());  
            }
            String[] dat = fechaComunicacion.split( "-" );
            // anio relativo a 1900, como lo espera el constructor de Timestamp
            int year = Integer.parseInt( "1" + dat[0].charAt( 2 ) + "" + dat[0].charAt( 3 ) );
            int month = Integer.parseInt( dat[1] ) - 1;
            String[] l = dat[2].split( " " );
            int day = Integer.parseInt( l[0] );
            String dates[] = l[1].split( ":" );
            return new java.sql.Timestamp( year, month, day, Integer.parseInt( dates[0] ), Integer.parseInt( dates[1] ), Integer.parseInt( dates[2] ), 0 );
        }
        catch(NumberFormatException e)
        {
            return new java.sql.Timestamp( System.currentTimeMillis());
        }
    }
    /**
     * Pads to two digits: 7 gives "07" and 12 gives "12".
     */
    private static String tiempoCompletado(int tiempo)
    {
        return tiempo < 10 ? "0" + tiempo : tiempo + "";
    }
    /**
     * Each entry is "key:value" split at ':'; text after a second colon is dropped, and an entry
     * with no colon throws outside the catch. The file is overwritten, not appended to.
     */
    public static void escribirProperties(String propertyName, String[] key)
    {
        Properties prop = new Properties();
	OutputStream output = null;
	try 
        {
            output = new FileOutputStream(propertyName);
            for(String k : key)
            {
                String[] keyValue = k.split( ":" );
                prop.setProperty( keyValue[0], keyValue[1] );
            }
            prop.store( output, null );
	}
        catch (IOException io) 
        {       
            System.out.println(io.getMessage());
            // else the run would go on with an earlier run's host and path, or the defaults
            throw new UncheckedIOException(io);
	} finally 
        {
            if (output != null) 
            {
		try 
                {
                    output.close();
		} 
                catch (IOException e) 
                {
                    System.out.println(e.getMessage());
		}
            }
	}
    }
    
    /**
     * Returns null when the file cannot be opened or read, so callers must check for null; the
     * stream is closed on both paths.
     */
    public static Properties leerProperties(String propertyName)
    {
        Properties prope = new Properties();
	InputStream input = null;
        
	try 
        {	
            input = new FileInputStream(propertyName);
            prope.load(input);
            return prope;
	} 
        catch (IOException ex) 
        {
            System.out.println(ex.getMessage());
            return null;
	} finally 
        {
            if (input != null) 
            {
		try 
                {
                    input.close();
		} 
                catch (IOException e) 
                {
                    System.out.println(e.getMessage());
		}
            }
	}
    }
}
