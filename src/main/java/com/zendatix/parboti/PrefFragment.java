/*
 * Shows the preferences screen from the preferences XML resource and fills the "theme" list with
 * the names reported by ThemeManager. It listens for changes to the default shared preferences and
 * answers each change with two broadcasts restricted to this app's package. Every callback depends
 * on an activity passed to the constructor or to setContext(AppCompatActivity); without one, each
 * callback returns early and nothing is loaded.
 */
package com.zendatix.parboti;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.zendatix.parboti.theme.ThemeManager;

@SuppressLint("NewApi")
public class PrefFragment extends PreferenceFragmentCompat implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	AppCompatActivity context = null;
	Context appContext = null;
	SharedPreferences preferences = null;
	private ListPreference listPreference = null;
	private ThemeManager manager = null;

	public PrefFragment(AppCompatActivity context) {
		this.context = context;
	}

	/**
	 * This constructor leaves context null, so every callback does nothing until setContext is
	 * called with an AppCompatActivity.
	 */
	public PrefFragment() {
	}

	@Override
	public void onCreatePreferences(Bundle bundle, String str) {
		if (!isAdded() || this.context == null)
			return;
		setPreferencesFromResource(R.xml.preferences, null);
		manager = ThemeManager.getThemeManager(this.context);
		preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
		preferences.registerOnSharedPreferenceChangeListener(this);
		listPreference = (ListPreference) this.findPreference("theme");
		// The same array serves as both entries and entry values, so the stored theme value equals
		// the displayed name.
		if(listPreference != null && manager.getThemeNames() != null && manager.getThemeNames().length > 0){
			listPreference.setEntries(manager.getThemeNames());
			listPreference.setEntryValues(manager.getThemeNames());
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		if (!isAdded() || this.context == null)
			return;


		// The changed key is ignored, so every preference change sends "change_layout" and then
		// "theme_changed". setPackage limits delivery to receivers in this app.
		context.sendBroadcast(new Intent("change_layout").setPackage(context.getPackageName()));
		context.sendBroadcast(new Intent("theme_changed").setPackage(context.getPackageName()));

	}

	@Override
	public void onStart() {
		super.onStart();
		// preferences stays null until onCreatePreferences has run with a context, so this check
		// skips re-registering after onStop in that case.
		if (!isAdded() || this.context == null || preferences == null)
			return;
		preferences.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (!isAdded() || this.context == null)
			return;
		// Removes the listener registered in onCreatePreferences and onStart, under the same
		// isAdded and context checks.
		preferences.unregisterOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Java picks the overload from the argument's static type. An AppCompatActivity selects this
	 * one, which drives all the fragment's work, while a plain Context selects the overload below,
	 * which only sets appContext.
	 */
	public void setContext(AppCompatActivity context) {
		this.context = context;
	}

	@Override
	public AppCompatActivity getContext() {
		return context;
	}


	public void setContext(Context appContext) {
		this.appContext = appContext;
	}

}
