package agro.capadatos;

import agro.depuracion.Depuracion;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Properties;

/**
 * Datos necesarios para establecer la conexión con la base de datos
 */
public final class Conexion implements Serializable
{
	/**
	 * Indica al driver JDBC la denominación que empleará para indicar la
	 * localizacion de los objetos (modo de acceso al eFS)
	 */
	public static final String DENOMINACION_SQL = ";naming=sql;";

	/**
	 * Indica al driver JDBC la denominación que empleará para indicar la
	 * localizacion de los objetos (modo de acceso a QSYS.LIB)
	 */
	public static final String DENOMINACION_SISTEMA = ";naming=system;";
	
	
	/**
	 * Constructor privado
	 */
	private Conexion()
	{
	}

	
	/**
	 * Obtiene el valor de una propiedad de la conexión con el subsistema,
	 * recogida en el fichero 'Conexion.properties'.
	 * 
	 * @param propiedad : Nombre de la propiedad
	 * @return Valor de la propiedad en formato String
	 */
	private static String getPropiedad(String propiedad) 
	{
	 	Properties propiedades = new Properties();
	 	Class clase = Conexion.class;
		String valor = null;
	
	     /*
	     * Ubicacion por defecto: directorio indicado por la propiedad de sistema
	     * 'agro.entorno', con la ruta del paquete de la clase.
	     */
		// Resolves to <agro.entorno>/agro/capadatos/Conexion.properties. If the system
		// property is unset, the path begins with "null/" and the failure is silently ignored.
		try (InputStream fichero = new FileInputStream(new File(System.getProperty("agro.entorno") + "/" + clase.getName().replace('.','/') + ".properties")))
		{
	     	propiedades.load(fichero);
	     	valor = propiedades.getProperty(propiedad);
		}
		catch (Exception e)
		{
		}

	    /*
	     * No pudo obtener el valor de la propiedad. Vuelve a localizarla como recurso
	     * 'Conexion.properties' junto a la clase.
	     */
	    if(valor == null)
	    {
	    	// Reached when the file is missing or lacks the key. Loading into the same Properties
	    	// object merges the resource's values over any already read.
	    	// Looks up "Conexion.properties" relative to this class's package on the
	    	// classpath.
	    	try (InputStream fichero = clase.getResourceAsStream( clase.getName().substring(clase.getName().lastIndexOf(".") + 1) + ".properties" ))
	    	{
	    		if (fichero != null)
	    		{
	    			propiedades.load(fichero);
	    			valor = propiedades.getProperty(propiedad);
	    		}
	    	}
	    	catch(IOException e)
	    	{
	    		// Only I/O errors are reported; a missing resource simply leaves the value null.
	    		Depuracion.informarExcepcion(e, Conexion.class.getName());
	    	}
	    }

		// Each call rereads the sources; null when neither defines the property.
		return valor;
	}

	
	/**
	 * Devuelve la clase controladora JDBC necesaria 
	 * para accesos a la base de datos
	 * 
	 * @return Nombre de la clase
	 */
	public static String getControlador()
	{
		String sistema = getPropiedad("SISTEMA");
		// An exact, case-sensitive match on LOCALHOST selects the native DB2 driver. A missing
		// SISTEMA throws NullPointerException.
		if (sistema.equals("LOCALHOST"))
			return getPropiedad("JDBC_CONTROLADOR_NATIVO_DB2");
		else
			return getPropiedad("JDBC_CONTROLADOR_TOOLBOX");
	}

	
	/**
	 * 
	 * Propiedades avanzadas de la conexion con la base de datos
	 * especificas para el sistema de gestión
	 * 
	 * @return Cadena de la definición de la propiedad
	 */
	public static String getPropiedadesJDBC()
	{
		return getPropiedad("JDBC_PROPIEDADES");
	}

	
	/**
	 * Subsistema remoto de conexión con la base de datos. En el caso de un
	 * acceso nativo se pondrá el nombre literal LOCALHOST
	 * 
	 * @return Nombre del sistema remoto
	 */
	public static String getSistema()
	{
		return getPropiedad("SISTEMA");
	}

	
	/**
	 * Subprotocolo de conexion con la base de datos
	 * 
	 * @return Nombre del subprotocolo
	 */
	public static String getSubprotocolo()
	{
		String sistema = getPropiedad("SISTEMA");
		// Must follow the same LOCALHOST rule as getControlador, so subprotocol and driver always
		// come from the same pair of properties.
		if (sistema.equals("LOCALHOST"))
			return getPropiedad("JDBC_SUBPROTOCOLO_NATIVO_DB2");
		else
			return getPropiedad("JDBC_SUBPROTOCOLO_TOOLBOX");
	}
	
}
