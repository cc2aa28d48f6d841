package agro.capadatos;

import agro.depuracion.Depuracion;
import agro.scabr.basico.Sesion;
import agro.scabr.basico.Usuario;
import agro.util.Encriptacion;
import agro.util.EncriptacionException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * Objetos para realizar operaciones sobre bases de datos relacionales.<br>
 * Proporcionan conectividad con los sistemas de gestion de bases de datos via
 * un driver JDBC. <br>
 *
 */
public class AgroSql 
{
	/**
	 * Conexion con la base de datos.
	 */
	private Connection cn = null;

	/**
	 * Referencia a la cadena de conexion empleada por los ctros de esta clase
	 * para una instancia
	 */
	private String cadena_conexion;

	/**
	 * Cadena SQL asociada a la ultima consulta realizada.
	 */
	private String cadena_sql;

	/**
	 * Auxiliar para desencriptar claves de usuario
	 */
	private static final String AUX = "CLAVE_AUXILIAR_PLACEHOLDER";

	/**
	 * Codigo del error duplicidad de claves
	 */
	public static final int SQL_ERROR_CLAVE_DUPLICADA = -803;

	/**
	 * Biblioteca temporal del sistema AS400
	 */
	public static final String QTEMP = "QTEMP";
	
	/**
	 * Comando SQL 'commit'
	 */
	public static final String COMMIT = "COMMIT";
	
	/**
	 * Comando SQL 'rollback'
	 */
	public static final String ROLLBACK = "ROLLBACK";
	
	/**
	 * Comando SQL para cambiar el nivel de compromiso de un conjunto de instrucciones.
	 */
	public static final String CAMBIO = "SET TRANSACTION ISOLATION LEVEL UR"; 

	/**
	 * Comando SQL para cambiar el nivel de compromiso de un conjunto de instrucciones.
	 */
	public static final String TOTAL = "SET TRANSACTION ISOLATION LEVEL RS"; 

	/**
	 * Comando SQL para cambiar el nivel de compromiso de un conjunto de instrucciones.
	 */
	public static final String BLOQUEO_TABLA = "SET TRANSACTION ISOLATION LEVEL RR";

	/**
	 * Registro de objectos DataSource obtenidos del contexto JNDI.
	 * <br>
  * Este objeto sirve para evitar el uso de 'InitialContext' cada vez que se cree una instancia de 
  * AgroSql.
	 */
	public static Hashtable<String,DataSource> registroDataSources = new Hashtable<String,DataSource>();
	
	/**
	 * Constructor por defecto. Da conectividad al 'Catalog'/locazion/'Collection'
	 * donde reside la aplicación, utilizando el usuario identificado en la
	 * aplicación si lo hubiese.
	 */
	public AgroSql() 
	{
		// Empty catalog, the session user's credentials when one is logged in, and no library
		// list.
		this( null, null, null, null );
	}

	/**
	 * Constructor para conexiones a bases de datos SQL, tanto local como
	 * remotas. Da conectividad a la base de datos que se le indique. Se
	 * supone que cuando no especifica la base de datos, se trata de una
	 * consulta sobre el mismo subsistema donde esta la aplicación. En ese caso,
	 * utiliza el usuario identificado en la aplicacion.
	 * 
	 * @param str_Bibliotecas
	 *            Lista de bibliotecas que contienen procedimientos almacenados
	 *            que ser usarán con la instancia de este objeto que se genera
	 */
	public AgroSql(String str_Bibliotecas) 
	{
		this( null, null, null, str_Bibliotecas );
	}

	/**
	 * Constructor para conexiones a bases de datos SQL, tanto local como
	 * remotas. Da conectividad a la base de datos que se le indique. Se
	 * supone que cuando no especifica la base de datos, se trata de una
	 * consulta sobre el mismo subsistema donde esta la aplicación. En ese caso,
	 * utiliza el usuario identificado en la aplicacion.
	 * 
	 *
	 * @param str_Catalogo
	 *            Cadena que representa el subsistema donde reside el dato. En
	 *            el caso típico de un AS400 es el nombre del mismo. Por
	 *            defecto, el del subsistema donde reside la aplicación.
	 * @param str_User
	 *            Nombre del usuario que se empleará en la conexión con el
	 *            subsistema. Por defecto, el del usuario identificado en la
	 *            aplicación.
	 * @param str_Password
	 *            Clave de usuario que se empleará en la conexión con la base de
	 *            datos. Por defecto, la de usuario identificado en la aplicacion.
	 * @param str_Bibliotecas
	 *            Lista de bibliotecas que contienen procedimientos almacenados
	 *            que ser usarán con la instancia de este objeto que se genera
	 */
	public AgroSql(String str_Catalogo, String str_User, String str_Password,
			String str_Bibliotecas) 
  {
		// A null set of extra JDBC properties is treated as empty.
		this( str_Catalogo, str_User, str_Password, str_Bibliotecas, null ); 
	}

