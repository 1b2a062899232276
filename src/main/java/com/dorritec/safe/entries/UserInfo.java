/*
 * Server reply with the logged-in user's profile: login id and name, gender, birthday, mail and
 * photo, plus cpf and socialSecurity strings.
 */
package com.dorritec.safe.entries;

public class UserInfo extends Result {
	public Datas datas;

	public static class Datas {
		public long loginId;
		public String userName;
		public String loginName;
		public String gender;
		public String birthday;
		public String birthplace2show;
		public String nation;
		public String mail;
		public String photo;
		public String cpf;
		public String socialSecurity;
	}
}
