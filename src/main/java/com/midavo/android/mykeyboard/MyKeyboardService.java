/*
 * Input method with no on-screen view that intercepts hardware key events and, while a mapping
 * mode is on, replaces them with actions from the KeyActionMapper. The mode is either persistent
 * (myMode, toggled by a long press of the configured special key or through switchMyKeyboardMode)
 * or temporary (tempMode, set when a mapped key is pressed while the special key is held).
 * onKeyDown and onKeyUp share the special-key flags, so a press's down and up must both pass
 * through this service. Preferences are reread on every change, and updateNotification shows the
 * current mode either as an ongoing notification or as the IME status icon.
 */
package com.midavo.android.mykeyboard;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.inputmethodservice.InputMethodService;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import org.json.JSONException;

public class MyKeyboardService extends InputMethodService implements SharedPreferences.OnSharedPreferenceChangeListener {
	private static final int NOTI_KEYBOARD_STATUS_ID = 0;
	private static final String LOG_TAG = MyKeyboardService.class.getName();
	/**
	 * Set in onCreate and cleared in onDestroy so the static switchMyKeyboardMode can reach the
	 * running service, or do nothing when there is none.
	 */
	private static MyKeyboardService instance = null;

	NotificationManager mNotificationManager;
	private KeyActionMapper keyActionMapper = KeyActionMapper.getInstance();

	/**
	 * Persistent mapping mode, changed only through switchKeyboardMode.
	 */
	private boolean myMode = false;
	/**
	 * Mapping mode that lasts for one special-key hold: set when a mapped key goes down during the
	 * hold, cleared when the special key is released.
	 */
	private boolean tempMode = false;
	/**
	 * True between the special key's down and up events.
	 */
	private boolean isSpecialKeyPress = false;
	/**
	 * Set by the special key's long-press down event; the matching up event then toggles myMode.
	 */
	private boolean isSpecialKeyLongPress = false;
	private boolean isChiKeyLongPress = false;

	private boolean prefSwitchByClickNotification = true;
	private boolean prefSwitchBySpecialKey = true;
	private Key prefSpecialKeyDef = new Key(Key.KEYID_AT);
	private boolean prefLongPressCap = true;
	/**
	 * 0 passes unmapped keys through, 1 leaves mapping mode and then passes the key through, 2
	 * swallows them; see onKeyDown.
	 */
	private int prefUnmappedAction = 1;

	Notification notificationAbc = null;
	Notification notificationMy = null;

