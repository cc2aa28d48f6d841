package agro.capadatos;

import agro.depuracion.Depuracion;

import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * La clase AgroDBMetaData proporciona información sobre la base de datos
 *
 *
 * @see agro.depuracion.Depuracion
 */
public class AgroDBMetaData implements AgroDBMetaDataConstantes
{
	private String catalogo, esquema, tabla, columna;
	private String[] tiposTabla;
	private AgroSql agroSql;

	/**
	 * Crea un objeto AgroDBMetaData
	 * sin datos
	 */
	public AgroDBMetaData() { this(null, null); }
	/**
	 * Crea un objeto AgroDBMetaData
	 * pasando el esquema y la tabla
	 * @param	newEsquema
	 * @param	newTabla
	 */
	public AgroDBMetaData(String newEsquema, String newTabla)
	{ this(null, newEsquema, newTabla); }

	/**
	 * Crea un objeto AgroDBMetaData
	 * pasando el esquema, la tabla y el catalogo
	 * @param	newCatalogo
	 * @param	newEsquema
	 * @param	newTabla
	 */
	public AgroDBMetaData(String newCatalogo, String newEsquema, String newTabla)
	{
		catalogo = newCatalogo;
		esquema = newEsquema;
		tabla = newTabla;
		// The connection keeps the schema given here. Later calls to setEsquema change only the
		// field used in the queries.
		agroSql = new AgroSql("", "", "", esquema, Conexion.DENOMINACION_SISTEMA);
	}

	/**
	 * Crea un objeto AgroDBMetaData
	 * pasando el esquema, la tabla, el catalogo y los tipos de tabla
	 * @param	newCatalogo
	 * @param	newEsquema
	 * @param	newTabla
	 * @param	newTiposTabla
	 */
	public AgroDBMetaData(String newCatalogo, String newEsquema, String newTabla, String[] newTiposTabla)
	{
	    this(newCatalogo, newEsquema, newTabla);
		tiposTabla = newTiposTabla;
	}

	/**
	 * Crea un objeto AgroDBMetaData
	 * pasando el esquema, la tabla, el catalogo y la columna
	 * @param	newCatalogo
	 * @param	newEsquema
	 * @param	newTabla
	 * @param	newColumna
	 */
	public AgroDBMetaData(String newCatalogo, String newEsquema, String newTabla, String newColumna)
	{
	    this(newCatalogo, newEsquema, newTabla);
		columna = newColumna;
	}

	/**
	 * Ejecuta una consulta con los parámetros indicados
	 */
	private ResultSet consultar(String sql, String... parametros) throws SQLException
	{
		// The statement stays open for the caller. It is released only through cerrar, which
		// reaches it via the result set.
		PreparedStatement ps = agroSql.getCn().prepareStatement(sql);
		for (int i=0; i<parametros.length; i++)
			ps.setString(i+1, parametros[i]);
		return ps.executeQuery();
	}

	/**
	 * Cierra el ResultSet y la sentencia que lo generó
	 */
	private static void cerrar(ResultSet rs) throws SQLException
	{
		// The statement is read before the result set is closed, because a closed result set may
		// no longer hand it back.
		Statement st = rs.getStatement();
		rs.close();
		// Result sets from DatabaseMetaData may have no statement, hence the null check.
		if (st!=null)
			st.close();
	}

	/**
	 * Devuelve el nombre indicado como identificador delimitado
	 */
	private static String identificador(String nombre)
	{
		// Double quotes inside the name are doubled, so my"lib becomes "MY""LIB" and cannot end
		// the delimited identifier early. A null name becomes "NULL".
		return "\"" + String.valueOf(nombre).trim().toUpperCase().replace("\"", "\"\"") + '"';
	}

	/**
	 * Cierra la conexión con la base de datos
	 */
	public void cerrarConexion()
	{
		if (agroSql!=null)
		{
			agroSql.desconecta();
			// Clearing the reference stops finalize from disconnecting again. Later queries then
			// fail, are logged and return empty results.
			agroSql=null;
		}
	}

	/**
	 * El Garbage Collector invoca este método cuando ese objeto no se usa más.
	 * La conexion a la base de datos se libera explícitamente en este método
	 */
	@Override
	protected void finalize() throws Throwable
    {
		try
		{
		    if (agroSql!=null)
				agroSql.desconecta();
		}
		catch (Exception e)
		{
			Depuracion.informarExcepcion(e, "Error en " + getClass().getName() + ".finalize()");
		}
        finally
        {
          // Runs in finally so the superclass cleanup happens even if disconnecting throws.
          super.finalize();
        }
    }

