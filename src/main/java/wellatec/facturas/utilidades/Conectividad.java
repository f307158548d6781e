/*
 * Builds database connection descriptors and opens connections, mostly from a parameters.yml file.
 * For the Oracle descriptor, it reads the file in place when the host is this machine. Otherwise
 * it first gets a copy into /home/readonly, either by a local cp or by an scp transfer over a JSch
 * SSH session. It then pulls the schema's user and password and the shared host, port, name and
 * DSN keys from that file to build a thin JDBC URL. The download sets the shared static flags
 * conectado and existearchivo, and cerrarConexion deletes the fetched copy after closing a
 * connection. The remaining methods return fixed descriptors or open a MySQL connection from a
 * descriptor.
 */
package wellatec.facturas.utilidades;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.log4j.Logger;

import wellatec.facturas.objetos.DatosConexionBD;

public class Conectividad 
{
    /**
     * Milliseconds handed to Session.setTimeout for the SSH connection and its socket reads.
     */
    public static int timeout=2000;
    /**
     * Set to false when the remote scp answers the first header request with status 1; nothing
     * shown sets it back to true.
     */
    public static boolean existearchivo=true;
    /**
     * Set to true once an SSH session connects; disconnecting does not reset it.
     */
    public static boolean conectado=false;
    private  static final Logger logger =  Logger.getLogger(Conectividad.class);
    /**
     * Returns only the descriptor (host, schema, user, password, URL) without opening a
     * connection; localDir is used solely for the existence check before downloading, and schema
     * selects the user_ and passwd_ keys.
     */
    public static DatosConexionBD obtenerConexionBaseOracleWellatec(String localDir, String schema, String host, String path) 
            throws SQLException, ClassNotFoundException, Exception
    {
        DatosConexionBD datosConexion = new DatosConexionBD();
        String url;
        String hostLectura="";
        String localHostName=InetAddress.getLocalHost().getHostName();
        int intentos=10,i=0;
       
        logger.info("Obteniendo informacion desde el parameters en : "+host+" desde : "+localHostName);
        // compareTo returning 0 means an exact, case-sensitive match with this machine's host name
        // or the literal "localhost".
        if(localHostName.compareTo(host)==0 || host.compareTo("localhost")==0)
        {
            hostLectura=path+"wellatec/app/config/parameters.yml";
            logger.info("Se lee el archivo localmente en la ruta "+hostLectura);
        }else
        {
            // se reintenta la descarga hasta que el archivo exista o se agoten los intentos
            if(!verificarArchivo(localDir))
            {
             // At most ten downloads: i is pre-incremented, so after the tenth call ++i equals
             // intentos and the loop stops even if the file is still missing, in which case the
             // read below throws.
             do
             {
                descargarArchivoConexion(host);
             }while(intentos != ++i && !verificarArchivo(localDir));
            }
            // Fixed destination that descargarArchivoConexion copies into, whichever branch it
            // took.
            hostLectura="/home/readonly/parameters.yml";
            logger.info("Se descarga el archivo desde "+host+" y se lee desde la ruta "+hostLectura);
        }
        // The list order is user, password, host, port, SID, DSN, and the index reads below depend
        // on it.
        ArrayList datos = leerArchivoWellatec(hostLectura, schema);

        String username = datos.get(0).toString();
        String password = datos.get(1).toString();
        String hostname = datos.get(2).toString();
        String puerto = datos.get(3).toString();
        String sid = datos.get(4).toString();
        String dsn = datos.get(5).toString();


        // The DSN takes precedence whenever it is non-blank; it is never null because the reader
        // defaults it to "". Example: a DSN of "db:1521:ORCL" gives
        // jdbc:oracle:thin:@db:1521:ORCL, otherwise host, port and SID are joined the same way.
        if (dsn != null && !dsn.trim().isEmpty()) 
        {
            url = "jdbc:oracle:thin:@" + dsn;
        }else{
            url = "jdbc:oracle:thin:@" + hostname + ":" + puerto + ":" + sid;
        }

        // JVM-wide property that points SecureRandom's entropy source at /dev/urandom; it is set
        // again on each call.
        System.setProperty("java.security.egd", "file:///dev/urandom");
        datosConexion.setHost(host);
        datosConexion.setNombreBaseDatos(schema);
        datosConexion.setUsuario(username);
        datosConexion.setPasswd(password);
        datosConexion.setUrl(url);
       
        return datosConexion;
    }
    /**
     * A missing driver class is swallowed here, so the failure shows up as the SQLException from
     * getConnection; the URL has no port, so the driver's default port applies.
     */
    public static Connection obtenerConexionBaseMySql(DatosConexionBD con) throws SQLException, ClassNotFoundException
    {
            try 
            {
                Class.forName("com.mysql.jdbc.Driver");
            }catch (ClassNotFoundException e) 
            {

            }
            
            Connection conexion = DriverManager.getConnection("jdbc:mysql://"+ con.getHost()+"/"+con.getNombreBaseDatos(), con.getUsuario(), con.getPasswd());
            return conexion;
    }
    /**
     * Return value of descargarArchivo is ignored; the caller learns about success only through
     * verificarArchivo.
     */
    public static void descargarArchivoConexion(String host) throws Exception
    {
        String usuario = "readonly";
        String clave = "<PASSWORD>";
        if(host.contains("dev") || host.contains("localhost"))
        {
           // exec starts cp without waiting for it, so the two-second sleep gives the copy time to
           // finish before the caller checks for the file.
           Runtime.getRuntime().exec("cp /media/data/wellatec/app/config/parameters.yml /home/readonly");
           Thread.sleep(2000);
        }else
        {
            String rutaOrigen = "/home/wellatec/app/config/parameters.yml";
            String rutaDestino = "/home/readonly";
            descargarArchivo(usuario, clave, host, rutaOrigen,rutaDestino);
        }
    }
    
