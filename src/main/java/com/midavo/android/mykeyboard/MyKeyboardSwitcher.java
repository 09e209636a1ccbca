package com.midavo.android.mykeyboard;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opened by the mode notification: toggles the running service's mode and closes at once.
 */
public class MyKeyboardSwitcher extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyKeyboardService.switchMyKeyboardMode();
		finish();
	}
}
