/*
 * A KeyAction pairs a kind with an integer code: either a key code to send in place of a pressed
 * key, or the id of a context-menu item to perform. It converts to and from a two-field JSON
 * object, where the kind is stored by its enum constant name. toString turns an action into a
 * display label. Shared static instances cover the default bindings and every key or menu action,
 * and KeyActionList gathers most of them in a fixed order. The fields are public and mutable, and
 * the same instance may be held by many mappings, so a change to one constant's fields shows up
 * everywhere it is used.
 */
package com.midavo.android.mykeyboard;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import android.view.KeyEvent;

public class KeyAction implements Serializable{
	
	/**
	 * Fixed at 1, so instances stored with Java serialization keep loading while the fields stay
	 * compatible; a change to a field's type needs a new value here.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The JSON constructor and toJSONObject both use these two keys, so renaming either one stops
	 * stored data from loading.
	 */
	public static final String JSON_ACTION_TYPE = "actionType";
	public static final String JSON_ACTION_CODE = "actionCode";
	
	/**
	 * toJSONObject writes these constant names into JSON, and the JSON constructor reads them back
	 * with valueOf, so renaming a constant makes stored entries of that kind fail to load.
	 */
	public enum Type{
		REMAP_KEY_CODE,
		PERFORM_CONTEXT_MENU_ACTION
	}
	
	/**
	 * When this is null, toString and toJSONObject throw NullPointerException.
	 */
	public Type ActionType;
	/**
	 * The meaning depends on ActionType: a KeyEvent key code for REMAP_KEY_CODE, or an
	 * android.R.id menu item id for PERFORM_CONTEXT_MENU_ACTION.
	 */
	public int ActionCode;


	/**
	 * Both values are stored as given, with no check that the code fits the type.
	 */
	public KeyAction(Type type, int code){
		ActionType = type;
		ActionCode = code;
	}
	
	/**
	 * getInt and getString throw JSONException when a key is missing or has the wrong type, but
	 * valueOf throws IllegalArgumentException for an unknown type name, so a caller that catches
	 * only JSONException does not catch that case. For example,
	 * {"actionType":"REMAP_KEY_CODE","actionCode":7} gives a remap action with code 7.
	 */
	public KeyAction(JSONObject jsonObject) throws JSONException{
		ActionCode = jsonObject.getInt(JSON_ACTION_CODE);
		ActionType = Type.valueOf(jsonObject.getString(JSON_ACTION_TYPE)); 
	}
	
	/**
	 * Remap actions get the name that Key.keyIdToName gives for the code, and menu actions get
	 * getContextMenuActionDesc's label; the empty string is only reached through the default
	 * branch.
	 */
	public String toString(){
		String desc = "";
		switch (ActionType) {
		case REMAP_KEY_CODE:
			desc = Key.keyIdToName(ActionCode);
			break;
		case PERFORM_CONTEXT_MENU_ACTION:
			desc = getContextMenuActionDesc(ActionCode);
			break;
		default:
			break;
		}
		return desc;
	}
	