	/**
	 * Main initialization of the input method component. Be sure to call to
	 * super class.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		reloadPreferences(sharedPrefs);
		sharedPrefs.registerOnSharedPreferenceChangeListener(this);

		// When notification switching is off, mNotificationManager stays null until that
		// preference is turned on.
		if (this.prefSwitchByClickNotification)
			initNotification();
	}

	/**
	 * Rereads every setting with resource defaults as fallbacks, then reloads the key map into the
	 * shared mapper. Integer.parseInt throws on a non-numeric stored unmapped-action value, and
	 * special-key JSON that fails to parse leaves the previous prefSpecialKeyDef in place.
	 */
	private void reloadPreferences(SharedPreferences sharedPrefs) {
		Resources resources = this.getResources();

		prefLongPressCap = sharedPrefs.getBoolean("pref_long_press_cap_key",
				resources.getBoolean(R.bool.default_long_press_cap));
		prefSwitchBySpecialKey = sharedPrefs.getBoolean("pref_switch_by_special_key",
				resources.getBoolean(R.bool.default_switch_by_special_key));

		prefSwitchByClickNotification = sharedPrefs.getBoolean("pref_switch_by_click_notification",
				resources.getBoolean(R.bool.default_switch_by_click_notification));

		prefUnmappedAction = Integer.parseInt(sharedPrefs.getString("pref_unmapped_action",
				resources.getString(R.string.default_unmapped_action)));


		String defaultSpecialKeyDef = sharedPrefs.getString("pref_special_key_def",
				CaptureKeyPreference.DEFAULT_CURRENT_VALUE);
		
		try {
			prefSpecialKeyDef = new Key(defaultSpecialKeyDef);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Reloaded on every preference change, including the mapping activity's own saves, which
		// is how edits made there reach this service.
		String keyMapStr = sharedPrefs.getString("pref_key_map", "");
		if (!"".equals(keyMapStr)) {
			KeyActionMapper mapper = KeyActionMapper.getInstance();
			try {
				mapper.loadJson(keyMapStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// All settings are reread whichever key changed; the blocks below only handle the side
		// effects of the two switching options.
		reloadPreferences(sharedPreferences);

		if ("pref_switch_by_click_notification".equals(key)) {
			// When turned on, the notification objects are built if still missing and the IME
			// status icon is hidden, since the notification takes its place.
			if (this.prefSwitchByClickNotification) {
				if (mNotificationManager == null)
					initNotification();
				hideStatusIcon();
			} else {
				// When turned off, the ongoing notification is removed and updateNotification
				// falls back to the status icon.
				if (mNotificationManager != null)
					mNotificationManager.cancel(NOTI_KEYBOARD_STATUS_ID);
			}
			// must update more or less.
			updateNotification();
		}

		if ("pref_switch_by_special_key".equals(key) || "pref_switch_by_click_notification".equals(key)) {
			// With special-key switching off, any half-finished special-key press is dropped so
			// tempMode cannot stay on; myMode is left unchanged.
			if (!this.prefSwitchBySpecialKey) {
				this.isSpecialKeyPress = false;
				this.isSpecialKeyLongPress = false;
				this.tempMode = false;
			}
		}

	}

	/**
	 * This is the point where you can do all of your UI initialization. It is
	 * called after creation and any configuration change.
	 */
	@Override
	public void onInitializeInterface() {
		updateNotification();
	}

	/**
	 * Called by the framework when your view for creating input needs to be
	 * generated. This will be called the first time your input method is
	 * displayed, and every time it needs to be re-created such as due to a
	 * configuration change.
	 */
	@Override
	public View onCreateInputView() {
		// Returning null means no soft keyboard view is shown, so the service acts only on
		// hardware key events.
		return null;
	}

	/**
	 * This is called when the user is done editing a field.
	 */
	@Override
	public void onFinishInput() {
		super.onFinishInput();
	}

	@Override
	public void onStartInput(EditorInfo attribute, boolean restarting) {
		super.onStartInput(attribute, restarting);
	}

	@Override
	public void onDisplayCompletions(CompletionInfo[] completions) {
	}

	/**
	 * Use this to monitor key events being delivered to the application. We get
	 * first crack at them, and can either consume them or let them continue to
	 * the app.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.v(LOG_TAG, "KeyDown, keyCode=" + keyCode + ",ScanCode=" + event.getScanCode());

		// try to processing special key.
		if (prefSwitchBySpecialKey && prefSpecialKeyDef.equals(event)) {
			isSpecialKeyPress = true;
			if (event.isLongPress()) {
				// update mode.
				isSpecialKeyLongPress = true;
				return true;
			} else {
				if(isSpecialKeyLongPress){
					
				}
				return true;
			}
		}

		// process mapping keys.
		if (myMode || isSpecialKeyPress) {
			KeyAction action = keyActionMapper.getAction(keyCode);
			if (action != null) {
				if (isSpecialKeyPress) {
					tempMode = true;
					updateNotification();
				}
				
				// Action types other than the two handled here drop through to the unmapped-key
				// handling below.
				switch (action.ActionType) {
					case REMAP_KEY_CODE:
						keyDown(action.ActionCode);
						return true;
					case PERFORM_CONTEXT_MENU_ACTION:
						// Context-menu actions run on the down event only; the matching up event
						// in onKeyUp is just consumed.
						getCurrentInputConnection().performContextMenuAction(action.ActionCode);
						return true;
					default:
				}
			}
		}

		// Reached only when the key had no handled mapping.
		if (myMode) {
			// process unmapped keys.
			// 0: do default, 1: switch mode first then do default, 2: do nothing
			if (prefUnmappedAction == 0) {
				// nothing to do
			} else if (prefUnmappedAction == 1) {
				// Keys pressed with Shift or Alt held leave the mode unchanged; any other unmapped
				// key switches to normal mode and is then passed on to the app.
				if (!event.isShiftPressed() && !event.isAltPressed()) {
					switchKeyboardMode(false);
				}
			} else if (prefUnmappedAction == 2) {
				return true;
			}
		} else if (prefLongPressCap && event.isLongPress()) {
			// long press to uppercase
			InputConnection ic = getCurrentInputConnection();
			// In normal mode a long press replaces the one character before the cursor with its
			// upper-case form. Example: holding a key after typing 'a' deletes 'a' and commits
			// 'A'. With no connection, or no text before the cursor, the event goes to the default
			// handling.
			if (ic != null) {
				CharSequence c = ic.getTextBeforeCursor(1, 0);
				if (c != null) {
					String ltc = c.toString().toUpperCase();
					ic.deleteSurroundingText(1, 0);
					ic.commitText(ltc, 1);
					return true;
				}
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		Log.v(LOG_TAG, "key is long press!!");
		return super.onKeyLongPress(keyCode, event);
	}

	/**
	 * Use this to monitor key events being delivered to the application. We get
	 * first crack at them, and can either consume them or let them continue to
	 * the app.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.v(LOG_TAG, "KeyUp, keyCode=" + keyCode + ",ScanCode=" + event.getScanCode());

		// handle Special key up
		if (prefSwitchBySpecialKey && prefSpecialKeyDef.equals(event)) {
			isSpecialKeyPress = false;
			if(tempMode){
				tempMode = false;
				isSpecialKeyLongPress = false;
				updateNotification();
				return true;
			}else if (isSpecialKeyLongPress) {
				isSpecialKeyLongPress = false;
				tempMode = false;
				switchKeyboardMode();
				return true;
			} else {
				// the key down was swallowed in onKeyDown, so send it now.
				KeyEvent evt = new KeyEvent(event.getDownTime(), event.getEventTime(), KeyEvent.ACTION_DOWN, keyCode, event.getRepeatCount(), event
						.getMetaState(), event.getDeviceId(), event.getScanCode(), event.getFlags());
						
				// The rebuilt down event copies the up event's times, repeat count, meta state,
				// device, scan code and flags, with the keyCode passed in.
				getCurrentInputConnection().sendKeyEvent(evt);
				return super.onKeyUp(keyCode, event);
			}
		}

		// Up events are remapped in persistent mode, or while tempMode, set by a mapped down
		// during a special-key hold, is still on.
		if (myMode || tempMode) {
			// process mapping keys.
			KeyAction action = keyActionMapper.getAction(keyCode);
			if (action != null) {
				switch (action.ActionType) {
					case REMAP_KEY_CODE:
						keyUp(action.ActionCode);
						return true;
					case PERFORM_CONTEXT_MENU_ACTION:
						return true;
					default:
				}
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Synthesized events carry only an action and a code, with no meta state or timing; keyDown
	 * and keyUp are sent in pairs so the app sees a whole press.
	 */
	private void keyDown(int keyEventCode) {
		getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode));
	}

	private void keyUp(int keyEventCode) {
		getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyEventCode));
	}

