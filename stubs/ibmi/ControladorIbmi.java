/*
 * Sustituto de pruebas del servidor DB2 for i (IBM i) y de sus controladores JDBC: no es un controlador
 * de IBM. Atiende el subprotocolo "ibmi" y pasa cada sentencia a una base de datos H2 en memoria, una por
 * nombre de sistema, traducida antes del dialecto de DB2 for i (ConexionIbmi) y con el catálogo que DB2
 * for i da a cada biblioteca (CatalogoIbmi). Lo elige stubs/agro/capadatos/Conexion.properties.
 */
package ibmi;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Controlador JDBC del sustituto del servidor IBM i. Cadena de conexión:
 * jdbc:ibmi:SISTEMA[/CATALOGO][;user=U][;libraries=L][;naming=system|sql][;otras][;password=P]
 */
public class ControladorIbmi implements Driver
{
	/**
	 * Prefijo de las cadenas de conexión que atiende
	 */
	private static final String PREFIJO = "jdbc:ibmi:";

	static
	{
		try
		{
			DriverManager.registerDriver(new ControladorIbmi());
		}
		catch (SQLException e)
		{
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * Conecta con la base de datos H2 del sistema de la cadena de conexión, con su
	 * usuario y contraseña, y le da la lista de bibliotecas
	 * 
	 * @param url : Cadena de conexión
	 * @param info : Propiedades de la conexión (user, password)
	 * @return Conexión, o null si la cadena no es de este controlador
	 * @throws SQLException si H2 no acepta el usuario o la contraseña
	 */
	@Override
	public Connection connect(String url, Properties info) throws SQLException
	{
		if (!acceptsURL(url))
			return null;
		String[] partes = url.substring(PREFIJO.length()).split(";");
		Properties propiedades = new Properties();
		propiedades.putAll(info);
		for (int i = 1; i < partes.length; i++)
		{
			int igual = partes[i].indexOf('=');
			if (igual > 0)
				propiedades.setProperty(partes[i].substring(0, igual).trim().toLowerCase(), partes[i].substring(igual + 1).trim());
		}
		String sistema = partes[0].split("/")[0].trim().toUpperCase();
		Connection cn = CatalogoIbmi.conectar(sistema, propiedades.getProperty("user", ""), propiedades.getProperty("password", ""));

		// Lista de bibliotecas: los nombres sin calificar se buscan en ellas y después en QSYS2
		String[] bibliotecas = propiedades.getProperty("libraries", "").trim().toUpperCase().split("[,\\s]+");
		StringBuilder ruta = new StringBuilder("SET SCHEMA_SEARCH_PATH ");
		for (String biblioteca : bibliotecas)
			if (!biblioteca.isEmpty())
				ruta.append(CatalogoIbmi.identificador(biblioteca)).append(", ");
		try (Statement st = cn.createStatement())
		{
			st.execute(ruta.append("QSYS2").toString());
		}
		try
		{
			// La primera biblioteca es el esquema actual en cuanto existe
			cn.setSchema(bibliotecas[0]);
		}
		catch (SQLException e)
		{
		}
		return ConexionIbmi.crear(cn, bibliotecas[0], "system".equalsIgnoreCase(propiedades.getProperty("naming")));
	}

	/**
	 * Indica si la cadena de conexión es de este controlador
	 * 
	 * @param url : Cadena de conexión
	 * @return true si empieza por jdbc:ibmi:
	 */
	@Override
	public boolean acceptsURL(String url)
	{
		return url != null && url.startsWith(PREFIJO);
	}

	/**
	 * Propiedades de la conexión que se pueden indicar: ninguna se describe
	 * 
	 * @param url : Cadena de conexión
	 * @param info : Propiedades de la conexión
	 * @return Lista vacía
	 */
	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
	{
		return new DriverPropertyInfo[0];
	}

	/**
	 * Versión mayor del controlador
	 * 
	 * @return 1
	 */
	@Override
	public int getMajorVersion()
	{
		return 1;
	}

	/**
	 * Versión menor del controlador
	 * 
	 * @return 0
	 */
	@Override
	public int getMinorVersion()
	{
		return 0;
	}

	/**
	 * Indica si el controlador cumple JDBC
	 * 
	 * @return false: es un sustituto
	 */
	@Override
	public boolean jdbcCompliant()
	{
		return false;
	}

	/**
	 * Registro del controlador: no tiene
	 * 
	 * @return nunca
	 * @throws SQLFeatureNotSupportedException siempre
	 */
	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
