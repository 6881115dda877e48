/*
 * Shows the rows of preferences_save under the settings_save title; SubSettingsFragment supplies
 * the rest.
 */
package com.quaronia.camera.settings;

import com.xcamera.plus.R;

/**
 * The save sub-screen opened from SettingsFragment.
 */
public final class SaveSettingsFragment extends SubSettingsFragment {
  public SaveSettingsFragment() {
    super(R.xml.preferences_save, R.string.settings_save);
  }
}
