package net.fendara.bubblelevel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small date and string helpers used by BizCom, InfoActivity and the list adapters.
 */
public class Utils {

    /* Today's date as text, such as "2026-12-17". */
    public static String GetDate()
    {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /* The local date and time of epoch milliseconds, such as "2026-12-17 18:50". */
    public static String getFormattedDateTime(long millis)
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /* The length of str, 0 for null. */
    public static int strlength(String str)
    {
        return (str == null) ? 0 : str.length();
    }

    /* The first n characters of str. */
    public static String substring(String str, int n)
    {
        return str.substring(0, n);
    }
}
