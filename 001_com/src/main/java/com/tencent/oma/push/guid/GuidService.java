/*
 * Static shortcuts to the shared GuidClient; initService should run first with the app id, because
 * getGuid calls init with a null appid.
 */
package com.tencent.oma.push.guid;

import android.content.Context;

public class GuidService {

	public static String getGuid(Context context) throws GuidSdkException {
		return GuidClient.getInstance().getGuid(context);
	}

	public static void initService(Context context, String appid) throws GuidSdkException {
		GuidClient.getInstance().init(context, appid);
	}

	public static void getGuid(Context context, GuidCallBack callback) throws GuidSdkException {
		GuidClient.getInstance().getGuid(context, callback);
	}

}
