package com.beldabex.bear3;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.Map;

final class PropertyEditWatcher implements TextWatcher {
	final SubConfigAdapter adapter;
	/**
	 * The adapter must keep row's tag at the Integer position the view shows now; a missing tag
	 * throws on every edit.
	 */
	final View row;

	PropertyEditWatcher(SubConfigAdapter adapter, View row) {
		this.adapter = adapter;
		this.row = row;
	}

	/**
	 * Keeps the text in the map of the row that the view shows now (its tag), so that an edit
	 * outlives the view's recycling and reaches the modify message.
	 */
	@Override
	public final void afterTextChanged(Editable text) {
		((Map) adapter.getItem(((Integer) row.getTag()).intValue())).put("ItemEditText", text.toString());
	}

	@Override
	public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence text, int start, int before, int count) {
	}
}
