package com.bravovia;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * ISO 8601 dates as the data-collection API takes them: yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZ.
 */
public class DateUtility {
    private static final String ISO_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZ";

    /**
     * The offset is written in the calendar's own zone, so it matches the fields; a UTC+8 calendar
     * ends in "+0800".
     */
    public static String FormatToISODate(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat(ISO_FORMAT, Locale.US);
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }

    /**
     * Returns null when the text is not in the format above.
     */
    public static Calendar getCalendarFromISODate(String date) {
        try {
            Calendar calendar = Calendar.getInstance();
            // The instant comes from the offset in the text; the returned calendar is in the
            // device's default zone.
            calendar.setTime(new SimpleDateFormat(ISO_FORMAT, Locale.US).parse(date));
            return calendar;
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }
}
