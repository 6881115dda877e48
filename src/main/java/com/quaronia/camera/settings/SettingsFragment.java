/*
 * Shows the top-level settings list in the main activity and opens each section as a sub-screen.
 * onCreate sets up the shared title bar. It then gives each section entry a click handler that
 * logs the click with EventTracker, passes the same arguments bundle to a new section fragment,
 * and adds that fragment over this one in the prefs container on the back stack. Each section
 * calls setupTitleBar when it closes, which restores this screen's title and a back action that
 * leaves settings altogether. A rate entry opens a dialog whose rate button opens the Play Store.
 */
package com.quaronia.camera.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.xcamera.plus.R;
import com.quaronia.camera.MainActivity;
import com.quaronia.camera.EventTracker;

public final class SettingsFragment extends PreferenceFragment
implements SharedPreferences.OnSharedPreferenceChangeListener {

	public final void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.addPreferencesFromResource(R.xml.preferences);
		// Kept final so every click handler can hand it on. Each section receives this same
		// bundle, so all of them see one set of camera capability values.
		final Bundle bundle = this.getArguments();
		// Runs when this fragment is created and again whenever a section closes, because each
		// section overwrites the title and the back action.
		this.setupTitleBar();
		Preference mCamera = this.findPreference("preference_camera");
		mCamera.setOnPreferenceClickListener(
				new Preference.OnPreferenceClickListener(){
					public final boolean onPreferenceClick(Preference preference) {
						// add() rather than replace() leaves this list's view underneath, which is
						// why every screen paints an opaque background in onResume.
						// commitAllowingStateLoss lets the transaction run even after the activity
						// has saved its state, but the transaction can then be lost if the
						// activity is recreated. Returning false does not mark the click as
						// handled.
						CameraPreferenceFragment cpf = new CameraPreferenceFragment();
						var actMain = SettingsFragment.this.getActivity();
						EventTracker.track(actMain,  "setting_click_para", "camera");
						cpf.setArguments(bundle);
						var mFm = SettingsFragment.this.getActivity().getFragmentManager();
						mFm.beginTransaction().add(com.xcamera.plus.R.id.prefs_container, cpf, "PREFERENCE_FRAGMENT_CAMERA")
						.addToBackStack(null).commitAllowingStateLoss();
						return false;
					}
				});

		Preference mGui = this.findPreference("preference_gui");
		mGui.setOnPreferenceClickListener(
				new Preference.OnPreferenceClickListener(){
					public final boolean onPreferenceClick(Preference preference){
						GuiSettingsFragment gsf = new GuiSettingsFragment();
						EventTracker.track(SettingsFragment.this.getActivity(),  "setting_click_para", "gui");
						gsf.setArguments(bundle);
						// Same pattern as the camera entry; each section gets its own tag under
						// which the fragment manager can find it.
						SettingsFragment.this.getActivity().getFragmentManager().beginTransaction().add(com.xcamera.plus.R.id.prefs_container, gsf, "PREFERENCE_FRAGMENT_GUI").addToBackStack(null).commitAllowingStateLoss();
						return false;
					}
				});

		Preference mPhoto = this.findPreference("preference_photo");
		mPhoto.setOnPreferenceClickListener(
				new Preference.OnPreferenceClickListener(){
					public boolean onPreferenceClick(Preference preference) {
						EventTracker.track(SettingsFragment.this.getActivity(),  "setting_click_para", "photo");
						PhotoSettingsFragment psf = new PhotoSettingsFragment();
						psf.setArguments(bundle);
						SettingsFragment.this.getActivity().getFragmentManager().beginTransaction().add(com.xcamera.plus.R.id.prefs_container, psf, "PREFERENCE_FRAGMENT_PHOTO").addToBackStack(null).commitAllowingStateLoss();
						return false;
					}
				});
		Preference mVideo = this.findPreference("preference_video");
		mVideo.setOnPreferenceClickListener(
				new Preference.OnPreferenceClickListener(){
					public final boolean onPreferenceClick(Preference preference){
						VideoSettingsFragment vsf = new VideoSettingsFragment();
						EventTracker.track(SettingsFragment.this.getActivity(),  "setting_click_para", "video");
						vsf.setArguments(bundle);
						SettingsFragment.this.getActivity().getFragmentManager().beginTransaction().add(com.xcamera.plus.R.id.prefs_container, vsf, "PREFERENCE_FRAGMENT_VIDEO").addToBackStack(null).commitAllowingStateLoss();
						return false;
					}
				});
		this.findPreference("preference_location").setOnPreferenceClickListener(
				new Preference.OnPreferenceClickListener(){
					public final boolean onPreferenceClick(Preference preference){
						LocationSettingsFragment lsf = new LocationSettingsFragment();
						EventTracker.track(SettingsFragment.this.getActivity(),  "setting_click_para", "location");
						lsf.setArguments(bundle);
						SettingsFragment.this.getActivity().getFragmentManager().beginTransaction().add(com.xcamera.plus.R.id.prefs_container, lsf, "PREFERENCE_FRAGMENT_LOCATION").addToBackStack(null).commitAllowingStateLoss();
						return false;
					}
				});


		this.findPreference("preference_save").setOnPreferenceClickListener(
				new Preference.OnPreferenceClickListener(){
					public final boolean onPreferenceClick(Preference preference){
						SaveSettingsFragment ssf = new SaveSettingsFragment();
						EventTracker.track(SettingsFragment.this.getActivity(),  "setting_click_para", "save");
						ssf.setArguments(bundle);
						SettingsFragment.this.getActivity().getFragmentManager().beginTransaction().add(com.xcamera.plus.R.id.prefs_container, ssf, "PREFERENCE_FRAGMENT_SAVE").addToBackStack(null).commitAllowingStateLoss();
						return false;
					}
				});

		Preference mAbout = this.findPreference("preference_about");
		mAbout.setOnPreferenceClickListener(
				new Preference.OnPreferenceClickListener(){
					public final boolean onPreferenceClick(Preference preference){
						AboutPreferenceFragment apf = new AboutPreferenceFragment();
						EventTracker.track(SettingsFragment.this.getActivity(),  "setting_click_para", "about");
						apf.setArguments(bundle);
						SettingsFragment.this.getActivity().getFragmentManager().beginTransaction().add(com.xcamera.plus.R.id.prefs_container, apf, "PREFERENCE_FRAGMENT_ABOUT").addToBackStack(null).commitAllowingStateLoss();
						return false;
					}
				});


		Preference mRate = this.findPreference("preference_rate");
		mRate.setOnPreferenceClickListener(
				new Preference.OnPreferenceClickListener(){
					public final boolean onPreferenceClick(Preference preference){
						EventTracker.track(SettingsFragment.this.getActivity(),  "setting_click_para", "rate");
						// The dialog is built from a custom layout. Close and later only dismiss
						// it, and rate opens the store before dismissing.
						AlertDialog.Builder builder = new AlertDialog.Builder(SettingsFragment.this.getActivity());
						View dialogView = View.inflate(SettingsFragment.this.getActivity(), R.layout.dialog_rate, null);
						builder.setView(dialogView);
						ImageView close = dialogView.findViewById(com.xcamera.plus.R.id.close);
						Button rate = dialogView.findViewById(com.xcamera.plus.R.id.rate);
						Button later  = dialogView.findViewById(com.xcamera.plus.R.id.later);
						// Created before the button listeners are attached, so each listener can
						// dismiss this same dialog instance.
						final Dialog dialog = builder.create();
						close.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						later.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						rate.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Uses this app's own package name, so the store opens on this
								// app's listing.
								openPlayStore(SettingsFragment.this.getActivity(), SettingsFragment.this.getActivity().getPackageName());
								dialog.dismiss();
							}
						});
						builder.setCancelable(true);
						dialog.show();
						return false;
					}
				});
	}
	

	public final void onDestroy() {
		super.onDestroy();
	}

	public final void onPause() {
		super.onPause();
		PreferenceManager.getDefaultSharedPreferences(this.getActivity()).unregisterOnSharedPreferenceChangeListener(this);
	}

	public final void onResume() {
		super.onResume();
		// Besides the background, the list dividers are removed. android.R.id.list is the list
		// that PreferenceFragment's standard layout provides.
		int[] attr = {android.R.attr.colorBackground};
		TypedArray typedArray = this.getActivity().getTheme().obtainStyledAttributes(attr);
		int background = typedArray.getColor(0, Color.BLACK);
		View view = this.getView();
		view.setBackgroundColor(background);
		ListView listView = view.findViewById(android.R.id.list);
		listView.setDivider(null);
		// Recycled once the colour has been read; a TypedArray must not be used after recycle.
		typedArray.recycle();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
		// Paired with the unregister in onPause, so callbacks arrive only while this list is
		// resumed.
		preferences.registerOnSharedPreferenceChangeListener(this);
	}

	public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// A boolean written anywhere is mirrored into a matching two-state entry here; other keys
		// and other preference types are ignored.
		Preference pref = this.findPreference(key);
		if(pref instanceof TwoStatePreference) {
			boolean checked =  prefs.getBoolean(key, true);
			((TwoStatePreference) pref).setChecked(checked);
		}
	}

	public final boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
		return super.onPreferenceTreeClick(screen, preference);
	}

	/**
	 * Shows the title bar and sets the settings title. It then replaces the back action: back pops
	 * the top back-stack entry, hides the bar and asks MainActivity to restore its layout, which
	 * leaves settings. Views that are missing from the layout are skipped.
	 */
	public final void setupTitleBar() {
		final MainActivity activity = (MainActivity) this.getActivity();
		final View mTitleBar = activity.findViewById(com.xcamera.plus.R.id.title_bar);
		TextView mTitle = activity.findViewById(com.xcamera.plus.R.id.title);
		ImageButton mBack = activity.findViewById(com.xcamera.plus.R.id.back);
		if(mTitleBar != null){
			mTitleBar.setVisibility(View.VISIBLE);
		}

		if(mTitle != null){
			Resources mResources = this.getResources();
			mTitle.setText(mResources.getString(com.xcamera.plus.R.string.settings));
		}

		if(mBack != null){
			mBack.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					// popBackStack only queues the pop, so the bar is hidden and the layout
					// restored before the fragment is actually removed.
					activity.getFragmentManager().popBackStack();
					mTitleBar.setVisibility(View.GONE);
					activity.restoreLayout();
				}
			});
		}

	}

	// Tries the Play Store app first, then the web store, then shows a toast.
	public static void openPlayStore(Context c, String packageName) {
		// The market URI, limited to the Play Store package, opens the store app directly. If
		// nothing handles it, the same intent is retried below as a web URL.
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setData(Uri.parse("market://details?id=" + packageName));
		intent.setPackage("com.android.vending");
		if(!tryStartActivity(c, intent)){
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
			// Clearing the package lets any app that resolves the https store URL, usually a
			// browser, take the intent.
			intent.setPackage(null);
			if(!tryStartActivity(c, intent)) {
				Toast.makeText(c, c.getString(com.xcamera.plus.R.string.no_google_play_toast), Toast.LENGTH_SHORT).show();
			}
		}

	}
	/**
	 * Turns the ActivityNotFoundException thrown when nothing can handle the intent into false;
	 * any other exception still propagates to the caller.
	 */
	private static boolean tryStartActivity(Context context, Intent intent) {
		boolean started;
		try {
			context.startActivity(intent);
			started = true;
		} catch (ActivityNotFoundException e) {
			started = false;
		}
		return started;
	}
}
