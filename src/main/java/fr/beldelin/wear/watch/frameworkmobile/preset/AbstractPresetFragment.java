/*
 * Shows the app's watch face preview, built by reflection from the view class the application
 * names, above a list of preset names. fillDefault fills two parallel lists in onCreate, before
 * onCreateView hands the names to the list adapter. Tapping a row merges that preset's pairs over
 * the stored settings, stores the result and sends all of it to the watch.
 */
package fr.beldelin.wear.watch.frameworkmobile.preset;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import fr.beldelin.wear.watch.framework.bridge.BridgeConfig;
import fr.beldelin.wear.watch.frameworkmobile.AbstractMobileApplication;
import fr.beldelin.wear.watch.frameworkmobile.R;

/**
 * The watch face preview above the list of presets. Choosing a preset merges it into the stored
 * settings and sends them to the watch.
 */
public abstract class AbstractPresetFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Same index as mPairs and as the row position in the list.
     */
    private final List<String> mNames = new ArrayList<>();
    private final List<String> mPairs = new ArrayList<>();

    /**
     * Registers the presets with addDefaultPreset.
     */
    protected abstract void fillDefault();

    /**
     * @param name the preset's name
     * @param pairs its KEY=VALUE; pairs
     */
    protected void addDefaultPreset(String name, String pairs) {
        mNames.add(name);
        mPairs.add(pairs);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which hands mNames to the adapter.
        fillDefault();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preset, container, false);
        AbstractMobileApplication application = (AbstractMobileApplication) getActivity().getApplication();
        try {
            // The view class needs a public constructor taking a Context; otherwise creating the
            // view throws IllegalStateException.
            View preview = (View) application.getWatchFaceViewClass().getConstructor(Context.class).newInstance(getActivity());
            ((ViewGroup) view.findViewById(R.id.preview_container)).addView(preview);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ListView presets = view.findViewById(R.id.presets);
        presets.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, mNames));
        presets.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Stored settings, or "" when none were saved, which gives an empty config.
        BridgeConfig config = new BridgeConfig(preferences.getString(BridgeConfig.PREF_KEY, ""));
        // Preset keys override stored values; other stored keys stay, e.g. "LOCKER=1;TIMEZONE=3;"
        // merged with "TIMEZONE=0;" gives "LOCKER=1;TIMEZONE=0;".
        config.merge(mPairs.get(position));
        String pairs = config.getPairs();
        // The full merged pairs, not only the preset's, are stored and sent on "/config".
        preferences.edit().putString(BridgeConfig.PREF_KEY, pairs).apply();
        ((AbstractMobileApplication) getActivity().getApplication()).sendToWatch(BridgeConfig.PATH, pairs);
    }
}
