package agro.capadatos;

import java.sql.Timestamp;

/**
 * Timestamp (fecha con precision mayor que la de segundo)
 * de propósito general de conversión entre tipos de datos temporales
 */
public class AgroTimestamp extends Timestamp 
{
	/**
	 * Constructor por defecto
	 * 
	 * @param time : Milliseconds desde 1/Ene/1970 00:00:00.000 GMT
	 */
	public AgroTimestamp(long time)
	{
		super(time);
	}

	
	/**
	 * Pasa el formato de hora que utiliza el AS/400 ('yyyy-mm-dd-hh.mm.ss.mmmmmm')
	 * a un tipo Timestamp
	 * 
	 * @param cadena : String con el timestamp a convertir
	 * @return Timestamp equivalente
	 */
	public static AgroTimestamp AS400toTimestamp(String cadena)
	{
		// Fixed positions require at least 26 characters: chars 0-9 are the date, 11-12 the hour,
		// 14-15 the minutes and 17-25 the seconds with six fraction digits. For example,
		// "hh.mm.ss.ffffff" becomes "hh:mm:ss.ffffff".
		String formato = cadena.substring(0,10) + " " + cadena.substring(11,13) + ":" + cadena.substring(14,16) + ":" + cadena.substring(17,26);
		// The long constructor keeps only milliseconds, so the parsed nanos are restored
		// afterwards; a fraction of .123456 gives 123456000.
		int nanos = Timestamp.valueOf(formato).getNanos();
        AgroTimestamp fecha = new AgroTimestamp(Timestamp.valueOf(formato).getTime());
        fecha.setNanos(nanos);
        return fecha;
	}
	
	
	/**
	 * Pasa el formato de fecha que utiliza la aplicacion en el formato dd/mm/yyyy a yyyy-mm-dd 
	 * 
	 * @param ddmmyyyy : Fecha a convertir 
	 * @return String con la fecha en formato con guiones
	 */
	public static String toFecha(String ddmmyyyy)
	{
		// Fixed positions read dd/mm/yyyy; separators are not checked.
		// For example, "dd/mm/yyyy" becomes "yyyy-mm-dd".
		String dia = ddmmyyyy.substring(0, 2);
		String mes = ddmmyyyy.substring(3, 5);
	    String año = ddmmyyyy.substring(6, 10);

		return año + "-" + mes + "-" + dia;
	}
	
	
	/**
	 * Devuelve el timestamp en formato 'yyyy-mm-dd-hh.mm.ss.mmmmmm'
	 * (como lo devuelve el AS400) 
	 * 
	 * @return Cadena con el timestamp en formato de 'yyyy-mm-dd-hh.mm.ss.mmmmmm'
	 */
	@Override
	public String toString()
	{
		// Timestamp.toString trims trailing fraction zeros, so the six digits of the
		// microseconds are written from the nanos.
		String cadena = (super.toString().substring(0, 20) + String.format("%06d", getNanos() / 1000)).replace(' ', '-');
		cadena = cadena.replace(':','.');

		return cadena;
	}
	
	
	/**
	 * Pasa una cadena con un timestamp a tipo Timestamp
	 *
	 * @param cadena : Cadena con la fecha/hora
	 * @return Timestamp equivalente
	 */
	public static AgroTimestamp toTimestamp(String cadena)
	{
		// Input must be in Timestamp.valueOf format, yyyy-mm-dd hh:mm:ss[.f...]; anything else
		// throws IllegalArgumentException. Nanos are restored as in AS400toTimestamp.
		int nanos = Timestamp.valueOf(cadena).getNanos();
        AgroTimestamp fecha = new AgroTimestamp(Timestamp.valueOf(cadena).getTime());
        fecha.setNanos(nanos);
        return fecha;
	}
}
