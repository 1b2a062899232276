// Stand-in for the Umeng share SDK's image: a drawable resource of the app.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	public final int resId;

	public UMImage(Context context, int resId) {
		this.resId = resId;
	}
}
