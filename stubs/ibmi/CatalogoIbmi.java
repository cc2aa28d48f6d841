/*
 * Sustituto de pruebas del servidor DB2 for i (IBM i): catálogo de DB2 for i sobre H2. Las vistas de
 * QSYS2 (SYSCOLUMNS, SYSTABLES, SYSCST, SYSCSTCOL, SYSKEYCST, SYSCHKCST, SYSINDEXES, SYSKEYS y SYSTYPES) se calculan
 * del INFORMATION_SCHEMA de H2: los dominios hacen de tipos diferenciados y los sinónimos de alias. Cada
 * biblioteca creada con CREATE SCHEMA tiene las suyas, filtradas por ella. Los textos de LABEL ON se
 * guardan en QSYS2.ETIQUETAS; el comentario de COMMENT ON es el LONG_COMMENT.
 */
package ibmi;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Catálogo de DB2 for i sobre el INFORMATION_SCHEMA de H2
 */
final class CatalogoIbmi
{
	/**
	 * Vistas del catálogo de cada biblioteca, con la columna que las filtra por ella
	 */
	private static final String[][] VISTAS_BIBLIOTECA = { { "SYSCOLUMNS", "TABLE_SCHEMA" }, { "SYSTABLES", "TABLE_SCHEMA" },
			{ "SYSCST", "TABLE_SCHEMA" }, { "SYSCSTCOL", "TABLE_SCHEMA" }, { "SYSKEYCST", "TABLE_SCHEMA" },
			{ "SYSCHKCST", "CONSTRAINT_SCHEMA" }, { "SYSINDEXES", "INDEX_SCHEMA" },
			{ "SYSKEYS", "INDEX_SCHEMA" } };

	/**
	 * Sentencias que crean QSYS2, los textos de LABEL ON y las vistas del catálogo
	 */
	private static final String[] CATALOGO = {
			"CREATE SCHEMA QSYS2",
			"CREATE TABLE QSYS2.ETIQUETAS (ESQUEMA VARCHAR(128) NOT NULL, OBJETO VARCHAR(128) NOT NULL, COLUMNA VARCHAR(128) NOT NULL, "
					+ "TEXTO VARCHAR(2000), PRIMARY KEY (ESQUEMA, OBJETO, COLUMNA))",
			"CREATE VIEW QSYS2.SYSTYPES AS SELECT DOMAIN_SCHEMA AS USER_DEFINED_TYPE_SCHEMA, DOMAIN_NAME AS USER_DEFINED_TYPE_NAME, "
					+ tipo("DATA_TYPE") + " AS SOURCE_TYPE FROM INFORMATION_SCHEMA.DOMAINS",
			"CREATE VIEW QSYS2.SYSCOLUMNS AS SELECT C.TABLE_SCHEMA, C.TABLE_NAME, C.COLUMN_NAME, C.ORDINAL_POSITION, " + tipo("C.DATA_TYPE")
					+ " AS DATA_TYPE, COALESCE(C.CHARACTER_MAXIMUM_LENGTH, C.NUMERIC_PRECISION) AS LENGTH, "
					+ "CASE C.IS_NULLABLE WHEN 'YES' THEN 'Y' ELSE 'N' END AS IS_NULLABLE, C.IS_IDENTITY, "
					+ "C.DOMAIN_SCHEMA AS USER_DEFINED_TYPE_SCHEMA, C.DOMAIN_NAME AS USER_DEFINED_TYPE_NAME, E.TEXTO AS COLUMN_TEXT, "
					+ "C.REMARKS AS LONG_COMMENT FROM INFORMATION_SCHEMA.COLUMNS C LEFT JOIN QSYS2.ETIQUETAS E "
					+ "ON E.ESQUEMA = C.TABLE_SCHEMA AND E.OBJETO = C.TABLE_NAME AND E.COLUMNA = C.COLUMN_NAME",
			"CREATE VIEW QSYS2.SYSTABLES AS SELECT O.*, E.TEXTO AS TABLE_TEXT FROM (SELECT TABLE_SCHEMA, TABLE_NAME, "
					+ "TABLE_NAME AS SYSTEM_TABLE_NAME, CASE TABLE_TYPE WHEN 'VIEW' THEN 'V' ELSE 'T' END AS TABLE_TYPE, "
					+ "CAST(NULL AS VARCHAR(128)) AS BASE_TABLE_NAME, REMARKS AS LONG_COMMENT FROM INFORMATION_SCHEMA.TABLES "
					+ "UNION ALL SELECT SYNONYM_SCHEMA, SYNONYM_NAME, SYNONYM_NAME, 'A', SYNONYM_FOR, REMARKS FROM INFORMATION_SCHEMA.SYNONYMS) O "
					+ "LEFT JOIN QSYS2.ETIQUETAS E ON E.ESQUEMA = O.TABLE_SCHEMA AND E.OBJETO = O.TABLE_NAME AND E.COLUMNA = ''",
			"CREATE VIEW QSYS2.SYSCST AS SELECT CONSTRAINT_SCHEMA, CONSTRAINT_NAME, TABLE_SCHEMA, TABLE_NAME, CONSTRAINT_TYPE "
					+ "FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS",
			"CREATE VIEW QSYS2.SYSCSTCOL AS SELECT DISTINCT CONSTRAINT_SCHEMA, CONSTRAINT_NAME, TABLE_SCHEMA, TABLE_NAME, COLUMN_NAME "
					+ "FROM INFORMATION_SCHEMA.CONSTRAINT_COLUMN_USAGE",
			"CREATE VIEW QSYS2.SYSKEYCST AS SELECT CONSTRAINT_SCHEMA, CONSTRAINT_NAME, TABLE_SCHEMA, TABLE_NAME, COLUMN_NAME, ORDINAL_POSITION "
					+ "FROM INFORMATION_SCHEMA.KEY_COLUMN_USAGE",
			"CREATE VIEW QSYS2.SYSCHKCST AS SELECT CONSTRAINT_SCHEMA, CONSTRAINT_NAME, REPLACE(CHECK_CLAUSE, ' IN(', ' IN (') AS CHECK_CLAUSE "
					+ "FROM INFORMATION_SCHEMA.CHECK_CONSTRAINTS",
			"CREATE VIEW QSYS2.SYSINDEXES AS SELECT INDEX_SCHEMA, INDEX_NAME, TABLE_SCHEMA, TABLE_NAME FROM INFORMATION_SCHEMA.INDEXES",
			// Los índices de las restricciones no son índices de SYSKEYS
			"CREATE VIEW QSYS2.SYSKEYS AS SELECT I.INDEX_SCHEMA, I.INDEX_NAME, I.COLUMN_NAME, I.ORDINAL_POSITION AS COLUMN_POSITION "
					+ "FROM INFORMATION_SCHEMA.INDEX_COLUMNS I WHERE NOT EXISTS (SELECT 1 FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS K "
					+ "WHERE K.INDEX_SCHEMA = I.INDEX_SCHEMA AND K.INDEX_NAME = I.INDEX_NAME)" };

