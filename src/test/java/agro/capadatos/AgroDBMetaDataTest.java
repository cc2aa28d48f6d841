package agro.capadatos;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import agro.scabr.basico.Sesion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Pruebas de los metadatos de una tabla leídos del catálogo de DB2 for i
 * en el sustituto del servidor IBM i (stubs/), como el usuario de la sesión
 */
class AgroDBMetaDataTest
{
	/**
	 * Crea la biblioteca AGROMETA, con una tabla que se referencia a sí misma,
	 * otra con un índice en una columna del mismo nombre, dos alias con texto y uno sin él
	 */
	@BeforeAll
	static void crearBiblioteca() throws Exception
	{
		Sesion.setUsuario(AgroSqlTest.usuario("AGRO", "agro"));
		AgroSql sql = new AgroSql(null, null, null, "AGROMETA", ";naming=system");
		sql.sqlActualizacion("CREATE SCHEMA AGROMETA");
		sql.sqlActualizacion("CREATE DOMAIN FECHA_AUD AS TIMESTAMP");
		sql.sqlActualizacion("CREATE TABLE PARCELA (ID INTEGER GENERATED ALWAYS AS IDENTITY PRIMARY KEY, "
				+ "PADRE INTEGER REFERENCES PARCELA (ID), ESTADO CHAR(1) NOT NULL CHECK (ESTADO IN ('A', 'B')), "
				+ "NOMBRE VARCHAR(30), ALTA FECHA_AUD)");
		sql.sqlActualizacion("CREATE INDEX PARCELA_NOMBRE ON PARCELA (NOMBRE)");
		sql.sqlActualizacion("CREATE TABLE LINDE (ESTADO CHAR(1))");
		sql.sqlActualizacion("CREATE INDEX LINDE_ESTADO ON LINDE (ESTADO)");
		sql.sqlActualizacion("LABEL ON TABLE AGROMETA/PARCELA IS 'Parcelas'");
		sql.sqlActualizacion("LABEL ON COLUMN PARCELA.NOMBRE TEXT IS 'Nombre de la parcela'");
		sql.sqlActualizacion("COMMENT ON TABLE PARCELA IS 'Parcelas de la explotación'");
		sql.sqlActualizacion("CREATE ALIAS PARCELAS FOR PARCELA");
		sql.sqlActualizacion("LABEL ON ALIAS PARCELAS IS 'Alias de parcela'");
		sql.sqlActualizacion("CREATE ALIAS AGROMETA/TERRENOS FOR AGROMETA/PARCELA");
		sql.sqlActualizacion("LABEL ON ALIAS TERRENOS IS 'Terrenos'");
		sql.sqlActualizacion("CREATE ALIAS FINCAS FOR PARCELA");
		sql.desconecta();
	}

	/**
	 * Deja la sesión sin usuario
	 */
	@AfterAll
	static void cerrarSesion()
	{
		Sesion.setUsuario(null);
	}

	/**
	 * Columnas con y sin las de auditoría: identidad, tipo diferenciado, clave primaria y texto
	 */
	@Test
	void columnasConYSinAuditoria()
	{
		AgroDBMetaData meta = new AgroDBMetaData("AGROMETA", "PARCELA");
		ArrayList todas = meta.getColumns(true);

		assertEquals(5, todas.size());
		assertEquals(List.of("AGROMETA", "PARCELA", "ID", "IDENTITY", "N", "Y"), campos(todas.get(0), 0, 1, 2, 3, 6, 8));
		assertEquals(List.of("NOMBRE", "VARCHAR", "30", "Y", "Nombre de la parcela", "N"), campos(todas.get(3), 2, 3, 5, 6, 7, 8));
		assertEquals(List.of("ALTA", "TIMESTMP", "FECHA_AUD"), campos(todas.get(4), 2, 3, 4));

		ArrayList sinAuditoria = meta.getColumns(false);
		assertEquals(4, sinAuditoria.size());
		assertEquals("NOMBRE", ((List) sinAuditoria.get(3)).get(2));
		meta.cerrarConexion();
	}

