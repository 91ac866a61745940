package com.beldabex.bear3;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

final class GridItemClickListener implements AdapterView.OnItemClickListener {
	final ConfigGridviewActivity activity;
	
	GridItemClickListener(ConfigGridviewActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Opens the ID dialog for the type whose title is the tapped item's "ItemText".
	 */
	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Items are the grid adapter's maps. The "ItemText" title is what findIdCount and
		// showIdDialog look the type up by.
		Map item = (Map) parent.getItemAtPosition(position);
		String title = (String) item.get("ItemText");
		ConfigGridviewActivity.showIdDialog(activity, title,
				ConfigGridviewActivity.findIdCount(activity, title));
	}
}
