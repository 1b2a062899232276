package com.dorritec.safe.core;

import java.util.HashMap;
import java.util.Map;

public final class Constants {
	/** The installed version, compared with the server's latest version string. */
	public static final String HRVV_VERSION_STRING = "2.4.0";
	/** Preference key of the platform channel. */
	public static final String APP_CHANNEL = "safe.prefs.app.channel";
	/** Preference key of the push client id. */
	public static final String GETUI_CLIENT_ID = "safe.prefs.getui.clientid";

	public static final class ComplexConstants {
		/** Title of each info type. */
		public static final Map<String, String> COMPLEX_MAP = new HashMap<String, String>();

		static {
			COMPLEX_MAP.put("notice", "通知");
			COMPLEX_MAP.put("news", "新闻");
			COMPLEX_MAP.put("policy", "政策");
			COMPLEX_MAP.put("activity", "活动");
			COMPLEX_MAP.put("manual", "员工手册");
			COMPLEX_MAP.put("learnTask", "学习任务");
		}
	}
}
