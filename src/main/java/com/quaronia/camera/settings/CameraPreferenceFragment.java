/*
 * Shows the rows of preferences_camera under the settings_camera title; SubSettingsFragment
 * supplies all the behaviour.
 */
package com.quaronia.camera.settings;

import com.xcamera.plus.R;

/**
 * The camera sub-screen opened from SettingsFragment.
 */
public final class CameraPreferenceFragment extends SubSettingsFragment {
  public CameraPreferenceFragment() {
    super(R.xml.preferences_camera, R.string.settings_camera);
  }
}