	/**
	 * 
	 * Constructor para conexiones a bases de datos SQL, tanto local como
	 * remotas. Da conectividad a la base de datos que se le indique. Se
	 * supone que cuando no especifica la base de datos, se trata de una
	 * consulta sobre el mismo subsistema donde esta la aplicación. En ese caso,
	 * utiliza el usuario identificado en la aplicacion.
	 * 
	 * @param str_Catalogo
	 *            Cadena que representa el subsistema donde reside el dato. En
	 *            el caso tipico de un AS400 es el nemonico del mismo. Por
	 *            defecto, el del subsistema donde reside la aplicacion.
	 * @param str_User
	 *            Nombre del usuario que se empleara en la conexion con el
	 *            subsistema. Por defecto, el del usuario identificado en la
	 *            aplicacion.
	 * @param str_Password
	 *            Clave de usuario que se empleara en la conexion con la base de
	 *            datos. Por defecto, la de usuario identificado en la aplicacion.
	 * @param str_Bibliotecas
	 *            Lista de bibliotecas que contienen procedimientos almacenados
	 *            que se usaran con la instancia de este objeto que se genera
	 * @param str_PropiedadesJDBC
	 *            Propiedades adicionales de conexion
	 */
	public AgroSql(String str_Catalogo, String str_User, String str_Password,
			String str_Bibliotecas, String str_PropiedadesJDBC) 
	{
		//Inicializacion de variables
		if ( (str_Catalogo == null) || (str_Catalogo.equals("")) )
			str_Catalogo = "";
		else 
			str_Catalogo = "/" + str_Catalogo;
		// Nulls become empty strings so the blank check below can concatenate them without a
		// NullPointerException.
		if (str_User == null)
			str_User = "";
		if (str_Password == null)
			str_Password = "";
		// The session user is used only when both user and password are blank after trimming. A
		// given user with a blank password keeps the given user.
		if ( (str_User+str_Password).trim().equals("") )
		{
			//Se utilizan los datos de la persona identificada en la aplicación como usuaria
			Usuario usu = Sesion.getUsuario();
			// With no session user, user and password stay empty, so the URL carries no user and
			// no password is appended when connecting.
			if ( usu != null )
			{
				// The ";user=" prefix lets the value be appended directly after system and catalog
				// in the URL.
				str_User = ";user=" + usu.getID();
				//Desecriptando la clave del usuario
				try
				{
			        Encriptacion desen = new Encriptacion();
			        // The stored session password is decrypted with the AUX key each time an
			        // instance is built.
			        str_Password = desen.desencriptar(usu.getContraseña(), AUX);
				}
				catch (EncriptacionException e)
				{
					System.out.println(" Error en constructor agro.capadatos.AgroSql(). Se ha producido un error desencriptando la contraseña del usuario '"+str_User+"'"+" "+e.toString());
					// The constructor ends here with cn and cadena_conexion still null, so any
					// sql* call on this instance throws NullPointerException.
					return;
				}
			}
		} 
		else
			str_User = ";user=" + str_User;

		// Libraries are appended as ";libraries=<list>", with the list passed through unchanged.
		if ( (str_Bibliotecas == null) || (str_Bibliotecas.equals("")) )
		    str_Bibliotecas = "";
		else
			str_Bibliotecas = ";libraries=" + str_Bibliotecas;
	
		if (str_PropiedadesJDBC == null)
			str_PropiedadesJDBC = "";

		//Cadena de conexion
	    cadena_conexion = "jdbc:"
	    	+ Conexion.getSubprotocolo() 
	    	+ ":" 
	    	+ Conexion.getSistema()
	        + str_Catalogo
	        + str_User
	        + str_Bibliotecas 
	        + Conexion.getPropiedadesJDBC()
	    	+ str_PropiedadesJDBC;

	    try 
	    {
  		    // The driver class is read from Conexion and loaded before DriverManager is asked for
  		    // a connection. The password is appended only to the URL given to getConnection, so
  		    // cadena_conexion, getCadenaConexion and the log line below never contain it.
  		    Class.forName(Conexion.getControlador());
	    	
		    //Conexion con la base de datos ("driver nativo").
		    cn = DriverManager.getConnection(cadena_conexion + 
		    								 ((  (str_User+str_Password).trim().equals("") )
		    								 ? "" 
		    								 : (";password=" + str_Password)));
	    } 
	    catch (Exception e) 
	    {
		    System.out.println("Error en constructor agro.capadatos.AgroSql(). Cadena de conexión: '" + cadena_conexion + "'"+" "+e.toString());
	        // Any failure, including a null driver name, leaves cn null. cadena_conexion is
	        // already set, so it can still be inspected.
	        return;
	    }
	}


