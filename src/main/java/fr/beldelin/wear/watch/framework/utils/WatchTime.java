package fr.beldelin.wear.watch.framework.utils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The time shown by the watch face, in the default time zone.
 */
public class WatchTime {
    private final Calendar mCalendar = Calendar.getInstance();

    /**
     * @param timeMillis the time in ms
     */
    public void set(long timeMillis) {
        mCalendar.setTimeZone(TimeZone.getDefault());
        mCalendar.setTimeInMillis(timeMillis);
    }

    /**
     * @return the hours, 0 to 23
     */
    public int getHours() {
        return mCalendar.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinutes() {
        return mCalendar.get(Calendar.MINUTE);
    }

    public int getSeconds() {
        return mCalendar.get(Calendar.SECOND);
    }

    public int getMilliSeconds() {
        return mCalendar.get(Calendar.MILLISECOND);
    }
}
