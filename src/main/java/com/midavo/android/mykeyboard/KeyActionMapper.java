/*
 * A table maps each pressed key code to a KeyAction in a SparseArray, filled with default bindings
 * when it is built. loadJson replaces the whole table from a JSON array, and toJson writes it back
 * out in the same form: one object per entry, with a keyCode and a keyAction in KeyAction's JSON
 * form. The position accessors give entries in ascending key-code order, for use by a list
 * adapter. getInstance creates one shared mapper on its first call.
 */
package com.midavo.android.mykeyboard;

import android.os.Build;
import android.util.SparseArray;
import android.view.KeyEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeyActionMapper {
	public static final String JSON_KEYCODE = "keyCode";
	public static final String JSON_KEYACTION = "keyAction";
	
	private SparseArray<KeyAction> keyActionMap;
	private static KeyActionMapper instance;

	/**
	 * The defaults bind Y, G, H, J and B to the D-pad, SPACE to TAB, and C, X, V and A to the four
	 * context-menu actions. F and K get their bindings only on API level 11 or higher.
	 */
	public KeyActionMapper(){
		keyActionMap = new SparseArray<KeyAction>(12);
		
		addMapping(KeyEvent.KEYCODE_Y, KeyAction.DPAD_UP);
		addMapping(KeyEvent.KEYCODE_G, KeyAction.DPAD_LEFT);
		addMapping(KeyEvent.KEYCODE_H, KeyAction.DPAD_CENTER);
		addMapping(KeyEvent.KEYCODE_J, KeyAction.DPAD_RIGHT);
		addMapping(KeyEvent.KEYCODE_B, KeyAction.DPAD_DOWN);
		addMapping(KeyEvent.KEYCODE_SPACE, KeyAction.TAB);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){	// 3.0
			addMapping(KeyEvent.KEYCODE_F, KeyAction.MOVE_HOME);
			addMapping(KeyEvent.KEYCODE_K, KeyAction.MOVE_END);
		}
		
		// Copy
		addMapping(KeyEvent.KEYCODE_C, KeyAction.CONTEXT_MENU_ACTION_COPY);
		// Cut
		addMapping(KeyEvent.KEYCODE_X, KeyAction.CONTEXT_MENU_ACTION_CUT);
		// Paste
		addMapping(KeyEvent.KEYCODE_V, KeyAction.CONTEXT_MENU_ACTION_PASTE);
		// Select all
		addMapping(KeyEvent.KEYCODE_A, KeyAction.CONTEXT_MENU_ACTION_SELECT_ALL);
	}
	
	public void loadJson(String jsonArray) throws JSONException{
		JSONArray array = new JSONArray(jsonArray);
		loadJson(array);
	}
	
	/**
	 * A null array leaves the table as it is. Otherwise the table, defaults included, is cleared
	 * before parsing, so an error partway through leaves only the entries read so far. Null
	 * elements are skipped, and if a key code appears twice the later entry wins.
	 */
	public void loadJson(JSONArray jsonArray) throws JSONException{
		if(jsonArray == null)
			return;
		int arraySize = jsonArray.length();
		keyActionMap.clear();
		for(int i=0;i<arraySize;i++){
			if(jsonArray.isNull(i))
				continue;
			JSONObject object = jsonArray.getJSONObject(i);
			int keyCode = object.getInt(JSON_KEYCODE);
			
			JSONObject actionJsonObject = object.getJSONObject(JSON_KEYACTION);
			KeyAction action = new KeyAction(actionJsonObject);			
			keyActionMap.append(keyCode, action);
		}
	}
	
	/**
	 * Returns "" when building the JSON fails, not a partial array.
	 */
	public String toJson(){
		JSONArray array = new JSONArray();
		JSONObject object;
		int size = keyActionMap.size();
		
		try {
			for(int i=0;i<size;i++){
				object = new JSONObject();
				object.put(JSON_KEYCODE, keyActionMap.keyAt(i));
				object.put(JSON_KEYACTION, keyActionMap.valueAt(i).toJSONObject());
				
				array.put(object);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return array.toString();
	}
	
	public static KeyActionMapper getInstance(){
		if(instance == null)
			instance = new KeyActionMapper();
		return instance;
	}
	
	public void addMapping(int keyCode, KeyAction action){
		keyActionMap.put(keyCode, action);
	}
	
	public KeyAction getAction(int keyCode){
		return keyActionMap.get(keyCode);
	}
	
	public int size(){
		return keyActionMap.size();
	}
	
	/**
	 * SparseArray keeps its keys sorted, so position 0 is the smallest key code; positions run
	 * from 0 to size()-1.
	 */
	public KeyAction getKeyActionByPosition(int position){
		return keyActionMap.valueAt(position);
	}
	
	public int getKeyCodeByPosition(int position){
		return keyActionMap.keyAt(position);
	}
	
	/**
	 * Deleting a key code that has no mapping does nothing.
	 */
	public void removeKeyAction(int keyCode){
		keyActionMap.delete(keyCode);
	}
}