	/**
	 * Devuelve el catálogo de la tabla
	 *
	 * @return		el catálogo de la tabla
	 */
	public String getCatalogo()
	{
		return catalogo;
	}

	/**
	 * Devuelve el check de una columna
	 *
	 * @return		Un Array de datos con el check
	 */
	public String[] getCheckValues(String columna)
	{
		String[] lista = null;

		StringBuffer sql = new StringBuffer();

		sql.append("SELECT CASE POSITION(' IN (' IN chk.CHECK_CLAUSE) ")
			.append("\t\tWHEN 0 THEN '' ")
			.append("\t\tELSE SUBSTR(TRIM(chk.CHECK_CLAUSE),POSITION(' IN (' IN TRIM(chk.CHECK_CLAUSE))+5,LENGTH(TRIM(chk.CHECK_CLAUSE)) -POSITION(' IN (' IN TRIM(chk.CHECK_CLAUSE))-5) ")
			.append(" \tEND CASE ")
			.append("FROM SYSCSTCOL cols ")
			.append(" \tINNER JOIN SYSCHKCST chk ")
			.append("\t \tON cols.CONSTRAINT_SCHEMA = chk.CONSTRAINT_SCHEMA ")
			.append("\t\tAND cols.CONSTRAINT_NAME = chk.CONSTRAINT_NAME ")
			.append(" \tINNER JOIN SYSCST tip ")
			.append(" \t\tON cols.CONSTRAINT_SCHEMA = tip.CONSTRAINT_SCHEMA ")
			.append("\t\tAND cols.CONSTRAINT_NAME = tip.CONSTRAINT_NAME ")
			.append("WHERE tip.CONSTRAINT_TYPE = 'CHECK' ")
			.append("\tAND cols.TABLE_NAME = ? ")
			.append("\tAND cols.COLUMN_NAME = ? ");

		ResultSet rs = null;
		String listaCheck = "";

		try
		{
			rs = consultar(sql.toString(), getTabla(), columna);
			if (rs.next())
			{
				if ((listaCheck = rs.getString(1))!=null)
				{
					StringTokenizer st = new StringTokenizer(listaCheck, ",");
					lista = new String[st.countTokens()];
					for (int i=0; i<lista.length;i++)
					{
						lista[i] = st.nextToken().trim();
						// Quoted tokens lose their first and last characters, so 'A' becomes A.
						if (lista[i].startsWith("'"))
							lista[i] = lista[i].substring(1,lista[i].length()-1);
					}
				}
			}
			cerrar(rs);
		}
		catch (Exception e)
		{
			Depuracion.informarExcepcion(e, "Error en " + getClass().getName() + ".getCheckValues().");
		}
		// Returns null when no CHECK row matches, when the clause is null or after a logged error.
		return lista;
	}

