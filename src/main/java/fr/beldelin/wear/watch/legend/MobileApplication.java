/*
 * Supplies the mobile framework's base application with this watch face's specifics: the wear
 * capability name, the config, watch face view and welcome classes, weather and ad identifiers,
 * app names and a preview icon. Each getter either reads a string resource or returns a fixed
 * class or drawable id.
 */
package fr.beldelin.wear.watch.legend;

import fr.beldelin.wear.watch.frameworkmobile.AbstractMobileApplication;

public class MobileApplication extends AbstractMobileApplication {
    @Override
    public String getWearCapability(){
        return getResources().getString(R.string.capabilityWear);
    }

    @Override
    public Class<?> getConfigClass() {
        return WatchFaceCompanionConfigActivity.class;
    }

    @Override
    public Class<?> getWatchFaceViewClass() {
        return WatchFaceView.class;
    }

    @Override
    public Class<?> getWelcomeClass() {
        return WelcomeActivity.class;
    }

    /**
     * The identifier is read from resources on each call, not cached in a field.
     */
    @Override
    public String getOwmId() {
        return getResources().getString(R.string.openweatherID);
    }

    @Override
    public String getAdAppId() {
        return getResources().getString(R.string.adAppId);
    }

    @Override
    public String getAdUnitId() {
        return getResources().getString(R.string.adUnitId);
    }

    @Override
    public String getAppName() {
        return getResources().getString(R.string.app_name);
    }

    @Override
    public String getAppNameWF() {
        return getResources().getString(R.string.app_name_wf);
    }

    /**
     * Returns the drawable resource id, not a loaded image.
     */
    @Override
    public int getPreviewIcon() {
        return R.drawable.preview_analog;
    }
}
