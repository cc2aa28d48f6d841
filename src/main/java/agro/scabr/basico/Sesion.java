package agro.scabr.basico;

/**
 * Sesión de la aplicación: guarda el usuario identificado en ella
 */
public final class Sesion
{
	/**
	 * Usuario identificado en la aplicación
	 */
	private static Usuario usuario;

	/**
	 * Constructor privado
	 */
	private Sesion()
	{
	}

	/**
	 * Usuario identificado en la aplicación
	 * 
	 * @return Usuario, o null si no se ha identificado ninguno
	 */
	public static Usuario getUsuario()
	{
		return usuario;
	}

	/**
	 * Guarda el usuario identificado en la aplicación
	 * 
	 * @param nuevoUsuario : Usuario identificado, o null para ninguno
	 */
	public static void setUsuario(Usuario nuevoUsuario)
	{
		usuario = nuevoUsuario;
	}
}
