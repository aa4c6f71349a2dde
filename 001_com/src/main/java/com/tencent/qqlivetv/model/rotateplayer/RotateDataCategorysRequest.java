/*
 * Fetches the rotate-play category list from a URL the caller supplies and turns the JSON reply
 * into a RotatePlayerCategoryData. makeRequestUrl returns the constructor's URL unchanged. parse
 * builds one RotatePlayerCategoryInfo per element of "data", each holding a RotateChannelPayinfo
 * read from its "pay_info". A reply whose result.ret is not 0 stores that code in the inherited
 * mReturnCode instead. Parse errors are logged, and the data object built so far is still
 * returned.
 */
package com.tencent.qqlivetv.model.rotateplayer;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.model.BaseTvRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RotateDataCategorysRequest extends BaseTvRequest<RotatePlayerCategoryData> {

	private static final String TAG = "RotateDataCategorysRequest";
	private String mRequestUrl = null;

	public RotateDataCategorysRequest(String requestUrl) {
		super();
		mRequestUrl = requestUrl;
	}

	@Override
	public String makeRequestUrl() {
		return mRequestUrl;
	}

	@Override
	public RotatePlayerCategoryData parse(String responseString) {
		// Kept as text so the success check below compares strings; stays empty when the reply has
		// no result.ret, so nothing is read.
		String ret = "";
		RotatePlayerCategoryData data = new RotatePlayerCategoryData();
		// A null response yields a data object with nothing set and leaves mReturnCode untouched.
		if (responseString != null) {
			TVCommonLog.i(TAG, "categoryData responseString=" + responseString);
			try {
				JSONObject resultJson = new JSONObject(responseString);
				if (resultJson.has("result")
						&& resultJson.getJSONObject("result").has("ret")) {
					// The integer code is turned into a string, so 0 becomes "0".
					ret = resultJson.getJSONObject("result").getInt("ret") + "";

					// With ret 0 but no "data" key, control falls into the else branch and stores
					// 0 as the return code.
					if (ret.equals("0") && resultJson.has("data")) {
						
						// startIndex is only set when the key is present; otherwise the data
						// object keeps its own default.
						if(resultJson.has("startIndex")){
							int startIndex = resultJson.optInt("startIndex");
							data.setStartIndex(startIndex);
						}

						ArrayList<RotatePlayerCategoryInfo> RotatePlayerCategoryInfos = new ArrayList<RotatePlayerCategoryInfo>();
						JSONArray categorysJsonArray = resultJson
								.getJSONArray("data");

						// An element that is not a JSON object makes getJSONObject throw, so the
						// catch ends the whole parse and the category list is never set on the
						// data object.
						for (int i = 0; i < categorysJsonArray.length(); i++) {
							RotatePlayerCategoryInfo RotatePlayerCategoryInfo = new RotatePlayerCategoryInfo();
							JSONObject categoryJsonObj = categorysJsonArray
									.getJSONObject(i);
							String categoryId = categoryJsonObj
									.optString("round_play_id");
							RotatePlayerCategoryInfo.setCategoryId(categoryId);

							String categoryTitle = categoryJsonObj
									.optString("round_play_name");
							RotatePlayerCategoryInfo
									.setCategoryTitle(categoryTitle);
							RotatePlayerCategoryInfo.setType(categoryJsonObj.optInt("type"));
							
							RotateChannelPayinfo payinfo = new RotateChannelPayinfo();
							// optJSONObject returns null when "pay_info" is absent; an empty
							// object is used then, so the category is read as free.
							JSONObject payInfoJson = categoryJsonObj.optJSONObject("pay_info");
							if (payInfoJson == null) {
								payInfoJson = new JSONObject();
							}
							payinfo.setBid(payInfoJson.optInt("bid"));
							payinfo.setBidDesc(payInfoJson.optString("bid_desc"));
							payinfo.setBidType(payInfoJson.optInt("bid_type"));
							payinfo.setBidPic(payInfoJson.optString("bid_pic"));
							payinfo.setPayUrl(payInfoJson.optString("pay_url"));
							
							RotatePlayerCategoryInfo.setPayinfo(payinfo);
							
							// A bid of 0, including a missing pay_info, marks the category free;
							// any other bid marks it as needing payment.
							if(payinfo.getBid() == 0){
								RotatePlayerCategoryInfo.setNeedPay(false);
							}else{
								RotatePlayerCategoryInfo.setNeedPay(true);
							}

							RotatePlayerCategoryInfos
									.add(RotatePlayerCategoryInfo);
						}
						data.setRotatePlayerCategoryInfos(RotatePlayerCategoryInfos);
					} else {

						// ret came from an int, so parsing it back cannot fail here.
						mReturnCode = Integer.parseInt(ret);
					}
				}

			} catch (Exception e) {
				TVCommonLog.e(TAG, "categoryData parse " + e.getMessage());
			}
		}
		return data;
	}

	@Override
	public String getRequstName() {
		return TAG;
	}


}
