package com.dorritec.safe.http;

import com.loopj.android.http.RequestParams;
import com.dorritec.safe.entries.FleaMarketDetailInfo;
import com.dorritec.safe.entries.FleaMarketResultInfo;
import com.dorritec.safe.entries.Result;
import com.dorritec.safe.param.AddFleaParam;
import com.dorritec.safe.param.CloseFleaParam;
import com.dorritec.safe.param.GetFleaDetailParam;
import com.dorritec.safe.param.GetFleaListParam;
import com.dorritec.safe.utils.StringUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

public final class FleaMarketManager {
	/**
	 * Close a flea market item.
	 * 
	 * @param param
	 *            {@link #CloseFleaParam}
	 * @param listener
	 *            the {@link #Result}
	 * @return void
	 */
	public static void closeFlea(CloseFleaParam param, ContentListener<Result> listener) {
		BaseHttpManager.post("https://api.example:7070/V0102/DoShutDownFlea/2J.do", param, Result.class,
				listener);
	}

	public static void addFleaMarket(AddFleaParam addFlea, List<String> images, ContentListener<Result> listener) {
		RequestParams param = new RequestParams();
		try {
			param.put("loginId", addFlea.loginId);
			param.put("companyId", addFlea.companyId);
			param.put("fleaId", StringUtils.isNullOrEmpty(addFlea.fleaId) ? "" : addFlea.fleaId);
			param.put("title", URLEncoder.encode(addFlea.title, "utf-8"));
			param.put("description", URLEncoder.encode(addFlea.description, "utf-8"));
			param.put("price", URLEncoder.encode(addFlea.price, "utf-8"));
			param.put("deletePic", addFlea.deletePic);
			if( images != null && images.size() > 0 ) {
				for(int i=0; i<images.size(); i++) {
					param.put( "uploadImage" + (i + 1), new File(images.get(i)) );
				}
			}
			param.put("contact", URLEncoder.encode(addFlea.contact, "utf-8"));
			param.put("cellphone", addFlea.cellphone);

			BaseHttpManager.upload("https://api.example:7070/V0102/SubmitFlea/2J.do", param,
					Result.class, listener);
		} catch( Exception e ) {
			listener.onError(e, "Error to get file");
		}
		
	}
	
	/**
	 * Get published flea market list.
	 * 
	 * @param param
	 *            {@link #GetFleaListParam}
	 * @param listener
	 *            the {@link #FleaMarketResultInfo}
	 * @return void
	 */
	public static void getAllFleaPublishedList(GetFleaListParam param, ContentListener<FleaMarketResultInfo> listener) {
		BaseHttpManager.post("https://api.example:7070/V0102/GetPublishedFleaList/2J.do", param, FleaMarketResultInfo.class,
				listener);
	}
	
	/**
	 * Get all flea market list.
	 * 
	 * @param param
	 *            {@link #GetFleaListParam}
	 * @param listener
	 *            the {@link #FleaMarketResultInfo}
	 * @return void
	 */
	public static void getAllFleaMarketList(GetFleaListParam param, ContentListener<FleaMarketResultInfo> listener) {
		BaseHttpManager.post("https://api.example:7070/V0102/GetFleaList/2J.do", param, FleaMarketResultInfo.class,
				listener);
	}
	
	/**
	 * Get all flea detail.
	 * 
	 * @param param
	 *            {@link #GetFleaDetailParam}
	 * @param listener
	 *            the {@link #FleaMarketDetailInfo}
	 * @return void
	 */
	public static void getFleaMarketDetail(GetFleaDetailParam param, ContentListener<FleaMarketDetailInfo> listener) {
		BaseHttpManager.post("https://api.example:7070/V0102/GetFleaDetail/2J.do", param, FleaMarketDetailInfo.class,
				listener);
	}
}
