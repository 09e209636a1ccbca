/*
 * Drives the key-mapping screen as a user would, through its list rows, add dialog, delete buttons
 * and help dialog, and checks each change two ways: against the JSON saved under "pref_key_map",
 * and against what the running service then does with a key. Each test gets a fresh Host, which
 * clears the mapper singleton and starts the service. The list therefore starts from the twelve
 * default mappings unless a test saves its own map first. The helpers build a row's view from the
 * adapter, so rows outside the visible part of the list can be checked too.
 */
package com.midavo.android.mykeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class KeyMappingPreferenceTest {
	/**
	 * Created per test before any activity is set up, so the screen and the service both start
	 * from the default map.
	 */
	private final Host host = new Host();

	/**
	 * Returns null while nothing has been saved; cancelOrNoKeyAddsNothing relies on this to show
	 * that the screen wrote no map.
	 */
	private static String savedMap() {
		return PreferenceManager.getDefaultSharedPreferences(Host.context()).getString("pref_key_map", null);
	}

	/**
	 * Asks the adapter for a fresh view instead of taking the list's child, so it also works for
	 * rows that are not laid out, such as 7 and 10 in the first test.
	 */
	private static View row(KeyMappingPreference screen, int position) {
		return screen.getListAdapter().getView(position, null, screen.getListView());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Opens the add dialog, presses the key (if any) and picks the action. */
	private static Dialog addDialog(KeyMappingPreference screen, int code, KeyAction action) {
		// Clicking the add button shows the dialog, and getLatestDialog picks it up because it is
		// the most recent one shown.
		screen.findViewById(R.id.addItemButton).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A code of 0 skips the key press, leaving the dialog with no captured key.
		if (code != 0)
			dialog.findViewById(R.id.edit).onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		((Spinner) dialog.findViewById(R.id.mapTo)).setSelection(Arrays.asList(KeyAction.KeyActionList).indexOf(action));
		return dialog;
	}

	@Test
	public void listsDefaultMappingsOnLaidOutScreen() {
		KeyMappingPreference screen = Robolectric.setupActivity(KeyMappingPreference.class);
		// Idling the main looper lets the list lay out, so the checks below read real child views
		// and not only the adapter.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = screen.getListView();
		assertTrue(list.getHeight() > 0);
		assertTrue(list.getChildCount() > 3);
		// Twelve rows, one per default mapping.
		assertEquals(12, screen.getListAdapter().getCount());
		// Row 0 is the mapping for A, shown with the action's display name; row 3 is F, shown with
		// a lower-case key-style name.
		assertEquals("a", text(list.getChildAt(0), R.id.tvKey));
		assertEquals("Select All", text(list.getChildAt(0), R.id.tvAction));
		assertEquals("f", text(list.getChildAt(3), R.id.tvKey));
		assertEquals("move_home", text(list.getChildAt(3), R.id.tvAction));
		// Rows 7 and 10 may lie past the laid-out children, so they are read through row().
		assertEquals("move_end", text(row(screen, 7), R.id.tvAction));
		assertEquals("y", text(row(screen, 10), R.id.tvKey));
		assertEquals("dpad_up", text(row(screen, 10), R.id.tvAction));
	}

	@Test
	public void addDialogAddsMappingThatServiceApplies() {
		KeyMappingPreference screen = Robolectric.setupActivity(KeyMappingPreference.class);
		// Q is captured and mapped to DPAD_DOWN, and OK both closes the dialog and adds a
		// thirteenth row.
		Dialog dialog = addDialog(screen, KeyEvent.KEYCODE_Q, KeyAction.KEY_ACTION_DPAD_DOWN);
		dialog.findViewById(R.id.dialogButtonOK).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(13, screen.getListAdapter().getCount());
		// The saved entry: keyCode 45 is Q and actionCode 20 is the DPAD_DOWN key code, stored as
		// a REMAP_KEY_CODE action.
		assertTrue(savedMap().contains("{\"keyCode\":45,\"keyAction\":{\"actionType\":\"REMAP_KEY_CODE\",\"actionCode\":20}}"));

		// Mappings act only in my mode, so the test switches first; the service then consumes Q
		// and sends DPAD_DOWN to the editor.
		MyKeyboardService.switchMyKeyboardMode();
		assertTrue(host.down(KeyEvent.KEYCODE_Q));
		assertEquals(KeyEvent.KEYCODE_DPAD_DOWN, host.editor.keys.get(0).getKeyCode());
	}

	@Test
	public void cancelOrNoKeyAddsNothing() {
		KeyMappingPreference screen = Robolectric.setupActivity(KeyMappingPreference.class);
		Dialog dialog = addDialog(screen, KeyEvent.KEYCODE_Q, KeyAction.KEY_ACTION_DPAD_DOWN);
		// Cancel closes the dialog without adding anything.
		dialog.findViewById(R.id.dialogButtonCannel).performClick();
		assertFalse(dialog.isShowing());
		// A second dialog with no key pressed: OK still closes it, but no row is added.
		dialog = addDialog(screen, 0, KeyAction.KEY_ACTION_DPAD_DOWN);
		dialog.findViewById(R.id.dialogButtonOK).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(12, screen.getListAdapter().getCount());
		// Neither path wrote a map to preferences.
		assertNull(savedMap());
	}

	@Test
	public void deleteButtonRemovesAndSavesMapping() {
		KeyMappingPreference screen = Robolectric.setupActivity(KeyMappingPreference.class);
		// Row 10 is Y mapped to dpad_up; its delete button removes the row and saves the smaller
		// map at once.
		row(screen, 10).findViewById(R.id.btnDelete).performClick();
		assertEquals(11, screen.getListAdapter().getCount());
		// 53 is the key code of Y, so the saved JSON no longer holds that entry.
		assertFalse(savedMap().contains("\"keyCode\":53"));
		MyKeyboardService.switchMyKeyboardMode();
		// Even in my mode, Y now passes through unconsumed.
		assertFalse(host.down(KeyEvent.KEYCODE_Y));
	}

	@Test
	public void savedMapIsShownOnStart() throws Exception {
		// A mapper built directly starts with the defaults, and loading an empty array clears
		// them, so the saved map holds only Q mapped to Paste.
		KeyActionMapper saved = new KeyActionMapper();
		saved.loadJson("[]");
		saved.addMapping(KeyEvent.KEYCODE_Q, KeyAction.CONTEXT_MENU_ACTION_PASTE);
		// commit writes synchronously, so the map is stored before the screen starts.
		PreferenceManager.getDefaultSharedPreferences(Host.context()).edit().putString("pref_key_map", saved.toJson()).commit();
		// A new Host resets the singleton again, so the mapper starts anew and picks up the map
		// just saved, as the single row below shows.
		new Host();

		KeyMappingPreference screen = Robolectric.setupActivity(KeyMappingPreference.class);
		assertEquals(1, screen.getListAdapter().getCount());
		assertEquals("q", text(row(screen, 0), R.id.tvKey));
		assertEquals("Paste", text(row(screen, 0), R.id.tvAction));
	}

	@Test
	public void buyProDialogShowsPageFromAssets() throws Exception {
		KeyMappingPreference screen = Robolectric.setupActivity(KeyMappingPreference.class);
		// The dialog's title is the help string, and its WebView loads the bundled page by its
		// asset URL.
		screen.showBuyProDialog();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(Host.string(R.string.pref_help), shadowOf(dialog).getTitle().toString());
		WebView page = (WebView) dialog.findViewById(R.id.help_view);
		assertEquals("file:///android_asset/buypro.html", shadowOf(page).getLastLoadedUrl());
		// Opening the asset proves the page the dialog points at is packaged, because open throws
		// if it is missing.
		screen.getAssets().open("buypro.html").close();
	}
}
