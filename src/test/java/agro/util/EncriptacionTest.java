package agro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/**
 * Pruebas de la encriptación de las contraseñas guardadas
 */
class EncriptacionTest
{
	/**
	 * El texto encriptado vuelve con su clave; con otra clave, o dañado, no se desencripta
	 */
	@Test
	void desencriptaSoloConSuClaveYSinDaños() throws Exception
	{
		Encriptacion encriptacion = new Encriptacion();
		String encriptado = encriptacion.encriptar("contraseña", "clave");

		assertEquals("contraseña", encriptacion.desencriptar(encriptado, "clave"));
		assertThrows(EncriptacionException.class, () -> encriptacion.desencriptar(encriptado, "otra clave"));
		assertThrows(EncriptacionException.class, () -> encriptacion.desencriptar("A" + encriptado.substring(1), "clave"));
		assertThrows(EncriptacionException.class, () -> encriptacion.desencriptar("no es Base64", "clave"));
	}
}
