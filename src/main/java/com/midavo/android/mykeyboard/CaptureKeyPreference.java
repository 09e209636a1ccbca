/*
 * Settings entry that opens a dialog holding a CaptureKey field. The dialog shows the saved key
 * and stores a newly pressed key as the JSON string from Key.toJSON. The capture field is looked
 * up only when the dialog view is created, so setCapturedKey and getCapturedKey need that view to
 * exist first. The summary is rebuilt from the persisted value each time it is requested.
 */
package com.midavo.android.mykeyboard;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptureKeyPreference extends DialogPreference {
	private static final String ATTR_DEFAULT_VALUE = "defaultValue";
	public static final String PREF_KEY = "jsonKey";
	/**
	 * Serialized form of the at key with scan code zero: a JSON object with keyId and scanCode
	 * fields.
	 */
	public final static String DEFAULT_CURRENT_VALUE = new Key(Key.KEYID_AT).toJSON();
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private CaptureKey capKey;

	private String mDefaultValue;

	public CaptureKeyPreference(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		// Raw android:defaultValue from the XML attributes. It is the fallback whenever nothing
		// has been persisted yet.
		mDefaultValue = attributeSet.getAttributeValue(ANDROID_NS,
				ATTR_DEFAULT_VALUE);
		setDialogLayoutResource(R.layout.capture_key_preference);
	}

	@Override
	protected View onCreateDialogView() {
		View view = super.onCreateDialogView();

		capKey = (CaptureKey) view.findViewById(R.id.edit);

		// If a key is already saved, show it.
		String value = this.getPersistedString(mDefaultValue);

		if (value != null) {
			try {
				capKey.setKey(new Key(new JSONObject(value)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return view;
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		// When the user selects "OK", persist the new value
		if (positiveResult) {
			if (this.shouldPersist()){
				Key key = capKey.getKey();
				// With no captured key nothing is written, but notifyChanged still runs so the
				// summary refreshes.
				if( key != null )
					this.persistString(key.toJSON());
			}
			notifyChanged();
		}
	}

	@Override
	public CharSequence getSummary() {
		String original = super.getSummary().toString();
		String value = this.getPersistedString(mDefaultValue);
		Key key = null;

		if (value != null) {
			try {
				key = new Key(value);
			} catch (JSONException e) {
				System.err.println("value="+value);
				e.printStackTrace();
			}
		}
		
		if( key == null )
			return "";
		
		// The summary text set on the preference is a format string, so "Key: %s" with a saved
		// home key becomes "Key: [home]".
		return String.format(original, key.toString());
	}

	public void setCapturedKey(Key key){
		capKey.setKey(key);
	}
	
	public Key getCapturedKey(){
		return capKey.getKey();
	}
}