	/**
	 * Constructor para conexión utilizando un 'datasource'
	 * registrado en el contexto JNDI ('java:comp/env/').
	 *
	 * @param usr
	 *            Usuario que solicita la conexión
	 * @param str_RecursoDataSource
	 *            Nombre del recurso DataSource
	 */
	public AgroSql(Usuario usr, String str_RecursoDataSource) 
	{
		// A null or blank resource name only prints a message. The instance is left with cn and
		// cadena_conexion null.
		if ( (str_RecursoDataSource != null) && (!str_RecursoDataSource.trim().equals("") ))
		{
			try
			{
				// DataSources are cached by name in the shared static table, so JNDI is consulted
				// only the first time a name is seen.
				if (registroDataSources.get(str_RecursoDataSource) == null)
				{
					InitialContext contexto = new InitialContext();
					// Names are relative to java:comp/env/; for example, "jdbc/agro" is looked up
					// as "java:comp/env/jdbc/agro".
					registroDataSources.put(str_RecursoDataSource,(DataSource) contexto.lookup("java:comp/env/" + str_RecursoDataSource));
				}
				DataSource dataSource = registroDataSources.get(str_RecursoDataSource);

				String str_User = "";
				String str_Password = "";

				// With no user, the DataSource connects with the credentials configured in the
				// container.
				if (usr == null) //por defecto
				{
					cn = dataSource.getConnection() ;
					return;
				}
				else	
				{	
					str_User = usr.getID();
                            
					//Desecriptando la clave del usuario
					try
					{
							Encriptacion desen = new Encriptacion();
							// The same AUX key as the URL constructor decrypts the user's stored
							// password.
							str_Password = desen.desencriptar(usr.getContraseña(), AUX);
					} 
					catch (EncriptacionException e)
					{
							System.out.println(" Error en constructor agro.capadatos.AgroSql(). Se ha producido un error desencriptando la contraseña del usuario '"+str_User+"'"+" "+e.toString());
							// On decryption failure cn stays null.
							return;
					}
					cn = dataSource.getConnection(str_User,str_Password);
				}
			}
			catch(Exception e)
			{
				// Naming, cast and connection errors all end here. cn stays null, and
				// cadena_conexion is never set on this path.
				System.out.println("Error en constructor agro.capadatos.AgroSql(). Usuario: " + ((usr == null) ? "NULL": usr.getID()) + " Referencia al recurso: '" + str_RecursoDataSource + "' "+e.toString());
				return;
			}
		}
		else
			System.out.println("Error en constructor agro.capadatos.AgroSql(). Referencia al recurso vacia.");
	}

	
	/**
	 * Desconecta a la base de datos con la que trabaja esta instancia del
	 * objeto AgroSql.
	 */
	public void desconecta()
	{
		try 
		{
			// A failed constructor leaves cn null, so this call then does nothing. Close errors
			// are reported, not thrown.
			if (cn != null) 
				cn.close();
		}
		catch (SQLException e) 
		{
			Depuracion.informarExcepcion(e,
					"Error en agro.capadatos.desconecta(). \n"
							+ "Error cerrando el resultset/statement/connection",
							"CONSOLA");
		}
	}

