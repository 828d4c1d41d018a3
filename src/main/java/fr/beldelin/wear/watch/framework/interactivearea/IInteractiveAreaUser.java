package fr.beldelin.wear.watch.framework.interactivearea;

/**
 * The host of the interactive areas.
 */
public interface IInteractiveAreaUser {
    /**
     * Called when an area changes what the face accepts or shows.
     */
    void computeWatchFaceStyle();
}
