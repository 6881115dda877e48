/*
 * Drives MainActivity under Robolectric and checks each option panel: row counts, the icons and
 * labels drawn, the preference each tap writes, and how the selection moves between rows. The item
 * helper scrolls a row into view and idles the main looper so RecyclerView lays it out; tap clicks
 * the row and then fetches it again. A shadow accelerometer is registered before setup, so tilt
 * can feed readings to the activity's orientation listener. The last two tests bind adapters
 * directly, without a panel.
 */
package com.quaronia.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaronia.camera.UI.BeautyLevelView;
import com.quaronia.camera.UI.options.FilterAdapter;
import com.quaronia.camera.UI.options.FunctionAdapter;
import com.quaronia.camera.UI.options.IsoAdapter;
import com.quaronia.camera.UI.options.SceneAdapter;
import com.xcamera.plus.R;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * Each test starts a new activity in start, and preferences written in one test are not seen by
 * the next.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionPanelsTest {
    private MainActivity activity;
    private SharedPreferences preferences;
    /**
     * Reused by tilt, which must send its events from the same sensor the listener registered on.
     */
    private Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    @Before
    public void start() {
        // buildActivity creates the activity without running onCreate, which leaves room to add
        // the sensor before setup runs create, start and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // The device's accelerometer, there before the app starts.
        shadowOf((SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE)).addSensor(this.accelerometer);
        // setup runs onResume, which enables the orientation listener.
        this.activity = controller.setup().get();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
    }

    private RecyclerView panel(int id) {
        return this.activity.findViewById(id);
    }

    private View item(int panelId, int position) {
        RecyclerView panel = this.panel(panelId);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the row
        // is scrolled in and the looper idled first; far rows such as filter 41 depend on this.
        panel.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return panel.findViewHolderForAdapterPosition(position).itemView;
    }

    private View tap(int panelId, int position) {
        this.item(panelId, position).performClick();
        // The row is fetched again because the tap's notifyDataSetChanged rebinds the panel, and
        // the returned view must show the new state.
        return this.item(panelId, position);
    }

    private static int icon(View view, int id) {
        // Returns the resource id the drawable was loaded from, so tests compare ids rather than
        // bitmaps.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void functionRowShowsNineFunctionsAndMovesTheIndicatorToTheTappedOne() {
        // The nine keys in MainActivity's function list give nine rows; position 7 is "iso".
        assertEquals(9, this.panel(R.id.functions).getAdapter().getItemCount());
        View beauty = this.item(R.id.functions, 0);
        assertEquals("Beauty", ((TextView) beauty.findViewById(R.id.tv_text)).getText().toString());
        assertEquals(R.drawable.beauty, icon(beauty, R.id.iv_function));
        // No function is selected at start, so even the first row hides its indicator.
        assertEquals(View.INVISIBLE, beauty.findViewById(R.id.iv_select).getVisibility());
        View iso = this.item(R.id.functions, 7);
        assertEquals("ISO", ((TextView) iso.findViewById(R.id.tv_text)).getText().toString());
        assertEquals(R.drawable.iso, icon(iso, R.id.iv_function));

        assertEquals(View.VISIBLE, this.tap(R.id.functions, 3).findViewById(R.id.iv_select).getVisibility());
        // A second tap on another row checks that the indicator moves rather than appearing on
        // both rows.
        this.tap(R.id.functions, 1);
        assertEquals(View.INVISIBLE, this.item(R.id.functions, 3).findViewById(R.id.iv_select).getVisibility());
        assertEquals(View.VISIBLE, this.item(R.id.functions, 1).findViewById(R.id.iv_select).getVisibility());
    }

    @Test
    public void beautyLevelTappedIsStoredAndDrawnSelected() {
        int selected = this.activity.getColor(R.color.colorPrimary);
        int normal = this.activity.getColor(R.color.colorWhite);
        BeautyLevelView level0 = (BeautyLevelView) this.item(R.id.beauty_levels, 0);
        assertEquals("0", level0.getText().toString());
        // Level 0 is drawn selected before any tap, while preference_beauty is still unset.
        assertEquals(selected, level0.getCurrentTextColor());

        BeautyLevelView level3 = (BeautyLevelView) this.tap(R.id.beauty_levels, 3);
        // Position 3 stores beautyLevels[3], which is the string "3".
        assertEquals("3", this.preferences.getString("preference_beauty", null));
        assertEquals("3", level3.getText().toString());
        assertEquals(selected, level3.getCurrentTextColor());
        // After the tap, only the tapped level keeps the selected colour.
        assertEquals(normal, ((BeautyLevelView) this.item(R.id.beauty_levels, 0)).getCurrentTextColor());
    }

    private int border(int position) {
        View item = this.item(R.id.filters, position);
        // The border is read as a ColorDrawable background, so it must be set as a plain colour.
        return ((ColorDrawable) ((FrameLayout) item.findViewById(R.id.fl_filter_border)).getBackground()).getColor();
    }

    @Test
    public void filterTappedStoresItsNameAndTakesTheSelectedBorder() {
        // 42 rows, one for each filter id.
        assertEquals(42, this.panel(R.id.filters).getAdapter().getItemCount());
        assertEquals(FilterColors.selectedColor, this.border(0));
        assertEquals(R.drawable.filter_1, icon(this.item(R.id.filters, 0), R.id.iv_filter));
        assertEquals(R.drawable.filter_42, icon(this.item(R.id.filters, 41), R.id.iv_filter));

        // Position 41 carries id 42, whose name string is "Neon".
        this.tap(R.id.filters, 41);
        assertEquals("Neon", this.preferences.getString("preference_filter", null));
        assertEquals(FilterColors.selectedColor, this.border(41));
        assertEquals(FilterColors.normalColor, this.border(0));
    }

    @Test
    public void sceneTappedIsStoredAndShowsItsSelectedIcon() {
        // The 19 scene values from MainActivity.
        assertEquals(19, this.panel(R.id.scenes).getAdapter().getItemCount());
        // The selected row shows the _slt variant of its icon, and at start that row is auto.
        assertEquals(R.drawable.scn_auto_slt, icon(this.item(R.id.scenes, 0), R.id.iv_scene));
        assertEquals(R.drawable.scn_night_portrait, icon(this.item(R.id.scenes, 11), R.id.iv_scene));

        // Tapping night-portrait swaps the icons: it gains _slt and auto loses it.
        assertEquals(R.drawable.scn_night_portrait_slt, icon(this.tap(R.id.scenes, 11), R.id.iv_scene));
        assertEquals("night-portrait", this.preferences.getString("preference_scene_mode", null));
        assertEquals(R.drawable.scn_auto, icon(this.item(R.id.scenes, 0), R.id.iv_scene));
    }

    @Test
    public void isoTappedIsStoredAndShowsItsSelectedIcon() {
        // The 7 ISO values, with auto starting selected just as it does for scenes.
        assertEquals(7, this.panel(R.id.isos).getAdapter().getItemCount());
        assertEquals(R.drawable.iso_auto_slt, icon(this.item(R.id.isos, 0), R.id.iv_iso));
        assertEquals(R.drawable.iso_1600, icon(this.item(R.id.isos, 5), R.id.iv_iso));

        assertEquals(R.drawable.iso_1600_slt, icon(this.tap(R.id.isos, 5), R.id.iv_iso));
        assertEquals("1600", this.preferences.getString("preference_iso", null));
        assertEquals(R.drawable.iso_auto, icon(this.item(R.id.isos, 0), R.id.iv_iso));
    }

    @Test
    public void everyStickerIsShownAndTappingStoresItsAssetPath() throws Exception {
        String[] stickers = this.activity.getAssets().list("stickers");
        // One row per asset in the stickers folder; the tap on row 1 also needs at least two
        // assets to exist.
        assertEquals(stickers.length, this.panel(R.id.stickers).getAdapter().getItemCount());
        for (int i = 0; i < stickers.length; i++) {
            ImageView sticker = (ImageView) this.item(R.id.stickers, i);
            // Every row must have decoded a bitmap from its asset path.
            assertNotNull(((BitmapDrawable) sticker.getDrawable()).getBitmap());
        }
        this.tap(R.id.stickers, 1);
        // The stored value carries the stickers/ prefix that onCreate adds.
        assertEquals("stickers/" + stickers[1], this.preferences.getString("preference_sticker", null));
    }

    /** Tilts the device so that OrientationEventListener reads the given orientation, 90 or 0. */
    private void tilt(float x, float y) {
        SensorManager sensors = (SensorManager) this.activity.getSystemService(Context.SENSOR_SERVICE);
        // Delivered to every listener on this accelerometer, which includes the activity's
        // OrientationEventListener.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(this.accelerometer).setValues(new float[]{x, y, 0f}).setTimestamp(1L).build());
        // Runs the queued main-thread work, including the relayout after the rebind, with the
        // looper clock moved 200 ms forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void turningTheDeviceTurnsTheIconsTheShortWay() {
        // Orientation 90 (device turned right): the icons counter-rotate to 270, a quarter turn back.
        this.tilt(-9.8f, 0f);
        FunctionAdapter functions = (FunctionAdapter) this.panel(R.id.functions).getAdapter();
        // rotateIcons gives the same value to all three rotating adapters: (360 - 90) % 360 = 270.
        assertEquals(270f, functions.rotation, 0f);
        assertEquals(270f, ((SceneAdapter) this.panel(R.id.scenes).getAdapter()).rotation, 0f);
        assertEquals(270f, ((IsoAdapter) this.panel(R.id.isos).getAdapter()).rotation, 0f);
        // A value of 270 shows up as a view rotation of -90. The function row rotates only its
        // icon, while the scene and ISO rows rotate the whole item.
        assertEquals(-90f, this.item(R.id.functions, 0).findViewById(R.id.iv_function).getRotation(), 0f);
        assertEquals(-90f, this.item(R.id.scenes, 0).getRotation(), 0f);
        assertEquals(-90f, this.item(R.id.isos, 0).getRotation(), 0f);

        // Back upright (orientation 0): a quarter turn forward to 0, not three quarters.
        this.tilt(0f, 9.8f);
        // For orientation 0, (360 - 0) % 360 = 0, so the value goes back to 0 rather than 360.
        assertEquals(0f, functions.rotation, 0f);
        assertEquals(0f, this.item(R.id.isos, 0).getRotation(), 0f);
    }

    /** Binds one row of an adapter built the way MainActivity builds it, outside any panel. */
    private static View bind(RecyclerView.Adapter adapter, int position) {
        // A bare parent is enough for onCreateViewHolder to inflate into; no RecyclerView or
        // layout manager is involved.
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // View type 0 is used for every row.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void labelIsWhiteOnlyForTheKeysOfLabelKeys() {
        Context context = RuntimeEnvironment.getApplication();
        // These keys are outside MainActivity's function list, to check how the label colour
        // depends on the key.
        FunctionAdapter adapter = new FunctionAdapter(context, Arrays.asList("flash_auto", "led_off"));
        // flash_auto is labelled in colorPrimary and led_off in colorWhite.
        assertEquals(context.getColor(R.color.colorPrimary), ((TextView) bind(adapter, 0).findViewById(R.id.tv_text)).getCurrentTextColor());
        assertEquals(context.getColor(R.color.colorWhite), ((TextView) bind(adapter, 1).findViewById(R.id.tv_text)).getCurrentTextColor());
    }

    @Test
    public void filterThumbnailFollowsTheCaseOfItsId() {
        // The ids are out of order and not consecutive, so a thumbnail chosen by position instead
        // of by id would fail.
        FilterAdapter adapter = new FilterAdapter(RuntimeEnvironment.getApplication(), new int[]{17, 2});
        assertEquals(R.drawable.filter_17, icon(bind(adapter, 0), R.id.iv_filter));
        assertEquals(R.drawable.filter_2, icon(bind(adapter, 1), R.id.iv_filter));
    }
}
