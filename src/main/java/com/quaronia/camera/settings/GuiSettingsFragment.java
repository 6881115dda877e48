/*
 * Shows the interface settings screen from its XML resource inside the main activity's settings
 * area, borrowing that activity's title bar and back button. onCreate sets the title and makes
 * back pop this screen and return the title bar to the parent settings fragment. It then removes
 * four entries from the camera settings group. The fragment listens to the default shared
 * preferences only between onResume and onPause, and while it listens it mirrors boolean changes
 * into its two-state entries.
 */
package com.quaronia.camera.settings;

import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.xcamera.plus.R;
import com.quaronia.camera.MainActivity;

public final class GuiSettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.preferences_gui);
    // The cast assumes the host is MainActivity. Title and back are looked up in the activity
    // layout because this fragment has no view yet during onCreate.
    MainActivity mActivity = (MainActivity) getActivity();
    TextView mTitle = mActivity.findViewById(com.xcamera.plus.R.id.title);
    ImageButton mBack = mActivity.findViewById(com.xcamera.plus.R.id.back);
    mTitle.setText(getResources().getString(com.xcamera.plus.R.string.settings_gui));
    mBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // This fragment overwrote the title and the back action, so after popping itself it asks
        // the fragment tagged "PREFERENCE_FRAGMENT" to set both up again.
        FragmentManager mfm = GuiSettingsFragment.this.getActivity().getFragmentManager();
        mfm.popBackStack();
        SettingsFragment mspf = ((SettingsFragment) mfm.findFragmentByTag("PREFERENCE_FRAGMENT"));
        mspf.setupTitleBar();
      }
    });
    getArguments();
    PreferenceGroup mps = (PreferenceGroup) findPreference("preference_screen_camera_settings");
    // These removals must come after addPreferencesFromResource, which creates the entries.
    // Removing an entry only hides it; any value already stored under its key stays in shared
    // preferences.
    mps.removePreference(findPreference("preference_thumbnail_animation"));
    mps.removePreference(findPreference("preference_show_take_photo"));
    mps.removePreference(findPreference("preference_show_time"));
    mps.removePreference(findPreference("preference_show_battery"));
  }
  
  @Override
  public void onPause() {
    super.onPause();
    PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
  }
  
  @Override
  public void onResume() {
    super.onResume();
    // The theme's colorBackground is read with black as the fallback. Sub-screens are added on top
    // of the main settings list rather than replacing it, so an opaque background keeps that list
    // from showing through.
    int[] attrs = new int[] {android.R.attr.colorBackground};
    TypedArray typedArray = getActivity().getTheme().obtainStyledAttributes(attrs);
    int color = typedArray.getColor(0, Color.BLACK);
    getView().setBackgroundColor(color);
    typedArray.recycle();
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
    // Registered here and unregistered in onPause, so change callbacks reach this screen only
    // while it is in the foreground.
    sharedPreferences.registerOnSharedPreferenceChangeListener(this);
  }
  
  @Override
  public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
    // A key that is not on this screen gives null, and the instanceof test then skips it. The
    // default true applies only when the key is absent, for example after it has been removed.
    Preference mPref = findPreference(key);
    if (mPref instanceof TwoStatePreference) {
      TwoStatePreference mTwoStatePreference = (TwoStatePreference)mPref;
      boolean value = prefs.getBoolean(key, true);
      mTwoStatePreference.setChecked(value);
    }
  }
}
