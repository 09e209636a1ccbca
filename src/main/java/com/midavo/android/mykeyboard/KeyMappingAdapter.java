/*
 * Presents each entry of the mapper as one list row, giving the key's name, its action label and a
 * delete button. The row count, items and ids are all read live from the mapper by position.
 * Pressing delete asks KeyMappingPreference to remove that key code and then refreshes the list.
 */
package com.midavo.android.mykeyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

public class KeyMappingAdapter extends BaseAdapter{
	
	LayoutInflater inflater = null;
	KeyMappingPreference context = null;
	KeyActionMapper mapper = null;

	public KeyMappingAdapter(KeyMappingPreference c, KeyActionMapper actionMapper){
		inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		context = c;
		mapper = actionMapper;
	}
	public int getCount() {
		if(mapper != null)
			return mapper.size();
		return 0;
	}

	public Object getItem(int position) {
		if(mapper != null)
			return mapper.getKeyActionByPosition(position);
		return null;
	}

	/**
	 * The key code serves as the row id; getView casts it back to int to look up the key.
	 */
	public long getItemId(int position) {
		if(mapper != null)
			return mapper.getKeyCodeByPosition(position);
		return 0;
	}

	/**
	 * A recycled row gets a new delete listener each time it is bound, so its button always
	 * removes the key code it currently shows. The key code is also stored as the view's tag.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if(view == null){
			view = inflater.inflate(R.layout.key_mapping_item, null);
		}
		
		if(view != null)
		{
			TextView tvKey = ((TextView)view.findViewById(R.id.tvKey));
			TextView tvAction = ((TextView)view.findViewById(R.id.tvAction));
			ImageButton btnDelete = ((ImageButton)view.findViewById(R.id.btnDelete));
			int keyCode = (int) getItemId(position);
			KeyAction action = (KeyAction) getItem(position);
			view.setTag(keyCode);	// use key code currently
			
			btnDelete.setOnClickListener(new RemoveButton_Click(keyCode));
			
			tvKey.setText(Key.keyIdToName(keyCode));
			tvAction.setText(action.toString());
		}
		
		return view;
	}
	
	class RemoveButton_Click implements View.OnClickListener{
		private int keyCode;
		
		RemoveButton_Click(int code){
			keyCode = code;
		}
		@Override
		public void onClick(View v) {
			// The list is refreshed only after removeMapping returns, so the rows are read again
			// from the mapper in its updated state.
			context.removeMapping(keyCode);
			KeyMappingAdapter.this.notifyDataSetChanged();
		}
	}

}
