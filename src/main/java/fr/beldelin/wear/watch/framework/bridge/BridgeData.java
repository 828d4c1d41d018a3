package fr.beldelin.wear.watch.framework.bridge;

/**
 * A widget's values, as they came over the bridge: empty until then.
 */
public class BridgeData {
    /** Bridge paths of the data ids start with this; the data id follows. */
    public static final String PATH_PREFIX = "/data/";

    private String[] mValues = new String[0];

    /**
     * @param text the values joined by ';'
     */
    public void setValues(String text) {
        mValues = text.split(";");
    }

    public String[] getValues() {
        return mValues;
    }

    public boolean isEmpty() {
        return mValues.length == 0;
    }
}
