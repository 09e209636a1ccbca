/*
 * Works the settings screen through its list rows and dialogs, then checks what is saved in the
 * default shared preferences and how the service reacts. The service is started by the Host field,
 * which is created before the activity. So the mapper is reset and the service is running before
 * any setting changes. The click and press helpers idle the main looper after each tap, so dialogs
 * have opened and preference writes have happened before the next assertion.
 */
package com.midavo.android.mykeyboard;

import static com.midavo.android.mykeyboard.Host.notification;
import static com.midavo.android.mykeyboard.Host.notificationTitle;
import static com.midavo.android.mykeyboard.Host.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodInfo;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class MyKeyboardSettingsTest {
	private final Host host = new Host();
	private final MyKeyboardSettings settings = Robolectric.setupActivity(MyKeyboardSettings.class);

	/** Taps the preference's row, as a user does. */
	private Preference click(String key) {
		ListAdapter rows = settings.getListView().getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			// Finds the row by preference key rather than position, so it works whatever the
			// layout order; a missing key fails the test with an AssertionError.
			if (rows.getItem(i) instanceof Preference && key.equals(((Preference) rows.getItem(i)).getKey())) {
				// A click on the row is what opens a dialog preference or toggles a checkbox
				// preference.
				settings.getListView().performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return (Preference) rows.getItem(i);
			}
		}
		throw new AssertionError("no row " + key);
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String saved(String key) {
		return PreferenceManager.getDefaultSharedPreferences(Host.context()).getString(key, null);
	}

	@Test
	public void changesReachTheRunningService() {
		DialogPreference unmapped = (DialogPreference) click("pref_unmapped_action");
		((AlertDialog) unmapped.getDialog()).getListView().performItemClick(null, 2, 2);
		// Position 2 in the list dialog stores "2", the choice that consumes unmapped keys in my
		// mode, so Q is consumed and the mode stays.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2", saved("pref_unmapped_action"));
		MyKeyboardService.switchMyKeyboardMode();
		assertTrue(host.down(KeyEvent.KEYCODE_Q));
		assertEquals(string(R.string.noti_mode_mykeyboard_title), notificationTitle());

		// The checkbox row toggles the notification off and back on, and the running service
		// removes and then reposts it.
		click("pref_switch_by_click_notification");
		assertNull(notification());
		click("pref_switch_by_click_notification");
		assertEquals(string(R.string.noti_mode_mykeyboard_title), notificationTitle());
	}

	@Test
	public void captureDialogSavesPressedKeyAsSpecialKey() {
		CaptureKeyPreference special = (CaptureKeyPreference) click("pref_special_key_def");
		// The summary and the capture field both show the current special key, AT by default.
		assertEquals("[at]", special.getSummary());
		CaptureKey field = (CaptureKey) special.getDialog().findViewById(R.id.edit);
		assertEquals("[at]", field.getText().toString());
		// Pressing Q in the field captures it; OK saves it as Key JSON and updates the summary.
		field.onKeyDown(KeyEvent.KEYCODE_Q, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Q));
		press((AlertDialog) special.getDialog(), DialogInterface.BUTTON_POSITIVE);

		assertEquals(new Key(KeyEvent.KEYCODE_Q).toJSON(), saved("pref_special_key_def"));
		assertEquals("[q]", special.getSummary());
		// The service uses the new special key at once.
		host.hold(KeyEvent.KEYCODE_Q);
		assertEquals(string(R.string.noti_mode_mykeyboard_title), notificationTitle());

		// Cancel drops a newly pressed key; OK with no new key keeps the saved one.
		click("pref_special_key_def");
		field = (CaptureKey) special.getDialog().findViewById(R.id.edit);
		field.onKeyDown(KeyEvent.KEYCODE_W, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_W));
		// Cancel discards the captured W, and the following OK with no new key leaves Q saved.
		press((AlertDialog) special.getDialog(), DialogInterface.BUTTON_NEGATIVE);
		click("pref_special_key_def");
		press((AlertDialog) special.getDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(new Key(KeyEvent.KEYCODE_Q).toJSON(), saved("pref_special_key_def"));
	}

	@Test
	public void inputMethodNamesSettingsWhichOpenKeyMappingScreen() throws Exception {
		// The package's input-method service is found by its intent action, and its metadata names
		// MyKeyboardSettings as the settings activity.
		ResolveInfo service = Host.context().getPackageManager().queryIntentServices(
				new Intent("android.view.InputMethod"), PackageManager.GET_META_DATA).get(0);
		assertEquals(MyKeyboardSettings.class.getName(),
				new InputMethodInfo(Host.context(), service).getSettingsActivity());

		ListAdapter rows = settings.getListView().getAdapter();
		// The last row opens KeyMappingPreference as a new activity and is titled with the key-map
		// string.
		Preference entry = (Preference) rows.getItem(rows.getCount() - 1);
		settings.getListView().performItemClick(null, rows.getCount() - 1, 0);
		assertEquals(KeyMappingPreference.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertEquals(string(R.string.pref_key_map), entry.getTitle());
	}
}
