/*
 * Reply model for the questionnaire list: Result's fields plus a datas payload typed as
 * Info.Datas.
 */
package com.dorritec.safe.engines;

import com.dorritec.safe.entries.Info;
import com.dorritec.safe.entries.Result;

public class Questionnaire extends Result {
	public Info.Datas datas;
}
