package com.umeng.newxp.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.umeng.newxp.controller.ExchangeDataService;

/**
 * Stand-in for the Umeng app-recommendation (ads) view manager. There are no ads here, so no
 * view is added.
 */
public class ExchangeViewManager {
	public ExchangeViewManager(Context context, ExchangeDataService service) {
	}

	public void addView(int type, View parent, Drawable... drawables) {
	}
}
