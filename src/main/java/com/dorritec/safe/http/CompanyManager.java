package com.dorritec.safe.http;

import com.dorritec.safe.entries.BannerResult;
import com.dorritec.safe.entries.Company;
import com.dorritec.safe.entries.CompanyMenuResult;
import com.dorritec.safe.entries.PayslipResult;
import com.dorritec.safe.entries.Result;
import com.dorritec.safe.entries.UnReadData;
import com.dorritec.safe.param.CheckPayslipParam;
import com.dorritec.safe.param.GetCompanyAppMenuParam;
import com.dorritec.safe.param.GetCompanyMenuParam;
import com.dorritec.safe.param.GetCompanyVoteParam;
import com.dorritec.safe.param.GetFansParam;
import com.dorritec.safe.param.GetHomeDisplayListParam;
import com.dorritec.safe.param.GetTrainningCourseParam;
import com.dorritec.safe.param.GetUnReadParam;
import com.dorritec.safe.param.JoinRefuseParam;
import com.dorritec.safe.result.GetCompanyAppMenuResult;
import com.dorritec.safe.result.GetCompanyVoteResult;
import com.dorritec.safe.result.GetTrainningCourseResult;

public final class CompanyManager {
	/**
	 * Get vote list of company.
	 * 
	 * @param param
	 *            {@link #GetCompanyVoteParam}
	 * @param listener
	 *            the {@link #GetCompanyVoteResult}
	 * @return void
	 */
	public static void getCompanyVoteList(GetCompanyVoteParam param, ContentListener<GetCompanyVoteResult> listener) {
		BaseHttpManager.post("https://api.example:7070/V0102/GetVoteList/2J.do", param, GetCompanyVoteResult.class,
				listener);
	}

	public static void getHomeDisplayList(GetHomeDisplayListParam param, ContentListener<BannerResult> listener) {
		BaseHttpManager.post("https://api.example:7070/V0102/GetHomeDisplayList/2J.do", param, BannerResult.class,
				listener);
	}

	/**
	 * Get menu list of company.
	 * 
	 * @param param
	 *            {@link #GetCompanyAppMenuParam}
	 * @param listener
	 *            the {@link #GetCompanyAppMenuResult}
	 * @return void
	 */
	public static void getCompanyAppMenuList(GetCompanyAppMenuParam param,
			ContentListener<GetCompanyAppMenuResult> listener) {
		BaseHttpManager.post("https://api.example:7070/V0102/GetCompanyAppMenu/2J.do", param,
				GetCompanyAppMenuResult.class, listener);
	}

	/**
	 * 核对收入信息密码
	 * 
	 * @param param
	 *            {@link #CheckPayslipParam}
	 * @param listener
	 *            the {@link #PayslipResult}
	 * @return void
	 */
	public static void checkPayslipPassword(CheckPayslipParam param,
			ContentListener<PayslipResult> listener) {
		BaseHttpManager.post("https://api.example:7070/V0102/DoFindPayslipPwd/2J.do", param,
				PayslipResult.class, listener);
	}

	/**
	 * Get menu of company
	 * 
	 * @param param
	 *            {@link #GetCompanyMenuParam}
	 * @param listener
	 *            the {@link #CompanyMenuResult}
	 * @return void
	 */
	public static void getCompanyMenu(GetCompanyMenuParam param,
			ContentListener<CompanyMenuResult> listener) {
		BaseHttpManager.post("https://api.example:7070/V0102/GetCompanyMenu/2J.do", param,
				CompanyMenuResult.class, listener);
	}

	/**
	 * Get unread note count.
	 * 
	 * @param param
	 *            {@link #GetUnReadParam}
	 * @param listener
	 *            the {@link #UnReadData}
	 * @return void
	 */
	public static void getCompanyMessage(GetUnReadParam param,
			ContentListener<UnReadData> listener) {
		BaseHttpManager.post("https://api.example:7070/V0102/GetAllUnReadNumber/2J.do", param,
				UnReadData.class, listener);
	}

	/**
	 * Get fan company list.
	 * 
	 * @param param
	 *            {@link #GetFansParam}
	 * @param listener
	 *            the {@link #Company}
	 * @return void
	 */
	public static void getFanCompanys(GetFansParam param,
			ContentListener<Company> listener) {
		BaseHttpManager.post("https://api.example:7070/V0102/GetFans/2J.do", param,
				Company.class, listener);
	}

	/**
	 * Get training course list.
	 * 
	 * @param param
	 *            {@link #GetTrainningCourseParam}
	 * @param listener
	 *            the {@link #GetTrainningCourseResult}
	 * @return void
	 */
	public static void getTrainningCourse(GetTrainningCourseParam param,
			ContentListener<GetTrainningCourseResult> listener) {
		BaseHttpManager.post("https://api.example:7070/V0102/GetTrainClassList/2J.do", param,
				GetTrainningCourseResult.class, listener);
	}

	/**
	 * Join or refuse course.
	 * 
	 * @param param
	 *            {@link #JoinRefuseParam}
	 * @param listener
	 *            the {@link #Result}
	 * @return void
	 */
	public static void joinRefuseCourse(JoinRefuseParam param,
			ContentListener<Result> listener) {
		BaseHttpManager.post("https://api.example:7070/V0102/JoinOrRefuseTrainClass/2J.do", param,
				Result.class, listener);
	}
}
