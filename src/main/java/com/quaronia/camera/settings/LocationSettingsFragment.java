/*
 * Shows the location settings screen from its XML resource inside the main activity's settings
 * container. It titles the shared title bar and makes back return to the main settings list. Like
 * the interface screen, it keeps two-state entries in step with shared preference changes only
 * while resumed, but it removes no entries.
 */
package com.quaronia.camera.settings;

import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.xcamera.plus.R;
import com.quaronia.camera.MainActivity;

public final class LocationSettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.preferences_location);
    MainActivity mMainActivity = (MainActivity) getActivity();
    TextView mTitle = mMainActivity.findViewById(com.xcamera.plus.R.id.title);
    ImageButton mBack = mMainActivity.findViewById(com.xcamera.plus.R.id.back);
    mTitle.setText(getResources().getString(com.xcamera.plus.R.string.settings_location));
    mBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v){
        // Back pops this screen and then asks the fragment tagged "PREFERENCE_FRAGMENT" to restore
        // its own title and back behaviour, which this screen replaced in onCreate.
        FragmentManager mfm = LocationSettingsFragment.this.getActivity().getFragmentManager();
        mfm.popBackStack();
        SettingsFragment spf = ((SettingsFragment) mfm.findFragmentByTag("PREFERENCE_FRAGMENT"));
        spf.setupTitleBar();
      }
    });
    getArguments();
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
  }
  
  @Override
  public void onPause() {
    super.onPause();
    PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
  }
  
  @Override
  public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
    // Default handling is kept, so nested screens and intents declared in the XML open as usual.
    return super.onPreferenceTreeClick(screen, preference);
  }
  
  @Override
  public void onResume() {
    super.onResume();
    // Fills the view with the theme background, black if unset, so the main settings list added
    // beneath it does not show through.
    int[] attrs = new int[] {android.R.attr.colorBackground};
    TypedArray typedArray = getActivity().getTheme().obtainStyledAttributes(attrs);
    int color = typedArray.getColor(0, Color.BLACK);
    getView().setBackgroundColor(color);
    typedArray.recycle();
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
    // Paired with the unregister in onPause; without that pairing a paused screen would still
    // receive callbacks.
    sharedPreferences.registerOnSharedPreferenceChangeListener(this);
  }
  
  @Override
  public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
    // Mirrors boolean writes into a matching checkbox or switch; keys missing from this screen
    // give null and are ignored.
    Preference mPref = findPreference(key);
    if (mPref instanceof TwoStatePreference) {
      TwoStatePreference mTwoStatePreference = (TwoStatePreference)mPref;
      boolean value = prefs.getBoolean(key, true);
      mTwoStatePreference.setChecked(value);
    }
  }
}
