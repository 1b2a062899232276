package com.dorritec.safe.utils;

import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.regex.Pattern;

public final class StringUtils {
	private static final Pattern MOBILE_NO = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern USER_NAME = Pattern.compile("^[A-Za-z0-9_\\u4e00-\\u9fa5]+$");

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** Compares dotted version strings part by part, numbers as numbers ("1.9" before "1.10"). */
	public static int compareVersion(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
			int c = p.matches("\\d{1,18}") && q.matches("\\d{1,18}") ? Long.compare(Long.parseLong(p), Long.parseLong(q)) : p.compareTo(q);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/** Length with each double-byte (e.g. Chinese) character counted as 2. */
	public static int getStringLength(String s) {
		return s.replaceAll("[^\\x00-\\xff]", "**").length();
	}

	/** 11-digit mainland mobile number. */
	public static boolean IsValidMobileNo(String phone) {
		return MOBILE_NO.matcher(phone).matches();
	}

	public static boolean isEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/** Letters, digits, underscore and Chinese characters only. */
	public static boolean checkUserName(String name) {
		return USER_NAME.matcher(name).matches();
	}

	/** Error text for EditText.setError, drawn in black so it shows on the light error popup. */
	public static SpannableStringBuilder stringToSpannable(String s) {
		SpannableStringBuilder builder = new SpannableStringBuilder(s);
		builder.setSpan(new ForegroundColorSpan(Color.BLACK), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	public static SpannableStringBuilder getErrorString(String s) {
		return stringToSpannable(s);
	}

	/** Passwords and codes go to the server (and into the preferences) as the lowercase hex MD5 of their UTF-8 bytes. */
	public static String encodeKey(String key) {
		return toHex(md5().digest(key.getBytes(StandardCharsets.UTF_8)));
	}

	/** Hex MD5 of the file's content, or null if it cannot be read. */
	public static String getMD5(File file) {
		MessageDigest digest = md5();
		try (InputStream in = new FileInputStream(file)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				digest.update(buf, 0, n);
			}
			return toHex(digest.digest());
		} catch (Exception e) {
			return null;
		}
	}

	/** The device id sent as deviceToken. */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * A message given per locale as a JSON object ({"zh_CN": .., "zh": .., "en": ..}) gives the text of the
	 * current locale, else of its language; any other text is returned as it is.
	 */
	public static String getLocaleString(String message) {
		if (message == null || !message.trim().startsWith("{")) {
			return message;
		}
		try {
			JSONObject texts = new JSONObject(message);
			Locale locale = Locale.getDefault();
			return texts.optString(locale.toString(), texts.optString(locale.getLanguage(), message));
		} catch (JSONException e) {
			return message;
		}
	}

	private static MessageDigest md5() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
