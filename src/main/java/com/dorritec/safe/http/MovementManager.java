package com.dorritec.safe.http;

import com.dorritec.safe.entries.Result;
import com.dorritec.safe.param.ReadAllNewsParam;

public final class MovementManager {
	/**
	 * Mark all activities as read.
	 * 
	 * @param param
	 *            {@link #ReadAllNewsParam}
	 * @param listener
	 *            the {@link #Result}
	 * @return void
	 */
	public static void getMovementAllRead(ReadAllNewsParam param,
			ContentListener<Result> listener) {
		BaseHttpManager.post("https://api.example:7070/V0102/DoActivityKeyRead/2J.do", param, Result.class,
				listener);
	}
}
