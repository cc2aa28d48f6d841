package agro.capadatos;

/**
 * La clase AgroDBMetaDataConstantes tiene definida las constantes del AgroDBMetaData
 *
 *
 * @see agro.capadatos.AgroDBMetaData
 */
public interface AgroDBMetaDataConstantes
{
	/** Constraint de tipo PK */
	public static final String CONSTRAINT_TIPO_PK="PRIMARY KEY";

	/** Constraint de tipo FK */
	public static final String CONSTRAINT_TIPO_FK="FOREIGN KEY";

	/** Constraint de tipo UNIQUE */
	public static final String CONSTRAINT_TIPO_UK="UNIQUE";
	
	/** Constraint de tipo CHECK */
	public static final String CONSTRAINT_TIPO_CK="CHECK";
}