	/**
	 * Devuelve las columnas de la tabla
	 *
	 * @param		camposAuditoria	si se debe incluir los campos de Auditoria
	 * @return		Un ArrayList de ArrayList con los datos de las columnas
	 */
	public ArrayList getColumns(boolean camposAuditoria)
	{
		String andAuditoria = "";

		ArrayList aCols = new ArrayList();
		ArrayList aCols1 = new ArrayList();

		if (! camposAuditoria)
		{
			// The IS NULL branch keeps columns without a user-defined type, since a comparison
			// with NULL would drop them.
			andAuditoria = "AND (COLUMNAS.USER_DEFINED_TYPE_NAME IS NULL OR(";
			andAuditoria += "COLUMNAS.USER_DEFINED_TYPE_NAME<>'FECHA_AUD' AND ";
			andAuditoria += "COLUMNAS.USER_DEFINED_TYPE_NAME<>'FBAJA_AUD' AND ";
			andAuditoria += "COLUMNAS.USER_DEFINED_TYPE_NAME<>'USR_AUD')) ";
		}

		StringBuffer sql = new StringBuffer();
		
		  sql.append("SELECT COLUMNAS.TABLE_SCHEMA, COLUMNAS.TABLE_NAME, COLUMNAS.COLUMN_NAME, ")
		  	  .append("CASE COLUMNAS.IS_IDENTITY WHEN 'YES' THEN 'IDENTITY' ELSE IFNULL(SOURCE_TYPE, DATA_TYPE) END AS DATA_TYPE, ")
		  	  .append("COLUMNAS.USER_DEFINED_TYPE_NAME, COLUMNAS.LENGTH, IS_NULLABLE, COLUMN_TEXT, COLUMNAS.ORDINAL_POSITION, ")
		      .append("MAX(CASE cst.CONSTRAINT_TYPE WHEN 'PRIMARY KEY' THEN 'Y' ELSE 'N' END) AS CONSTRAINT_TYPE, ")
		      .append("COLUMNAS.LONG_COMMENT ")
			  .append("FROM syscolumns COLUMNAS ")
			  .append("LEFT JOIN SYSTYPES typs ")
			  .append("ON COLUMNAS.TABLE_SCHEMA = typs.USER_DEFINED_TYPE_SCHEMA ")
			  .append("\tAND COLUMNAS.USER_DEFINED_TYPE_NAME = typs.USER_DEFINED_TYPE_NAME ")
			  .append("LEFT JOIN SYSKEYCST kcst ")
			  .append("ON COLUMNAS.TABLE_SCHEMA = kcst.TABLE_SCHEMA ")
			  .append("\tAND COLUMNAS.TABLE_NAME = kcst.TABLE_NAME ")
			  .append("\tAND COLUMNAS.COLUMN_NAME = kcst.COLUMN_NAME ")
			  .append("LEFT JOIN SYSCST cst ")
			  .append("ON COLUMNAS.TABLE_SCHEMA = cst.TABLE_SCHEMA ")
			  .append("\tAND COLUMNAS.TABLE_NAME = cst.TABLE_NAME ")
			  .append("\tAND cst.CONSTRAINT_NAME=kcst.CONSTRAINT_NAME ")
			  .append("WHERE COLUMNAS.TABLE_SCHEMA=? ")
			  .append("\tAND COLUMNAS.TABLE_NAME=? ").append(andAuditoria)
		      .append("GROUP BY COLUMNAS.TABLE_SCHEMA, COLUMNAS.TABLE_NAME, COLUMNAS.COLUMN_NAME, DATA_TYPE, COLUMNAS.USER_DEFINED_TYPE_NAME, COLUMNAS.LENGTH, IS_NULLABLE, COLUMN_TEXT, COLUMNAS.ORDINAL_POSITION, COLUMNAS.LONG_COMMENT,  COLUMNAS.IS_IDENTITY, SOURCE_TYPE ")
			  .append("ORDER BY COLUMNAS.ORDINAL_POSITION");

		try
		{
			// A null schema or table throws here, is logged, and leaves an empty list.
			ResultSet rsCols = consultar(sql.toString(), esquema.trim(), tabla.trim());
			while (rsCols.next())
			{
				// Each row holds ten strings in this fixed order. ORDINAL_POSITION is used only
				// for sorting and is not stored.
				aCols1.add(rsCols.getString("TABLE_SCHEMA"));
				aCols1.add(rsCols.getString("TABLE_NAME"));
				aCols1.add(rsCols.getString("COLUMN_NAME"));
				aCols1.add(rsCols.getString("DATA_TYPE"));
				aCols1.add(rsCols.getString("USER_DEFINED_TYPE_NAME"));
				aCols1.add(rsCols.getString("LENGTH"));
				aCols1.add(rsCols.getString("IS_NULLABLE"));
				aCols1.add(rsCols.getString("COLUMN_TEXT"));
				aCols1.add(rsCols.getString("CONSTRAINT_TYPE"));
				aCols1.add(rsCols.getString("LONG_COMMENT"));
				// The row buffer is reused, so a copy is stored before it is cleared.
				aCols.add((ArrayList)aCols1.clone());
				aCols1.clear();
			}
			cerrar(rsCols);
		}
		catch (Exception e)
		{
			Depuracion.informarExcepcion(e, "Error en agro.scabr.capadatos.AgroDBMetaData.getColumns()");
		}
		return aCols;
	}

	/**
	 * Devuelve el comentario corto de la tabla
	 *
	 * @return		El comentario en formato corto de la tabla
	 */
	public String getComentarioCortoTabla()
	{
		String sql, ret="";
		
		sql = "SELECT TABLE_TEXT FROM " + identificador(esquema) + "/SYSTABLES WHERE ";
		
		sql+="TABLE_NAME=?";

		try
		{
			ResultSet rs = consultar(sql, tabla);
			if (rs.next())
				ret = rs.getString("TABLE_TEXT");
			cerrar(rs);
		}
		catch (Exception e)
		{
			Depuracion.informarExcepcion(e, "Error en agro.scabr.capadatos.AgroDBMetaData.getComentarioLargoTabla()");
		}

		return ret;
	}
	
