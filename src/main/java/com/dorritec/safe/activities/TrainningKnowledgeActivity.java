/*
 * Screen that only shows the trainning knowledge layout through AbstractActivity.
 */
package com.dorritec.safe.activities;

import com.dorritec.safe.R;
import com.dorritec.safe.views.AbstractActivity;

public class TrainningKnowledgeActivity extends AbstractActivity {

	public TrainningKnowledgeActivity() {
		super(R.layout.activity_trainning_knowledge);
	}

}
