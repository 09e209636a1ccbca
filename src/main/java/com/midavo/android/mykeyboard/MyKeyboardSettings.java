package com.midavo.android.mykeyboard;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The input method's settings activity. Its preferences are the default shared preferences that
 * MyKeyboardService listens to, so a change reaches the running service at once.
 */
public class MyKeyboardSettings extends PreferenceActivity {
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
