/*
 * Fetches a set of named remote configuration values, caches them in memory and in a private
 * preferences file, and serves them with fallbacks. Registered ConfigParser objects supply the key
 * names, receive the raw JSON response and are told at the end whether the fetch failed. A load
 * runs in the background: it rebuilds the key list and asset defaults, tries a single POST that
 * splits itself when too big, and on failure falls back to batched GET requests. Lookups check the
 * in-memory map, then the stored preference, then the asset default. The in-memory map and the
 * default map are guarded by the class lock.
 */
package com.tencent.qqlivetv.model.mine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.helper.HttpHelper;
import com.tencent.qqlive.utils.FileUtils;
import com.tencent.qqlive.utils.GlobalCompileConfig;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.lanvenex.video.logic.stat.StatHelper;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电视产品常用getcgi配置管理类
 */
public final class CommonCfgManager {
    private static final String TAG = "CommonCfgManager";

    /**
     * Maximum length, in characters, of a full GET request URL; longer URLs make the GET helper
     * return null so that the caller retries with smaller batches.
     */
    public static final int CFG_COMMON_NET_LENGTH_LIMITED = 1000;
    /**
     * Maximum length of the POST request URL; above it, and with at least two keys, the key list
     * is split in half.
     */
    public static final int CFG_COMMON_POST_LENGTH_LIMITIED = 2000;
    /**
     * Maximum number of keys in one POST request; above it the keys are split in half, and each
     * half may split again.
     */
    public static final int CFG_COMMON_POST_KEYNUM_LIMITED = 200;
    /**
     * Starting batch size for the GET fallback; it is halved on every failed batch, for example
     * 30, 15, 7, 3, 1.
     */
    public static final int CFG_COMMON_MULTI_GET = 30;

    /**
     * Parsers are appended with no duplicate check, so a parser added twice registers its keys
     * twice and is called twice during each load.
     */
    private static final List<ConfigParser> mConfigParsers = new ArrayList<ConfigParser>();

    public static void addConfigParser(ConfigParser parser) {
        mConfigParsers.add(parser);
    }

    /**
     * Rebuilds the key list from scratch on each load, so keys only ever come from the parsers
     * registered at that moment. If two parsers register the same name, it appears twice in the
     * list.
     */
    private static void updateConfigKeys() {
        mCommonKeys.clear();
        for (ConfigParser parser: mConfigParsers) {
            parser.registerConfigs(mCommonKeys);
        }
    }
    /**
     * The key list drives every step: which names are requested, which default values are kept,
     * which values are saved and which keys are restored from preferences on failure.
     */
    public static final List<String> mCommonKeys = new ArrayList<String>();

	/**
	 * Stays null until the first loadDefaultCfg call. Until then getCommonCfg skips the default
	 * step and can return an empty string.
	 */
	private static HashMap<String, String> mDefaultCfgInfoMap = null;
	/**
	 * Holds the most recent values for the current key list; it is cleared and refilled while
	 * holding the class lock.
	 */
	private static HashMap<String, String> mCommonCfgInfoMap = new HashMap<String, String>();

