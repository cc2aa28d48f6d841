package agro.depuracion;

/**
 * Informes de los errores que se producen en la aplicación
 */
public final class Depuracion
{
	/**
	 * Constructor privado
	 */
	private Depuracion()
	{
	}

	/**
	 * Informa en la consola de una excepción
	 * 
	 * @param excepcion : Excepción producida
	 * @param texto : Texto que describe dónde y por qué se produjo
	 */
	public static void informarExcepcion(Exception excepcion, String texto)
	{
		System.out.println(texto + " " + excepcion.toString());
	}

	/**
	 * Informa de una excepción en el destino indicado. La consola
	 * ("CONSOLA") es el único destino de los informes.
	 * 
	 * @param excepcion : Excepción producida
	 * @param texto : Texto que describe dónde y por qué se produjo
	 * @param destino : Destino del informe
	 */
	public static void informarExcepcion(Exception excepcion, String texto, String destino)
	{
		informarExcepcion(excepcion, texto);
	}
}