	/**
	 * Valores del CHECK de una columna, comentarios de la tabla y sus restricciones
	 */
	@Test
	void checkComentariosYRestricciones()
	{
		AgroDBMetaData meta = new AgroDBMetaData("AGROMETA", "PARCELA");

		assertArrayEquals(new String[] { "A", "B" }, meta.getCheckValues("ESTADO"));
		assertEquals("Parcelas", meta.getComentarioCortoTabla());
		assertEquals("Parcelas de la explotación", meta.getComentarioLargoTabla());

		List<Object> tipos = new ArrayList<Object>();
		for (Object restriccion : meta.getConstraints(""))
			tipos.add(campos(restriccion, 2, 3));
		assertEquals(3, tipos.size());
		assertTrue(tipos.containsAll(List.of(List.of("ID", "PRIMARY KEY"), List.of("PADRE", "FOREIGN KEY"), List.of("ESTADO", "CHECK"))));

		ArrayList claves = meta.getConstraints(AgroDBMetaDataConstantes.CONSTRAINT_TIPO_PK);
		assertEquals(1, claves.size());
		assertEquals(List.of("AGROMETA", "PARCELA", "ID", "PRIMARY KEY"), campos(claves.get(0), 0, 1, 2, 3));
		meta.cerrarConexion();
	}

	/**
	 * Clave primaria, claves importadas, columnas indexadas (no las de igual nombre indexadas en otra tabla)
	 * y tabla jerárquica
	 */
	@Test
	void clavesIndicesYJerarquia()
	{
		AgroDBMetaData meta = new AgroDBMetaData("AGROMETA", "PARCELA");

		ArrayList primarias = meta.getPrimaryKeys();
		assertEquals(1, primarias.size());
		assertEquals(List.of("AGROMETA", "PARCELA", "ID", "1"), campos(primarias.get(0), 1, 2, 3, 4));

		ArrayList importadas = meta.getImportedKeys();
		assertEquals(1, importadas.size());
		assertEquals(List.of("PARCELA", "ID", "PARCELA", "PADRE"), campos(importadas.get(0), 1, 2, 5, 6));

		List<Object> indexadas = new ArrayList<Object>();
		for (Object columna : meta.getIndexInfo())
			indexadas.add(campos(columna, 2, 3, 6));
		assertEquals(List.of(Arrays.asList("ID", "INTEGER", null), List.of("NOMBRE", "VARCHAR", "Nombre de la parcela")), indexadas);

		assertTrue(meta.isJerarquica());
		meta.setTabla("TERRENOS");
		assertFalse(meta.isJerarquica());
		meta.cerrarConexion();
	}

	/**
	 * Alias de la biblioteca con su tabla base y su texto, también el que no lo tiene
	 */
	@Test
	void aliasDeLaBiblioteca()
	{
		AgroDBMetaData meta = new AgroDBMetaData("AGROMETA", null);

		List<Object> alias = new ArrayList<Object>(meta.getTables());
		assertEquals(3, alias.size());
		assertTrue(alias.containsAll(List.of(List.of("PARCELAS", "PARCELA", "Alias de parcela"), List.of("TERRENOS", "PARCELA", "Terrenos"),
				Arrays.asList("FINCAS", "PARCELA", null))));
		meta.cerrarConexion();
	}

	/**
	 * Campos de una fila de metadatos
	 * 
	 * @param fila : Fila (lista)
	 * @param posiciones : Posiciones de los campos
	 * @return Campos en ese orden
	 */
	private static List<Object> campos(Object fila, int... posiciones)
	{
		List<Object> campos = new ArrayList<Object>();
		for (int posicion : posiciones)
			campos.add(((List) fila).get(posicion));
		return campos;
	}
}