    /**
     * Reads from the application's default shared preferences, not from the "commoncfgmanager"
     * file that holds the fetched configuration.
     */
    public static String getStringValue(String key, String defVal) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(QQLiveApplication.getAppContext());
        return prefs.getString(key, defVal);
    }

    /**
     * apply() writes to disk asynchronously, but a getStringValue call made afterwards in the same
     * process already sees the new value.
     */
    public static void setStringValue(String key, String val) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(QQLiveApplication.getAppContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, val);
        editor.apply();
    }

	/**
	 * Runs the whole fetch on an AsyncTask worker thread and returns at once; parsers learn the
	 * outcome through postConfigs on the thread that runs onPostExecute.
	 */
	public static void loadingCommonCfg(Context context) {
		new AsyncTask<Void, Void, Void>(){

			// Set on the worker thread and read in onPostExecute, which AsyncTask runs after
			// doInBackground returns.
			private boolean failed = false;

			@Override
			protected Void doInBackground(Void... params) {
                // The keys must be registered before the defaults are loaded, because
                // loadDefaultCfg keeps only the names that are already in mCommonKeys.
                updateConfigKeys();
                loadDefaultCfg(context);

				String[] keys = mCommonKeys.toArray(new String[0]);
				// POST first; getCommonCfgFromNetPost recursively halves the key list when there
				// are too many keys or the URL is too long.
				JSONObject commonCfgResult = getCommonCfgFromNetPost(keys);//get by post method firstly

                if (commonCfgResult == null) {
                    TVCommonLog.e(TAG, "get Common Cfg From Net in post mode failed!");
                    // Fallback: GET requests in batches of 30 keys, halved on each failure down to
                    // one key per request.
                    int dividNum = CFG_COMMON_MULTI_GET;//divide the key into sub Cfg and get section by section
                    commonCfgResult = getCommonCfgMultiFromNet(keys, dividNum);
                }

				TVCommonLog.i(TAG, "getCommonCfgFromNet loadingCommonCfg  cfgjson:" + commonCfgResult);

				// On success, save replaces both the stored preferences and the in-memory map, and
				// then hands the full JSON to every parser.
				if (commonCfgResult != null) {
					save(commonCfgResult);
					failed = false;
				} else {
					TVCommonLog.e(TAG, "getCommonCfgFromNet loadingCommonCfg fail");
					synchronized (CommonCfgManager.class) {
					// The map is refilled from stored preferences only when nothing is in memory
					// yet, so values from an earlier successful load in this process are kept.
					// Keys with no stored value are put in as empty strings, which getCommonCfg
					// treats as missing and passes on to its defaults.
					if (mCommonCfgInfoMap.size() == 0) {
						SharedPreferences sharedata = QQLiveApplication.getAppContext().getSharedPreferences("commoncfgmanager", 0);
						mCommonCfgInfoMap.clear();
						for (String keyName : mCommonKeys) {
							mCommonCfgInfoMap.put(keyName, sharedata.getString(keyName, ""));
						}
					}
					}
					failed = true;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

				super.onPostExecute(result);

                // Every parser is told whether the load failed, after save has already called
                // parserConfigs on the worker thread in the success case.
                for (ConfigParser parser : mConfigParsers) {
                    parser.postConfigs(failed);
                }
			}

		}.execute();
	}

    /**
     * Sends one GET for a "+"-joined key string and returns the response's "data" object. It
     * returns null for an empty key string, a URL over the limit, a non-200 status, a nonzero
     * "ret", or any exception; getCommonCfgMultiFromNet treats null as the cue to use smaller
     * batches.
     */
    private static JSONObject getCommonCfgFromNetString(String netKeyStr) {//拼装QueryString的GET方案
        JSONObject commonCfgResult = null;

        if (!TextUtils.isEmpty(netKeyStr)) {
            HttpClient httpClient = null;
            HttpGet httpGet;
            try {
                // The whole key string is URL-encoded, so the "+" separators are sent as %2B.
                StringBuilder requestUrl = new StringBuilder(HttpHelper.getAPPRequestType())
                        .append(GlobalCompileConfig.getVideoDomain())
                        .append("/i-tvbin/cfg/get_cfg")
                        .append("?protocol_version=1&user_info=").append(URLEncoder.encode("{}"))
                        .append("&format=json&version=0&need_client_ip=1&need_server_time=1&cfg_names=")
                        .append(URLEncoder.encode(netKeyStr))
                        .append("&guid=").append(TvBaseHelper.getGUID())
                        .append("&Q-UA=").append(TvBaseHelper.getTvAppQUA(true));
                TVCommonLog.i(TAG, "String mode getCommonCfg requestUrl:" + requestUrl);

                // The limit is checked before any network call or stat report, so a URL that is
                // too long costs no request.
                if (requestUrl.toString().length() > CFG_COMMON_NET_LENGTH_LIMITED) {
                    TVCommonLog.i(TAG, "the url length:" + requestUrl.toString().length() + ",and the limit:" + CFG_COMMON_NET_LENGTH_LIMITED + ",so needs divide");
                    return null;
                }

                StatHelper.reportEagleEye(QQLiveApplication.getAppContext(), 3, "Getcfg", 2, 0, "req=commoncfgmanager2");

                httpClient = new DefaultHttpClient();
                httpGet = new HttpGet(requestUrl.toString());
                httpGet.addHeader("cookie", AccountProxy.getCommonCookie());
                httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
                httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
                // Connect and read timeouts are both 5000 ms; a timeout throws and ends up in the
                // catch block as a null result.
                HttpResponse httpResponse = httpClient.execute(httpGet);
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                TVCommonLog.i(TAG, "statusCode:" + statusCode);
                if (statusCode == HttpStatus.SC_OK) {
                    HttpEntity entity = httpResponse.getEntity();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] b = new byte[1024];
                    int len = -1;
                    InputStream is = entity.getContent();
                    while ((len = is.read(b)) != -1) {
                        baos.write(b, 0, len);
                    }
                    // The bytes are decoded with the platform default charset.
                    String jsonResult = baos.toString();
                    baos.close();
                    is.close();
                    TVCommonLog.i(TAG, "String mode jsonResult:" + jsonResult);
                    JSONObject jsonObject = new JSONObject(jsonResult);
                    JSONObject retJsonObject = jsonObject.getJSONObject("result");
                    // The server reports success inside the body as result.ret == 0; a 200 status
                    // with any other ret still yields null.
                    if (retJsonObject.getInt("ret") == 0) {
                        commonCfgResult = jsonObject.getJSONObject("data");
                        TVCommonLog.i(TAG, "String mode get Common cfg from net subString resultObject:" + commonCfgResult.toString());
                    } else {
                        TVCommonLog.e(TAG, "String mode ret != 0," + netKeyStr + " msg:" + retJsonObject.getString("msg"));
                    }
                } else {
                    TVCommonLog.e(TAG, "String mode getCommonCfg " + netKeyStr + " statusCode:" + httpResponse.getStatusLine().getStatusCode());
                }
            } catch (Exception e) {
                TVCommonLog.e(TAG, "String mode getCommonCfg " + netKeyStr + " Exception:" + e.getMessage());
            } finally {
                // The client's connection manager is shut down on every path that created a
                // client, including the exception path.
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }
            }
        }

        return commonCfgResult;
    }

    /**
     * Fetches all keys with GET requests of at most dividNum keys each and merges the "data"
     * objects into one JSONObject. It returns null when there are no keys, dividNum is not
     * positive, or a request still fails at one key per batch.
     */
    private static JSONObject getCommonCfgMultiFromNet(String[] switchNames, int dividNum) {//这里分批重试，需要多次http连接，多次上报
        JSONObject commonCfgResult = null;
        if (null == switchNames) {
            return commonCfgResult;
        }

        int keyNum = switchNames.length;
        if (null == switchNames || dividNum <= 0) {
            return commonCfgResult;
        }

        if (keyNum > 0) {
            // All keys fit in one request; on failure it recurses with half the batch size, which
            // then takes the multi-batch path whenever keyNum now exceeds it.
            if (keyNum <= dividNum) {
                StringBuilder netKeyStr = new StringBuilder("");
                for(int i = 0; i < keyNum; i++) {
                    if (i == keyNum - 1) {
                        netKeyStr.append(switchNames[i]);
                    } else {
                        netKeyStr.append(switchNames[i]).append("+");
                    }
                }
                TVCommonLog.i(TAG, "Multi get Common cfg from net the only keyStr:" + netKeyStr);
                commonCfgResult = getCommonCfgFromNetString(netKeyStr.toString());

                if (commonCfgResult == null) {
                    if (dividNum >= 1) {
                        TVCommonLog.i(TAG, "cfg url divide num:" + dividNum + ",request failed.");
                        if (dividNum >= 2) {
                            TVCommonLog.i(TAG, "so cfg url divide num:" + dividNum / 2 + " now");
                            // Integer halving: for example 3 / 2 = 1; the next failure at 1 ends
                            // the recursion with null.
                            return getCommonCfgMultiFromNet(switchNames, dividNum / 2);
                        } else {
                            TVCommonLog.e(TAG, "cfg url has reach  min num:" + dividNum + ",exit");
                            return null;
                        }
                    }
                } else {
                    TVCommonLog.i(TAG, "Multi get Common cfg from net the only JSONObjectResult:" + commonCfgResult.toString());
                }
            } else {
                // Ceiling division. For 70 keys and dividNum 30: (70 - 1) / 30 + 1 = 3 batches,
                // covering keys 0–29, 30–59 and 60–69.
                int batchNum = (keyNum - 1) / dividNum + 1;
                JSONObject[] jsonArray = new JSONObject[batchNum];
                int keyInnerStart = 0;
                int keyInnerEnd = 0;

                StringBuilder finalResultStr = new StringBuilder("");
                for (int j = 0; j < batchNum; j++) {
                    String[] switchNamesInner = new String[dividNum];
                    StringBuilder netKeyStrInner = new StringBuilder("");

                    keyInnerStart = j * dividNum;
                    keyInnerEnd = (j + 1) * dividNum;
                    int k = 0;
                    // The i < keyNum bound trims the last batch. In the 70-key example, batch 2
                    // stops after index 69, and that key is the one written without a trailing
                    // "+".
                    for (int i = keyInnerStart; i < keyInnerEnd && i < keyNum; i++, k++) {
                        switchNamesInner[k] = switchNames[i];
                        if (i == (j + 1) * dividNum - 1 || i == keyNum - 1) {
                            netKeyStrInner.append(switchNamesInner[k]);
                        } else {
                            netKeyStrInner.append(switchNamesInner[k]).append("+");
                        }
                    }
                    TVCommonLog.i(TAG, "Multi get Common cfg from net  " + (j + 1) + "st keyStr:" + netKeyStrInner);
                    jsonArray[j] = getCommonCfgFromNetString(netKeyStrInner.toString());
                    if (jsonArray[j] != null) {
                        // A comma is added only when earlier content exists and this batch
                        // returned at least one field, so an empty "{}" batch adds nothing and
                        // leaves no stray comma.
                        if (!TextUtils.isEmpty(finalResultStr) && jsonArray[j].length() > 0) {
                            finalResultStr.append(",");
                        }
                        String oneTmpResult = jsonArray[j].toString();
                        // Merging works on text: the outer braces of each batch object are
                        // stripped and the inner members concatenated, then wrapped once in braces
                        // at the end.
                        int beginPos = oneTmpResult.indexOf("{") + 1;
                        int endPos = oneTmpResult.lastIndexOf("}");
                        String subString = oneTmpResult.substring(beginPos, endPos);
                        TVCommonLog.i(TAG, "Multi get Common cfg from net " + (j + 1) + "st subString result:" + subString);
                        finalResultStr.append(subString);
                    } else {
                        if (jsonArray[j] == null && dividNum >= 1) {
                            TVCommonLog.i(TAG, "cfg url each batch num:" + dividNum + ",request failed.");
                            if (dividNum >= 2) {
                                // A single failed batch discards the batches already fetched and
                                // restarts the whole key list at half the batch size, so earlier
                                // keys are requested again.
                                return getCommonCfgMultiFromNet(switchNames, dividNum / 2);
                            } else {
                                TVCommonLog.e(TAG, "cfg url has reach  min batch num:" + dividNum + ",exit");
                                return null;
                            }
                        }
                    }
                }
                // The merged string is empty when every batch returned an empty object; then the
                // result stays null.
                if (TextUtils.isEmpty(finalResultStr)) {
                    TVCommonLog.e(TAG, "Multi get Common cfg from net final result null");
                } else {
                    // If the merged text does not parse, the exception is printed and null is
                    // returned.
                    finalResultStr = (new StringBuilder("{")).append(finalResultStr).append("}");
                    TVCommonLog.i(TAG, "Multi get Common cfg from net final string result:" + finalResultStr);
                    try {
                        commonCfgResult = new JSONObject(finalResultStr.toString());
                        TVCommonLog.i(TAG, "Multi get Common cfg from net final string JSONObjectResult:" + commonCfgResult.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return commonCfgResult;
    }

	/**
	 * Sends a single GET for all keys, with no URL length check and no batching. It returns the
	 * "data" object only when the status is 200 and ret is 0, otherwise null. Any exception is
	 * logged and turned into null.
	 */
	private static JSONObject getCommonCfgFromNet(String[] switchNames) {
		StringBuilder netKeyStr = new StringBuilder("");
		if (switchNames != null && switchNames.length > 0) {
			for(int i = 0; i < switchNames.length; i++) {
				if (i == switchNames.length - 1) {
					netKeyStr.append(switchNames[i]);
				} else {
					netKeyStr.append(switchNames[i]).append("+");
				}
			}
		}

		try {
			StringBuilder requestUrl = new StringBuilder(HttpHelper.getAPPRequestType())
				.append(GlobalCompileConfig.getVideoDomain())
				.append("/i-tvbin/cfg/get_cfg")
				.append("?protocol_version=1&user_info=").append(URLEncoder.encode("{}"))
				.append("&format=json&version=0&need_client_ip=1&need_server_time=1&cfg_names=")
				.append(URLEncoder.encode(netKeyStr.toString()))
				.append("&guid=").append(TvBaseHelper.getGUID())
				.append("&Q-UA=").append(TvBaseHelper.getTvAppQUA(true));
			TVCommonLog.i(TAG, "getCommonCfg requestUrl:" + requestUrl);

            StatHelper.reportEagleEye(QQLiveApplication.getAppContext(), 3, "Getcfg", 3, 0, "req=commoncfgmanager3");

			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(requestUrl.toString());
			httpGet.addHeader("cookie", AccountProxy.getCommonCookie());
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
            TVCommonLog.i(TAG, "statusCode:" + statusCode);
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity entity = httpResponse.getEntity();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] b = new byte[1024];
				int len = -1;
				InputStream is = entity.getContent();
				while ((len = is.read(b)) != -1) {
					baos.write(b, 0, len);
				}
				String jsonResult = baos.toString();
				baos.close();
				is.close();
                TVCommonLog.i(TAG, "jsonResult:" + jsonResult);
				JSONObject jsonObject = new JSONObject(jsonResult);
				JSONObject retJsonObject = jsonObject.getJSONObject("result");
				if (retJsonObject.getInt("ret") == 0) {
						return jsonObject.getJSONObject("data");
				} else {
                    TVCommonLog.e(TAG, "ret != 0," + netKeyStr.toString() + " msg:" + retJsonObject.getString("msg"));
				}
			} else {
				TVCommonLog.e(TAG, "getCommonCfg " + netKeyStr.toString() + " statusCode:" + httpResponse.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {
			TVCommonLog.e(TAG, "getCommonCfg " + netKeyStr.toString() + " Exception:" + e.getMessage());
		}
		return null;
	}

    /**
     * Splits the keys into two halves, fetches each through getCommonCfgFromNetPost (which may
     * split again), and merges the results. If only one half succeeds, that half alone is
     * returned, so the result can be missing keys without being null.
     */
    private static JSONObject getCommonCfgMultiPost(String[] switchNames) {
        if (switchNames.length >= 2) {
            TVCommonLog.i(TAG, "cfg post divide,now keys num " + switchNames.length);
        }

        // The first half gets the ceiling and the second half the floor: with 5 keys, 3 and 2;
        // with 4 keys, 2 and 2.
        String[] switchNamesFirst = new String[(switchNames.length + 1) / 2];
        String[] switchNamesSecond;
        if (switchNames.length % 2 == 0) {
            switchNamesSecond = new String[(switchNames.length + 1) / 2];
        } else {
            switchNamesSecond = new String[(switchNames.length + 1) / 2 - 1];
        }
        for (int i = 0; i < switchNamesFirst.length; i++) {
            switchNamesFirst[i] = switchNames[i];
            TVCommonLog.d(TAG, "getCommonCfgMultiPost keysFirst[" + i + "]:" + switchNamesFirst[i]);
            // For an odd count the last index of the first half has no partner. With 5 keys, i = 2
            // copies only into the first array, while i = 0 and 1 also fill second[0] = keys[3]
            // and second[1] = keys[4].
            if(!(switchNames.length % 2 != 0 && switchNamesFirst.length - 1 == i)) {
                switchNamesSecond[i] = switchNames[i + switchNamesFirst.length];
            }
        }

        JSONObject commonFirstCfgResult = null;
        JSONObject commonSecondCfgResult = null;
        commonFirstCfgResult = getCommonCfgFromNetPost(switchNamesFirst);
        commonSecondCfgResult = getCommonCfgFromNetPost(switchNamesSecond);

        JSONObject commonCfgResult = null;
        // The four branches cover every combination of the two halves succeeding or failing; only
        // both failing gives null.
        if (commonFirstCfgResult == null && commonSecondCfgResult == null) {
            commonCfgResult = null;
        } else if (commonFirstCfgResult == null && commonSecondCfgResult != null) {
            commonCfgResult = commonSecondCfgResult;
        } else if (commonFirstCfgResult != null && commonSecondCfgResult == null) {
            commonCfgResult = commonFirstCfgResult;
        } else if (commonFirstCfgResult != null && commonSecondCfgResult != null) {
            // Both halves succeeded: their members are joined by text the same way as in the
            // batched GET merge, and a parse failure makes the whole result null.
            String oneTmpResult = commonFirstCfgResult.toString();
            int beginPos = oneTmpResult.indexOf("{") + 1;
            int endPos = oneTmpResult.lastIndexOf("}");
            String subString = oneTmpResult.substring(beginPos, endPos);

            oneTmpResult = commonSecondCfgResult.toString();
            beginPos = oneTmpResult.indexOf("{") + 1;
            endPos = oneTmpResult.lastIndexOf("}");
            subString += "," + oneTmpResult.substring(beginPos, endPos);
            StringBuilder finalResultStr = (new StringBuilder("{")).append(subString).append("}");
            try {
                commonCfgResult = new JSONObject(finalResultStr.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                commonCfgResult = null;
            }
        }

        return commonCfgResult;
    }

    /**
     * Requests all keys with a POST whose parameters are carried entirely in the URI query string,
     * with no body. The limits on key count and URL length split the request through
     * getCommonCfgMultiPost only while at least two keys remain, so one over-long key is still
     * sent as is.
     */
    private static JSONObject getCommonCfgFromNetPost(String[] switchNames) {
        if (null == switchNames) {
            return null;
        }

        // For example, 450 keys become 225 + 225, and each of those becomes 113 + 112; every piece
        // is then at or under 200 keys.
        if (switchNames.length > CFG_COMMON_POST_KEYNUM_LIMITED && switchNames.length >= 2) {
            TVCommonLog.i(TAG, "Post the key num is " + switchNames.length + ",and limit is " + CFG_COMMON_POST_KEYNUM_LIMITED + ",so divides");
            return getCommonCfgMultiPost(switchNames);
        }

        StringBuilder netKeyStr = new StringBuilder("");
        if (switchNames != null && switchNames.length > 0) {
            for(int i = 0; i < switchNames.length; i++) {
                if (i == switchNames.length - 1) {
                    netKeyStr.append(switchNames[i]);
                } else {
                    netKeyStr.append(switchNames[i]).append("+");
                }
            }
        }

        HttpClient httpClient = null;
        try {
            StringBuilder requestUrl = new StringBuilder(HttpHelper.getAPPRequestType())
                    .append(GlobalCompileConfig.getVideoDomain())
                    .append("/i-tvbin/cfg/get_cfg")
                    .append("?protocol_version=1&user_info=").append(URLEncoder.encode("{}"))
                    .append("&format=json&version=0&need_client_ip=&need_server_time=1&cfg_names=")
                    .append(URLEncoder.encode(netKeyStr.toString()))
                    .append("&guid=").append(TvBaseHelper.getGUID())
                    .append("&Q-UA=").append(TvBaseHelper.getTvAppQUA(true));
            TVCommonLog.i(TAG, "Post requestUrl:" + requestUrl);

            // This check comes after the URL is built but before the stat report and the network
            // call, so a split never sends the oversized request.
            if (requestUrl.length() > CFG_COMMON_POST_LENGTH_LIMITIED && switchNames.length >= 2) {
                TVCommonLog.i(TAG, "Post the requestUrl length " + requestUrl.length() + ",and limit is " + CFG_COMMON_POST_LENGTH_LIMITIED + ",so divides");
                return getCommonCfgMultiPost(switchNames);
            }

            StatHelper.reportEagleEye(QQLiveApplication.getAppContext(), 3, "Getcfg", 4, 0, "req=commoncfgmanager4");

            httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
            httpPost.addHeader("cookie", AccountProxy.getCommonCookie());
            // The full query URL is set as the request URI, so the same parameters as the GET
            // variant reach the server in the query string.
            httpPost.setURI(new URI(requestUrl.toString()));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            TVCommonLog.i(TAG, "statusCode:" + statusCode);
            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity entity = httpResponse.getEntity();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                int len = -1;
                InputStream is = entity.getContent();
                while ((len = is.read(b)) != -1) {
                    baos.write(b, 0, len);
                }
                String jsonResult = baos.toString();
                baos.close();
                is.close();
                TVCommonLog.i(TAG, "Post jsonResult:" + jsonResult);
                JSONObject jsonObject = new JSONObject(jsonResult);
                JSONObject retJsonObject = jsonObject.getJSONObject("result");
                if (retJsonObject.getInt("ret") == 0) {
                    return jsonObject.getJSONObject("data");
                } else {
                    TVCommonLog.e(TAG, "Post ret != 0," + netKeyStr.toString() + " msg:" + retJsonObject.getString("msg"));
                }
            } else {
                TVCommonLog.e(TAG, "Post getCommonCfg " + netKeyStr.toString() + " statusCode:" + httpResponse.getStatusLine().getStatusCode());
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "Post getCommonCfg " + netKeyStr.toString() + " Exception:" + e.getMessage());
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }

        return null;
    }

	/**
	 * Replaces the stored configuration with this response. Only keys in mCommonKeys with a
	 * non-empty value other than "{}" are kept, both on disk and in memory. Parsers still receive
	 * the whole JSON.
	 */
	private static void save(JSONObject json) {

		/** Save data and then hand it to the config parsers */
		Context context = QQLiveApplication.getAppContext();
		SharedPreferences sharedata = context.getSharedPreferences("commoncfgmanager", 0);
		SharedPreferences.Editor editor = sharedata.edit();
		// SharedPreferences applies clear() before any put made on the same editor, so keys
		// missing from this response are removed from the file while the new values remain.
		editor.clear();
		synchronized (CommonCfgManager.class) {
		mCommonCfgInfoMap.clear();
		String value;
		for (String key : mCommonKeys) {
			// optString returns "" for absent keys, so keys the server did not return are skipped
			// rather than saved as empty.
			value = json.optString(key);
			if(!TextUtils.isEmpty(value) && !TextUtils.equals(value, "{}")){
				TVCommonLog.i(TAG, "save " + key + "=" + value);
				editor.putString(key, value);
				// These two keys are also copied through TvBaseHelper.setStringForKey, in addition
				// to the preferences file and the map.
				if(TextUtils.equals(key, "voice_helper_btn_support")){
					TvBaseHelper.setStringForKey(key, value);
				}else if(TextUtils.equals(key, "support_raldador")){
					TvBaseHelper.setStringForKey(key, value);
				}
				mCommonCfgInfoMap.put(key, value);
			}
		}
		}

        editor.apply();

        // Parsers run on the calling thread, which for loadingCommonCfg is the AsyncTask worker,
        // and only after the map has been filled.
        for (ConfigParser parser : mConfigParsers) {
            parser.parserConfigs(json);
        }
	}

	/**
	 * Static synchronized, so it takes the same class lock as getCommonCfg and the synchronized
	 * blocks that touch the value map.
	 */
	private static synchronized void loadDefaultCfg(Context context){
		if(mDefaultCfgInfoMap == null){
			mDefaultCfgInfoMap = new HashMap<String, String>();
		}else{
			mDefaultCfgInfoMap.clear();
		}

		// The asset text is parsed as one JSON object. If parsing fails, the error is logged and
		// the default map stays empty but non-null.
		String json = FileUtils.getAssetsFile(context, "default_common_config.ini");

		TVCommonLog.i(TAG, "loadDefaultCfg " + json);

		try {
			JSONObject jsonObject = new JSONObject(json);
			// Only default values for currently registered keys are kept; other entries in the
			// asset file are ignored.
			for (String key : mCommonKeys) {
				if (jsonObject.has(key)) {
					String value = jsonObject.optString(key);
                    Log.i(TAG, "loadDefaultCfg put " + key + " " + value);
					mDefaultCfgInfoMap.put(key, value);
					TVCommonLog.i(TAG, "loadDefaultCfg put " + key + " " + value);
				}
			}
		} catch (JSONException e) {
			TVCommonLog.e(TAG, "loadDefaultCfg error " + e.getMessage());
		}

	}

	/**
	 * Get common cfg json string by key <br/>
	 * if the common cfg was not in local, will use controller's default cfg <br/>
	 *
	 * @param   key
	 * @return
     */
	public static synchronized String getCommonCfg(String key) {
		// Starts from "", so a key found nowhere returns "" unless the default step runs and finds
		// nothing.
		String value = "";

		if (mCommonCfgInfoMap.get(key) != null) {
			value = mCommonCfgInfoMap.get(key);
		}

		// Empty strings in memory, such as those put in by the failure fallback, also fall through
		// to preferences and then to defaults.
		if (TextUtils.isEmpty(value)) {
			SharedPreferences sharedata = QQLiveApplication.getAppContext().getSharedPreferences(
					"commoncfgmanager", 0);
			value = sharedata.getString(key, "");
			TVCommonLog.d(TAG, "getCommonCfg from sharePrefernce key:" + key + "  value:" + value);
			// Once defaults are loaded, a key absent from both preferences and defaults makes this
			// return null rather than "".
			if (TextUtils.isEmpty(value) && mDefaultCfgInfoMap != null){
				value = mDefaultCfgInfoMap.get(key);
				TVCommonLog.d(TAG, "getCommonCfg [" + key + "]use default int [" + value + "]");
			}
		}

		return value;
	}

    /**
     * Reads the key's value as a JSON object and returns the integer field named by flag. For
     * example, the value {"open":1} with flag "open" gives 1. It returns defaultValue when the
     * value is empty or null, the field is absent, or parsing fails.
     */
    public static int getIntCommonCfgWithFlag(String key, String flag, int defaultValue) {
        int result = defaultValue;
        String tmpRes = getCommonCfg(key);
        if (!TextUtils.isEmpty(tmpRes)) {
            try {
                JSONObject cfgJson = new JSONObject(tmpRes);
                if (cfgJson.has(flag)) {
                    // getInt throws JSONException for a value that cannot be read as an int; the
                    // catch logs it and keeps defaultValue.
                    result = cfgJson.getInt(flag);
                }
            } catch (JSONException e) {
                TVCommonLog.e(TAG, "get " + key + " JSONException: " + e.getMessage());
            }
        }
        return result;
    }
}
