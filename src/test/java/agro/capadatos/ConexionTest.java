package agro.capadatos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.management.UnixOperatingSystemMXBean;

import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Pruebas de los datos de conexión de Conexion.properties
 */
class ConexionTest
{
	/**
	 * Las claves del fichero de agro.entorno ganan a las del classpath, que dan el resto;
	 * SISTEMA=LOCALHOST elige el controlador nativo y otro sistema el "toolbox";
	 * cada lectura cierra el fichero y el recurso
	 */
	@Test
	void entornoSobreClasspathYControladorSegunSistema(@TempDir Path entorno) throws Exception
	{
		String anterior = System.getProperty("agro.entorno");
		Path fichero = Files.createDirectories(entorno.resolve("agro/capadatos")).resolve("Conexion.properties");
		System.setProperty("agro.entorno", entorno.toString());
		try
		{
			Files.writeString(fichero, "SISTEMA=LOCALHOST\nJDBC_PROPIEDADES=;naming=system\n");
			assertEquals("LOCALHOST", Conexion.getSistema());
			assertEquals(";naming=system", Conexion.getPropiedadesJDBC());
			assertEquals("com.ibm.db2.jdbc.app.DB2Driver", Conexion.getControlador());
			assertEquals("db2", Conexion.getSubprotocolo());

			Files.writeString(fichero, "SISTEMA=SISTEMA1\n");
			assertEquals("com.ibm.as400.access.AS400JDBCDriver", Conexion.getControlador());
			assertEquals("as400", Conexion.getSubprotocolo());
			assertEquals("", Conexion.getPropiedadesJDBC());

			UnixOperatingSystemMXBean sistema = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
			long abiertos = sistema.getOpenFileDescriptorCount();
			for (int i = 0; i < 100; i++)
				Conexion.getControlador();
			assertTrue(sistema.getOpenFileDescriptorCount() < abiertos + 10);
		}
		finally
		{
			System.setProperty("agro.entorno", anterior);
		}
	}
}
