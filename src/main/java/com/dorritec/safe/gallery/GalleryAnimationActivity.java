/*
 * Activity with no behaviour of its own beyond passing its layout resource id to the
 * AbstractActivity constructor.
 */
package com.dorritec.safe.gallery;

import com.dorritec.safe.R;
import com.dorritec.safe.views.AbstractActivity;

public class GalleryAnimationActivity extends AbstractActivity {

	public GalleryAnimationActivity() {
		super(R.layout.activity_gallery_animation);
	}

}
