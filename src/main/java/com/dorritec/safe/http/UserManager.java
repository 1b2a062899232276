package com.dorritec.safe.http;

import com.loopj.android.http.RequestParams;
import com.dorritec.safe.entries.Result;
import com.dorritec.safe.entries.UserInfo;
import com.dorritec.safe.param.LoginParam;
import com.dorritec.safe.param.UserInfoParam;

public final class UserManager {
	/**
	 * Log in.
	 * 
	 * @param param
	 *            {@link #LoginParam}
	 * @param listener
	 *            the {@link #UserInfo}
	 * @return void
	 */
	public static void login(LoginParam param, ContentListener<UserInfo> listener) {
		BaseHttpManager.post("https://api.example:7070/V0102/DoLogin/2J.do", param, UserInfo.class, listener);
	}

	/**
	 * Change the user's info, with the photo file.
	 * 
	 * @param userInfo
	 *            {@link #UserInfoParam}
	 * @param listener
	 *            the {@link #Result}
	 * @return void
	 */
	public static void uploadUserInfo(UserInfoParam userInfo, ContentListener<Result> listener) {
		RequestParams param = new RequestParams();
		try {
			param.put("cellphone", userInfo.cellphone);
			param.put("pwd", userInfo.pwd);
			param.put("mail", userInfo.mail);
			param.put("birthday", userInfo.birthday);
			param.put("birthplace", userInfo.birthplace);
			param.put("gender", userInfo.gender);
			if (userInfo.photo != null) {
				param.put("photo", userInfo.photo);
			}

			BaseHttpManager.upload("https://api.example:7070/V0102/DoChangeInfo/2J.do", param,
					Result.class, listener);
		} catch (Exception e) {
			listener.onError(e, "Error to get file");
		}
	}
}