	@Override
	public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
			int candidatesStart, int candidatesEnd) {
		super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
	}

	@Override
	public void onDestroy() {
		Log.v(LOG_TAG, "onDestory() called");
		// The manager stays null unless notification switching has been enabled at some point.
		if (mNotificationManager != null)
			mNotificationManager.cancelAll();
		instance = null;

		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onStartInputView(EditorInfo info, boolean restarting) {
		super.onStartInputView(info, restarting);
	}

	/**
	 * Each change to myMode goes through here, so the indicator is refreshed with it.
	 */
	public void switchKeyboardMode(boolean isMyMode) {
		myMode = isMyMode;
		updateNotification();
	}

	public void switchKeyboardMode() {
		switchKeyboardMode(!myMode);
	}

	@SuppressWarnings("deprecation")
	private void initNotification() {
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		CharSequence abcLabel = getString(R.string.noti_mode_normal_title);
		CharSequence abcDesc = getString(R.string.noti_mode_normal_text);

		CharSequence myLabel = getString(R.string.noti_mode_mykeyboard_title);
		CharSequence myDesc = getString(R.string.noti_mode_mykeyboard_text);

		Context context = getApplicationContext();
		Intent notificationIntent = new Intent(this, MyKeyboardSwitcher.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// One PendingIntent opening MyKeyboardSwitcher serves both notifications, which differ
		// only in title, text and icon.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

		notificationAbc = createNotification(context, abcLabel, abcDesc, contentIntent, R.drawable.noti_mode_abc);
		// FLAG_ONGOING_EVENT keeps the mode notification from being dismissed by the user.
		notificationAbc.flags |= Notification.FLAG_ONGOING_EVENT;

		notificationMy = createNotification(context, myLabel, myDesc, contentIntent, R.drawable.noti_mode_my);
		notificationMy.flags |= Notification.FLAG_ONGOING_EVENT;
	}

	@SuppressWarnings("deprecation")
	Notification createNotification(Context context, CharSequence title, CharSequence text,
			PendingIntent pendingIntent, int icon) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setContentIntent(pendingIntent)
				.setSmallIcon(icon).setContentTitle(title).setContentText(text);
		return builder.build();
	}

	/**
	 * Shows the mapping indicator whenever myMode or tempMode is on, and the normal one otherwise.
	 * Both notifications share one id, so each call replaces the last one instead of adding
	 * another.
	 */
	private void updateNotification() {
		if (myMode || tempMode) {
			if (this.prefSwitchByClickNotification)
				mNotificationManager.notify(NOTI_KEYBOARD_STATUS_ID, notificationMy);
			else
				showStatusIcon(R.drawable.ic_stat_my);
		} else {
			if (this.prefSwitchByClickNotification)
				mNotificationManager.notify(NOTI_KEYBOARD_STATUS_ID, notificationAbc);
			else
				showStatusIcon(R.drawable.ic_stat_abc);
		}

	}

	/**
	 * Static entry point for callers without a reference to the service; it toggles myMode on the
	 * live instance and does nothing when no instance is set.
	 */
	public static void switchMyKeyboardMode() {
		if (instance != null)
			instance.switchKeyboardMode();
	}

}