	/**
	 * Devuelve el comentario largo de la tabla
	 *
	 * @return		el comentario en formato largo de la tabla
	 */
	public String getComentarioLargoTabla()
	{
		String sql, ret="";
		
		sql = "SELECT LONG_COMMENT FROM " + identificador(esquema) + "/SYSTABLES WHERE ";
		
		sql+="TABLE_NAME=?";

		try
		{
			ResultSet rs = consultar(sql, tabla);
			if (rs.next())
				ret = rs.getString("LONG_COMMENT");
			cerrar(rs);
		}
		catch (Exception e)
		{
			Depuracion.informarExcepcion(e, "Error en agro.scabr.capadatos.AgroDBMetaData.getComentarioLargoTabla()");
		}

		return ret;
	}
	
	/**
	 * Devuelve las constraints de la tabla
	 * @param		tipoConstraint tipo de constraint a filtrar; vacío para todos
	 *
	 * @return		Un ArrayList con datos de las constraints
	 */
	public ArrayList getConstraints(String tipoConstraint)
	{
		ArrayList aConstraints = new ArrayList();
		ArrayList aConstraints1 = new ArrayList();

		StringBuffer sql = new StringBuffer("SELECT ");
		sql.append("cst.TABLE_SCHEMA, cst.TABLE_NAME, cstcol.COLUMN_NAME, cst.CONSTRAINT_TYPE, cst.CONSTRAINT_NAME ")
			.append("FROM " + identificador(esquema) + "/SYSCST cst ")
			.append("JOIN " + identificador(esquema) + "/SYSCSTCOL cstcol ON ")
			.append("cst.TABLE_SCHEMA=cstcol.TABLE_SCHEMA AND ")
			.append("cst.TABLE_NAME=cstcol.TABLE_NAME AND ")
			.append("cst.CONSTRAINT_NAME=cstcol.CONSTRAINT_NAME ")
			.append("WHERE ")
			.append("cst.TABLE_NAME=? ");
		// These lines run outside the try. A null table or a null tipoConstraint throws to the
		// caller instead of being logged.
		String tablaConstraint = tabla.trim();
		boolean filtrarTipo = !tipoConstraint.equals("");
		if (filtrarTipo)
			sql.append("AND cst.CONSTRAINT_TYPE=?");

		try
		{
			// The number of bound values must match the placeholders, so the type is passed only
			// when its condition was appended.
			ResultSet rsConstraints = filtrarTipo
				? consultar(sql.toString(), tablaConstraint, tipoConstraint)
				: consultar(sql.toString(), tablaConstraint);
			while (rsConstraints.next())
			{
				aConstraints1.add(rsConstraints.getString("TABLE_SCHEMA"));
				aConstraints1.add(rsConstraints.getString("TABLE_NAME"));
				aConstraints1.add(rsConstraints.getString("COLUMN_NAME"));
				aConstraints1.add(rsConstraints.getString("CONSTRAINT_TYPE"));
				aConstraints1.add(rsConstraints.getString("CONSTRAINT_NAME"));
				aConstraints.add((ArrayList)aConstraints1.clone());
				aConstraints1.clear();
			}
			cerrar(rsConstraints);
		}
		catch (Exception e)
		{
			Depuracion.informarExcepcion(e, "Error en agro.scabr.capadatos.AgroDBMetaData.getConstraints()");
		}				
			
		
		return aConstraints;
	}

	/**
	 * Devuelve el esquema en el que se encuentra la tabla
	 *
	 * @return		el esquema en el que se encuentra la tabla
	 */
	public String getEsquema()
	{
		return esquema;
	}

