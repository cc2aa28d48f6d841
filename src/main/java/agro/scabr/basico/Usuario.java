package agro.scabr.basico;

import java.io.Serializable;

/**
 * Usuario de la aplicación
 */
public class Usuario implements Serializable
{
	/**
	 * Identificador del usuario
	 */
	private String id;

	/**
	 * Contraseña del usuario tal como se guarda (encriptada)
	 */
	private String contraseña;

	/**
	 * Crea un usuario
	 * 
	 * @param id : Identificador del usuario
	 * @param contraseña : Contraseña encriptada
	 */
	public Usuario(String id, String contraseña)
	{
		this.id = id;
		this.contraseña = contraseña;
	}

	/**
	 * Identificador del usuario
	 * 
	 * @return Identificador
	 */
	public String getID()
	{
		return id;
	}

	/**
	 * Contraseña del usuario tal como se guarda (encriptada)
	 * 
	 * @return Contraseña encriptada
	 */
	public String getContraseña()
	{
		return contraseña;
	}
}