     /**
      * Returns a fixed descriptor through the four-argument constructor in host, database, user,
      * password order; nothing is read from files, and the methods below follow the same pattern.
      */
     public static DatosConexionBD obtenerDatosConexionSitMd() throws IOException, Exception
    {
        String username = "test_md";
        String password = "<PASSWORD>";
        String hostname = "172.24.5.200";
        String database = "telconet";
        return new  DatosConexionBD(hostname,database,username,password);
    } 
    public static DatosConexionBD obtenerDatosConexionNodos() throws IOException, Exception
    {
      String username = "root";
      String password = "<PASSWORD>";
      String hostname = "192.168.213.233";
      String database = "repetidoras";
      return new  DatosConexionBD(hostname,database,username,password);
    } 
 
    public static DatosConexionBD obtenerDatosConexionSit() throws IOException, Exception
    {
      String username = "scriptsit";
      String password = "<PASSWORD>";
      String hostname = "dbsit.example";
      String database = "telconet";
      return new  DatosConexionBD(hostname,database,username,password);
    }
    
    public static DatosConexionBD obtenerDatosConexionPgac() throws IOException, Exception
    {
      String username = "app_passwd";
      String password = "<PASSWORD>";
      String hostname = "pgac.example";
      String database = "info_telconet";
      return new  DatosConexionBD(hostname,database,username,password);
    }
    
    public static DatosConexionBD obtenerDatosConexionAdminDispositivos() throws IOException, Exception
    {
      String username = "dispositivos";
      String password = "<PASSWORD>";
      String hostname = "dbserver1.example";
      String database = "admin_dispositivos";
      return new  DatosConexionBD(hostname,database,username,password);
    }
    
