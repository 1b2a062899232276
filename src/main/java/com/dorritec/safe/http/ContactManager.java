/*
 * Posts a common-contact query through BaseHttpManager and delivers the reply, decoded as
 * GetCommonContactResult, to the given listener.
 */
package com.dorritec.safe.http;

import com.dorritec.safe.param.GetCommonContactParam;
import com.dorritec.safe.result.GetCommonContactResult;

public final class ContactManager {

	public static void getCommonContact(GetCommonContactParam param,
			ContentListener<GetCommonContactResult> listener) {
		BaseHttpManager.post("https://api.example:7070/V0102/GetCommonContact/2J.do", param,
				GetCommonContactResult.class, listener);
	}
}
