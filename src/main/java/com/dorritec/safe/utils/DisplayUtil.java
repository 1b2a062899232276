package com.dorritec.safe.utils;

import android.content.Context;

public final class DisplayUtil {

	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