	/**
	 * Sistemas cuya base de datos ya tiene el catálogo
	 */
	private static final Set<String> sistemasIniciados = new HashSet<String>();

	/**
	 * Constructor privado
	 */
	private CatalogoIbmi()
	{
	}

	/**
	 * Nombre de DB2 for i del tipo de datos de H2
	 * 
	 * @param columna : Columna con el tipo de datos de H2
	 * @return Expresión SQL con el tipo de DB2 for i
	 */
	private static String tipo(String columna)
	{
		return "CASE " + columna + " WHEN 'CHARACTER VARYING' THEN 'VARCHAR' WHEN 'CHARACTER' THEN 'CHAR' WHEN 'TIMESTAMP' THEN 'TIMESTMP' ELSE "
				+ columna + " END";
	}

	/**
	 * Nombre delimitado
	 * 
	 * @param nombre : Nombre tal cual
	 * @return Nombre entre comillas dobles
	 */
	static String identificador(String nombre)
	{
		return "\"" + nombre.replace("\"", "\"\"") + "\"";
	}

	/**
	 * Conecta con la base de datos H2 de un sistema; la primera conexión la crea, se
	 * queda mientras dure la JVM, y crea en ella el catálogo QSYS2
	 * 
	 * @param sistema : Nombre del sistema
	 * @param usuario : Usuario de H2
	 * @param contraseña : Contraseña de H2
	 * @return Conexión con H2
	 * @throws SQLException si H2 no acepta el usuario o la contraseña
	 */
	static synchronized Connection conectar(String sistema, String usuario, String contraseña) throws SQLException
	{
		boolean nueva = !sistemasIniciados.contains(sistema);
		Connection cn = DriverManager.getConnection("jdbc:h2:mem:" + sistema + (nueva ? ";DB_CLOSE_DELAY=-1" : ""), usuario, contraseña);
		if (nueva)
		{
			try (Statement st = cn.createStatement())
			{
				for (String sql : CATALOGO)
					st.execute(sql);
			}
			sistemasIniciados.add(sistema);
		}
		return cn;
	}

	/**
	 * Crea las vistas del catálogo de una biblioteca
	 * 
	 * @param cn : Conexión con H2
	 * @param esquema : Biblioteca
	 * @throws SQLException si no se pueden crear
	 */
	static void crearVistas(Connection cn, String esquema) throws SQLException
	{
		try (Statement st = cn.createStatement())
		{
			for (String[] vista : VISTAS_BIBLIOTECA)
				st.execute("CREATE VIEW " + identificador(esquema) + "." + vista[0] + " AS SELECT * FROM QSYS2." + vista[0]
						+ " WHERE " + vista[1] + " = '" + esquema.replace("'", "''") + "'");
		}
	}

	/**
	 * Guarda el texto de LABEL ON de una tabla, alias o columna
	 * 
	 * @param cn : Conexión con H2
	 * @param partes : Partes del nombre: [biblioteca.]objeto[.columna]
	 * @param columna : Si el nombre es de una columna
	 * @param texto : Texto
	 * @throws SQLException si no se puede guardar
	 */
	static void etiquetar(Connection cn, List<String> partes, boolean columna, String texto) throws SQLException
	{
		int objeto = partes.size() - (columna ? 2 : 1);
		try (PreparedStatement ps = cn.prepareStatement("MERGE INTO QSYS2.ETIQUETAS KEY (ESQUEMA, OBJETO, COLUMNA) VALUES (?, ?, ?, ?)"))
		{
			ps.setString(1, objeto > 0 ? partes.get(objeto - 1) : cn.getSchema());
			ps.setString(2, partes.get(objeto));
			ps.setString(3, columna ? partes.get(objeto + 1) : "");
			ps.setString(4, texto);
			ps.executeUpdate();
		}
	}
}
