package fr.beldelin.wear.watch.framework;

import android.util.SparseArray;

/**
 * Formats a widget's values with the format registered for its data id.
 */
public class WidgetFormatter {
    private final SparseArray<String> mFormats = new SparseArray<>();

    /**
     * Register the format of a data id.
     *
     * @param dataId the data id
     * @param format a format string with one %s per value
     */
    public void addFormatter(int dataId, String format) {
        mFormats.put(dataId, format);
    }

    /**
     * Format values of a data id; "%s" when no format is registered.
     *
     * @param dataId the data id
     * @param values the values, in order
     * @return the formatted text
     */
    public String format(int dataId, String[] values) {
        return String.format(mFormats.get(dataId, "%s"), (Object[]) values);
    }
}
