package com.dorritec.safe.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

public abstract class AbstractFragment extends Fragment {

	private final int layoutId;

	public AbstractFragment(int layoutId) {
		this.layoutId = layoutId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(layoutId, container, false);
		initComponents(v);
		return v;
	}

	protected void initComponents(View v) {
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T findView(View v, int id) {
		return (T) v.findViewById(id);
	}

	protected void showShortToast(int resId) {
		Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
	}
}
