/*
 * Sustituto de pruebas del servidor DB2 for i (IBM i): conexión y sentencias del controlador
 * ibmi.ControladorIbmi, que traducen el dialecto de DB2 for i al de H2 antes de pasarle cada sentencia.
 */
package ibmi;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Conexión o sentencia sobre H2 que habla el dialecto de DB2 for i
 */
final class ConexionIbmi implements InvocationHandler
{
	/**
	 * Nombre, sin calificar o delimitado
	 */
	private static final String NOMBRE = "((?:\"(?:[^\"]|\"\")*\"|[^\\s\"])+)";

	/**
	 * Literales (se dejan como están), nombres LIB/OBJ y END CASE
	 */
	private static final Pattern DIALECTO = Pattern.compile(
			"'(?:[^']|'')*'|(\"(?:[^\"]|\"\")*\"|\\b[A-Za-z_$#@][\\w$#@]*)/(?=[\"A-Za-z_$#@])|\\bEND\\s+CASE\\b", Pattern.CASE_INSENSITIVE);

	/**
	 * CREATE ALIAS, que en H2 es CREATE SYNONYM
	 */
	private static final Pattern ALIAS = Pattern.compile("^(\\s*CREATE\\s+)ALIAS\\b", Pattern.CASE_INSENSITIVE);

	/**
	 * Nivel de compromiso de la unidad de trabajo que empieza
	 */
	private static final Pattern AISLAMIENTO = Pattern.compile("\\s*SET\\s+TRANSACTION\\s+ISOLATION\\s+LEVEL\\s+(NC|UR|CS|RS|RR)\\s*", Pattern.CASE_INSENSITIVE);

	/**
	 * Fin de la unidad de trabajo
	 */
	private static final Pattern FIN_UNIDAD = Pattern.compile("\\s*(COMMIT|ROLLBACK)\\s*", Pattern.CASE_INSENSITIVE);

