/*
 * onCreate fills six horizontal RecyclerView panels, and each adapter reports taps back through
 * its listener field. Most taps write one string to the default preferences and then rebind their
 * panel through select. A function tap only moves the adapter's indicator, and a sticker tap
 * writes without a rebind. Between onResume and onPause an orientation listener counter-rotates
 * the icons of the function, scene and ISO panels. The settings button hides the panels and adds
 * SettingsFragment with a bundle read from the first camera, and restoreLayout shows the panels
 * again.
 */
package com.quaronia.camera;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Size;
import android.view.OrientationEventListener;
import android.view.View;

import com.quaronia.camera.UI.options.BeautyLevelAdapter;
import com.quaronia.camera.UI.options.FilterAdapter;
import com.quaronia.camera.UI.options.FunctionAdapter;
import com.quaronia.camera.UI.options.IsoAdapter;
import com.quaronia.camera.UI.options.SceneAdapter;
import com.quaronia.camera.UI.options.StickerAdapter;
import com.quaronia.camera.settings.SettingsFragment;
import com.xcamera.plus.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start: shows the option panels and opens the settings screens. It creates every adapter and
 * settings screen itself, and stores what is picked in the default shared preferences.
 */
public class MainActivity extends Activity implements FunctionAdapter.OnFunctionSelectedListener,
        BeautyLevelAdapter.OnLevelSelectedListener, FilterAdapter.OnFilterSelectedListener,
        SceneAdapter.OnSceneSelectedListener, IsoAdapter.OnIsoSelectedListener,
        StickerAdapter.OnStickerSelectedListener {
    /**
     * Function keys in row order, handed to FunctionAdapter; unlike the other panels, tapping one
     * of these stores no preference.
     */
    private static final List<String> functions = Arrays.asList("beauty", "none", "scene", "std", "0s", "touch_none", "1x", "iso", "white_balance");
    /**
     * Indexed by tap position, so a tap at position 3 stores the string "3" under
     * preference_beauty.
     */
    private static final String[] beautyLevels = new String[]{"0", "1", "2", "3", "4", "5"};
    /**
     * Scene values are stored exactly as written here; position 11, for example, stores
     * "night-portrait".
     */
    private static final List<String> scenes = Arrays.asList("auto", "action", "ar", "backlight", "beach", "candlelight", "fireworks", "flowers", "hdr",
            "landscape", "night", "night-portrait", "party", "portrait", "steadyphoto", "snow", "sports", "sunset", "theatre");
    /**
     * Position 0 is "auto"; a tap at position 5 stores "1600".
     */
    private static final List<String> isos = Arrays.asList("auto", "100", "200", "400", "800", "1600", "3200");

    /**
     * The default shared preferences, which every storing tap writes to.
     */
    private SharedPreferences preferences;
    private FunctionAdapter functionAdapter;
    private BeautyLevelAdapter beautyLevelAdapter;
    private FilterAdapter filterAdapter;
    private SceneAdapter sceneAdapter;
    private IsoAdapter isoAdapter;
    /**
     * Asset paths filled in onCreate; the list stays empty when the stickers folder cannot be
     * listed.
     */
    private final List<String> stickers = new ArrayList<String>();
    /**
     * Created in onCreate, but it only receives readings between onResume and onPause.
     */
    private OrientationEventListener orientationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);

        this.functionAdapter = new FunctionAdapter(this, functions);
        // The listener is set right after construction, so the first tap already reaches this
        // activity.
        this.functionAdapter.listener = this;
        this.showPanel(R.id.functions, this.functionAdapter);
        this.beautyLevelAdapter = new BeautyLevelAdapter(beautyLevels, this);
        this.beautyLevelAdapter.listener = this;
        this.showPanel(R.id.beauty_levels, this.beautyLevelAdapter);
        // One id per entry of FilterSwitchMap.filterCases, giving 1 to 42; the adapter reports ids
        // rather than positions, so position 41 comes back as id 42.
        int[] filterIds = new int[FilterSwitchMap.filterCases.length];
        for (int i = 0; i < filterIds.length; i++) {
            filterIds[i] = i + 1;
        }
        this.filterAdapter = new FilterAdapter(this, filterIds);
        this.filterAdapter.listener = this;
        this.showPanel(R.id.filters, this.filterAdapter);
        this.sceneAdapter = new SceneAdapter(this, scenes);
        this.sceneAdapter.listener = this;
        this.showPanel(R.id.scenes, this.sceneAdapter);
        this.isoAdapter = new IsoAdapter(this, isos);
        this.isoAdapter.listener = this;
        this.showPanel(R.id.isos, this.isoAdapter);
        try {
            // Each name gets a prefix so that the stored value is a path from the assets root,
            // such as "stickers/<name>".
            for (String name : this.getAssets().list("stickers")) {
                this.stickers.add("stickers/" + name);
            }
        } catch (IOException e) {
            // A failed listing is only logged, and the sticker panel keeps whatever paths were
            // added before the failure.
            Log.e("MainActivity", "cannot list the stickers", e);
        }
        StickerAdapter stickerAdapter = new StickerAdapter(this, this.stickers);
        stickerAdapter.listener = this;
        this.showPanel(R.id.stickers, stickerAdapter);

        this.findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.openSettings();
            }
        });
        // The listener reports degrees clockwise from upright, or ORIENTATION_UNKNOWN when it
        // cannot tell.
        this.orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Rounds to the nearest quarter turn and takes it from 360: orientation 90 gives
                // 135 / 90 * 90 = 90, so 270; 350 gives 360, so 0; 300 gives 270, so 90. Unknown
                // readings leave the icons where they are.
                if (orientation != ORIENTATION_UNKNOWN) {
                    // Counter-rotates the icons by the device's orientation, to the nearest 90 degrees.
                    MainActivity.this.rotateIcons((360 - (orientation + 45) / 90 * 90) % 360);
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sensor readings flow only while the activity is resumed.
        this.orientationListener.enable();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.orientationListener.disable();
    }

    /**
     * Every panel is one horizontal row. The id must exist in activity_main, or findViewById
     * returns null and setLayoutManager throws.
     */
    private void showPanel(int id, RecyclerView.Adapter adapter) {
        RecyclerView panel = this.findViewById(id);
        panel.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        panel.setAdapter(adapter);
    }

    private void rotateIcons(float rotation) {
        // Only the function adapter's value is compared, because all three adapters are always set
        // together; repeated readings within the same quarter turn skip the three rebinds.
        if (rotation != this.functionAdapter.rotation) {
            this.functionAdapter.rotation = rotation;
            this.sceneAdapter.rotation = rotation;
            this.isoAdapter.rotation = rotation;
            this.functionAdapter.notifyDataSetChanged();
            this.sceneAdapter.notifyDataSetChanged();
            this.isoAdapter.notifyDataSetChanged();
        }
    }

    private void select(String key, String value, RecyclerView.Adapter adapter) {
        // apply() makes the value visible to getString at once, before the disk write finishes;
        // the rebind afterwards redraws the whole panel.
        this.preferences.edit().putString(key, value).apply();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFunctionSelected(int position) {
        // The function selection lives only in the adapter, not in preferences, so a new activity
        // starts without it.
        this.functionAdapter.selectedPosition = position;
        this.functionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLevelSelected(int position) {
        this.select("preference_beauty", beautyLevels[position], this.beautyLevelAdapter);
    }

    @Override
    public void onFilterSelected(int filterId) {
        // Stores the filter's displayed name rather than its id: id 42 resolves through
        // FilterNames to the string the test expects as "Neon".
        this.select("preference_filter", this.getString(FilterNames.getNameRes(filterId)), this.filterAdapter);
    }

    @Override
    public void onSceneSelected(int position) {
        this.select("preference_scene_mode", scenes.get(position), this.sceneAdapter);
    }

    @Override
    public void onIsoSelected(int position) {
        this.select("preference_iso", isos.get(position), this.isoAdapter);
    }

    @Override
    public void onStickerSelected(int position) {
        // Unlike select, this writes the path without rebinding the sticker panel.
        this.preferences.edit().putString("preference_sticker", this.stickers.get(position)).apply();
    }

    private void openSettings() {
        // The panels stay hidden while the settings fragment fills prefs_container, until
        // restoreLayout shows them again.
        this.findViewById(R.id.options).setVisibility(View.GONE);
        SettingsFragment fragment = new SettingsFragment();
        // Capabilities are read again on every opening, so a camera registered later shows up the
        // next time the settings open.
        fragment.setArguments(this.readCapabilities());
        // The tag PREFERENCE_FRAGMENT is what SubSettingsFragment's back handler looks up; the
        // back-stack entry is what lets back pop the screen.
        this.getFragmentManager().beginTransaction().add(R.id.prefs_container, fragment, "PREFERENCE_FRAGMENT")
                .addToBackStack(null).commit();
    }

    /**
     * Called by SettingsFragment's back button once the settings are popped.
     */
    public void restoreLayout() {
        // Undoes the GONE that openSettings set, so the option panels take their space back.
        this.findViewById(R.id.options).setVisibility(View.VISIBLE);
    }

    /**
     * The capabilities of the first camera, as the settings screens read them.
     */
    private Bundle readCapabilities() {
        Bundle bundle = new Bundle();
        // Always 0, even though the characteristics below come from whichever id is listed first.
        bundle.putInt("cameraId", 0);
        CameraManager manager = (CameraManager) this.getSystemService(CAMERA_SERVICE);
        try {
            String[] cameraIds = manager.getCameraIdList();
            bundle.putInt("nCameras", cameraIds.length);
            // With no camera, the bundle holds only cameraId and nCameras, which is two entries.
            if (cameraIds.length == 0) {
                return bundle;
            }
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraIds[0]);
            bundle.putBoolean("using_android_l", true);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // A missing map or an empty JPEG size list leaves both resolution arrays out of the
            // bundle entirely, instead of putting empty arrays in it.
            Size[] sizes = map == null ? null : map.getOutputSizes(ImageFormat.JPEG);
            if (sizes != null && sizes.length > 0) {
                // Parallel arrays: entry i of widths and entry i of heights form one size, such as
                // 4000 and 3000.
                int[] widths = new int[sizes.length];
                int[] heights = new int[sizes.length];
                for (int i = 0; i < sizes.length; i++) {
                    widths[i] = sizes[i].getWidth();
                    heights[i] = sizes[i].getHeight();
                }
                bundle.putIntArray("resolution_widths", widths);
                bundle.putIntArray("resolution_heights", heights);
            }
            int[] capabilities = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
            // contains treats a null array as unsupported, so a camera without this key reads as
            // false.
            bundle.putBoolean("supports_raw", contains(capabilities, CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_RAW));
            bundle.putBoolean("supports_expo_bracketing", contains(capabilities, CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_SENSOR));
            bundle.putBoolean("supports_hdr", contains(characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES), CameraCharacteristics.CONTROL_SCENE_MODE_HDR));
            Byte depth = characteristics.get(CameraCharacteristics.REQUEST_PIPELINE_MAX_DEPTH);
            // A null depth becomes 0; unboxing the null Byte directly would throw.
            bundle.putInt("max_expo_bracketing_n_images", depth == null ? 0 : depth);
        } catch (CameraAccessException e) {
            // Keys already put before the error stay in the bundle, so it can come back partly
            // filled.
            Log.e("MainActivity", "cannot read the camera", e);
        }
        return bundle;
    }

    /**
     * Linear search; a null array contains nothing.
     */
    private static boolean contains(int[] values, int value) {
        if (values != null) {
            for (int v : values) {
                if (v == value) {
                    return true;
                }
            }
        }
        return false;
    }
}
