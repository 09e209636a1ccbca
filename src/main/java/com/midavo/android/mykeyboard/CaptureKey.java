/*
 * Text field that captures the last hardware key press as a Key and shows that key's label in
 * place of typed text. Callers load or read the captured key through setKey and getKey.
 */
package com.midavo.android.mykeyboard;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class CaptureKey extends EditText {

	private Key key = null;
	
	public CaptureKey(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CaptureKey(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CaptureKey(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		setInputType(InputType.TYPE_NULL);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		super.onKeyDown(keyCode, event);
		// Both codes are kept so that Key.equals can match by scan code. Returning true consumes
		// the press so it goes no further.
		key = new Key(keyCode, event.getScanCode());
		setText(key.toString());
		return true;
	}

	public void setKey(Key key) {
		this.key = key;
		if( key == null )
			setText("");
		else
			setText(this.key.toString());
	}
	
	public Key getKey(){
		return this.key;
	}
}