    /**
     * The last line containing each key wins, and each value is the piece between the first and
     * second colon, trimmed. Example: "  user_abc: scott" splits to ["  user_abc", " scott"],
     * giving "scott". A key that never appears leaves "", whose split has one element, so index 1
     * throws; the exception is printed and rethrown.
     */
    public  static ArrayList leerArchivoWellatec(String rutaDestino, String schema) throws Exception 
    {
      File archivo = null;
      FileReader fr = null;
      BufferedReader br = null;
      ArrayList file = new ArrayList();
      String line;
      String user = "";
      String pass = "";
      String host = "";
      String port = "";
      String sid = "";
      String dsn = "";

      try
      {
         archivo = new File(rutaDestino);
         fr = new FileReader(archivo);
         br = new BufferedReader(fr);
         while ((line = br.readLine()) != null) 
         {
            if (line.contains("user_"+schema)) 
            {
               user = line;
            }
            if (line.contains("passwd_"+schema)) 
            {
               pass = line;
            }
            if (line.contains("database_host:")) 
            {
               host = line;
            }
            if (line.contains("database_port:")) 
            {
               port = line;
            }
            if (line.contains("database_name:")) 
            {
               sid = line;
            }

            // Unlike the other keys, the DSN is stored already cut and trimmed and may stay empty
            // without causing an error.
            if (line.contains("database_dsn:")) 
            {
               // the DSN itself may hold colons (host:port:sid), so only the key is cut off
               dsn = line.substring(line.indexOf(':')+1).trim();
            }
         }
         String[] userSplit = user.split(":");
         String usuario = userSplit[1].trim();

         String[] passSplit = pass.split(":");
         String clave = passSplit[1].trim();

         String[] hostSplit = host.split(":");
         String hostname = hostSplit[1].trim();

         String[] portSplit = port.split(":");
         String puerto1 = portSplit[1].trim();

         // el puerto viene entre comillas simples
         String[] puerto1Split = puerto1.split("'");
         // Example: "'1521'" split on the quote gives ["", "1521"], so index 1 is the bare port;
         // an unquoted port yields one element and throws.
         String puerto = puerto1Split[1].trim();

         String[] sidSplit = sid.split(":");
         String sidName = sidSplit[1].trim();
         file.add(usuario);
         file.add(clave);
         file.add(hostname);
         file.add(puerto);
         file.add(sidName);
         file.add(dsn);
      } catch (Exception e) 
      {
         e.printStackTrace();
         throw e;
      } finally 
      {
         try 
         {
            // Closing fr releases the file; br only wraps it.
            if (null != fr) 
            {
               fr.close();
            }
         } catch (Exception e2) 
         {
            e2.printStackTrace();
         }
      }
     return file;
   }
   
