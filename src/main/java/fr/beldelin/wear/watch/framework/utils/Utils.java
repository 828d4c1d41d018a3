package fr.beldelin.wear.watch.framework.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date names for the watch face.
 */
public class Utils {
    /**
     * @return today's day of the month
     */
    public static String getWatchJustDay() {
        return String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }

    /**
     * @param small short name
     * @param us US English name instead of the device's language
     * @param upper upper case
     * @return today's weekday name
     */
    public static String getWatchDate(boolean small, boolean us, boolean upper) {
        return format(small ? "EEE" : "EEEE", us, upper);
    }

    /**
     * @param small short name
     * @param us US English name instead of the device's language
     * @param upper upper case
     * @return this month's name, in its stand-alone form
     */
    public static String getWatchJustMonth(boolean small, boolean us, boolean upper) {
        return format(small ? "LLL" : "LLLL", us, upper);
    }

    private static String format(String pattern, boolean us, boolean upper) {
        Locale locale = us ? Locale.US : Locale.getDefault();
        String text = new SimpleDateFormat(pattern, locale).format(new Date());
        return upper ? text.toUpperCase(locale) : text;
    }

    /**
     * @param s a text
     * @return the text with each word capitalised and the rest in lower case
     */
    public static String toCamelCase(String s) {
        StringBuilder builder = new StringBuilder();
        boolean wordStart = true;
        for (char c : s.toCharArray()) {
            builder.append(wordStart ? Character.toUpperCase(c) : Character.toLowerCase(c));
            wordStart = Character.isWhitespace(c);
        }
        return builder.toString();
    }
}
