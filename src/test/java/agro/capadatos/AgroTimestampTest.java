package agro.capadatos;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Pruebas de las conversiones de fechas y horas del AS/400
 */
class AgroTimestampTest
{
	/**
	 * Un timestamp del AS/400 conserva los microsegundos y vuelve a su forma
	 */
	@Test
	void timestampDelAS400IdaYVuelta()
	{
		AgroTimestamp fecha = AgroTimestamp.AS400toTimestamp("2024-03-05-10.20.30.123450");

		assertEquals(123450000, fecha.getNanos());
		assertEquals("2024-03-05-10.20.30.123450", fecha.toString());

		AgroTimestamp otra = AgroTimestamp.toTimestamp("2024-03-05 10:20:30.000001");
		assertEquals(1000, otra.getNanos());
		assertEquals("2024-03-05-10.20.30.000001", otra.toString());
	}

	/**
	 * Fecha de la aplicación dd/mm/yyyy a yyyy-mm-dd
	 */
	@Test
	void fechaConGuiones()
	{
		assertEquals("2024-03-05", AgroTimestamp.toFecha("05/03/2024"));
	}
}
