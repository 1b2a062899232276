/*
 * Screen that only shows the trainning manage layout through AbstractActivity.
 */
package com.dorritec.safe.activities;

import com.dorritec.safe.R;
import com.dorritec.safe.views.AbstractActivity;

public class TrainningManageActivity extends AbstractActivity {
	
	public TrainningManageActivity() {
		super(R.layout.activity_trainning_manage);
	}
	
}
