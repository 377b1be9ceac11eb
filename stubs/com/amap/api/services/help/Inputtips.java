/*
 * Stand-in for AMap's input tips server (com.amap.api.services.help.Inputtips). The server can't be had: each
 * request answers on the main thread with code 0 and no tips.
 */
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
	public interface InputtipsListener {
		void onGetInputtips(List<Tip> tipList, int rCode);
	}

	private final InputtipsListener listener;

	public Inputtips(Context context, InputtipsListener listener) {
		this.listener = listener;
	}

	public void requestInputtips(String keyword, String city) throws AMapException {
		new Handler(Looper.getMainLooper()).post(() -> listener.onGetInputtips(new ArrayList<Tip>(), 0));
	}
}
