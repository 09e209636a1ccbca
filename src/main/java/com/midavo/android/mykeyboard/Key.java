/*
 * Represents one hardware key as a key code plus a scan code. It converts to and from a JSON
 * string for storage, and to a short bracketed label for display. A static table, built once when
 * the class loads, maps between KeyEvent key codes and lowercase names in both directions;
 * toString and getKeyNames read from it. Equality tests a stored key against either another Key or
 * a live KeyEvent, and prefers the scan code when one was recorded. No method changes the two
 * codes after construction.
 */
package com.midavo.android.mykeyboard;

import android.view.KeyEvent;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable with a fixed version id. The two int instance fields are its whole serialized
 * state.
 */
public class Key implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Key codes copied from KeyEvent under local names. Each one paired with a name constant below
	 * is registered in both lookup maps by the static block.
	 */
	public static int KEYID_SOFT_RIGHT = KeyEvent.KEYCODE_SOFT_RIGHT;
	public static int KEYID_HOME = KeyEvent.KEYCODE_HOME;
	public static int KEYID_BACK = KeyEvent.KEYCODE_BACK;
	public static int KEYID_CALL = KeyEvent.KEYCODE_CALL;
	public static int KEYID_ENDCALL = KeyEvent.KEYCODE_ENDCALL;
	public static int KEYID_0 = KeyEvent.KEYCODE_0;
	public static int KEYID_1 = KeyEvent.KEYCODE_1;
	public static int KEYID_2 = KeyEvent.KEYCODE_2;
	public static int KEYID_3 = KeyEvent.KEYCODE_3;
	public static int KEYID_4 = KeyEvent.KEYCODE_4;
	public static int KEYID_5 = KeyEvent.KEYCODE_5;
	public static int KEYID_6 = KeyEvent.KEYCODE_6;
	public static int KEYID_7 = KeyEvent.KEYCODE_7;
	public static int KEYID_8 = KeyEvent.KEYCODE_8;
	public static int KEYID_9 = KeyEvent.KEYCODE_9;
	public static int KEYID_STAR = KeyEvent.KEYCODE_STAR;
	public static int KEYID_POUND = KeyEvent.KEYCODE_POUND;
	public static int KEYID_DPAD_UP = KeyEvent.KEYCODE_DPAD_UP;
	public static int KEYID_DPAD_DOWN = KeyEvent.KEYCODE_DPAD_DOWN;
	public static int KEYID_DPAD_LEFT = KeyEvent.KEYCODE_DPAD_LEFT;
	public static int KEYID_DPAD_RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT;
	public static int KEYID_DPAD_CENTER = KeyEvent.KEYCODE_DPAD_CENTER;
	public static int KEYID_VOLUME_UP = KeyEvent.KEYCODE_VOLUME_UP;
	public static int KEYID_VOLUME_DOWN = KeyEvent.KEYCODE_VOLUME_DOWN;
	public static int KEYID_POWER = KeyEvent.KEYCODE_POWER;
	public static int KEYID_CAMERA = KeyEvent.KEYCODE_CAMERA;
	public static int KEYID_CLEAR = KeyEvent.KEYCODE_CLEAR;
	public static int KEYID_A = KeyEvent.KEYCODE_A;
	public static int KEYID_B = KeyEvent.KEYCODE_B;
	public static int KEYID_C = KeyEvent.KEYCODE_C;
	public static int KEYID_D = KeyEvent.KEYCODE_D;
	public static int KEYID_E = KeyEvent.KEYCODE_E;
	public static int KEYID_F = KeyEvent.KEYCODE_F;
	public static int KEYID_G = KeyEvent.KEYCODE_G;
	public static int KEYID_H = KeyEvent.KEYCODE_H;
	public static int KEYID_I = KeyEvent.KEYCODE_I;
	public static int KEYID_J = KeyEvent.KEYCODE_J;
	public static int KEYID_K = KeyEvent.KEYCODE_K;
	public static int KEYID_L = KeyEvent.KEYCODE_L;
	public static int KEYID_M = KeyEvent.KEYCODE_M;
	public static int KEYID_N = KeyEvent.KEYCODE_N;
	public static int KEYID_O = KeyEvent.KEYCODE_O;
	public static int KEYID_P = KeyEvent.KEYCODE_P;
	public static int KEYID_Q = KeyEvent.KEYCODE_Q;
	public static int KEYID_R = KeyEvent.KEYCODE_R;
	public static int KEYID_S = KeyEvent.KEYCODE_S;
	public static int KEYID_T = KeyEvent.KEYCODE_T;
	public static int KEYID_U = KeyEvent.KEYCODE_U;
	public static int KEYID_V = KeyEvent.KEYCODE_V;
	public static int KEYID_W = KeyEvent.KEYCODE_W;
	public static int KEYID_X = KeyEvent.KEYCODE_X;
	public static int KEYID_Y = KeyEvent.KEYCODE_Y;
	public static int KEYID_Z = KeyEvent.KEYCODE_Z;
	public static int KEYID_COMMA = KeyEvent.KEYCODE_COMMA;
	public static int KEYID_PERIOD = KeyEvent.KEYCODE_PERIOD;
	public static int KEYID_ALT_LEFT = KeyEvent.KEYCODE_ALT_LEFT;
	public static int KEYID_ALT_RIGHT = KeyEvent.KEYCODE_ALT_RIGHT;
	public static int KEYID_SHIFT_LEFT = KeyEvent.KEYCODE_SHIFT_LEFT;
	public static int KEYID_SHIFT_RIGHT = KeyEvent.KEYCODE_SHIFT_RIGHT;
	public static int KEYID_TAB = KeyEvent.KEYCODE_TAB;
	public static int KEYID_SPACE = KeyEvent.KEYCODE_SPACE;
	public static int KEYID_SYM = KeyEvent.KEYCODE_SYM;
	public static int KEYID_EXPLORER = KeyEvent.KEYCODE_EXPLORER;
	public static int KEYID_ENVELOPE = KeyEvent.KEYCODE_ENVELOPE;
	public static int KEYID_ENTER = KeyEvent.KEYCODE_ENTER;
	public static int KEYID_DEL = KeyEvent.KEYCODE_DEL;
	public static int KEYID_GRAVE = KeyEvent.KEYCODE_GRAVE;
	public static int KEYID_MINUS = KeyEvent.KEYCODE_MINUS;
	public static int KEYID_EQUALS = KeyEvent.KEYCODE_EQUALS;
	public static int KEYID_LEFT_BRACKET = KeyEvent.KEYCODE_LEFT_BRACKET;
	public static int KEYID_RIGHT_BRACKET = KeyEvent.KEYCODE_RIGHT_BRACKET;
	public static int KEYID_BACKSLASH = KeyEvent.KEYCODE_BACKSLASH;
	public static int KEYID_SEMICOLON = KeyEvent.KEYCODE_SEMICOLON;
	public static int KEYID_APOSTROPHE = KeyEvent.KEYCODE_APOSTROPHE;
	public static int KEYID_SLASH = KeyEvent.KEYCODE_SLASH;
	public static int KEYID_AT = KeyEvent.KEYCODE_AT;
	public static int KEYID_NUM = KeyEvent.KEYCODE_NUM;
	public static int KEYID_HEADSETHOOK = KeyEvent.KEYCODE_HEADSETHOOK;
	public static int KEYID_FOCUS = KeyEvent.KEYCODE_FOCUS;
	public static int KEYID_PLUS = KeyEvent.KEYCODE_PLUS;
	public static int KEYID_MENU = KeyEvent.KEYCODE_MENU;
	public static int KEYID_NOTIFICATION = KeyEvent.KEYCODE_NOTIFICATION;
	public static int KEYID_SEARCH = KeyEvent.KEYCODE_SEARCH;
	public static int KEYID_MOVE_HOME = KeyEvent.KEYCODE_MOVE_HOME;
	public static int KEYID_MOVE_END = KeyEvent.KEYCODE_MOVE_END;
	/**
	 * Unlike the fields above, this is a literal and has no put call in the static block.
	 */
	public static int KEYID_TAG_LAST_KEYCODE = 85;
	
	/**
	 * Lowercase names used both as the text inside toString brackets and as lookup keys for
	 * keyNameToId. getKeyNames returns these strings sorted.
	 */
	public static final String KEY_SOFT_RIGHT = "soft_right";
	public static final String KEY_HOME = "home";
	public static final String KEY_BACK = "back";
	public static final String KEY_CALL = "call";
	public static final String KEY_ENDCALL = "endcall";
	public static final String KEY_0 = "0";
	public static final String KEY_1 = "1";
	public static final String KEY_2 = "2";
	public static final String KEY_3 = "3";
	public static final String KEY_4 = "4";
	public static final String KEY_5 = "5";
	public static final String KEY_6 = "6";
	public static final String KEY_7 = "7";
	public static final String KEY_8 = "8";
	public static final String KEY_9 = "9";
	public static final String KEY_STAR = "star";
	public static final String KEY_POUND = "pound";
	public static final String KEY_DPAD_UP = "dpad_up";
	public static final String KEY_DPAD_DOWN = "dpad_down";
	public static final String KEY_DPAD_LEFT = "dpad_left";
	public static final String KEY_DPAD_RIGHT = "dpad_right";
	public static final String KEY_DPAD_CENTER = "dpad_center";
	public static final String KEY_VOLUME_UP = "volume_up";
	public static final String KEY_VOLUME_DOWN = "volume_down";
	public static final String KEY_POWER = "power";
	public static final String KEY_CAMERA = "camera";
	public static final String KEY_CLEAR = "clear";
	public static final String KEY_A = "a";
	public static final String KEY_B = "b";
	public static final String KEY_C = "c";
	public static final String KEY_D = "d";
	public static final String KEY_E = "e";
	public static final String KEY_F = "f";
	public static final String KEY_G = "g";
	public static final String KEY_H = "h";
	public static final String KEY_I = "i";
	public static final String KEY_J = "j";
	public static final String KEY_K = "k";
	public static final String KEY_L = "l";
	public static final String KEY_M = "m";
	public static final String KEY_N = "n";
	public static final String KEY_O = "o";
	public static final String KEY_P = "p";
	public static final String KEY_Q = "q";
	public static final String KEY_R = "r";
	public static final String KEY_S = "s";
	public static final String KEY_T = "t";
	public static final String KEY_U = "u";
	public static final String KEY_V = "v";
	public static final String KEY_W = "w";
	public static final String KEY_X = "x";
	public static final String KEY_Y = "y";
	public static final String KEY_Z = "z";
	public static final String KEY_COMMA = "comma";
	public static final String KEY_PERIOD = "period";
	public static final String KEY_ALT_LEFT = "alt_left";
	public static final String KEY_ALT_RIGHT = "alt_right";
	public static final String KEY_SHIFT_LEFT = "shift_left";
	public static final String KEY_SHIFT_RIGHT = "shift_right";
	public static final String KEY_TAB = "tab";
	public static final String KEY_SPACE = "space";
	public static final String KEY_SYM = "sym";
	public static final String KEY_EXPLORER = "explorer";
	public static final String KEY_ENVELOPE = "envelope";
	public static final String KEY_ENTER = "enter";
	public static final String KEY_DEL = "del";
	public static final String KEY_GRAVE = "grave";
	public static final String KEY_MINUS = "minus";
	public static final String KEY_EQUALS = "equals";
	public static final String KEY_LEFT_BRACKET = "left_bracket";
	public static final String KEY_RIGHT_BRACKET = "right_bracket";
	public static final String KEY_BACKSLASH = "backslash";
	public static final String KEY_SEMICOLON = "semicolon";
	public static final String KEY_APOSTROPHE = "apostrophe";
	public static final String KEY_SLASH = "slash";
	public static final String KEY_AT = "at";
	public static final String KEY_NUM = "num";
	public static final String KEY_HEADSETHOOK = "headsethook";
	public static final String KEY_FOCUS = "focus";
	public static final String KEY_PLUS = "plus";
	public static final String KEY_MENU = "menu";
	public static final String KEY_NOTIFICATION = "notification";
	public static final String KEY_SEARCH = "search";
	public static final String KEY_MOVE_HOME = "move_home";
	public static final String KEY_MOVE_END = "move_end";
	/**
	 * Has no entry in the static block, so keyNameToId returns 0 for this name.
	 */
	public static final String KEY_TAG_LAST_KEYCODE = "tag_last_keycode";

	/**
	 * Name to key code; read by keyNameToId and getKeyNames.
	 */
	private static final Map<String, Integer> mKeymap;
	/**
	 * Key code to name; read by keyIdToName and therefore by toString.
	 */
	private static final Map<Integer, String> mNamemap;
	static{
		// The maps are filled while still mutable and wrapped only after the last put, because the
		// unmodifiable views reject put calls.
		Map<String, Integer> keymap = new HashMap<String, Integer>();
		Map<Integer, String> namemap = new HashMap<Integer, String>();
		// Each key is put in both directions. Adding a key therefore means adding its code
		// constant, its name constant and both put lines. A key entered in only one map would get
		// a label but no id lookup, or the reverse.
		namemap.put(KEYID_SOFT_RIGHT, KEY_SOFT_RIGHT);
		keymap.put(KEY_SOFT_RIGHT, KEYID_SOFT_RIGHT);
		namemap.put(KEYID_HOME, KEY_HOME);
		keymap.put(KEY_HOME, KEYID_HOME);
		namemap.put(KEYID_BACK, KEY_BACK);
		keymap.put(KEY_BACK, KEYID_BACK);
		namemap.put(KEYID_CALL, KEY_CALL);
		keymap.put(KEY_CALL, KEYID_CALL);
		namemap.put(KEYID_ENDCALL, KEY_ENDCALL);
		keymap.put(KEY_ENDCALL, KEYID_ENDCALL);
		namemap.put(KEYID_0, KEY_0);
		keymap.put(KEY_0, KEYID_0);
		namemap.put(KEYID_1, KEY_1);
		keymap.put(KEY_1, KEYID_1);
		namemap.put(KEYID_2, KEY_2);
		keymap.put(KEY_2, KEYID_2);
		namemap.put(KEYID_3, KEY_3);
		keymap.put(KEY_3, KEYID_3);
		namemap.put(KEYID_4, KEY_4);
		keymap.put(KEY_4, KEYID_4);
		namemap.put(KEYID_5, KEY_5);
		keymap.put(KEY_5, KEYID_5);
		namemap.put(KEYID_6, KEY_6);
		keymap.put(KEY_6, KEYID_6);
		namemap.put(KEYID_7, KEY_7);
		keymap.put(KEY_7, KEYID_7);
		namemap.put(KEYID_8, KEY_8);
		keymap.put(KEY_8, KEYID_8);
		namemap.put(KEYID_9, KEY_9);
		keymap.put(KEY_9, KEYID_9);
		namemap.put(KEYID_STAR, KEY_STAR);
		keymap.put(KEY_STAR, KEYID_STAR);
		namemap.put(KEYID_POUND, KEY_POUND);
		keymap.put(KEY_POUND, KEYID_POUND);
		namemap.put(KEYID_DPAD_UP, KEY_DPAD_UP);
		keymap.put(KEY_DPAD_UP, KEYID_DPAD_UP);
		namemap.put(KEYID_DPAD_DOWN, KEY_DPAD_DOWN);
		keymap.put(KEY_DPAD_DOWN, KEYID_DPAD_DOWN);
		namemap.put(KEYID_DPAD_LEFT, KEY_DPAD_LEFT);
		keymap.put(KEY_DPAD_LEFT, KEYID_DPAD_LEFT);
		namemap.put(KEYID_DPAD_RIGHT, KEY_DPAD_RIGHT);
		keymap.put(KEY_DPAD_RIGHT, KEYID_DPAD_RIGHT);
		namemap.put(KEYID_DPAD_CENTER, KEY_DPAD_CENTER);
		keymap.put(KEY_DPAD_CENTER, KEYID_DPAD_CENTER);
		namemap.put(KEYID_VOLUME_UP, KEY_VOLUME_UP);
		keymap.put(KEY_VOLUME_UP, KEYID_VOLUME_UP);
		namemap.put(KEYID_VOLUME_DOWN, KEY_VOLUME_DOWN);
		keymap.put(KEY_VOLUME_DOWN, KEYID_VOLUME_DOWN);
		namemap.put(KEYID_POWER, KEY_POWER);
		keymap.put(KEY_POWER, KEYID_POWER);
		namemap.put(KEYID_CAMERA, KEY_CAMERA);
		keymap.put(KEY_CAMERA, KEYID_CAMERA);
		namemap.put(KEYID_CLEAR, KEY_CLEAR);
		keymap.put(KEY_CLEAR, KEYID_CLEAR);
		namemap.put(KEYID_A, KEY_A);
		keymap.put(KEY_A, KEYID_A);
		namemap.put(KEYID_B, KEY_B);
		keymap.put(KEY_B, KEYID_B);
		namemap.put(KEYID_C, KEY_C);
		keymap.put(KEY_C, KEYID_C);
		namemap.put(KEYID_D, KEY_D);
		keymap.put(KEY_D, KEYID_D);
		namemap.put(KEYID_E, KEY_E);
		keymap.put(KEY_E, KEYID_E);
		namemap.put(KEYID_F, KEY_F);
		keymap.put(KEY_F, KEYID_F);
		namemap.put(KEYID_G, KEY_G);
		keymap.put(KEY_G, KEYID_G);
		namemap.put(KEYID_H, KEY_H);
		keymap.put(KEY_H, KEYID_H);
		namemap.put(KEYID_I, KEY_I);
		keymap.put(KEY_I, KEYID_I);
		namemap.put(KEYID_J, KEY_J);
		keymap.put(KEY_J, KEYID_J);
		namemap.put(KEYID_K, KEY_K);
		keymap.put(KEY_K, KEYID_K);
		namemap.put(KEYID_L, KEY_L);
		keymap.put(KEY_L, KEYID_L);
		namemap.put(KEYID_M, KEY_M);
		keymap.put(KEY_M, KEYID_M);
		namemap.put(KEYID_N, KEY_N);
		keymap.put(KEY_N, KEYID_N);
		namemap.put(KEYID_O, KEY_O);
		keymap.put(KEY_O, KEYID_O);
		namemap.put(KEYID_P, KEY_P);
		keymap.put(KEY_P, KEYID_P);
		namemap.put(KEYID_Q, KEY_Q);
		keymap.put(KEY_Q, KEYID_Q);
		namemap.put(KEYID_R, KEY_R);
		keymap.put(KEY_R, KEYID_R);
		namemap.put(KEYID_S, KEY_S);
		keymap.put(KEY_S, KEYID_S);
		namemap.put(KEYID_T, KEY_T);
		keymap.put(KEY_T, KEYID_T);
		namemap.put(KEYID_U, KEY_U);
		keymap.put(KEY_U, KEYID_U);
		namemap.put(KEYID_V, KEY_V);
		keymap.put(KEY_V, KEYID_V);
		namemap.put(KEYID_W, KEY_W);
		keymap.put(KEY_W, KEYID_W);
		namemap.put(KEYID_X, KEY_X);
		keymap.put(KEY_X, KEYID_X);
		namemap.put(KEYID_Y, KEY_Y);
		keymap.put(KEY_Y, KEYID_Y);
		namemap.put(KEYID_Z, KEY_Z);
		keymap.put(KEY_Z, KEYID_Z);
		namemap.put(KEYID_COMMA, KEY_COMMA);
		keymap.put(KEY_COMMA, KEYID_COMMA);
		namemap.put(KEYID_PERIOD, KEY_PERIOD);
		keymap.put(KEY_PERIOD, KEYID_PERIOD);
		namemap.put(KEYID_ALT_LEFT, KEY_ALT_LEFT);
		keymap.put(KEY_ALT_LEFT, KEYID_ALT_LEFT);
		namemap.put(KEYID_ALT_RIGHT, KEY_ALT_RIGHT);
		keymap.put(KEY_ALT_RIGHT, KEYID_ALT_RIGHT);
		namemap.put(KEYID_SHIFT_LEFT, KEY_SHIFT_LEFT);
		keymap.put(KEY_SHIFT_LEFT, KEYID_SHIFT_LEFT);
		namemap.put(KEYID_SHIFT_RIGHT, KEY_SHIFT_RIGHT);
		keymap.put(KEY_SHIFT_RIGHT, KEYID_SHIFT_RIGHT);
		namemap.put(KEYID_TAB, KEY_TAB);
		keymap.put(KEY_TAB, KEYID_TAB);
		namemap.put(KEYID_SPACE, KEY_SPACE);
		keymap.put(KEY_SPACE, KEYID_SPACE);
		namemap.put(KEYID_SYM, KEY_SYM);
		keymap.put(KEY_SYM, KEYID_SYM);
		namemap.put(KEYID_EXPLORER, KEY_EXPLORER);
		keymap.put(KEY_EXPLORER, KEYID_EXPLORER);
		namemap.put(KEYID_ENVELOPE, KEY_ENVELOPE);
		keymap.put(KEY_ENVELOPE, KEYID_ENVELOPE);
		namemap.put(KEYID_ENTER, KEY_ENTER);
		keymap.put(KEY_ENTER, KEYID_ENTER);
		namemap.put(KEYID_DEL, KEY_DEL);
		keymap.put(KEY_DEL, KEYID_DEL);
		namemap.put(KEYID_GRAVE, KEY_GRAVE);
		keymap.put(KEY_GRAVE, KEYID_GRAVE);
		namemap.put(KEYID_MINUS, KEY_MINUS);
		keymap.put(KEY_MINUS, KEYID_MINUS);
		namemap.put(KEYID_EQUALS, KEY_EQUALS);
		keymap.put(KEY_EQUALS, KEYID_EQUALS);
		namemap.put(KEYID_LEFT_BRACKET, KEY_LEFT_BRACKET);
		keymap.put(KEY_LEFT_BRACKET, KEYID_LEFT_BRACKET);
		namemap.put(KEYID_RIGHT_BRACKET, KEY_RIGHT_BRACKET);
		keymap.put(KEY_RIGHT_BRACKET, KEYID_RIGHT_BRACKET);
		namemap.put(KEYID_BACKSLASH, KEY_BACKSLASH);
		keymap.put(KEY_BACKSLASH, KEYID_BACKSLASH);
		namemap.put(KEYID_SEMICOLON, KEY_SEMICOLON);
		keymap.put(KEY_SEMICOLON, KEYID_SEMICOLON);
		namemap.put(KEYID_APOSTROPHE, KEY_APOSTROPHE);
		keymap.put(KEY_APOSTROPHE, KEYID_APOSTROPHE);
		namemap.put(KEYID_SLASH, KEY_SLASH);
		keymap.put(KEY_SLASH, KEYID_SLASH);
		namemap.put(KEYID_AT, KEY_AT);
		keymap.put(KEY_AT, KEYID_AT);
		namemap.put(KEYID_NUM, KEY_NUM);
		keymap.put(KEY_NUM, KEYID_NUM);
		namemap.put(KEYID_HEADSETHOOK, KEY_HEADSETHOOK);
		keymap.put(KEY_HEADSETHOOK, KEYID_HEADSETHOOK);
		namemap.put(KEYID_FOCUS, KEY_FOCUS);
		keymap.put(KEY_FOCUS, KEYID_FOCUS);
		namemap.put(KEYID_PLUS, KEY_PLUS);
		keymap.put(KEY_PLUS, KEYID_PLUS);
		namemap.put(KEYID_MENU, KEY_MENU);
		keymap.put(KEY_MENU, KEYID_MENU);
		namemap.put(KEYID_NOTIFICATION, KEY_NOTIFICATION);
		keymap.put(KEY_NOTIFICATION, KEYID_NOTIFICATION);
		namemap.put(KEYID_SEARCH, KEY_SEARCH);
		keymap.put(KEY_SEARCH, KEYID_SEARCH);
		namemap.put(KEYID_MOVE_HOME, KEY_MOVE_HOME);
		keymap.put(KEY_MOVE_HOME, KEYID_MOVE_HOME);
		namemap.put(KEYID_MOVE_END, KEY_MOVE_END);
		keymap.put(KEY_MOVE_END, KEYID_MOVE_END);
		// From here on the maps can be read but not changed; a put on either view throws
		// UnsupportedOperationException.
		mKeymap = Collections.unmodifiableMap(keymap);
		mNamemap = Collections.unmodifiableMap(namemap);
	}
	
	/**
	 * Returns 0 for an unknown or null name, since no null name is stored. Matching is case
	 * sensitive: "home" gives KeyEvent.KEYCODE_HOME, while "Home" gives 0.
	 */
	public static int keyNameToId(String name){
		if( !mKeymap.containsKey(name) )
			return 0;
		return mKeymap.get(name);
	}
	
	/**
	 * Returns null for any code not in the table, which toString shows as a custom key. For
	 * example, KeyEvent.KEYCODE_A gives "a".
	 */
	public static String keyIdToName(int id){
		if( !mNamemap.containsKey(id) )
			return null;
		return mNamemap.get(id);
	}
	
	/**
	 * Returns every name in the table, sorted.
	 */
	public static CharSequence[] getKeyNames(){
		CharSequence[] result = new CharSequence[mKeymap.size()];
		// The array is already exactly the right size, so toArray fills it and returns it.
		result = mKeymap.keySet().toArray(result);
		// Sorts by String order, so the digit names come before the letters and "alt_left" sorts
		// right after "a".
		Arrays.sort(result);
		return result;
	}
	
	/**
	 * Both codes default to 0. A scan code of 0 means none was recorded, and it turns off
	 * scan-code matching in equals.
	 */
	private int keyId = 0;
	private int scanCode = 0;
	
	/**
	 * Used by CaptureKey with the key code and scan code of a real key press.
	 */
	public Key(int keyId, int scanCode){
		this.keyId = keyId;
		this.scanCode = scanCode;
	}

	/**
	 * Field names of the JSON object that toJSON writes and the JSON constructors read. Renaming
	 * either makes already stored preference strings fail to parse.
	 */
	public static final String JSON_FIELD_KEY_ID = "keyId";
	public static final String JSON_FIELD_SCAN_CODE = "scanCode";
	/**
	 * getInt throws JSONException if either field is missing or cannot be read as an int, so a
	 * stored object must carry both.
	 */
	public Key(JSONObject json) throws JSONException{
		this.keyId = json.getInt(JSON_FIELD_KEY_ID);
		this.scanCode = json.getInt(JSON_FIELD_SCAN_CODE);
	}
	
	/**
	 * A key with no scan code, so equals compares it by key code alone; the preference default is
	 * built this way.
	 */
	public Key(int keyId){
		this(keyId, 0);
	}
	
	/**
	 * Raw KeyEvent code, which may have no name in the table.
	 */
	public int getKeyId(){
		return keyId;
	}
	
	/**
	 * 0 when the key was built without a scan code or loaded from JSON with scanCode 0.
	 */
	public int getScanCode(){
		return scanCode;
	}
	
	@Override
	public boolean equals(Object o){
		// Accepts either a Key or a KeyEvent, so a stored key can be tested directly against an
		// incoming event. Null and any other type give false.
		if( o == null )
			return false;
		if( o instanceof KeyEvent){
			KeyEvent event = (KeyEvent)o;
			// Takes both codes from the event and applies the same rule as for a Key.
			return equals(event.getKeyCode(), event.getScanCode());
		}
		else if (o instanceof Key){
			Key key = (Key)o;
			return equals(key.keyId, key.scanCode);
		}
		return false;
	}
	
	/**
	 * A non-zero scan code on this key that equals the given one is a match even if the key codes
	 * differ; otherwise the key codes decide. For example, stored (5, 40) matches (9, 40) by scan
	 * code and (5, 99) through the key-code fallback. Stored (5, 0) ignores scan codes, so it
	 * matches (5, 40) but not (9, 40).
	 */
	public boolean equals(int keyId, int scanCode){
		if( this.scanCode != 0 && this.scanCode == scanCode )
			return true;
		
		return this.keyId == keyId;
	}
	
	@Override
	public String toString(){
		// Known codes show their table name in brackets, such as "[home]". Unknown codes show the
		// scan code instead, such as "[Custom] (Code=200)" for scan code 200.
		String name = keyIdToName(keyId);
		if( name == null )
			return "[Custom] (Code="+scanCode+")";
		else
			return "[" + name + "]";
	}
	
	/**
	 * Parses a string such as {"keyId":3,"scanCode":0} and reads it like the JSONObject
	 * constructor; CaptureKeyPreference uses it for stored values. Malformed text throws
	 * JSONException from the parser.
	 */
	public Key(String json) throws JSONException{
		this( new JSONObject(json) );
	}
	
	/**
	 * Produces the string that Key(String) reads back, with both codes as JSON numbers.
	 */
	public String toJSON(){
		JSONObject json = new JSONObject();
		try {
			json.put(JSON_FIELD_KEY_ID, keyId);
			json.put(JSON_FIELD_SCAN_CODE, scanCode);
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only when a put fails; the trace is printed and an empty string is returned
		// instead of JSON.
		return "";
	}
}