	/**
	 * Devuelve las claves importadas de la tabla
	 *
	 * @return		Un ArrayList con datos de las claves importadas
	 */
	public ArrayList getImportedKeys()
	{
		ArrayList aIK = new ArrayList();
		ArrayList aIK1 = new ArrayList();
		try
		{
			DatabaseMetaData dbMeta = agroSql.getCn().getMetaData();
			ResultSet rsIK = dbMeta.getImportedKeys(catalogo,esquema,tabla);
			while (rsIK.next())
			{
				// Each row holds twelve strings in this fixed order.
				aIK1.add(rsIK.getString("PKTABLE_SCHEM"));
				aIK1.add(rsIK.getString("PKTABLE_NAME"));
				aIK1.add(rsIK.getString("PKCOLUMN_NAME"));
				aIK1.add(rsIK.getString("FKTABLE_CAT"));
				aIK1.add(rsIK.getString("FKTABLE_SCHEM"));
				aIK1.add(rsIK.getString("FKTABLE_NAME"));
				aIK1.add(rsIK.getString("FKCOLUMN_NAME"));
				aIK1.add(rsIK.getString("KEY_SEQ"));
				aIK1.add(rsIK.getString("UPDATE_RULE"));
				aIK1.add(rsIK.getString("DELETE_RULE"));
				aIK1.add(rsIK.getString("FK_NAME"));
				aIK1.add(rsIK.getString("PK_NAME"));
				aIK.add((ArrayList)aIK1.clone());
				aIK1.clear();
			}
			rsIK.close();
		}
		catch (Exception e)
		{
			Depuracion.informarExcepcion(e, "Error en agro.scabr.capadatos.AgroDBMetaData.getImportedKeys()");
		}
		return aIK;
	}

	/**
	 * Devuelve la informacion de las columnas indexadas o de clave primaria de la tabla
	 *
	 * @return		Un ArrayList con datos de las columnas
	 */
	public ArrayList getIndexInfo()
	{
		ArrayList aCols = new ArrayList();
		ArrayList aCols1 = new ArrayList();

		// DISTINCT removes duplicates that the left joins produce when a column appears in several
		// keys or indexes.
		StringBuffer sql = new StringBuffer("SELECT DISTINCT ");
		
		sql.append("cols.TABLE_SCHEMA, cols.TABLE_NAME, cols.COLUMN_NAME, IFNULL(SOURCE_TYPE, DATA_TYPE) AS DATA_TYPE, ")
			.append("cols.USER_DEFINED_TYPE_NAME, cols.LENGTH, COLUMN_TEXT, cols.ORDINAL_POSITION ")
			.append("FROM SYSCOLUMNS cols ")
			.append("LEFT JOIN SYSINDEXES idx ON cols.TABLE_SCHEMA = idx.TABLE_SCHEMA AND cols.TABLE_NAME = idx.TABLE_NAME ")
			.append("LEFT JOIN SYSKEYS keys ON idx.INDEX_SCHEMA = keys.INDEX_SCHEMA AND idx.INDEX_NAME = keys.INDEX_NAME AND cols.COLUMN_NAME=keys.COLUMN_NAME ")
			.append("LEFT JOIN QSYS2/SYSTYPES types ON ")
			.append("cols.TABLE_SCHEMA = types.USER_DEFINED_TYPE_SCHEMA AND ")
			.append("cols.USER_DEFINED_TYPE_NAME = types.USER_DEFINED_TYPE_NAME\t")
			.append("LEFT JOIN SYSKEYCST keycst ON ")
			.append("cols.TABLE_SCHEMA = keycst.TABLE_SCHEMA AND cols.TABLE_NAME = keycst.TABLE_NAME AND ")
			.append("cols.COLUMN_NAME=keycst.COLUMN_NAME ")
			.append("LEFT JOIN SYSCST cst ON ")
			.append("cols.TABLE_SCHEMA = cst.TABLE_SCHEMA AND cols.TABLE_NAME = cst.TABLE_NAME AND ")
			.append("cst.CONSTRAINT_TYPE='PRIMARY KEY' AND cst.CONSTRAINT_NAME=keycst.CONSTRAINT_NAME ")
			.append("WHERE cols.TABLE_NAME=? AND (keys.INDEX_NAME IS NOT NULL OR CONSTRAINT_TYPE='PRIMARY KEY') ")
			.append("ORDER BY cols.ORDINAL_POSITION");
		
		try
		{
			ResultSet rsCols = consultar(sql.toString(), tabla);
			while (rsCols.next())
			{
				// Each row holds seven strings in this fixed order.
				aCols1.add(rsCols.getString("TABLE_SCHEMA"));
				aCols1.add(rsCols.getString("TABLE_NAME"));
				aCols1.add(rsCols.getString("COLUMN_NAME"));
				aCols1.add(rsCols.getString("DATA_TYPE"));
				aCols1.add(rsCols.getString("USER_DEFINED_TYPE_NAME"));
				aCols1.add(rsCols.getString("LENGTH"));
				aCols1.add(rsCols.getString("COLUMN_TEXT"));
				aCols.add((ArrayList)aCols1.clone());
				aCols1.clear();
			}
			cerrar(rsCols);
		}
		catch (Exception e)
		{
			Depuracion.informarExcepcion(e, "Error en agro.scabr.capadatos.AgroDBMetaData.getIndexInfo()");
		}
		return aCols;
	}

