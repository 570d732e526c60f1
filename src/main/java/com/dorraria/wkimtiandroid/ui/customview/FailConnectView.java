/*
 * Inflates the failure layout into a container and routes its two buttons to one listener: retry
 * passes the site name last given through setSiteName, and any other click asks for a site to be
 * set.
 */
package com.dorraria.wkimtiandroid.ui.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorraria.wkimtiandroid.R;

/**
 * 门户页加载失败时的界面：重试（重新检测站点）或设置站点
 */
public class FailConnectView implements View.OnClickListener {

	private FailConnectListener mListener;
	private String mSiteName;

	public interface FailConnectListener {
		boolean onRefreshSiteAfterFailed(String siteName);

		boolean onSetSiteAfterFailed();
	}

	public void createView(Context context, ViewGroup container) {
		// attachToRoot is true, so the returned view is the container itself and both button
		// lookups search the whole container.
		View view = LayoutInflater.from(context).inflate(R.layout.view_fail_connect, container, true);
		view.findViewById(R.id.tv_fail_connect_retry).setOnClickListener(this);
		view.findViewById(R.id.tv_fail_connect_set_site).setOnClickListener(this);
	}

	public void setFailConnectListener(FailConnectListener listener) {
		mListener = listener;
	}

	public void setSiteName(String siteName) {
		mSiteName = siteName;
	}

	@Override
	public void onClick(View v) {
		// Clicks that arrive before a listener is set are dropped.
		if (mListener == null) {
			return;
		}
		if (v.getId() == R.id.tv_fail_connect_retry) {
			mListener.onRefreshSiteAfterFailed(mSiteName);
		} else {
			mListener.onSetSiteAfterFailed();
		}
	}
}
