/*
 * Shows history site names in a popup list, one string per row, in the item layout's text view.
 */
package com.dorraria.wkimtiandroid.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.dorraria.wkimtiandroid.R;

import java.util.List;

/**
 * 历史站点弹窗的列表适配器
 */
public class HistoryPopupAdapter extends ArrayAdapter<String> {
	public HistoryPopupAdapter(Context context, List<String> siteNames) {
		super(context, R.layout.item_actv_history_site, R.id.actv_tv_history_site, siteNames);
	}
}
