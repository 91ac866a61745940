package com.beldabex.bear3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SimpleAdapter;

import com.munu.xzcm.iqiyi.R;

import java.util.List;
import java.util.Map;

/**
 * Binds each map to R.layout.property_item, using the given from keys and to view ids.
 */
public final class SubConfigAdapter extends SimpleAdapter {
	public SubConfigAdapter(SubConfigGridviewActivity activity,
			Context context, List<? extends Map<String, ?>> list,
			  String[] from, int[] to) {
		super(context, list, R.layout.property_item,
				from, to);
		this.activity = activity;
	}
	
	final SubConfigGridviewActivity activity;

	// Tags each item view with its position; a new view gets a watcher that keeps its edits
	public final View getView(int position,
			View convertView, ViewGroup parent) {
		// A recycled view is tagged before it is bound, so that its watcher writes to the row it now shows.
		if (convertView != null)
			convertView.setTag(Integer.valueOf(position));
		convertView = super.getView(position, convertView, parent);
		if (convertView.getTag() == null)
			((EditText) convertView.findViewById(R.id.SubItemEditText))
					.addTextChangedListener(new PropertyEditWatcher(this, convertView));
		// The tag is set on every call, because a recycled view may still carry an old position.
		convertView.setTag(Integer.valueOf(position));
		return convertView;
	}
}