	/**
	 * Informa de cual fue la ultima cadena SQL ejecutada por la instancia de
	 * este objeto.
	 * 
	 * @return Cadena SQL ejecutada. <b>NULL</b>: no se ha ejecutado ninguna
	 *         consulta hasta el momento.
	 */
	public String getCadena_sql() 
	{
		return cadena_sql;
	}

	/**
	 * Informa de cual fue la cadena de conexion empleada en el proceso de
	 * conexion a la base de datos al crear el objeto driver con el que se
	 * interactua.
	 * 
	 * @return Cadena de conexion
	 */
	public String getCadenaConexion() 
	{
		// Null for instances built from a DataSource or when the URL constructor stopped early.
		return cadena_conexion;
	}

	/**
	 * Conexion con la base de datos.
	 * 
	 * @return Objeto conexion
	 */
	public Connection getCn() 
	{
		return cn;
	}

	/**
	 * Despacha una sentencia SQL que afecta a los datos (no al catalogo).
	 * Semanticamente, no devuelve un resultset.
	 * 
	 * @param str_SQL Sentencia SQL.
	 * @return Numero de filas correctamente procesadas.
	 * @throws SQLWarning
	 * @throws SQLException
	 * @throws Exception
	 */
	public int sqlActualizacion(String str_SQL) throws SQLWarning, SQLException,Exception 
	{
		// Recorded before executing, so getCadena_sql shows the statement even when it throws.
		cadena_sql = str_SQL;

		try (Statement stmt = cn.createStatement())
		{
			return stmt.executeUpdate(str_SQL);
		}
	}

	/**
	 * Marca el inicio de la transaccion en la base de datos ejecutando la
	 * sentencia de nivel de compromiso indicada.
	 * 
	 * @param nivelCompromiso Sentencia SQL con el nivel de compromiso (CAMBIO, TOTAL o BLOQUEO_TABLA).
	 * @throws SQLWarning 
	 * @throws SQLException
	 */
	public void sqlBeginTrans(String nivelCompromiso) throws SQLWarning, SQLException 
	{
		// Runs whatever text is passed, expected to be CAMBIO, TOTAL or BLOQUEO_TABLA. Neither
		// this nor commit or rollback updates cadena_sql.
		try (Statement stmt = cn.createStatement())
		{
			stmt.execute(nivelCompromiso);
		}

		return;
	}

	/**
	 * Consolida los cambios realizados en la base de datos desde la ultima
	 * confirmacion SQL efectuada.
	 * 
	 * @throws SQLWarning
	 * @throws SQLException
	 */
	public void sqlCommit() throws SQLWarning, SQLException 
	{
		// Commit is issued as an SQL statement on the connection rather than through
		// Connection.commit().
		try (Statement stmt = cn.createStatement())
		{
			stmt.execute(COMMIT);
		}

		return;
	}

	/**
	 * Despacha una sentencia SQL que no afecta a los datos (no al catalogo).
	 * Semanticamente, devuelve un resultset.
	 * 
	 * @param str_SQL
	 *            Sentencia SQL.
	 * @return Conjunto de registros (resultset) referente al despacho de <i>str_SQL</i>
	 * @throws SQLWarning
	 * @throws SQLException
	 * @throws Exception
	 */
	public ResultSet sqlConsulta(String str_SQL) throws SQLWarning, SQLException, Exception 
	{
		cadena_sql = str_SQL;

		Statement stmt = cn.createStatement();
		// The Statement is not closed here because closing it would close the returned ResultSet.
		// It stays reachable through the result set's getStatement().
		return stmt.executeQuery(str_SQL);
	}

	/**
	 * Deshace los cambios realizados en la base de datos desde la ultima
	 * confirmacion SQL efectuada.
	 * 
	 * @throws SQLWarning
	 * @throws SQLException
	 */
	public void sqlRollback() throws SQLWarning, SQLException 
	{
		try (Statement stmt = cn.createStatement())
		{
			stmt.execute(ROLLBACK);
		}

		return;
	}
	
	/**
	 * Tabla de objetos DataSource registrados 
	 * 
	 * @return Hashtable con los recursos DataSource
	 */
	public static Hashtable getRegistroDataSources()
	{
		// Returns the shared table itself, so changes made through it affect every instance.
		return registroDataSources;
	}

}
