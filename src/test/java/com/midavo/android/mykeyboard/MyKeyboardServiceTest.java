/*
 * Drives MyKeyboardService through Host as an input-method host would, pressing keys and reading
 * back what reached the editor, the mode notification and the status icon. The service has a
 * normal mode and a my mode. The special key, AT unless a preference names another, toggles
 * between them on a long press and gives my mode only while it is held. Mapped keys are remapped
 * only in my mode. Preferences are written with commit before or during a test, and several tests
 * show the running service picking up a change without a restart.
 */
package com.midavo.android.mykeyboard;

import static com.midavo.android.mykeyboard.Host.notification;
import static com.midavo.android.mykeyboard.Host.notificationTitle;
import static com.midavo.android.mykeyboard.Host.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MyKeyboardServiceTest {

	/**
	 * Writes one default shared preference synchronously: a Boolean is stored as a boolean and
	 * anything else as a string, which is how the unmapped-action choice is stored.
	 */
	private static void setPref(String key, Object value) {
		if (value instanceof Boolean)
			PreferenceManager.getDefaultSharedPreferences(Host.context()).edit().putBoolean(key, (Boolean) value).commit();
		else
			PreferenceManager.getDefaultSharedPreferences(Host.context()).edit().putString(key, (String) value).commit();
	}

	/**
	 * The arguments come in pairs of key code and action; for example, four values mean exactly
	 * two events were sent, checked in order.
	 */
	private static void assertKeys(Host host, int... codesAndActions) {
		assertEquals(codesAndActions.length / 2, host.editor.keys.size());
		for (int i = 0; i < codesAndActions.length; i += 2) {
			KeyEvent sent = host.editor.keys.get(i / 2);
			assertEquals(codesAndActions[i], sent.getKeyCode());
			assertEquals(codesAndActions[i + 1], sent.getAction());
		}
	}

	@Test
	public void startPostsNormalNotificationThatOpensSwitcher() {
		// Starting input alone posts the normal-mode notification, and tapping it opens
		// MyKeyboardSwitcher.
		new Host();
		Notification n = notification();
		assertEquals(string(R.string.noti_mode_normal_title), notificationTitle());
		assertEquals(string(R.string.noti_mode_normal_text), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.noti_mode_abc, n.getSmallIcon().getResId());
		assertEquals(MyKeyboardSwitcher.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void longPressOfSpecialKeyTogglesMode() {
		Host host = new Host();
		// The first long press enters my mode with its own title, text and icon; the second
		// returns to normal.
		host.hold(KeyEvent.KEYCODE_AT);
		assertEquals(string(R.string.noti_mode_mykeyboard_title), notificationTitle());
		assertEquals(string(R.string.noti_mode_mykeyboard_text),
				notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.noti_mode_my, notification().getSmallIcon().getResId());
		host.hold(KeyEvent.KEYCODE_AT);
		assertEquals(string(R.string.noti_mode_normal_title), notificationTitle());
		// The special key's presses are all consumed, so none reaches the editor.
		assertTrue(host.editor.keys.isEmpty());
	}

	@Test
	public void specialKeySavedInPreferencesSwitchesMode() {
		// Stored before the Host starts, so the service uses Q as its special key from the start
		// and AT no longer switches.
		setPref("pref_special_key_def", new Key(KeyEvent.KEYCODE_Q).toJSON());
		Host host = new Host();
		host.hold(KeyEvent.KEYCODE_AT);
		assertEquals(string(R.string.noti_mode_normal_title), notificationTitle());
		host.hold(KeyEvent.KEYCODE_Q);
		assertEquals(string(R.string.noti_mode_mykeyboard_title), notificationTitle());
	}

	@Test
	public void switcherTogglesModeAndCloses() {
		new Host();
		// Each switcher start toggles the mode once and finishes itself in onCreate.
		ActivityController<MyKeyboardSwitcher> switcher = Robolectric.buildActivity(MyKeyboardSwitcher.class).create();
		assertTrue(switcher.get().isFinishing());
		assertEquals(string(R.string.noti_mode_mykeyboard_title), notificationTitle());
		Robolectric.buildActivity(MyKeyboardSwitcher.class).create();
		assertEquals(string(R.string.noti_mode_normal_title), notificationTitle());
	}

	@Test
	public void myModeRemapsKeysAndPerformsMenuActions() {
		Host host = new Host();
		// In my mode Y is sent as DPAD_UP and SPACE as TAB, each as a down and then an up, and the
		// service consumes the original keys.
		MyKeyboardService.switchMyKeyboardMode();
		assertTrue(host.down(KeyEvent.KEYCODE_Y));
		assertTrue(host.up(KeyEvent.KEYCODE_Y));
		assertTrue(host.down(KeyEvent.KEYCODE_SPACE));
		assertTrue(host.up(KeyEvent.KEYCODE_SPACE));
		assertKeys(host, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.ACTION_UP,
				KeyEvent.KEYCODE_TAB, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_TAB, KeyEvent.ACTION_UP);

		// C maps to a context-menu action, so the editor gets a single copy action and no key
		// events; the key count stays at 4.
		assertTrue(host.down(KeyEvent.KEYCODE_C));
		assertTrue(host.up(KeyEvent.KEYCODE_C));
		assertEquals(1, host.editor.menuActions.size());
		assertEquals(android.R.id.copy, (int) host.editor.menuActions.get(0));
		assertEquals(4, host.editor.keys.size());
	}

	@Test
	public void holdingSpecialKeyGivesTemporaryMyMode() {
		Host host = new Host();
		// While AT is down, Y already counts as my mode, and the notification shows it.
		assertTrue(host.down(KeyEvent.KEYCODE_AT));
		assertTrue(host.down(KeyEvent.KEYCODE_Y));
		assertEquals(string(R.string.noti_mode_mykeyboard_title), notificationTitle());
		assertTrue(host.up(KeyEvent.KEYCODE_Y));
		// Releasing AT ends the temporary mode.
		assertTrue(host.up(KeyEvent.KEYCODE_AT));
		assertEquals(string(R.string.noti_mode_normal_title), notificationTitle());
		// Only Y's remapped down and up were sent; AT itself was not typed, because another key
		// was pressed while it was held.
		assertKeys(host, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.ACTION_UP);

		// Back in normal mode, Y is no longer remapped.
		assertFalse(host.down(KeyEvent.KEYCODE_Y));
		// Y passed through unconsumed, so nothing more was sent.
		assertEquals(2, host.editor.keys.size());
	}

	@Test
	public void shortPressOfSpecialKeyStillTypesIt() {
		Host host = new Host();
		// On a short press the down is consumed; on release the service sends AT's down to the
		// editor itself and lets the up pass unconsumed.
		assertTrue(host.down(KeyEvent.KEYCODE_AT));
		assertFalse(host.up(KeyEvent.KEYCODE_AT));
		assertKeys(host, KeyEvent.KEYCODE_AT, KeyEvent.ACTION_DOWN);
		assertEquals(string(R.string.noti_mode_normal_title), notificationTitle());
	}

	@Test
	public void specialKeyIsPlainWhenSwitchingBySpecialKeyIsOff() {
		// With switching by special key off, AT is a plain key: holding it changes nothing, and Y
		// stays unmapped.
		setPref("pref_switch_by_special_key", false);
		Host host = new Host();
		host.hold(KeyEvent.KEYCODE_AT);
		assertEquals(string(R.string.noti_mode_normal_title), notificationTitle());
		assertFalse(host.down(KeyEvent.KEYCODE_Y));
	}

	@Test
	public void unmappedKeysFollowUnmappedAction() {
		Host host = new Host();
		// The same Q event, plain and with shift held, is sent in my mode under each
		// unmapped-action choice, which the service reads without a restart.
		KeyEvent q = Host.event(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Q, 0, 0, 0);
		KeyEvent shiftQ = Host.event(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Q, 0, KeyEvent.META_SHIFT_ON, 0);
		MyKeyboardService.switchMyKeyboardMode();

		// Choice 0 passes the unmapped key on and stays in my mode.
		setPref("pref_unmapped_action", "0");
		assertFalse(host.service.onKeyDown(KeyEvent.KEYCODE_Q, q));
		assertEquals(string(R.string.noti_mode_mykeyboard_title), notificationTitle());

		// Choice 2 consumes the key and stays in my mode.
		setPref("pref_unmapped_action", "2");
		assertTrue(host.service.onKeyDown(KeyEvent.KEYCODE_Q, q));
		assertEquals(string(R.string.noti_mode_mykeyboard_title), notificationTitle());

		// Choice 1 lets a shifted Q through in my mode, but a plain Q drops back to normal mode
		// and passes the key on.
		setPref("pref_unmapped_action", "1");
		assertFalse(host.service.onKeyDown(KeyEvent.KEYCODE_Q, shiftQ));
		assertEquals(string(R.string.noti_mode_mykeyboard_title), notificationTitle());
		assertFalse(host.service.onKeyDown(KeyEvent.KEYCODE_Q, q));
		assertEquals(string(R.string.noti_mode_normal_title), notificationTitle());
		// No choice sends a key to the editor.
		assertTrue(host.editor.keys.isEmpty());
	}

	@Test
	public void longPressCapitalizesCharacterBeforeCursor() {
		Host host = new Host();
		// With "ba" before the cursor, a long press of A replaces the last character with its
		// upper case, giving "bA", and nothing lands after the cursor.
		host.editor.text.append("ba");
		assertTrue(host.longDown(KeyEvent.KEYCODE_A));
		assertEquals("bA", host.editor.text.toString());
		assertEquals("", host.editor.after.toString());

		// Turning the preference off takes effect at once: the long press is not consumed, and the
		// text is left as it was.
		setPref("pref_long_press_cap_key", false);
		host.editor.text.append("c");
		assertFalse(host.longDown(KeyEvent.KEYCODE_C));
		assertEquals("bAc", host.editor.text.toString());
	}

	@Test
	public void statusIconShowsModeWhenNotificationIsOff() {
		// With the notification off, none is posted, and the mode shows in the service's
		// mStatusIcon field instead, changing with the mode.
		setPref("pref_switch_by_click_notification", false);
		Host host = new Host();
		assertNull(notification());
		assertEquals(R.drawable.ic_stat_abc, (int) ReflectionHelpers.getField(host.service, "mStatusIcon"));
		MyKeyboardService.switchMyKeyboardMode();
		assertEquals(R.drawable.ic_stat_my, (int) ReflectionHelpers.getField(host.service, "mStatusIcon"));

		// Turning the preference on posts the notification for the current mode and sets
		// mStatusIcon to 0; turning it off again removes the notification and restores the icon.
		setPref("pref_switch_by_click_notification", true);
		assertEquals(string(R.string.noti_mode_mykeyboard_title), notificationTitle());
		assertEquals(0, (int) ReflectionHelpers.getField(host.service, "mStatusIcon"));
		setPref("pref_switch_by_click_notification", false);
		assertNull(notification());
		assertEquals(R.drawable.ic_stat_my, (int) ReflectionHelpers.getField(host.service, "mStatusIcon"));
	}
}
