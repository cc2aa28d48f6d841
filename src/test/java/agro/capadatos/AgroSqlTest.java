package agro.capadatos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import agro.scabr.basico.Sesion;
import agro.scabr.basico.Usuario;
import agro.util.Encriptacion;

import java.lang.reflect.Field;
import java.sql.ResultSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Pruebas de las conexiones, las sentencias y las transacciones de AgroSql
 * sobre el sustituto del servidor IBM i (stubs/)
 */
class AgroSqlTest
{
	/**
	 * Crea la biblioteca de las pruebas; la primera conexión con la base de datos
	 * del sustituto fija su usuario y contraseña
	 */
	@BeforeAll
	static void crearBiblioteca() throws Exception
	{
		AgroSql sql = new AgroSql(null, "AGRO", "agro", "AGROSQL");
		sql.sqlActualizacion("CREATE SCHEMA AGROSQL");
		sql.sqlActualizacion("CREATE TABLE APUNTE (ID INTEGER PRIMARY KEY, TEXTO VARCHAR(20))");
		sql.sqlActualizacion("CREATE USER IF NOT EXISTS CONSULTA PASSWORD 'consulta'");
		sql.desconecta();
	}

	/**
	 * Usuario de la aplicación con su contraseña encriptada con la clave de AgroSql
	 */
	static Usuario usuario(String id, String contraseña) throws Exception
	{
		Field aux = AgroSql.class.getDeclaredField("AUX");
		aux.setAccessible(true);
		return new Usuario(id, new Encriptacion().encriptar(contraseña, (String) aux.get(null)));
	}

	/**
	 * Número de apuntes vistos desde otra conexión
	 */
	private static int contarApuntes() throws Exception
	{
		AgroSql otra = new AgroSql(null, "AGRO", "agro", "AGROSQL");
		ResultSet rs = otra.sqlConsulta("SELECT COUNT(*) FROM APUNTE");
		rs.next();
		int apuntes = rs.getInt(1);
		otra.desconecta();
		return apuntes;
	}

	/**
	 * Conexión con usuario y contraseña dados: la cadena de conexión no muestra la contraseña;
	 * con una contraseña errónea no hay conexión
	 */
	@Test
	void conectaConUsuarioYContraseña() throws Exception
	{
		AgroSql sql = new AgroSql("CATALOGO", "AGRO", "agro", "AGROSQL", ";naming=system");

		assertNotNull(sql.getCn());
		assertEquals("jdbc:ibmi:PRUEBAS/CATALOGO;user=AGRO;libraries=AGROSQL;naming=system", sql.getCadenaConexion());
		sql.desconecta();
		assertTrue(sql.getCn().isClosed());

		assertNull(new AgroSql(null, "AGRO", "errónea", "AGROSQL").getCn());
	}

	/**
	 * Sin usuario se conecta el de la sesión, con su contraseña desencriptada;
	 * si no se puede desencriptar no hay conexión
	 */
	@Test
	void conectaComoUsuarioDeLaSesion() throws Exception
	{
		Sesion.setUsuario(usuario("AGRO", "agro"));
		AgroSql sql = new AgroSql("AGROSQL");
		assertNotNull(sql.getCn());
		assertEquals("jdbc:ibmi:PRUEBAS;user=AGRO;libraries=AGROSQL", sql.getCadenaConexion());
		sql.desconecta();

		Sesion.setUsuario(new Usuario("AGRO", "no encriptada"));
		assertNull(new AgroSql().getCn());
		Sesion.setUsuario(null);
	}

	/**
	 * Actualizaciones con sus filas cambiadas, consultas y la última sentencia
	 */
	@Test
	void ejecutaSentencias() throws Exception
	{
		AgroSql sql = new AgroSql(null, "AGRO", "agro", "AGROSQL");

		assertEquals(1, sql.sqlActualizacion("INSERT INTO APUNTE VALUES (100, 'uno')"));
		assertEquals(1, sql.sqlActualizacion("UPDATE APUNTE SET TEXTO = 'otro' WHERE ID = 100"));
		ResultSet rs = sql.sqlConsulta("SELECT TEXTO FROM APUNTE WHERE ID = 100");
		assertEquals("SELECT TEXTO FROM APUNTE WHERE ID = 100", sql.getCadena_sql());
		assertTrue(rs.next());
		assertEquals("otro", rs.getString(1));
		assertEquals(1, sql.sqlActualizacion("DELETE FROM APUNTE WHERE ID = 100"));
		sql.desconecta();
	}

	/**
	 * Una transacción deshecha no deja nada; una confirmada se ve desde otra conexión
	 */
	@Test
	void deshaceYConfirmaTransacciones() throws Exception
	{
		AgroSql sql = new AgroSql(null, "AGRO", "agro", "AGROSQL");

		sql.sqlBeginTrans(AgroSql.TOTAL);
		sql.sqlActualizacion("INSERT INTO APUNTE VALUES (1, 'deshecho')");
		sql.sqlRollback();
		assertEquals(0, contarApuntes());

		sql.sqlBeginTrans(AgroSql.BLOQUEO_TABLA);
		sql.sqlActualizacion("INSERT INTO APUNTE VALUES (2, 'confirmado')");
		assertFalse(sql.getCn().getAutoCommit());
		sql.sqlCommit();
		assertEquals(1, contarApuntes());

		sql.sqlActualizacion("DELETE FROM APUNTE");
		sql.desconecta();
	}

	/**
	 * DataSource de java:comp/env: sin usuario, con las credenciales del contenedor; con usuario,
	 * con su contraseña desencriptada; se guarda tras buscarlo; sin nombre no hay conexión
	 */
	@Test
	void conectaConDataSourceJndi() throws Exception
	{
		AgroSql.getRegistroDataSources().remove("jdbc/agro");
		AgroSql contenedor = new AgroSql(null, "jdbc/agro");
		assertEquals("AGRO", contenedor.getCn().getMetaData().getUserName());
		contenedor.desconecta();
		assertTrue(AgroSql.getRegistroDataSources().containsKey("jdbc/agro"));

		AgroSql consulta = new AgroSql(usuario("CONSULTA", "consulta"), "jdbc/agro");
		assertEquals("CONSULTA", consulta.getCn().getMetaData().getUserName());
		consulta.desconecta();

		assertNull(new AgroSql(null, " ").getCn());
	}
}
