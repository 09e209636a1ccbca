/*
 * Shows and edits the table of key-to-action mappings held in the object returned by
 * KeyActionMapper.getInstance(). On creation it loads the JSON stored under pref_key_map into that
 * mapper, binds a KeyMappingAdapter over it and registers itself as a preference listener. Adding
 * a mapping through the dialog, or removing one, changes the mapper first, and then saveSetting
 * refreshes the list and writes the whole mapper back as JSON, so the stored string follows the
 * in-memory mapper. An ad banner is loaded, and a separate dialog shows a bundled HTML page with
 * link navigation blocked.
 */
package com.midavo.android.mykeyboard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.json.JSONException;

public class KeyMappingPreference extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	final Context context = this;
	/**
	 * Same instance that KeyActionMapper.getInstance() hands to the keyboard service, so both read
	 * and change one mapper.
	 */
	KeyActionMapper mapper = null;

	KeyMappingAdapter keyMappingAdapter = null;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.key_mapping_preference);
		mapper = KeyActionMapper.getInstance();

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		String keyMapStr = sharedPrefs.getString("pref_key_map", "");
		// An empty string means no map has been saved yet, so the mapper keeps what it already
		// holds; a parse failure is only printed and the activity carries on.
		if (!"".equals(keyMapStr)) {
			try {
				mapper.loadJson(keyMapStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Built after loading so the list starts out showing the stored mappings.
		keyMappingAdapter = new KeyMappingAdapter(this, mapper);
		this.setListAdapter(keyMappingAdapter);
		sharedPrefs.registerOnSharedPreferenceChangeListener(this);

		Button addItemBtn = (Button) findViewById(R.id.addItemButton);
		addItemBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showAddKeyMappingDialog();
			}
		});

		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
			// Check logcat output for your hashed device ID to get test ads
			// on your phone, or pass in "null" to get test ads on EVERY
			// device.
			.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
			.build();
		mAdView.loadAd(adRequest);
	}

	/**
	 * Both mutators here go through saveSetting, so the list and the stored preference are brought
	 * up to date after each change to the mapper.
	 */
	public void addMapping(int keyCode, KeyAction action) {
		mapper.addMapping(keyCode, action);
		saveSetting();
	}

	public void removeMapping(int keyCode) {
		mapper.removeKeyAction(keyCode);
		saveSetting();
	}

	/**
	 * Refreshes the list, then serializes the full mapper and commits it synchronously under
	 * pref_key_map; the keyboard service reloads its map from that key when it is notified of the
	 * change.
	 */
	private void saveSetting() {
		keyMappingAdapter.notifyDataSetChanged();
		Log.i("KeyMappingPerference", mapper.toJson());

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("pref_key_map", mapper.toJson());
		editor.commit();
	}

	/**
	 * Builds a dialog where a CaptureKey field records a physical key and a spinner offers every
	 * entry of KeyAction.KeyActionList.
	 */
	public void showAddKeyMappingDialog() {
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.new_key_mapping_item);
		dialog.setTitle(R.string.new_key_mapping_item_title);

		Spinner spinner = (Spinner) dialog.findViewById(R.id.mapTo);
		KeyAction[] allActionList = KeyAction.KeyActionList;
		ArrayAdapter<KeyAction> dataAdapter = new ArrayAdapter<KeyAction>(context, android.R.layout.simple_spinner_item, allActionList);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(dataAdapter);

		Button button = (Button) dialog.findViewById(R.id.dialogButtonOK);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CaptureKey editTxt = (CaptureKey) dialog.findViewById(R.id.edit);
				// With no captured key, OK just closes the dialog without adding anything; whether
				// a key that is already mapped gets its action replaced is left to the mapper.
				if (editTxt.getKey() != null) {
					int keyCode = editTxt.getKey().getKeyId();

					Spinner spinner = (Spinner) dialog.findViewById(R.id.mapTo);

					KeyAction act = (KeyAction) spinner.getSelectedItem();

					addMapping(keyCode, act);
				}

				dialog.dismiss();
			}
		});

		Button cancelBtn = (Button) dialog.findViewById(R.id.dialogButtonCannel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Returning true from shouldOverrideUrlLoading without loading anything keeps the WebView from
	 * following links clicked inside the bundled page.
	 */
	public void showBuyProDialog() {
		View contentView = View.inflate(this, R.layout.help, null);

		WebView helpView = (WebView) contentView.findViewById(R.id.help_view);
		helpView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}
		});
		helpView.loadUrl("file:///android_asset/buypro.html");

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.pref_help);
		builder.setView(contentView);
		builder.show();
	}

	/**
	 * Required by the listener interface; this activity does not react to preference changes.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
	}

}
