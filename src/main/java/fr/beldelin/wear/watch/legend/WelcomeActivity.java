/*
 * Fills the launcher screen from the application's name, preview image and config class. It adds a
 * banner ad built in code and asks for coarse location if that permission is not yet granted.
 */
package fr.beldelin.wear.watch.legend;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import fr.beldelin.wear.watch.frameworkmobile.AbstractMobileApplication;

/**
 * The launcher screen: the app's name and image, a line of text, the button to the settings
 * screen and an ad banner.
 */
public class WelcomeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AbstractMobileApplication application = (AbstractMobileApplication) getApplication();
        setContentView(R.layout.activity_welcome);
        setTitle(application.getAppName());
        ((ImageView) findViewById(R.id.preview)).setImageResource(application.getPreviewIcon());
        // The target screen comes from the application, not from a fixed class.
        findViewById(R.id.open_config).setOnClickListener(v -> startActivity(new Intent(this, application.getConfigClass())));

        // The banner is sized, given its unit id and placed in the container before any ad is
        // requested.
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(application.getAdUnitId());
        ((ViewGroup) findViewById(R.id.ad_container)).addView(adView);
        adView.loadAd(new AdRequest.Builder().build());

        // The weather on the watch needs the phone's location.
        if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous, and nothing here waits for the answer.
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        }
    }
}
