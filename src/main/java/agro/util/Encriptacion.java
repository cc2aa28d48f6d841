package agro.util;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encriptación simétrica de textos (AES/GCM) con una clave derivada
 * de una cadena. El texto encriptado se da en Base64.
 */
public class Encriptacion
{
	/**
	 * Algoritmo de encriptación
	 */
	private static final String ALGORITMO = "AES/GCM/NoPadding";

	/**
	 * Longitud en bytes del vector de inicialización
	 */
	private static final int LONGITUD_VECTOR = 12;

	/**
	 * Longitud en bits de la etiqueta de autenticación
	 */
	private static final int LONGITUD_ETIQUETA = 128;

	/**
	 * Encripta un texto
	 * 
	 * @param texto : Texto a encriptar
	 * @param clave : Clave de encriptación
	 * @return Texto encriptado, en Base64
	 * @throws EncriptacionException si no se puede encriptar
	 */
	public String encriptar(String texto, String clave) throws EncriptacionException
	{
		try
		{
			byte[] vector = new byte[LONGITUD_VECTOR];
			new SecureRandom().nextBytes(vector);
			byte[] cifrado = getCifrador(Cipher.ENCRYPT_MODE, clave, vector).doFinal(texto.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(ByteBuffer.allocate(vector.length + cifrado.length).put(vector).put(cifrado).array());
		}
		catch (GeneralSecurityException e)
		{
			throw new EncriptacionException("No se puede encriptar el texto", e);
		}
	}

	/**
	 * Desencripta un texto encriptado con {@link #encriptar(String, String)}
	 * 
	 * @param texto : Texto encriptado, en Base64
	 * @param clave : Clave con la que se encriptó
	 * @return Texto desencriptado
	 * @throws EncriptacionException si el texto está dañado o se encriptó con otra clave
	 */
	public String desencriptar(String texto, String clave) throws EncriptacionException
	{
		try
		{
			byte[] datos = Base64.getDecoder().decode(texto);
			Cipher cifrador = getCifrador(Cipher.DECRYPT_MODE, clave, datos);
			return new String(cifrador.doFinal(datos, LONGITUD_VECTOR, datos.length - LONGITUD_VECTOR), StandardCharsets.UTF_8);
		}
		catch (GeneralSecurityException | IllegalArgumentException e)
		{
			throw new EncriptacionException("No se puede desencriptar el texto", e);
		}
	}

	/**
	 * Prepara el cifrador con la clave derivada de la cadena
	 * 
	 * @param modo : Cipher.ENCRYPT_MODE o Cipher.DECRYPT_MODE
	 * @param clave : Cadena de la que se deriva la clave
	 * @param vector : Bytes que empiezan por el vector de inicialización
	 * @return Cifrador preparado
	 * @throws GeneralSecurityException si el cifrador no admite los datos
	 */
	private static Cipher getCifrador(int modo, String clave, byte[] vector) throws GeneralSecurityException
	{
		byte[] resumen = MessageDigest.getInstance("SHA-256").digest(clave.getBytes(StandardCharsets.UTF_8));
		Cipher cifrador = Cipher.getInstance(ALGORITMO);
		cifrador.init(modo, new SecretKeySpec(resumen, "AES"), new GCMParameterSpec(LONGITUD_ETIQUETA, vector, 0, LONGITUD_VECTOR));
		return cifrador;
	}
}