	/**
	 * Texto de una tabla, alias o columna
	 */
	private static final Pattern ETIQUETA = Pattern.compile("\\s*LABEL\\s+ON\\s+(?:(?:TABLE|ALIAS)\\s+" + NOMBRE + "|COLUMN\\s+" + NOMBRE
			+ "\\s+TEXT)\\s+IS\\s+'((?:[^']|'')*)'\\s*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/**
	 * Creación de un esquema (biblioteca)
	 */
	private static final Pattern ESQUEMA = Pattern.compile("\\s*CREATE\\s+SCHEMA\\s+" + NOMBRE + "(\\s.*)?", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/**
	 * Cada parte de un nombre calificado
	 */
	private static final Pattern PARTE = Pattern.compile("\"((?:[^\"]|\"\")*)\"|([^.\"\\s]+)");

	/**
	 * Niveles de compromiso de DB2 for i, en el orden de NIVELES_JDBC
	 */
	private static final List<String> NIVELES = List.of("NC", "UR", "CS", "RS", "RR");

	/**
	 * Nivel de aislamiento JDBC de cada nivel de compromiso (H2 no tiene NONE)
	 */
	private static final int[] NIVELES_JDBC = { Connection.TRANSACTION_READ_UNCOMMITTED, Connection.TRANSACTION_READ_UNCOMMITTED,
			Connection.TRANSACTION_READ_COMMITTED, Connection.TRANSACTION_REPEATABLE_READ, Connection.TRANSACTION_SERIALIZABLE };

	/**
	 * Conexión con H2
	 */
	private final Connection cn;

	/**
	 * Objeto de H2 al que se pasan las llamadas: la conexión o una sentencia suya
	 */
	private final Object destino;

	/**
	 * Primera biblioteca de la lista, esquema actual en cuanto existe
	 */
	private final String primeraBiblioteca;

	/**
	 * Denominación del sistema (LIB/OBJ)
	 */
	private final boolean denominacionSistema;

	/**
	 * Crea el manejador de las llamadas a la conexión o a una sentencia
	 * 
	 * @param cn : Conexión con H2
	 * @param destino : Conexión o sentencia de H2
	 * @param primeraBiblioteca : Primera biblioteca de la lista
	 * @param denominacionSistema : Si se usa la denominación del sistema
	 */
	private ConexionIbmi(Connection cn, Object destino, String primeraBiblioteca, boolean denominacionSistema)
	{
		this.cn = cn;
		this.destino = destino;
		this.primeraBiblioteca = primeraBiblioteca;
		this.denominacionSistema = denominacionSistema;
	}

	/**
	 * Conexión que habla el dialecto de DB2 for i sobre una conexión con H2
	 * 
	 * @param cn : Conexión con H2
	 * @param primeraBiblioteca : Primera biblioteca de la lista
	 * @param denominacionSistema : Si se usa la denominación del sistema
	 * @return Conexión
	 */
	static Connection crear(Connection cn, String primeraBiblioteca, boolean denominacionSistema)
	{
		return (Connection) Proxy.newProxyInstance(ConexionIbmi.class.getClassLoader(), new Class<?>[] { Connection.class },
				new ConexionIbmi(cn, cn, primeraBiblioteca, denominacionSistema));
	}

	/**
	 * Pasa la llamada a H2, con la sentencia traducida
	 * 
	 * @param proxy : Conexión o sentencia
	 * @param metodo : Método llamado
	 * @param args : Argumentos
	 * @return Resultado de H2
	 * @throws Throwable la excepción de H2
	 */
	@Override
	public Object invoke(Object proxy, Method metodo, Object[] args) throws Throwable
	{
		String nombre = metodo.getName();
		try
		{
			if (nombre.equals("createStatement"))
				return Proxy.newProxyInstance(ConexionIbmi.class.getClassLoader(), new Class<?>[] { Statement.class },
						new ConexionIbmi(cn, metodo.invoke(cn, args), primeraBiblioteca, denominacionSistema));
			if (args != null && args[0] instanceof String
					&& (nombre.startsWith("prepare") || nombre.equals("nativeSQL") || nombre.startsWith("execute") || nombre.equals("addBatch")))
			{
				args[0] = traducir((String) args[0]);
				if (destino != cn)
					return ejecutar(metodo, args);
			}
			return metodo.invoke(destino, args);
		}
		catch (InvocationTargetException e)
		{
			throw e.getCause();
		}
	}

	/**
	 * Traduce el dialecto de DB2 for i al de H2, fuera de los literales
	 * 
	 * @param sql : Sentencia de DB2 for i
	 * @return Sentencia de H2
	 */
	private String traducir(String sql)
	{
		return DIALECTO.matcher(ALIAS.matcher(sql).replaceFirst("$1SYNONYM")).replaceAll(r -> Matcher.quoteReplacement(
				r.group(1) != null ? (denominacionSistema ? r.group(1) + "." : r.group()) : r.group().startsWith("'") ? r.group() : "END"));
	}

	/**
	 * Ejecuta en una sentencia de H2 las sentencias de DB2 for i que H2 no tiene:
	 * nivel de compromiso, COMMIT y ROLLBACK, LABEL ON y el catálogo de CREATE SCHEMA
	 * 
	 * @param metodo : Método de ejecución llamado
	 * @param args : Argumentos, con la sentencia traducida
	 * @return Resultado de la ejecución
	 * @throws Exception la excepción de H2
	 */
	private Object ejecutar(Method metodo, Object[] args) throws Exception
	{
		String sql = (String) args[0];
		Matcher nivel = AISLAMIENTO.matcher(sql);
		Matcher etiqueta = ETIQUETA.matcher(sql);
		if (nivel.matches())
		{
			cn.setAutoCommit(false);
			cn.setTransactionIsolation(NIVELES_JDBC[NIVELES.indexOf(nivel.group(1).toUpperCase())]);
		}
		else if (etiqueta.matches())
			CatalogoIbmi.etiquetar(cn, partes(etiqueta.group(1) != null ? etiqueta.group(1) : etiqueta.group(2)), etiqueta.group(2) != null,
					etiqueta.group(3).replace("''", "'"));
		else
		{
			Object resultado = metodo.invoke(destino, args);
			Matcher esquema = ESQUEMA.matcher(sql);
			if (FIN_UNIDAD.matcher(sql).matches())
				cn.setAutoCommit(true);
			else if (esquema.matches())
			{
				String nombre = partes(esquema.group(1)).get(0);
				CatalogoIbmi.crearVistas(cn, nombre);
				if (nombre.equals(primeraBiblioteca))
					cn.setSchema(nombre);
			}
			return resultado;
		}
		return metodo.getReturnType() == boolean.class ? (Object) false : (Object) 0;
	}

	/**
	 * Partes de un nombre calificado, en mayúsculas salvo las delimitadas
	 * 
	 * @param nombre : Nombre calificado con puntos
	 * @return Partes del nombre
	 */
	private static List<String> partes(String nombre)
	{
		List<String> partes = new ArrayList<String>();
		Matcher m = PARTE.matcher(nombre);
		while (m.find())
			partes.add(m.group(1) != null ? m.group(1).replace("\"\"", "\"") : m.group(2).toUpperCase());
		return partes;
	}
}
