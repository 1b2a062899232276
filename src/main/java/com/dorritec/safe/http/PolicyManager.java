package com.dorritec.safe.http;

import com.dorritec.safe.entries.Result;
import com.dorritec.safe.param.ReadAllPolicyParam;

public final class PolicyManager {
	/**
	 * Mark all policies as read.
	 * 
	 * @param param
	 *            {@link #ReadAllPolicyParam}
	 * @param listener
	 *            the {@link #Result}
	 * @return void
	 */
	public static void getPolicyAllRead(ReadAllPolicyParam param,
			ContentListener<Result> listener) {
		BaseHttpManager.post("https://api.example:7070/V0102/DoPolicyKeyRead/2J.do", param, Result.class,
				listener);
	}
}
