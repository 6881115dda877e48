/*
 * Base for the settings sub-screens. Each subclass passes a preferences XML and a title string,
 * and onCreate inflates the rows, writes the title into MainActivity's title bar and takes over
 * the shared back button. Back pops this fragment and asks the root SettingsFragment, found by its
 * tag, to set up its title bar again. Between onResume and onPause the screen listens to the
 * default shared preferences and copies boolean changes onto its switch rows.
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
import android.preference.TwoStatePreference;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quaronia.camera.MainActivity;

/**
 * A sub-screen opened from SettingsFragment, written like LocationSettingsFragment: its rows come
 * from one preferences resource, and it shares the activity's title bar and back button.
 */
public abstract class SubSettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
  /**
   * Fixed at construction and read only in onCreate.
   */
  private final int preferencesRes;
  private final int titleRes;

  /**
   * Subclasses expose public no-argument constructors that call this one, which lets the framework
   * recreate them by class.
   */
  protected SubSettingsFragment(int preferencesRes, int titleRes) {
    this.preferencesRes = preferencesRes;
    this.titleRes = titleRes;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(this.preferencesRes);
    // The cast ties these screens to MainActivity; any other host activity throws
    // ClassCastException here.
    MainActivity mMainActivity = (MainActivity) getActivity();
    TextView mTitle = mMainActivity.findViewById(com.xcamera.plus.R.id.title);
    // The back button is shared, so setOnClickListener replaces whatever handler the screen below
    // had set.
    ImageButton mBack = mMainActivity.findViewById(com.xcamera.plus.R.id.back);
    mTitle.setText(getResources().getString(this.titleRes));
    // Pops this fragment, then restores the title of the settings screen beneath.
    mBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        FragmentManager mfm = SubSettingsFragment.this.getActivity().getFragmentManager();
        // popBackStack only queues the pop, so the root screen is still found by its tag when its
        // title bar is set up again.
        mfm.popBackStack();
        ((SettingsFragment) mfm.findFragmentByTag("PREFERENCE_FRAGMENT")).setupTitleBar();
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    // Paints the theme background, or black, over the settings screen beneath.
    TypedArray typedArray = getActivity().getTheme().obtainStyledAttributes(new int[] {android.R.attr.colorBackground});
    // getView is non-null here because onResume always follows onCreateView.
    getView().setBackgroundColor(typedArray.getColor(0, Color.BLACK));
    typedArray.recycle();
    // Paired with the unregister in onPause, so a paused or closed screen stops receiving changes.
    PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
    // Mirrors boolean writes made elsewhere onto the matching switch row.
    Preference mPref = findPreference(key);
    // findPreference returns null for a key that is not on this screen, which fails the
    // instanceof; the default of true applies only when the key was removed.
    if (mPref instanceof TwoStatePreference) {
      ((TwoStatePreference) mPref).setChecked(prefs.getBoolean(key, true));
    }
  }
}
