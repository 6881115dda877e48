/*
 * Builds the photo settings screen from its XML resource and shapes it from the camera
 * capabilities that the main settings list passes as fragment arguments. onCreate titles the
 * shared title bar and makes back return to that list. It offers a two-level resolution grade only
 * when supported sizes were supplied and fills the quality list with 1 to 100 percent. It removes
 * the RAW, HDR, exposure bracketing and camera2 debug entries when the arguments say they do not
 * apply. Choosing RAW can show an info dialog until the user dismisses it for good.
 */
package com.quaronia.camera.settings;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.xcamera.plus.R;
import com.quaronia.camera.MainActivity;
import com.quaronia.camera.CameraHelper;

public final class PhotoSettingsFragment extends PreferenceFragment
		implements SharedPreferences.OnSharedPreferenceChangeListener{

	public final void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.addPreferencesFromResource(R.xml.preferences_photo);
		MainActivity mActivity = (MainActivity) this.getActivity();
		TextView mTitle = mActivity.findViewById(com.xcamera.plus.R.id.title);
		ImageButton mBack = mActivity.findViewById(com.xcamera.plus.R.id.back);
		// Unlike the other sub-screens, title and back are null-checked, so a layout without them
		// only skips this setup.
		if(mTitle != null){
			mTitle.setText(this.getResources().getString(com.xcamera.plus.R.string.settings_photo));
		}
		if(mBack != null){
			mBack.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					FragmentManager mFm = PhotoSettingsFragment.this.getActivity().getFragmentManager();
					mFm.popBackStack();
					SettingsFragment settingsfragment = (SettingsFragment) mFm.findFragmentByTag("PREFERENCE_FRAGMENT");
					settingsfragment.setupTitleBar();
				}
			});
		}

		// Arguments must be set before this fragment is added. A missing boolean reads as false
		// and a missing int as 0, so an absent capability removes its entry below.
		Bundle bundle = this.getArguments();
		bundle.getInt("cameraId");
		bundle.getInt("nCameras");
		bundle.getString("camera_api");
		// Declared final so the RAW change listener and its dialog button can use it after
		// onCreate returns.
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
		bundle.getBoolean("supports_auto_stabilise");
		bundle.getBoolean("supports_face_detection");
		CameraHelper.init(this.getActivity());
		CameraHelper.init(this.getActivity());
		int[] supported_resolution_widths = bundle.getIntArray("resolution_widths");
		int[] supported_resolution_heights = bundle.getIntArray("resolution_heights");
		// Only whether both arrays are present decides here; their contents are never read. If
		// either is absent, the grade entry is removed.
		if (supported_resolution_widths != null && supported_resolution_heights != null) {
			Resources resources = this.getResources();
			CharSequence[] resolution = new CharSequence[]{resources.getString(com.xcamera.plus.R.string.resolution_high),
					resources.getString(com.xcamera.plus.R.string.resolution_medium)};
			// Labels come from resources but the stored values stay fixed, so a saved "high" or
			// "medium" still matches after a language change. With nothing stored, the list shows
			// "medium".
			CharSequence[] vals = new CharSequence[]{"high", "medium"};
			ListPreference lp = (ListPreference)this.findPreference("preference_resolution_grade");
			lp.setEntries(resolution);
			lp.setEntryValues(vals);
			lp.setValue(prefs.getString("preference_resolution_grade", "medium"));
			lp.setKey("preference_resolution_grade");
		} else {
			Preference pref = this.findPreference("preference_resolution_grade");
			((PreferenceGroup)this.findPreference("preference_screen_photo_settings")).removePreference(pref);
		}

		// Builds 100 parallel entries: index i shows i+1 with a percent sign and stores the bare
		// number, so index 0 gives "1%" and "1", and index 99 gives "100%" and "100".
		CharSequence[] qualities = new CharSequence[100];
		CharSequence[] qualityIds = new CharSequence[100];

		for(int i = 0; i < 100; ++i) {
			qualities[i] = i + 1 + "%";
			qualityIds[i] = "" + (i + 1);
		}

		ListPreference qualityPreference = (ListPreference)this.findPreference("preference_quality");
		qualityPreference.setEntries(qualities);
		qualityPreference.setEntryValues(qualityIds);

		boolean supports_raw = bundle.getBoolean("supports_raw");
		if (!supports_raw) {
			Preference rawPreference = this.findPreference("preference_raw");
			((PreferenceGroup)this.findPreference("preference_screen_photo_settings")).removePreference(rawPreference);
		} else {
			Preference mPref = this.findPreference("preference_raw");
			mPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
				// Runs before the new value is saved. It always returns true, so the choice is
				// stored whatever happens with the dialog. The dialog appears on switching to
				// "preference_raw_yes" while "done_raw_info" is absent. OK only closes it, so it
				// comes back next time; the negative button writes that key and the dialog stops
				// appearing.
				public final boolean onPreferenceChange(Preference preference, Object newValue){
					if(newValue.equals("preference_raw_yes")) {
						if (!prefs.contains("done_raw_info")) {
							AlertDialog.Builder mAlert = new AlertDialog.Builder(PhotoSettingsFragment.this.getActivity());
							mAlert.setTitle(com.xcamera.plus.R.string.preference_raw);
							mAlert.setMessage(com.xcamera.plus.R.string.raw_info);
							mAlert.setPositiveButton(android.R.string.ok, null);
							mAlert.setNegativeButton(com.xcamera.plus.R.string.dont_show_again, new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialogInterface, int i){
									SharedPreferences.Editor editor = prefs.edit();
									editor.putBoolean("done_raw_info", true);
									editor.apply();
								}
							});
							mAlert.show();
						}
					}
					return true;
				}
			});
		}

		boolean supports_hdr = bundle.getBoolean("supports_hdr");
		if (!supports_hdr) {
			Preference hdrPreference = this.findPreference("preference_hdr_save_expo");
			((PreferenceGroup)this.findPreference("preference_screen_photo_settings")).removePreference(hdrPreference);
		}

		boolean supports_expo_bracketing = bundle.getBoolean("supports_expo_bracketing");
		int max_expo_bracketing_n_images = bundle.getInt("max_expo_bracketing_n_images");
		// The image-count entry needs support and a maximum above 3: a maximum of 3 removes it,
		// while 5 keeps it. The stops entry below depends on support alone.
		if (!supports_expo_bracketing || max_expo_bracketing_n_images <= 3) {
			Preference nImagesPreference = this.findPreference("preference_expo_bracketing_n_images");
			((PreferenceGroup)this.findPreference("preference_screen_photo_settings")).removePreference(nImagesPreference);
		}
		if(!supports_expo_bracketing){
			Preference stopsPreference = this.findPreference("preference_expo_bracketing_stops");
			((PreferenceGroup)this.findPreference("preference_screen_photo_settings")).removePreference(stopsPreference);
		}
		// These two entries sit in the debugging category rather than the photo screen group, so
		// they are removed from that category.
		if (!bundle.getBoolean("using_android_l")) {
			Preference fakeFlash = this.findPreference("preference_camera2_fake_flash");
			((PreferenceGroup)this.findPreference("preference_category_photo_debugging")).removePreference(fakeFlash);
			Preference fastBurst = this.findPreference("preference_camera2_fast_burst");
			((PreferenceGroup)this.findPreference("preference_category_photo_debugging")).removePreference(fastBurst);
		}
		((PreferenceGroup)this.findPreference("preference_category_stamp")).removePreference(this.findPreference("preference_stamp_style"));
	}

	public final void onDestroy() {
		super.onDestroy();
	}

	public final void onPause() {
		super.onPause();
		PreferenceManager.getDefaultSharedPreferences(this.getActivity()).unregisterOnSharedPreferenceChangeListener(this);
	}

	public final boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
		return super.onPreferenceTreeClick(screen, preference);
	}

	public final void onResume() {
		super.onResume();
		int[] attrs = new int[]{android.R.attr.colorBackground};
		// The colour is taken before the TypedArray is recycled, so recycling ahead of
		// setBackgroundColor is fine.
		TypedArray typedArray = this.getActivity().getTheme().obtainStyledAttributes(attrs);
		int color = typedArray.getColor(0, Color.BLACK);
		typedArray.recycle();
		this.getView().setBackgroundColor(color);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
		// Paired with the unregister in onPause, so changes are mirrored only while this screen is
		// resumed.
		preferences.registerOnSharedPreferenceChangeListener(this);
	}

	public final void onSharedPreferenceChanged(SharedPreferences prefs, final String key) {
		// Copies boolean writes into a matching two-state entry; keys not found on this screen are
		// skipped.
		Preference pref = this.findPreference(key);
		if(pref instanceof TwoStatePreference) {
			boolean val = prefs.getBoolean(key, true);
			((TwoStatePreference) pref).setChecked(val);
		}

	}
}
