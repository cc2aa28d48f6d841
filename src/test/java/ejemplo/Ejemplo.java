package ejemplo;

import agro.capadatos.AgroDBMetaData;
import agro.capadatos.AgroSql;
import agro.scabr.basico.Sesion;
import agro.scabr.basico.Usuario;
import agro.util.Encriptacion;

import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.util.Arrays;

/**
 * Ejemplo de la capa de datos sobre el sustituto del servidor IBM i (stubs/):
 * mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=ejemplo.Ejemplo -Dagro.entorno=stubs
 */
public class Ejemplo
{
	/**
	 * Crea una biblioteca con una tabla y un alias, escribe y lee filas y muestra sus metadatos
	 * 
	 * @param args : No se usan
	 * @throws Exception si falla una sentencia
	 */
	public static void main(String[] args) throws Exception
	{
		// Usuario identificado en la aplicación, con su contraseña encriptada con la clave de AgroSql
		Field aux = AgroSql.class.getDeclaredField("AUX");
		aux.setAccessible(true);
		Sesion.setUsuario(new Usuario("AGRO", new Encriptacion().encriptar("agro", (String) aux.get(null))));

		AgroSql sql = new AgroSql(null, null, null, "EJEMPLO", ";naming=system");
		sql.sqlActualizacion("CREATE SCHEMA EJEMPLO");
		sql.sqlActualizacion("CREATE DOMAIN FECHA_AUD AS TIMESTAMP");
		sql.sqlActualizacion("CREATE TABLE CULTIVO (ID INTEGER GENERATED ALWAYS AS IDENTITY PRIMARY KEY, "
				+ "PADRE INTEGER REFERENCES CULTIVO (ID), TIPO CHAR(1) CHECK (TIPO IN ('S', 'R')), NOMBRE VARCHAR(30), ALTA FECHA_AUD)");
		sql.sqlActualizacion("CREATE ALIAS EJEMPLO/CULTIVOS FOR EJEMPLO/CULTIVO");
		sql.sqlActualizacion("LABEL ON ALIAS EJEMPLO/CULTIVOS IS 'Cultivos de la explotación'");
		sql.sqlActualizacion("INSERT INTO CULTIVO (TIPO, NOMBRE, ALTA) VALUES ('S', 'Cereal', CURRENT_TIMESTAMP)");
		sql.sqlActualizacion("INSERT INTO CULTIVO (PADRE, TIPO, NOMBRE, ALTA) VALUES (1, 'R', 'Maíz', CURRENT_TIMESTAMP)");
		ResultSet rs = sql.sqlConsulta("SELECT ID, PADRE, NOMBRE FROM CULTIVO ORDER BY ID");
		while (rs.next())
			System.out.println("CULTIVO " + rs.getInt("ID") + " (padre " + rs.getString("PADRE") + "): " + rs.getString("NOMBRE"));
		sql.desconecta();

		AgroDBMetaData meta = new AgroDBMetaData("EJEMPLO", "CULTIVO");
		System.out.println("getColumns(true): " + meta.getColumns(true));
		System.out.println("getCheckValues(\"TIPO\"): " + Arrays.toString(meta.getCheckValues("TIPO")));
		System.out.println("getConstraints(\"\"): " + meta.getConstraints(""));
		System.out.println("getTables(): " + meta.getTables());
		meta.cerrarConexion();
	}
}