	/**
	 * The output has the same shape the JSON constructor reads, e.g.
	 * {"actionType":"PERFORM_CONTEXT_MENU_ACTION","actionCode":<id>}. On a JSONException the trace
	 * is only printed, and the object is returned with whatever was put into it before the
	 * failure.
	 */
	public JSONObject toJSONObject(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(JSON_ACTION_TYPE, ActionType.toString());
			jsonObject.put(JSON_ACTION_CODE, ActionCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	/**
	 * Four framework menu ids get fixed labels, and any other code falls back to a generic label
	 * with the number added, e.g. 42 gives "Context Menu Action:42".
	 */
	public static String getContextMenuActionDesc(int actionCode){
		switch (actionCode) {
		case android.R.id.selectAll:
			return "Select All";
		case android.R.id.cut:
			return "Cut";
		case android.R.id.copy:
			return "Copy";
		case android.R.id.paste:
			return "Paste";
		default:
			break;
		}
		return "Context Menu Action:"+actionCode;
	}
	
	/**
	 * KeyActionMapper's constructor uses these eight remap actions as its default bindings. They
	 * are separate objects from the KEY_ACTION_DPAD_* and KEY_ACTION_TAB constants below, even
	 * though their contents match, and the class defines no equals, so equals tells them apart.
	 */
	public final static KeyAction DPAD_UP = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_DPAD_UP);
	public final static KeyAction DPAD_LEFT = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_DPAD_LEFT);
	public final static KeyAction DPAD_CENTER = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_DPAD_CENTER);
	public final static KeyAction DPAD_RIGHT = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_DPAD_RIGHT);
	public final static KeyAction DPAD_DOWN = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_DPAD_DOWN);
	public final static KeyAction TAB = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_TAB);
	/**
	 * KeyActionMapper binds MOVE_HOME and MOVE_END only on API level 11 or higher.
	 */
	public final static KeyAction MOVE_HOME = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_MOVE_HOME);
	public final static KeyAction MOVE_END = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_MOVE_END);
	
	/**
	 * These codes are android.R.id menu item ids rather than key codes, so toString labels them
	 * with getContextMenuActionDesc.
	 */
	public final static KeyAction CONTEXT_MENU_ACTION_COPY = new KeyAction(Type.PERFORM_CONTEXT_MENU_ACTION, android.R.id.copy);
	public final static KeyAction CONTEXT_MENU_ACTION_CUT = new KeyAction(Type.PERFORM_CONTEXT_MENU_ACTION, android.R.id.cut);
	public final static KeyAction CONTEXT_MENU_ACTION_PASTE = new KeyAction(Type.PERFORM_CONTEXT_MENU_ACTION, android.R.id.paste);
	public final static KeyAction CONTEXT_MENU_ACTION_SELECT_ALL = new KeyAction(Type.PERFORM_CONTEXT_MENU_ACTION, android.R.id.selectAll);

	// KeyNames
	public final static KeyAction KEY_ACTION_SOFT_RIGHT = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_SOFT_RIGHT);
	/**
	 * Each constant in this group remaps to the single key code of the same name. KeyActionList
	 * includes every constant in the group.
	 */
	public final static KeyAction KEY_ACTION_HOME = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_HOME);
	public final static KeyAction KEY_ACTION_BACK = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_BACK);
	public final static KeyAction KEY_ACTION_CALL = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_CALL);
	public final static KeyAction KEY_ACTION_ENDCALL = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_ENDCALL);
	public final static KeyAction KEY_ACTION_0 = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_0);
	public final static KeyAction KEY_ACTION_1 = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_1);
	public final static KeyAction KEY_ACTION_2 = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_2);
	public final static KeyAction KEY_ACTION_3 = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_3);
	public final static KeyAction KEY_ACTION_4 = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_4);
	public final static KeyAction KEY_ACTION_5 = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_5);
	public final static KeyAction KEY_ACTION_6 = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_6);
	public final static KeyAction KEY_ACTION_7 = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_7);
	public final static KeyAction KEY_ACTION_8 = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_8);
	public final static KeyAction KEY_ACTION_9 = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_9);
	public final static KeyAction KEY_ACTION_STAR = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_STAR);	// *
	public final static KeyAction KEY_ACTION_POUND = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_POUND);
	public final static KeyAction KEY_ACTION_DPAD_UP = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_DPAD_UP);
	public final static KeyAction KEY_ACTION_DPAD_DOWN = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_DPAD_DOWN);
	public final static KeyAction KEY_ACTION_DPAD_LEFT = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_DPAD_LEFT);	
	public final static KeyAction KEY_ACTION_DPAD_RIGHT = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_DPAD_RIGHT);
	public final static KeyAction KEY_ACTION_DPAD_CENTER = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_DPAD_CENTER);
	public final static KeyAction KEY_ACTION_VOLUME_UP = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_VOLUME_UP);
	public final static KeyAction KEY_ACTION_VOLUME_DOWN = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_VOLUME_DOWN);
	public final static KeyAction KEY_ACTION_POWER = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_POWER);
	public final static KeyAction KEY_ACTION_CAMERA = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_CAMERA);
	public final static KeyAction KEY_ACTION_CLEAR = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_CLEAR);
	public final static KeyAction KEY_ACTION_A = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_A);
	public final static KeyAction KEY_ACTION_B = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_B);
	public final static KeyAction KEY_ACTION_C = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_C);
	public final static KeyAction KEY_ACTION_D = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_D);
	public final static KeyAction KEY_ACTION_E = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_E);
	public final static KeyAction KEY_ACTION_F = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_F);
	public final static KeyAction KEY_ACTION_G = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_G);
	public final static KeyAction KEY_ACTION_H = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_H);
	public final static KeyAction KEY_ACTION_I = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_I);
	public final static KeyAction KEY_ACTION_J = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_J);
	public final static KeyAction KEY_ACTION_K = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_K);
	public final static KeyAction KEY_ACTION_L = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_L);
	public final static KeyAction KEY_ACTION_M = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_M);
	public final static KeyAction KEY_ACTION_N = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_N);
	public final static KeyAction KEY_ACTION_O = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_O);
	public final static KeyAction KEY_ACTION_P = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_P);
	public final static KeyAction KEY_ACTION_Q = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_Q);
	public final static KeyAction KEY_ACTION_R = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_R);
	public final static KeyAction KEY_ACTION_S = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_S);
	public final static KeyAction KEY_ACTION_T = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_T);
	public final static KeyAction KEY_ACTION_U = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_U);
	public final static KeyAction KEY_ACTION_V = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_V);
	public final static KeyAction KEY_ACTION_W = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_W);
	public final static KeyAction KEY_ACTION_X = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_X);
	public final static KeyAction KEY_ACTION_Y = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_Y);
	public final static KeyAction KEY_ACTION_Z = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_Z);
	public final static KeyAction KEY_ACTION_COMMA = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_COMMA);
	public final static KeyAction KEY_ACTION_PERIOD = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_PERIOD);
	public final static KeyAction KEY_ACTION_ALT_LEFT = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_ALT_LEFT);
	public final static KeyAction KEY_ACTION_ALT_RIGHT = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_ALT_RIGHT);
	public final static KeyAction KEY_ACTION_SHIFT_LEFT = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_SHIFT_LEFT);
	public final static KeyAction KEY_ACTION_SHIFT_RIGHT = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_SHIFT_RIGHT);
	public final static KeyAction KEY_ACTION_TAB = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_TAB);
	public final static KeyAction KEY_ACTION_SPACE = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_SPACE);
	public final static KeyAction KEY_ACTION_SYM = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_SYM);
	public final static KeyAction KEY_ACTION_EXPLORER = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_EXPLORER);	
	public final static KeyAction KEY_ACTION_ENVELOPE = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_ENVELOPE);	
	public final static KeyAction KEY_ACTION_ENTER = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_ENTER);
	public final static KeyAction KEY_ACTION_DEL = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_DEL);
	public final static KeyAction KEY_ACTION_GRAVE = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_GRAVE);
	public final static KeyAction KEY_ACTION_MINUS = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_MINUS);
	public final static KeyAction KEY_ACTION_EQUALS = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_EQUALS);
	public final static KeyAction KEY_ACTION_LEFT_BRACKET = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_LEFT_BRACKET);
	public final static KeyAction KEY_ACTION_RIGHT_BRACKET = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_RIGHT_BRACKET);
	public final static KeyAction KEY_ACTION_BACKSLASH = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_BACKSLASH);
	public final static KeyAction KEY_ACTION_SEMICOLON = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_SEMICOLON);
	public final static KeyAction KEY_ACTION_APOSTROPHE = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_APOSTROPHE);
	public final static KeyAction KEY_ACTION_SLASH = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_SLASH);
	public final static KeyAction KEY_ACTION_AT = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_AT);
	public final static KeyAction KEY_ACTION_NUM = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_NUM);
	public final static KeyAction KEY_ACTION_HEADSETHOOK = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_HEADSETHOOK);
	public final static KeyAction KEY_ACTION_FOCUS = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_FOCUS);
	public final static KeyAction KEY_ACTION_PLUS = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_PLUS);
	public final static KeyAction KEY_ACTION_MENU = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_MENU);
	public final static KeyAction KEY_ACTION_NOTIFICATION = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_NOTIFICATION);
	public final static KeyAction KEY_ACTION_SEARCH = new KeyAction(Type.REMAP_KEY_CODE, KeyEvent.KEYCODE_SEARCH);

	/**
	 * The four context-menu actions come first, followed by the key actions in declaration order.
	 * The DPAD_*, TAB, MOVE_HOME and MOVE_END constants above are not in the list. The array must
	 * stay below the constants it lists, because Java rejects a forward reference to a static
	 * field by simple name inside a static initializer.
	 */
	public final static KeyAction[] KeyActionList = new KeyAction[]{ 
			CONTEXT_MENU_ACTION_COPY, CONTEXT_MENU_ACTION_CUT, CONTEXT_MENU_ACTION_PASTE, CONTEXT_MENU_ACTION_SELECT_ALL,
			KEY_ACTION_SOFT_RIGHT,KEY_ACTION_HOME,KEY_ACTION_BACK,KEY_ACTION_CALL,KEY_ACTION_ENDCALL,KEY_ACTION_0,KEY_ACTION_1,
			KEY_ACTION_2,KEY_ACTION_3,KEY_ACTION_4,KEY_ACTION_5,KEY_ACTION_6,KEY_ACTION_7,KEY_ACTION_8,KEY_ACTION_9,
			KEY_ACTION_STAR,KEY_ACTION_POUND,KEY_ACTION_DPAD_UP,KEY_ACTION_DPAD_DOWN,KEY_ACTION_DPAD_LEFT,KEY_ACTION_DPAD_RIGHT,
			KEY_ACTION_DPAD_CENTER,KEY_ACTION_VOLUME_UP,KEY_ACTION_VOLUME_DOWN,KEY_ACTION_POWER,KEY_ACTION_CAMERA,
			KEY_ACTION_CLEAR,KEY_ACTION_A,KEY_ACTION_B,KEY_ACTION_C,KEY_ACTION_D,KEY_ACTION_E,KEY_ACTION_F,
			KEY_ACTION_G,KEY_ACTION_H,KEY_ACTION_I,KEY_ACTION_J,KEY_ACTION_K,KEY_ACTION_L,KEY_ACTION_M,
			KEY_ACTION_N,KEY_ACTION_O,KEY_ACTION_P,KEY_ACTION_Q,KEY_ACTION_R,KEY_ACTION_S,KEY_ACTION_T,
			KEY_ACTION_U,KEY_ACTION_V,KEY_ACTION_W,KEY_ACTION_X,KEY_ACTION_Y,KEY_ACTION_Z,KEY_ACTION_COMMA,
			KEY_ACTION_PERIOD,KEY_ACTION_ALT_LEFT,KEY_ACTION_ALT_RIGHT,KEY_ACTION_SHIFT_LEFT,KEY_ACTION_SHIFT_RIGHT,
			KEY_ACTION_TAB,KEY_ACTION_SPACE,KEY_ACTION_SYM,KEY_ACTION_EXPLORER,KEY_ACTION_ENVELOPE,KEY_ACTION_ENTER,
			KEY_ACTION_DEL,KEY_ACTION_GRAVE,KEY_ACTION_MINUS,KEY_ACTION_EQUALS,KEY_ACTION_LEFT_BRACKET,KEY_ACTION_RIGHT_BRACKET,
			KEY_ACTION_BACKSLASH,KEY_ACTION_SEMICOLON,KEY_ACTION_APOSTROPHE,KEY_ACTION_SLASH,KEY_ACTION_AT,KEY_ACTION_NUM,
			KEY_ACTION_HEADSETHOOK,KEY_ACTION_FOCUS,KEY_ACTION_PLUS,KEY_ACTION_MENU,KEY_ACTION_NOTIFICATION,
			KEY_ACTION_SEARCH
	};
	
}
