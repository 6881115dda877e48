/*
 * Shows the rows of preferences_about under the settings_about title; SubSettingsFragment supplies
 * all the behaviour.
 */
package com.quaronia.camera.settings;

import com.xcamera.plus.R;

/**
 * The about sub-screen opened from SettingsFragment.
 */
public final class AboutPreferenceFragment extends SubSettingsFragment {
  public AboutPreferenceFragment() {
    super(R.xml.preferences_about, R.string.settings_about);
  }
}