	/**
	 * Devuelve las claves primarias de la tabla según el metaData
	 *
	 * @return		Un ArrayList con datos de las columnas de la clave primaria
	 */
	public ArrayList getPrimaryKeys()
	{
		ArrayList aPK = new ArrayList();
		ArrayList aPK1 = new ArrayList();
		try
		{
			DatabaseMetaData dbMeta = agroSql.getCn().getMetaData();
			ResultSet rsPK = dbMeta.getPrimaryKeys(catalogo,esquema,tabla);
			while (rsPK.next())
			{
				// Each row holds six strings in this fixed order.
				aPK1.add(rsPK.getString("TABLE_CAT"));
				aPK1.add(rsPK.getString("TABLE_SCHEM"));
				aPK1.add(rsPK.getString("TABLE_NAME"));
				aPK1.add(rsPK.getString("COLUMN_NAME"));
				aPK1.add(rsPK.getString("KEY_SEQ"));
				aPK1.add(rsPK.getString("PK_NAME"));
				aPK.add((ArrayList)aPK1.clone());
				aPK1.clear();
			}
			rsPK.close();
		}
		catch (Exception e)
		{
			Depuracion.informarExcepcion(e, "Error en agro.scabr.capadatos.AgroDBMetaData.getPrimaryKeys()");
		}
		return aPK;
	}

	/**
	 * Devuelve el nombre de la tabla
	 *
	 * @return		Nombre de la tabla
	 */
	public String getTabla()
	{
		return tabla;
	}

	/**
	 * Devuelve las tablas de un esquema
	 *
	 * @return		Un ArrayList con datos de las tablas
	 */
	public ArrayList getTables()
	{
		String sql = "SELECT SYSTEM_TABLE_NAME, BASE_TABLE_NAME, TABLE_TEXT FROM "
			+ identificador(esquema) + "/SYSTABLES WHERE TABLE_TYPE ='A'";

		ArrayList aTablas = new ArrayList();
		ArrayList aTablas1 = new ArrayList();

		try
		{
			ResultSet rsTablas = agroSql.sqlConsulta(sql);
			while (rsTablas.next())
			{
				aTablas1.add(rsTablas.getString("SYSTEM_TABLE_NAME"));
				aTablas1.add(rsTablas.getString("BASE_TABLE_NAME"));
				// A table without text keeps a null TABLE_TEXT.
				String texto = rsTablas.getString("TABLE_TEXT");
				aTablas1.add(texto == null ? null : texto.trim());
				aTablas.add((ArrayList)aTablas1.clone());
				aTablas1.clear();
			}
			rsTablas.close();
		}
		catch (Exception e)
		{
			Depuracion.informarExcepcion(e, "Error en agro.scabr.capadatos.AgroDBMetaData.getTables()");
		}

		return aTablas;
	}

	/**
	 * Indica si la tablas es jerárquica
	 *
	 * @return		si la tablas es jerárquica
	 */
	public boolean isJerarquica()
	{
		boolean ret = false;
		try
		{
			// The table is both the parent and the child, so any row means a foreign key that
			// points back at the same table.
			ResultSet rs = agroSql.getCn().getMetaData().getCrossReference(catalogo,esquema,tabla,catalogo,esquema,tabla);
			ret = rs.next();
			rs.close();
		}
		catch (Exception e)
		{
			Depuracion.informarExcepcion(e, "Error en agro.scabr.capadatos.AgroDBMetaData.isJerarquica()");
		}

		return ret;
	}

	/**
	 * Cambia el catalogo en el objeto
	 *
	 * @param		newCatalogo el catalogo nuevo para la instancia de este objeto
	 */
	public void setCatalogo(String newCatalogo)
	{
		catalogo=newCatalogo;
	}

	/**
	 * Cambia el esquema en el objeto
	 *
	 * @param		newEsquema el esquema nuevo para la instancia de este objeto
	 */
	public void setEsquema(String newEsquema)
	{
		// Only the following queries use the new value, and the open connection is not rebuilt.
		esquema=newEsquema;
	}

	/**
	 * Cambia la tabla en el objeto
	 *
	 * @param		newTabla la tabla nueva para la instancia de este objeto
	 */
	public void setTabla(String newTabla)
	{
		// Only the following queries use the new value.
		tabla=newTabla;
	}
}
