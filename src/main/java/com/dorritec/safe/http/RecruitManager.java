package com.dorritec.safe.http;

import com.dorritec.safe.entries.MineRecruitResultInfo;
import com.dorritec.safe.entries.Result;
import com.dorritec.safe.param.CloseRecommendParam;
import com.dorritec.safe.param.GetMineRecruitDetailParam;
import com.dorritec.safe.param.GetMineRecruitListParam;
import com.dorritec.safe.param.GetRecruitDetailParam;
import com.dorritec.safe.param.InternalRecommendParam;
import com.dorritec.safe.result.MineRecruitDetailResultInfo;
import com.dorritec.safe.result.RecruitDetailResultInfo;

public final class RecruitManager {
	/**
	 * Close an internal recommendation.
	 * 
	 * @param param
	 *            {@link #CloseRecommendParam}
	 * @param listener
	 *            the {@link #Result}
	 * @return void
	 */
	public static void closeRecommend(CloseRecommendParam param, ContentListener<Result> listener) {
		BaseHttpManager.post("https://api.example:7070/V0102/ShutdownInternalRecommend/2J.do", param, Result.class,
				listener);
	}
	
	/**
	 * Get mine recruit detail list.
	 * 
	 * @param param
	 *            {@link #GetMineRecruitDetailParam}
	 * @param listener
	 *            the {@link #MineRecruitDetailResultInfo}
	 * @return void
	 */
	public static void getMineRecruitDetail(GetMineRecruitDetailParam param, ContentListener<MineRecruitDetailResultInfo> listener) {
		BaseHttpManager.post("https://api.example:7070/V0102/GetInternalRecommendDetail/2J.do", param, MineRecruitDetailResultInfo.class,
				listener);
	}
	
	/**
	 * Get mine recruit list.
	 * 
	 * @param param
	 *            {@link #GetMineRecruitListParam}
	 * @param listener
	 *            the {@link #MineRecruitResultInfo}
	 * @return void
	 */
	public static void getAllMineRecruitList(GetMineRecruitListParam param, ContentListener<MineRecruitResultInfo> listener) {
		BaseHttpManager.post("https://api.example:7070/V0102/GetInternalRecommendList/2J.do", param, MineRecruitResultInfo.class,
				listener);
	}
	
	/**
	 * Get resume detail list.
	 * 
	 * @param param
	 *            {@link #GetRecruitDetailParam}
	 * @param listener
	 *            the {@link #RecruitDetailResultInfo}
	 * @return void
	 */
	public static void getRecruitDetail(GetRecruitDetailParam param, ContentListener<RecruitDetailResultInfo> listener) {
		BaseHttpManager.post("https://api.example:7070/V0102/GetResumeDetail/2J.do", param, RecruitDetailResultInfo.class,
				listener);
	}
	
	/**
	 * Submit an internal recommendation.
	 * 
	 * @param param
	 *            {@link #InternalRecommendParam}
	 * @param listener
	 *            the {@link #Result}
	 * @return void
	 */
	public static void internalRecommend(InternalRecommendParam param, ContentListener<Result> listener) {
		BaseHttpManager.post("https://api.example:7070/V0102/DoInternalRecommend/2J.do", param, Result.class,
				listener);
	}
}
