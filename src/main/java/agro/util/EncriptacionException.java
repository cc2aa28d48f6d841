package agro.util;

/**
 * Error al encriptar o desencriptar un texto
 */
public class EncriptacionException extends Exception
{
	/**
	 * Crea la excepción
	 * 
	 * @param mensaje : Descripción del error
	 * @param causa : Excepción que lo produjo
	 */
	public EncriptacionException(String mensaje, Throwable causa)
	{
		super(mensaje, causa);
	}
}
