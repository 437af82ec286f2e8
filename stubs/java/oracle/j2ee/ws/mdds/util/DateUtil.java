// Stand-in for the message prototype library (not served by Maven Central).
package oracle.j2ee.ws.mdds.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes dates in XML Schema form.
 */
public class DateUtil
{
   /**
    * @param date The date
    * @return The date as an xs:dateTime, with its time zone
    */
   public static String stringFromDate(Date date)
   {
      return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(date);
   }
}
