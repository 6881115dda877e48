/*
 * Opens MainActivity's settings under Robolectric and walks the screens by tapping list rows. The
 * tests check titles, the fragments found by tag, the camera capability bundle and which rows each
 * screen keeps. Cameras are registered through the shadow CameraManager before the settings open,
 * because the capabilities are read when the settings button is clicked. A sub-screen is opened by
 * tapping the root row preference_<row> and is found under the tag PREFERENCE_FRAGMENT_<ROW>.
 * Dialogs, started activities, toasts and log lines are read back from Robolectric's shadows.
 */
package com.quaronia.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;
import android.util.Size;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.xcamera.plus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private MainActivity activity;
    private SharedPreferences preferences;

    @Before
    public void start() {
        // No camera is registered by default, so nCameras is 0 unless a test adds one.
        this.activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
    }

    /** Registers a camera that has every capability that the photo screen asks about. */
    private void addCamera() {
        // Must run before the settings open, because readCapabilities reads the camera when the
        // settings button is clicked.
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(characteristics);
        // The builder takes the camera's internal format: BLOB, which JPEG is read from.
        int blob = 0x21;
        // Two JPEG sizes, in this order; the test later expects widths[0] = 4000 and heights[1] =
        // 1080.
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(blob, new Size(4000, 3000)).addOutputSize(blob, new Size(1920, 1080)).build());
        // RAW turns on supports_raw and MANUAL_SENSOR turns on supports_expo_bracketing, while the
        // HDR scene mode below turns on supports_hdr.
        shadow.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, new int[]{
                CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_RAW, CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_SENSOR});
        shadow.set(CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES, new int[]{CameraCharacteristics.CONTROL_SCENE_MODE_HDR});
        // A pipeline depth of 5 is passed on as max_expo_bracketing_n_images = 5.
        shadow.set(CameraCharacteristics.REQUEST_PIPELINE_MAX_DEPTH, (byte) 5);
        // Id "0" is the only id in getCameraIdList, so it is also the first.
        shadowOf((CameraManager) this.activity.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", characteristics);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        this.activity.findViewById(id).performClick();
        // Idling runs the fragment transaction that the click commits.
        idle();
    }

    private String title() {
        return ((TextView) this.activity.findViewById(R.id.title)).getText().toString();
    }

    private PreferenceFragment screen(String tag) {
        return (PreferenceFragment) this.activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** Taps the row of a preference in the list that the screen shows. */
    private static void tapRow(PreferenceFragment screen, String key) {
        // Rows are matched by the preference object itself, because list positions shift when a
        // screen removes rows.
        ListView list = screen.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == screen.findPreference(key)) {
                // performItemClick takes the list's own click path, so the preference handles the
                // click just as it would a real tap.
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                idle();
                return;
            }
        }
        // A key that the screen removed, or never had, fails the test here.
        throw new AssertionError("no row " + key);
    }

    private PreferenceFragment openSettings() {
        this.click(R.id.settings);
        return this.screen("PREFERENCE_FRAGMENT");
    }

    private PreferenceFragment open(String row) {
        // For example, "photo" taps preference_photo and returns the fragment tagged
        // PREFERENCE_FRAGMENT_PHOTO.
        tapRow(this.openSettings(), "preference_" + row);
        return this.screen("PREFERENCE_FRAGMENT_" + row.toUpperCase());
    }

    @Test
    public void settingsButtonOpensTheSettingsAndBackRestoresThePanels() {
        PreferenceFragment settings = this.openSettings();
        assertNotNull(settings);
        assertEquals(View.GONE, this.activity.findViewById(R.id.options).getVisibility());
        assertEquals(View.VISIBLE, this.activity.findViewById(R.id.title_bar).getVisibility());
        assertEquals("Settings", this.title());
        // With no camera, readCapabilities stops after nCameras, leaving two keys: cameraId and
        // nCameras.
        assertEquals(0, settings.getArguments().getInt("nCameras"));
        assertEquals(2, settings.getArguments().size());

        // Back on the root screen closes the settings, and restoreLayout shows the panels again.
        this.click(R.id.back);
        assertNull(this.screen("PREFERENCE_FRAGMENT"));
        assertEquals(View.GONE, this.activity.findViewById(R.id.title_bar).getVisibility());
        assertEquals(View.VISIBLE, this.activity.findViewById(R.id.options).getVisibility());
    }

    @Test
    public void capabilitiesAreReadFromTheFirstCamera() {
        this.addCamera();
        Bundle capabilities = this.openSettings().getArguments();
        assertEquals(1, capabilities.getInt("nCameras"));
        assertTrue(capabilities.getBoolean("using_android_l"));
        assertEquals(4000, capabilities.getIntArray("resolution_widths")[0]);
        assertEquals(1080, capabilities.getIntArray("resolution_heights")[1]);
        assertTrue(capabilities.getBoolean("supports_raw"));
        assertTrue(capabilities.getBoolean("supports_hdr"));
        assertTrue(capabilities.getBoolean("supports_expo_bracketing"));
        // The byte depth of 5 comes back as an int.
        assertEquals(5, capabilities.getInt("max_expo_bracketing_n_images"));
    }

    @Test
    public void eachRootRowTracksItsEventAndOpensItsSubScreen() {
        // Each pair holds a row key suffix and the title its screen shows.
        String[][] rows = {{"camera", "Camera"}, {"gui", "Interface"}, {"photo", "Photo"}, {"video", "Video"},
                {"location", "Location"}, {"save", "Save"}, {"about", "About"}};
        PreferenceFragment settings = this.openSettings();
        for (String[] row : rows) {
            // Cleared for each row so that get(0) is the event logged by this row's tap.
            ShadowLog.clear();
            tapRow(settings, "preference_" + row[0]);
            assertNotNull(row[0], this.screen("PREFERENCE_FRAGMENT_" + row[0].toUpperCase()));
            assertEquals(row[1], this.title());
            // EventTracker logs "event: value", here with the event setting_click_para and the row
            // name as the value.
            assertEquals("setting_click_para: " + row[0], ShadowLog.getLogsForTag("EventTracker").get(0).msg);

            // Back from a sub-screen returns to the root screen, whose title must read Settings
            // again.
            this.click(R.id.back);
            assertNull(this.screen("PREFERENCE_FRAGMENT_" + row[0].toUpperCase()));
            assertEquals("Settings", this.title());
        }
        // After the loop only the root screen is left, so one more back closes the settings.
        this.click(R.id.back);
        assertEquals(View.VISIBLE, this.activity.findViewById(R.id.options).getVisibility());
    }

    @Test
    public void guiScreenHidesItsFourRemovedRows() {
        PreferenceFragment gui = this.open("gui");
        for (String key : new String[]{"preference_thumbnail_animation", "preference_show_take_photo", "preference_show_time", "preference_show_battery"}) {
            // These four keys must be gone from the interface screen, while a neighbouring row
            // stays.
            assertNull(key, gui.findPreference(key));
        }
        assertNotNull(gui.findPreference("preference_show_zoom"));
    }

    /**
     * Rows the photo screen keeps only when the camera bundle says they are supported.
     */
    private static final String[] capabilityRows = {"preference_resolution_grade", "preference_raw", "preference_hdr_save_expo",
            "preference_expo_bracketing_n_images", "preference_expo_bracketing_stops", "preference_camera2_fake_flash",
            "preference_camera2_fast_burst"};

    @Test
    public void photoScreenShowsTheRowsThatTheCameraSupports() {
        this.addCamera();
        PreferenceFragment photo = this.open("photo");
        for (String key : capabilityRows) {
            assertNotNull(key, photo.findPreference(key));
        }
        // preference_stamp_style is absent even when every capability is present.
        assertNull(photo.findPreference("preference_stamp_style"));
        ListPreference quality = (ListPreference) photo.findPreference("preference_quality");
        // Quality offers 100 entries, from 1% to 100%, with plain numbers as values: entry 99 is
        // "100%" with the value "100".
        assertEquals(100, quality.getEntries().length);
        assertEquals("1%", quality.getEntries()[0].toString());
        assertEquals("100%", quality.getEntries()[99].toString());
        assertEquals("100", quality.getEntryValues()[99].toString());
    }

    @Test
    public void photoScreenWithoutACameraRemovesEveryCapabilityRow() {
        PreferenceFragment photo = this.open("photo");
        for (String key : capabilityRows) {
            assertNull(key, photo.findPreference(key));
        }
        // Quality does not depend on the camera, so it stays.
        assertNotNull(photo.findPreference("preference_quality"));
    }

    @Test
    public void photoScreenKeepsTheImageCountRowOnlyAboveThreeImages() {
        // A camera with bracketing, a pipeline depth of 3, no JPEG sizes and no RAW.
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES,
                new int[]{CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_SENSOR});
        // A depth of 3 is not above three, so the image count row is removed.
        shadowOf(characteristics).set(CameraCharacteristics.REQUEST_PIPELINE_MAX_DEPTH, (byte) 3);
        shadowOf((CameraManager) this.activity.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", characteristics);
        PreferenceFragment photo = this.open("photo");
        assertNull(photo.findPreference("preference_expo_bracketing_n_images"));
        // The stops row stays, because MANUAL_SENSOR alone turns on bracketing.
        assertNotNull(photo.findPreference("preference_expo_bracketing_stops"));
        // With no stream map there are no resolution arrays, so the resolution row goes; without
        // the RAW capability the RAW row goes too.
        assertNull(photo.findPreference("preference_resolution_grade"));
        assertNull(photo.findPreference("preference_raw"));
    }

    /** Picks a RAW value in the list dialog of the RAW row. */
    private static void pickRaw(PreferenceFragment photo, int index) {
        tapRow(photo, "preference_raw");
        // The tap opens the row's list dialog, and clickOnItem picks the entry at index.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        idle();
    }

    @Test
    public void rawDialogShowsOnSwitchingToRawUntilDontShowAgain() {
        this.addCamera();
        PreferenceFragment photo = this.open("photo");
        // Index 1 stores preference_raw_yes and, while done_raw_info is unset, opens the RAW info
        // dialog.
        pickRaw(photo, 1);
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(info.isShowing());
        assertEquals(this.activity.getString(R.string.raw_info), shadowOf(info).getMessage().toString());
        assertEquals("preference_raw_yes", this.preferences.getString("preference_raw", null));

        // The negative button records done_raw_info as true.
        info.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(this.preferences.getBoolean("done_raw_info", false));

        // Counted before the two picks, so that only the dialogs shown afterwards are compared.
        int shown = ShadowDialog.getShownDialogs().size();
        pickRaw(photo, 0);
        pickRaw(photo, 1);
        // Only the two list dialogs of the RAW row, no RAW dialog.
        assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
        // The latest dialog is the RAW list, which its own pick closed; it is not an info dialog.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    private AlertDialog openRateDialog(PreferenceFragment settings) {
        tapRow(settings, "preference_rate");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void rateDialogClosesOrOpensTheStorePage() {
        PreferenceFragment settings = this.openSettings();
        AlertDialog dialog = this.openRateDialog(settings);
        // later and close each dismiss the dialog without starting anything.
        dialog.findViewById(R.id.later).performClick();
        assertFalse(dialog.isShowing());
        dialog = this.openRateDialog(settings);
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());

        dialog = this.openRateDialog(settings);
        // rate dismisses the dialog and starts a view intent for the app's store details page,
        // aimed at the store app's package.
        dialog.findViewById(R.id.rate).performClick();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(this.activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.xcamera.plus"), store.getData());
        assertEquals("com.android.vending", store.getPackage());
    }

    @Test
    public void rateFallsBackToTheWebPageThenToTheToast() {
        // With activity checks on, startActivity throws when no activity resolves the intent, as
        // on a device without the store.
        shadowOf(this.activity.getApplication()).checkActivities(true);
        PreferenceFragment settings = this.openSettings();
        this.openRateDialog(settings).findViewById(R.id.rate).performClick();
        // Neither the store intent nor the web page resolves yet, so nothing starts and a toast
        // appears instead.
        assertNull(shadowOf(this.activity).getNextStartedActivity());
        assertEquals(this.activity.getString(R.string.no_google_play_toast), ShadowToast.getTextOfLatestToast());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.xcamera.plus"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // A browser is registered only for the web details page, so the second rate tap falls back
        // to that page.
        shadowOf(this.activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        this.openRateDialog(settings).findViewById(R.id.rate).performClick();
        Intent started = shadowOf(this.activity).getNextStartedActivity();
        assertEquals(web.getData(), started.getData());
        // The web intent carries no package, so any browser can take it.
        assertNull(started.getPackage());
    }

    @Test
    public void switchRowsFollowBooleansWrittenElsewhere() {
        // Needed so that the photo screen keeps preference_hdr_save_expo.
        this.addCamera();
        String[][] switches = {{"camera", "preference_shutter_sound"}, {"gui", "preference_show_zoom"},
                {"photo", "preference_hdr_save_expo"}, {"video", "preference_record_audio"},
                {"location", "preference_location_tag"}, {"save", "preference_save_originals"}};
        PreferenceFragment settings = this.openSettings();
        for (String[] row : switches) {
            tapRow(settings, "preference_" + row[0]);
            TwoStatePreference row0 = (TwoStatePreference) this.screen("PREFERENCE_FRAGMENT_" + row[0].toUpperCase()).findPreference(row[1]);
            // commit notifies the sub-screen's listener, which sets the switch, before the assert
            // reads it.
            this.preferences.edit().putBoolean(row[1], false).commit();
            assertFalse(row[1], row0.isChecked());
            this.preferences.edit().putBoolean(row[1], true).commit();
            assertTrue(row[1], row0.isChecked());
            // Back closes each sub-screen before the next root row is tapped.
            this.click(R.id.back);
        }
    }
}
