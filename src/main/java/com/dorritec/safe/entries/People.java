/*
 * Person record used by the directory and the recent list. setPinyin fills pinyin with a sort key
 * built one character at a time through initial. initial maps a two-byte GB2312 code to a pinyin
 * initial using the bound table.
 */
package com.dorritec.safe.entries;

import java.io.UnsupportedEncodingException;

public class People {
	// GB2312 area/position codes where each pinyin initial of the level-1 hanzi starts
	private static final int[] GB_BOUNDS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472,
			3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
	/**
	 * Holds 23 initials for the 24 bounds; entry i covers codes from GB_BOUNDS[i] up to, but not
	 * including, GB_BOUNDS[i+1].
	 */
	private static final String GB_INITIALS = "abcdefghjklmnopqrstwxyz";

	public String userId;
	public String userName;
	public String deptId;
	public String deptName;
	public String cellphone;
	public String mail;
	public String telephone1;
	public String telephone2;
	public String telephone3;
	public String companyId;
	public String companyName;
	public String photo;
	public String userCode;
	public String userDuty;
	public String gender;
	public String pinyin;

	/** Sort key of the name: pinyin initials of its hanzi, other characters lower-cased. */
	public void setPinyin(String name) {
		StringBuilder sb = new StringBuilder();
		// A null name gives an empty key.
		if (name != null) {
			for (char c : name.toCharArray()) {
				sb.append(initial(c));
			}
		}
		pinyin = sb.toString();
	}

	private static char initial(char c) {
		if (c < 0x80) {
			return Character.toLowerCase(c);
		}
		try {
			byte[] b = String.valueOf(c).getBytes("GB2312");
			// A character that does not encode to exactly two bytes is kept as it is.
			if (b.length == 2) {
				// Each byte minus 160 gives the area and the position, and code = area × 100 +
				// position. Example: bytes 0xB0 and 0xA1 give 16 × 100 + 1 = 1601, the first
				// bound, so the initial is a.
				int code = ((b[0] & 0xff) - 160) * 100 + (b[1] & 0xff) - 160;
				for (int i = 0; i < GB_INITIALS.length(); i++) {
					if (code >= GB_BOUNDS[i] && code < GB_BOUNDS[i + 1]) {
						return GB_INITIALS.charAt(i);
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
		}
		// Codes outside every bound, and failed encodings, return the character unchanged.
		return c;
	}
}
