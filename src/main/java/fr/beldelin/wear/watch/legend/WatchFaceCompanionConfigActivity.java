/*
 * Shows the settings screen: the title comes from the application's watch-face name, the up arrow
 * is enabled, and on first creation a PresetFragment fills the content area. Up starts the
 * application's welcome class with CLEAR_TOP and then finishes this screen.
 */
package fr.beldelin.wear.watch.legend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import fr.beldelin.wear.watch.frameworkmobile.AbstractMobileApplication;

/**
 * The settings screen, also opened by the Wear companion: the presets and the preview.
 */
public class WatchFaceCompanionConfigActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(((AbstractMobileApplication) getApplication()).getAppNameWF());
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // Skipped after recreation because the fragment manager restores the fragment itself, and
        // replacing it again would build a fresh one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new PresetFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent welcome = new Intent(this, ((AbstractMobileApplication) getApplication()).getWelcomeClass());
            startActivity(welcome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
