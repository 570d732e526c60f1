/*
 * Site input box whose drop-down can be opened on demand, listing either every adapter entry or
 * only those that match the typed text.
 */
package com.dorraria.wkimtiandroid.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.List;

/**
 * 站点输入框：点击时可显示全部历史站点，或按已输入的文字过滤
 */
public class AutoCompleteTextViewEX extends AutoCompleteTextView {

	public enum DropOption {
		SHOW_FILTERED,
		SHOW_ALL
	}

	public AutoCompleteTextViewEX(Context context) {
		super(context);
	}

	public AutoCompleteTextViewEX(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoCompleteTextViewEX(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 过滤并弹出下拉列表
	 */
	public void performFilterShowDrop(DropOption option) {
		if (getAdapter() == null) {
			return;
		}
		// An ArrayAdapter filter given an empty string keeps every entry, which is how SHOW_ALL
		// lists the full history; the filter runs asynchronously and updates the list that
		// showDropDown opens.
		performFiltering(option == DropOption.SHOW_ALL ? "" : getText(), 0);
		showDropDown();
	}

	/**
	 * 历史站点列表的适配器
	 */
	public static class AutoCompleteAdapter extends ArrayAdapter<String> {
		public AutoCompleteAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
			super(context, resource, textViewResourceId, objects);
		}
	}
}
