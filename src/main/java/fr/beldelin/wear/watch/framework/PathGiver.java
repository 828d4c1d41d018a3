package fr.beldelin.wear.watch.framework;

/**
 * Gives the bridge path on which the values of a data id arrive.
 */
public interface PathGiver {
    /**
     * @param type the data id
     * @return the bridge path of its values
     */
    String getPath(int type);
}
