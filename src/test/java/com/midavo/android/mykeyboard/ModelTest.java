/*
 * Checks the model classes without any UI: Key, which names a key and matches key events;
 * KeyAction, which describes a remap or context-menu action; and KeyActionMapper, which holds the
 * key-to-action map. Each is round-tripped through its JSON form. Each is also checked for how it
 * handles unknown codes, missing fields and input it must reject. Robolectric supplies the Android
 * KeyEvent and org.json classes these depend on.
 */
package com.midavo.android.mykeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.KeyEvent;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

	@Test
	public void keyRoundTripsThroughJsonAndNamesItself() throws Exception {
		// Builds a key, serializes it and parses it back, so the getters show that the JSON form
		// keeps both the key code and the scan code.
		Key key = new Key(new Key(KeyEvent.KEYCODE_Q, 16).toJSON());
		assertEquals(KeyEvent.KEYCODE_Q, key.getKeyId());
		assertEquals(16, key.getScanCode());
		// toString wraps the key name in brackets; code 500 has no name, so it falls back to
		// [Custom] plus the scan code.
		assertEquals("[q]", key.toString());
		assertEquals("[Custom] (Code=16)", new Key(500, 16).toString());
		assertEquals(KeyEvent.KEYCODE_AT, Key.keyNameToId("at"));
		// An unknown name maps to 0, and an unknown id maps to null.
		assertEquals(0, Key.keyNameToId("nothing"));
		assertNull(Key.keyIdToName(500));
		// The name list starts at "0" and places alt_left at 11 and at at 14, so a change to the
		// name table shifts these indexes.
		CharSequence[] names = Key.getKeyNames();
		assertEquals("0", names[0]);
		assertEquals("alt_left", names[11]);
		assertEquals("at", names[14]);
		try {
			// This one-field object is rejected with a JSONException.
			new Key("{\"keyId\":45}");
			fail();
		} catch (JSONException expected) {
		}
	}

	@Test
	public void keyEqualsMatchesScanCodeFirstThenKeyCode() {
		Key scanned = new Key(KeyEvent.KEYCODE_Q, 16);
		// Key with scan code 16: a matching scan code is enough when the key code differs, a
		// matching key code is enough when the scan code differs, and only when both differ is
		// there no match.
		assertTrue(scanned.equals(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_W, 0, 0, 0, 16)));
		assertTrue(scanned.equals(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Q, 0, 0, 0, 17)));
		assertFalse(scanned.equals(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_W, 0, 0, 0, 17)));
		// Without a scan code, or with scan code 0, only the key code decides.
		assertFalse(new Key(KeyEvent.KEYCODE_Q).equals(new Key(KeyEvent.KEYCODE_W)));
		assertFalse(new Key(KeyEvent.KEYCODE_Q, 0).equals(new Key(KeyEvent.KEYCODE_W, 0)));
		// A key with no scan code equals one with scan code 16 when their key codes match.
		assertTrue(new Key(KeyEvent.KEYCODE_Q).equals(new Key(KeyEvent.KEYCODE_Q, 16)));
		// A string or null never equals a Key.
		assertFalse(scanned.equals("[q]"));
		assertFalse(scanned.equals(null));
	}

	@Test
	public void keyActionRoundTripsThroughJsonAndDescribesItself() throws Exception {
		// Round-trips the copy action: the result is a context-menu action with code
		// android.R.id.copy and the name Copy.
		KeyAction copy = new KeyAction(KeyAction.CONTEXT_MENU_ACTION_COPY.toJSONObject());
		assertEquals(KeyAction.Type.PERFORM_CONTEXT_MENU_ACTION, copy.ActionType);
		assertEquals(android.R.id.copy, copy.ActionCode);
		assertEquals("Copy", copy.toString());
		assertEquals("dpad_up", KeyAction.DPAD_UP.toString());
		// An unknown context-menu code is described by its raw number, here 5.
		assertEquals("Context Menu Action:5", KeyAction.getContextMenuActionDesc(5));
		// Every action in KeyActionList must have a non-empty name, since the mapping rows display
		// it.
		for (KeyAction action : KeyAction.KeyActionList)
			assertTrue(action.ActionCode + " has no name", action.toString() != null && !action.toString().isEmpty());
		try {
			// Type NONE is rejected with IllegalArgumentException.
			new KeyAction(new JSONObject("{\"actionType\":\"NONE\",\"actionCode\":1}"));
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			// A missing actionCode throws JSONException instead.
			new KeyAction(new JSONObject("{\"actionType\":\"REMAP_KEY_CODE\"}"));
			fail();
		} catch (JSONException expected) {
		}
	}

	@Test
	public void mapperHoldsDefaultsInKeyOrderAndRoundTripsThroughJson() throws Exception {
		KeyActionMapper mapper = new KeyActionMapper();
		// A fresh mapper holds the twelve defaults, with Y mapped to DPAD_UP and F to MOVE_HOME as
		// the same constant objects.
		assertEquals(12, mapper.size());
		assertSame(KeyAction.DPAD_UP, mapper.getAction(KeyEvent.KEYCODE_Y));
		assertSame(KeyAction.MOVE_HOME, mapper.getAction(KeyEvent.KEYCODE_F));
		// Positions follow key-code order: A is first, and SPACE, whose code is above every
		// default letter, is at 11.
		assertEquals(KeyEvent.KEYCODE_A, mapper.getKeyCodeByPosition(0));
		assertSame(KeyAction.CONTEXT_MENU_ACTION_SELECT_ALL, mapper.getKeyActionByPosition(0));
		assertEquals(KeyEvent.KEYCODE_SPACE, mapper.getKeyCodeByPosition(11));

		KeyActionMapper copy = new KeyActionMapper();
		// Removing A before loading shows that loading restores the full map from the JSON;
		// afterwards both mappers serialize identically.
		copy.removeKeyAction(KeyEvent.KEYCODE_A);
		copy.loadJson(mapper.toJson());
		assertEquals(mapper.toJson(), copy.toJson());
		assertEquals(KeyEvent.KEYCODE_DPAD_UP, copy.getAction(KeyEvent.KEYCODE_Y).ActionCode);

		// Loading replaces the whole map; null entries are skipped, a later duplicate wins.
		copy.loadJson("[null,{\"keyCode\":45,\"keyAction\":{\"actionType\":\"REMAP_KEY_CODE\",\"actionCode\":19}},"
				+ "{\"keyCode\":45,\"keyAction\":{\"actionType\":\"REMAP_KEY_CODE\",\"actionCode\":20}}]");
		// Only key 45 remains, and its second entry, actionCode 20, has overwritten the first, 19.
		assertEquals(1, copy.size());
		assertEquals(KeyEvent.KEYCODE_DPAD_DOWN, copy.getAction(KeyEvent.KEYCODE_Q).ActionCode);
		// A null array leaves the map as it was.
		copy.loadJson((org.json.JSONArray) null);
		assertEquals(1, copy.size());
		try {
			// A string that is not JSON makes loadJson throw JSONException.
			copy.loadJson("");
			fail();
		} catch (JSONException expected) {
		}
	}
}
