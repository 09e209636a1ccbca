package com.midavo.android.mykeyboard;

import android.os.Build;
import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps an incoming key code to a KeyAction. SparseArray keeps keys sorted, so positions and toJson
 * output follow ascending key code.
 */
public class KeyActionMapper {
	public static final String JSON_KEYCODE = "keyCode";
	public static final String JSON_KEYACTION = "keyAction";
	
	private SparseArray<KeyAction> keyActionMap;
	private static KeyActionMapper instance;

	public KeyActionMapper(){
		// The initial capacity 12 matches the default entries: 6 + 2 + 4. Only 10 of them are
		// added at SDK 10 or lower.
		keyActionMap = new SparseArray<KeyAction>(12);
		
		addMapping(53, KeyAction.DPAD_UP);
		addMapping(35, KeyAction.DPAD_LEFT);
		addMapping(36, KeyAction.DPAD_CENTER);
		addMapping(38, KeyAction.DPAD_RIGHT);
		addMapping(30, KeyAction.DPAD_DOWN);
		addMapping(62, KeyAction.TAB);
		// The MOVE_HOME and MOVE_END key codes exist only from API 11, so older platforms do not
		// get these two defaults.
		if(Build.VERSION.SDK_INT > 10){	// 3.0
			addMapping(34, KeyAction.MOVE_HOME);
			addMapping(39, KeyAction.MOVE_END);
		}
		
		// Copy
		addMapping(31, KeyAction.CONTEXT_MENU_ACTION_COPY);
		// Cut
		addMapping(52, KeyAction.CONTEXT_MENU_ACTION_CUT);
		// Paste
		addMapping(50, KeyAction.CONTEXT_MENU_ACTION_PASTE);
		// Select all
		addMapping(29, KeyAction.CONTEXT_MENU_ACTION_SELECT_ALL);
	}
	
	public void loadJson(String jsonArray) throws JSONException{
		JSONArray array = new JSONArray(jsonArray);
		loadJson(array);
	}
	
	/**
	 * A null array leaves the map untouched. Otherwise the defaults are cleared before parsing, so
	 * an exception partway through leaves only the entries read so far. Null elements are skipped.
	 * For a repeated key code the later entry replaces the earlier one.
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
	 * On failure this returns "". Passing that to loadJson(String) throws, because it is not a
	 * JSON array.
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
	
	/**
	 * Created with the defaults on first call. The constructor is also public, so other instances
	 * stay independent of this one.
	 */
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
	 * Position runs from 0 to size()-1 in ascending key order. Positions shift after
	 * removeKeyAction.
	 */
	public KeyAction getKeyActionByPosition(int position){
		return keyActionMap.valueAt(position);
	}
	
	public int getKeyCodeByPosition(int position){
		return keyActionMap.keyAt(position);
	}
	
	public void removeKeyAction(int keyCode){
		keyActionMap.delete(keyCode);
	}
}