    /**
     * Closes the connection before touching the file; a null connection throws before the fetched
     * copy is removed.
     */
    public static void cerrarConexion(Connection conexion) throws Exception
    {
        conexion.close();
        if(verificarArchivo("/home/readonly/parameters.yml"))
        {
            eliminarArchivoParameter("/home/readonly/parameters.yml");
        }
    }
    /**
     * ls -l of an existing file prints a line ending in its path, while a missing file only writes
     * to stderr and leaves stdout empty, so the loop ends and false is returned.
     */
    public static boolean verificarArchivo(String ruta) throws Exception
    {
       String s = null;
       Process p = Runtime.getRuntime().exec("ls -l "+ruta);
       BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
       while ((s = stdInput.readLine())!=null) 
       {       
            if(s.contains(ruta)) { stdInput.close(); return true; }
        }
        stdInput.close();
        return false;     
    }
    public static void eliminarArchivoParameter(String nombreArchivo) throws Exception
    {
        // exec does not wait for rm, and its failures are not reported.
        Runtime.getRuntime().exec("rm "+nombreArchivo);
    }
    /**
     * Speaks the source side of the scp protocol over an exec channel: it sends a zero byte, then
     * for each 'C' header reads the mode, size and name, acknowledges, copies exactly size bytes,
     * checks the trailing status and acknowledges again. It returns false on status 1, on a
     * rejected name, on a nonzero trailing status or on any exception, and true when the header
     * loop ends on any other byte.
     */
    public static boolean descargarArchivo(String usuario, String clave, String host,String rutaOrigen,String rutaDestino) throws Exception
    {
        boolean descarga= false,dir=false;
	FileOutputStream fos=null;
	Session session=null;
	try
	{   
            String lfile=rutaDestino;
            String prefix=null;
	    // prefix is set only when the destination is a directory; then the remote file name is
	    // appended to it, otherwise rutaDestino itself is the output file.
	    if(new File(lfile).isDirectory())
            {
		prefix=lfile+File.separator;
                dir=true;
            }
	    dir=true;
	    if(dir!=false)
	    {
                Properties config = new Properties();
		// the host key must be listed in ~/.ssh/known_hosts, as for ssh itself
		config.put("StrictHostKeyChecking", "yes");
            
		JSch jsch=new JSch();
		jsch.setKnownHosts("~/.ssh/known_hosts");
		session=jsch.getSession(usuario, host, 22);
                session.setPassword(clave);
                session.setConfig(config);
                session.setTimeout(timeout);
                // Blocks up to timeout milliseconds; failures go to the catch below and yield
                // false.
                session.connect();
                conectado=true;

                // protocolo scp en modo origen remoto
                String command = "scp -f "+rutaOrigen;
		Channel channel=session.openChannel("exec");
		((ChannelExec)channel).setCommand(command);
              
                OutputStream out=channel.getOutputStream();
		InputStream in=channel.getInputStream();
		channel.connect();     
                byte[] buf=new byte[1024];
		// The first zero byte tells the remote scp it may send the first header.
		buf[0]=0; 
                out.write(buf, 0, 1); 
                out.flush();

		boolean bandera=true;
		while(true)
		{
                    // checkAck returns 0 for OK, 1 or 2 for warning or error, -1 at end of stream,
                    // or 'C' for the start of a file header.
                    int c=checkAck(in);
                    if(c==1)
                    {
                        existearchivo=false;
                        bandera=false;
                        return  descarga;
                    }
                    if(c!='C')
                        break; 

                    // se descartan los permisos y se lee el tamano del archivo
                    in.read(buf, 0, 5);
                    long filesize=0L;
                    // Accumulates decimal size digits until the space. Example: "1234 " gives 1,
                    // 12, 123, 1234.
                    while(true)
                    {
                        if(in.read(buf, 0, 1)<0)
                        {
                            break;
                        }
                        if(buf[0]==' ')break;
                            filesize=filesize*10L+(buf[0]-'0');
                    }
                    String file=null;
                    // The file name runs up to the newline that ends the header.
                    for(int i=0;;i++)
                    {
                        in.read(buf, i, 1);
                        if(buf[i]==(byte)0x0a)
                        {
                            file=new String(buf, 0, i);
                            break;
                        }
                    }

                    // Acknowledging the header makes the remote start sending the file content.
                    buf[0]=0; 
                    out.write(buf, 0, 1);
                    out.flush();

                    File destino = prefix==null ? new File(lfile) : new File(prefix+file);
                    // Rejects a remote name whose canonical location is not directly inside the
                    // destination directory, such as "../x" or "sub/x".
                    if(prefix!=null && !estaDentroDe(new File(lfile), destino))
                    {
                        return descarga;
                    }
                    fos=new FileOutputStream(destino);
                    // Reads min(1024, remaining) bytes per pass until the declared size is
                    // consumed or the stream ends. Example: 2500 bytes arrive as 1024, 1024 and
                    // 452.
                    while(true)
                    {
                        int leidos;
		        if(buf.length<filesize)leidos=buf.length;
		            else leidos=(int)filesize;
		        leidos=in.read(buf, 0, leidos);
		            if(leidos<0)break;
		            fos.write(buf, 0, leidos);
		        filesize-=leidos;
		            if(filesize==0L) break;
                    }
                    fos.close();
                    fos=null;

                    // After the content the remote sends one status byte, and anything but 0
                    // aborts with false.
                    if(checkAck(in)!=0)
                    {
                        return descarga;
                    }
                    // This acknowledgement lets the remote go on to its next header or finish.
                    buf[0]=0; 
                    out.write(buf, 0, 1);
                    out.flush();
                }          
		session.disconnect();
		if(bandera) descarga=true;
						else descarga=false;
	    }else
            {
		descarga=false;
	    }
	}catch(Exception e)
        {
	    descarga=false;
            System.out.println(e);
	}finally
        {
            // Covers the early returns and exceptions: a stream left open mid-copy is closed, and
            // the session is disconnected on every exit.
            if(fos!=null) fos.close();
            if(session!=null) session.disconnect();
	}
	return descarga;
    }
      
    /**
     * Canonical paths resolve "." and ".." and symbolic links, so the check compares real
     * locations; true only when the destination's immediate parent is the directory, and a missing
     * parent gives false.
     */
    private static boolean estaDentroDe(File directorio, File destino) throws IOException
    {
        File padre = destino.getCanonicalFile().getParentFile();
        return padre != null && padre.equals(directorio.getCanonicalFile());
    }

    /**
     * Returns the raw byte, so a 'C' header byte passes through unchanged to the caller; for 1 and
     * 2, the message line up to '\n' is consumed and printed to standard output.
     */
    static int checkAck(InputStream in) throws IOException
    {
        int b=in.read();
        if(b==0)return b;
        if(b==-1)return b;

        if(b==1 || b==2)
        {
            StringBuffer sb=new StringBuffer();
            int c;
            do 
            {
		c=in.read();
		sb.append((char)c);
            }
            while(c!='\n');
	    if(b==1)
            {
 	       System.out.print(sb.toString());
	    }
            if(b==2){
 	       System.out.print(sb.toString());
	    }
	}
	return b;

    }
}
