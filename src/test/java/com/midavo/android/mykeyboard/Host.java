package com.midavo.android.mykeyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnectionWrapper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Starts the input method as its host does and plays the editor on the other end of its connection. */
class Host {
	/** The editor: holds the text and records the key events and menu actions it is sent. */
	static class Editor extends InputConnectionWrapper {
		final StringBuilder text = new StringBuilder();
		/** Text after the cursor. */
		final StringBuilder after = new StringBuilder();
		final List<KeyEvent> keys = new ArrayList<KeyEvent>();
		final List<Integer> menuActions = new ArrayList<Integer>();

		Editor() {
			super(null, false);
		}

		@Override
		public boolean sendKeyEvent(KeyEvent event) {
			return keys.add(event);
		}

		@Override
		public boolean performContextMenuAction(int id) {
			return menuActions.add(id);
		}

		@Override
		public CharSequence getTextBeforeCursor(int n, int flags) {
			return text.substring(Math.max(0, text.length() - n));
		}

		@Override
		public boolean deleteSurroundingText(int before, int after) {
			text.setLength(Math.max(0, text.length() - before));
			return true;
		}

		@Override
		public boolean commitText(CharSequence s, int newCursorPosition) {
			// A position above 0 puts the cursor after the committed text, else before it.
			if (newCursorPosition > 0)
				text.append(s);
			else
				after.insert(0, s);
			return true;
		}
	}

	final Editor editor = new Editor();
	final MyKeyboardService service;

	Host() {
		// The mapper is a process-wide singleton: each test starts from the defaults.
		ReflectionHelpers.setStaticField(KeyActionMapper.class, "instance", null);
		service = Robolectric.buildService(MyKeyboardService.class).create().get();
		service.onCreateInputMethodInterface().startInput(editor, new EditorInfo());
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static Notification notification() {
		NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(0);
	}

	static String notificationTitle() {
		return notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString();
	}

	static String string(int id) {
		return context().getString(id);
	}

	static KeyEvent event(int action, int code, int repeat, int meta, int flags) {
		return new KeyEvent(0, 0, action, code, repeat, meta, 0, 0, flags);
	}

	boolean down(int code) {
		return service.onKeyDown(code, event(KeyEvent.ACTION_DOWN, code, 0, 0, 0));
	}

	boolean longDown(int code) {
		return service.onKeyDown(code, event(KeyEvent.ACTION_DOWN, code, 1, 0, KeyEvent.FLAG_LONG_PRESS));
	}

	boolean up(int code) {
		return service.onKeyUp(code, event(KeyEvent.ACTION_UP, code, 0, 0, 0));
	}

	/** A long press and release of the key, as the special key switches modes. */
	void hold(int code) {
		down(code);
		longDown(code);
		up(code);
	}
}
