/*
 * Shows the rows of preferences_video under the settings_video title; SubSettingsFragment supplies
 * all the behaviour.
 */
package com.quaronia.camera.settings;

import com.xcamera.plus.R;

/**
 * The video sub-screen opened from SettingsFragment.
 */
public final class VideoSettingsFragment extends SubSettingsFragment {
  public VideoSettingsFragment() {
    super(R.xml.preferences_video, R.string.settings_video);
  }
}
