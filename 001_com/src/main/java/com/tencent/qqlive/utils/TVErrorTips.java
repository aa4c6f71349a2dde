/*
 * Resolves an error type, code and extended code to a user-facing title and subtitle. It matches
 * them against rule lists parsed from one JSON array format: a local list from the bundled asset
 * errortips.txt, and a config list from a file named by a remote config. setConfigContent accepts
 * a config holding tips_url and md5. When the url changes, it either parses a file already present
 * under the app's files directory or starts an ErrorTipsTask, whose callback parses the path it
 * reports. Config files are parsed on a lazily created HandlerThread, which swaps in a fresh list;
 * lookups try the config list, then the local list, then default string resources. init must
 * supply a Context first, because asset reading, file paths and default strings all need it.
 */
package com.tencent.qqlive.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.tencent.qqlive.constants.AppFilePaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.util.ErrorTipsTask;
import app.util.HostConfigEntry;

public class TVErrorTips {
    private static final String TAG = "TVErrorTips";
	/**
	 * Subdirectory name handed to AppFilePaths.getFilesDir; downloaded tip files live under it.
	 */
	private final String ERRORTIPS_FILE = "/errortips";

	/**
	 * Only ever replaced as a whole reference by the worker thread, never mutated after
	 * publication, so volatile is enough for callers of getErrorTips to see the new list.
	 */
	private volatile ArrayList<ErrorTipItem> mConfigErrorItems = null;
	/**
	 * Filled in place by parseContent from the asset. getLocalErrorTip parses it again whenever it
	 * is empty, so a missing or empty asset is retried on each lookup.
	 */
	private ArrayList<ErrorTipItem> mLocalErrorItems = null;

	/**
	 * Last accepted tips url; a config carrying the same url again is ignored by
	 * parseConfigContent.
	 */
	private String mConfigUrl = "";
	private String mConfigMd5 = "";
    /**
     * Set by both init and setConfigContent, so hasInit returning true does not guarantee a
     * Context has been stored.
     */
    private boolean mInited = false;
	
	/**
	 * Guards only the read-compare-update of mConfigUrl and mConfigMd5 in parseConfigContent.
	 */
	private Object mConfigLock = new Object();

	private static TVErrorTips instance = null;
	private Context mContext = null;
	/**
	 * Created on the first parseConfigTipFile call and recreated there if it has stopped; all
	 * config file parsing runs on it in posting order.
	 */
	private HandlerThread mWorkThread = null;
	private Handler mWorkHandler = null;

	/**
	 * JSON keys read from each rule object of a tips array by parseContent.
	 */
	private static class TipsConstant {
		public static final String ERRORTIPS_ERRTYPE = "errtype";
		public static final String ERRORTIPS_ERRTYPE_LIST = "errtypelist";
	    public static final String ERRORTIPS_ERRTYPE_ITEM = "errtypeitem";
	    public static final String ERRORTIPS_ERRCODE_LIST = "errcodelist";
		public static final String ERRORTIPS_ERRCODE = "errcode";
	    public static final String ERRORTIPS_ERREXCODE_LIST = "errexcodelist";
		public static final String ERRORTIPS_ERREXCODE = "errexcode";
		public static final String ERRORTIPS_ERRTIP = "errtip";
		public static final String ERRORTIPS_ERRSUBTIP = "errsubtip";
	}
	
	public static class ErrorTipData {
		public String title = "";
		public String subTitle = "";
		
		public ErrorTipData(){}
		
		public ErrorTipData(String title, String subTitle){
			this.title = title;
			this.subTitle = subTitle;
		}
	}
	
    public static class IpRet {
        private int code = 0;
        private String location;
        
        public int getCode() {
            return code;
        }
        public void setCode(int code) {
            this.code = code;
        }
        public String getLocation() {
            return location;
        }
        public void setLocation(String location) {
            this.location = location;
        }
    }

	/**
	 * One matching rule. It matches when the type is in errTypes, and errCodes holds the code or
	 * the wildcard 0, and errExCodes is either empty or holds the extended code or 0. It is an
	 * inner class, so it is created through a TVErrorTips instance.
	 */
	public class ErrorTipItem {
		public ArrayList<Integer> errTypes = new ArrayList<Integer>();
		public ArrayList<Integer> errCodes = new ArrayList<Integer>();
		public ArrayList<Integer> errExCodes = new ArrayList<Integer>();

		public ErrorTipData errTip = new ErrorTipData();

		public ErrorTipItem() {
		}

        /**
         * Copies the elements of the given lists into this item's own lists, but keeps errTip by
         * reference.
         */
        public ErrorTipItem(List<Integer> errTypes,
                List<Integer> errCodes, List<Integer> errExCodes,
                ErrorTipData errTip) {
		    this.errTypes.addAll(errTypes);
		    this.errCodes.addAll(errCodes);
		    this.errExCodes.addAll(errExCodes);
		    this.errTip = errTip;
        }
		
    }

	/**
	 * Lazily created single instance; synchronized so concurrent first callers all receive the
	 * same object.
	 */
	public static synchronized TVErrorTips getInstance() {
		if (instance == null) {
			instance = new TVErrorTips();
		}
		return instance;
	}

	private TVErrorTips() {
		mConfigErrorItems = new ArrayList<TVErrorTips.ErrorTipItem>();
        mLocalErrorItems = new ArrayList<TVErrorTips.ErrorTipItem>();
	}
	
	public boolean hasInit(){
	    return mInited;
	}

	/**
	 * Parses the asset rules synchronously on the calling thread, so the first call pays the file
	 * read and JSON parse.
	 */
	public void init(Context ctx) {
	    mInited = true;
        TVCommonLog.i(TAG, "init" + ".context="+ctx);
		mContext = ctx;
		parseLocalTips();
	}

	public ErrorTipData getErrorTips(int nErrType, int nErrCode) {
		return getErrorTips(nErrType, nErrCode, 0);
	}

	/**
	 * Tries the config list first, then the local list, then the default title and subtitle string
	 * resources looked up by name. If both lists miss and no Context has been stored, the result
	 * is null, so callers must handle null.
	 */
	public ErrorTipData getErrorTips(int nErrType, int nErrCode, int errEXCode) {
        TVCommonLog.i(TAG, "getErrorTips" + ".type="+nErrType+",code"+nErrCode+",errExcode="+errEXCode);
        ErrorTipData errorTipData = null;
        errorTipData = getTipsbyFromList(nErrType, nErrCode, errEXCode,
                mConfigErrorItems);
        if (errorTipData == null) {
            TVCommonLog.d(TAG,"getErrorTips.from local.");
            // 如果没有获取到则去本地获取
            errorTipData = getLocalErrorTip(nErrType, nErrCode, errEXCode);
            if (errorTipData == null && mContext != null) {
                errorTipData = new ErrorTipData();
                errorTipData.title = mContext.getString(ResHelper
                        .getStringResIDByName(mContext, "tvvideo_error_default_title"));
                errorTipData.subTitle = mContext.getString(ResHelper
                        .getStringResIDByName(mContext, "tvvideo_error_default_tips"));
            }
            
        }
        TVCommonLog.i(TAG,"getErrorTips.tips=" + (errorTipData!= null?errorTipData.title:"")
                + ",sub=" + (errorTipData!=null?errorTipData.subTitle:""));
        return errorTipData;
	}
	
    /**
     * Requires both exem and exinfo; if either is missing or the text is not JSON, getInt or
     * getString throws, the error is logged and null is returned. Hyphens are stripped from the
     * location, e.g. "CN-Shanghai-Shanghai" becomes "CNShanghaiShanghai".
     */
    public static IpRet parseIpRet(String jsonIpInfo) {
        // {"ret":0,"errtips":"\u7cfb\u7edf\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u64cd\u4f5c",
        // "errtiptype":0,"jp":1,"logtext":"WERR_NG_SYSTEM_ERROR_NODATA","errsubtips":"","exem":0
        // ,"exinfo":"CN-Shanghai-Shanghai","lang":1,"errcode":-7,"set":1024}
        if (jsonIpInfo == null) {
            return null;
        }

        IpRet ipRet = null;
        try {
            JSONObject jsonObj = new JSONObject(jsonIpInfo);
            int code = jsonObj.getInt("exem");
            String location = jsonObj.getString("exinfo").replace("-", "");
            ipRet = new IpRet();
            ipRet.setCode(code);
            ipRet.setLocation(location);
        } catch (JSONException e) {
            TVCommonLog.e(TAG, e.getMessage());
        }
        return ipRet;
    }
	
	private ErrorTipData getLocalErrorTip(int nErrType, int nErrCode, int errEXCode){
        if (mLocalErrorItems.size() == 0) {
            TVCommonLog.i(TAG, "getLocalErrorTip" + ".no local tip");
            parseLocalTips();
        }

	    return getTipsbyFromList(nErrType, nErrCode, errEXCode, mLocalErrorItems);
	}
	
	/**
	 * Lines are concatenated without separators, so the JSON parses as long as no string value is
	 * split across lines. Without a Context it returns before touching assets, leaving the list
	 * empty.
	 */
	private void parseLocalTips(){
        TVCommonLog.i(TAG, "parseLocalTips");
	    long ss = SystemClock.elapsedRealtime();
        BufferedReader bw = null;
        if (mContext == null) {
            TVCommonLog.i(TAG, "parseLocalTips context is null.");
            return;
        }
        AssetManager assManager = mContext.getAssets();
        try {
            InputStreamReader isr = new InputStreamReader(
                    assManager.open("errortips.txt"), "UTF-8");
            bw = new BufferedReader(isr);
            String content = "";
            while (true) {
                String line = bw.readLine();
                if (line == null) {
                    break;
                }
                // Builds the text by repeated string concatenation; each line copies everything
                // read so far.
                content += line;
            }
            // Any IOException from opening or reading the asset is logged, and the list keeps
            // whatever it held before.
            parseContent(content, mLocalErrorItems);
        } catch (IOException e) {
            TVCommonLog.e(TAG,"getLocalErrorTip, get local content:" + e.getMessage());
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                    bw = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
     TVCommonLog.i(TAG,"parseLocalTips file time:" + (SystemClock.elapsedRealtime() - ss));
	}
	
	/**
	 * Returns the tip of the first matching item in list order, or null. A null list or a list
	 * with no match both give null.
	 */
	private ErrorTipData getTipsbyFromList(int nErrType, int nErrCode, int errEXCode, ArrayList<ErrorTipItem> itemList) {
	    ErrorTipData errorTipData = null;
	    if (itemList != null) {
            int nSize = itemList.size();

            // Types strictly between 2000 and 4000 collapse to 2000 plus their last digit: 3105
            // becomes 2005 and 2010 becomes 2000. The bounds 2000 and 4000 themselves are left
            // unchanged.
            if(nErrType > 2000 && nErrType < 4000)
            {
                nErrType = (nErrType % 10)+2000;
            }

            for (int i = 0; i < nSize; i++) {
                ErrorTipItem item = itemList.get(i);
                if (item != null) {
                    // A 0 in errCodes works as a wildcard for any code.
                    if (item.errTypes.contains(nErrType) && item.errCodes != null && (item.errCodes.contains(nErrCode) || item.errCodes.contains(0))) {
                        // With a non-empty extended list, the item must hold the exact extended
                        // code or 0. The two-argument getErrorTips passes 0, so it only matches
                        // such items when their list contains 0.
                        if(item.errExCodes.size() > 0){
                            if(item.errExCodes.contains(errEXCode) || item.errExCodes.contains(0)){
                                errorTipData = item.errTip;
                            }else{
                                // Resets the result so the scan goes on to the next item instead
                                // of stopping.
                                errorTipData = null;
                            }
                        }else{
                            errorTipData = item.errTip;
                        }
                    }
                    
                    if(errorTipData != null){
                        break;
                    }
                }
            }
	    }
        return errorTipData;
	}
	
	/**
	 * For a url ending in ".../tips_v2.json", the file name is "tips_v2.json" and the path is that
	 * name under the errortips directory. Only the file's existence decides between parsing and
	 * downloading; the md5 is not checked here.
	 */
	public void setConfigContent(String strTips) {
        TVCommonLog.i(TAG, "setConfigContent" + ".config="+strTips);
	    mInited = true;
	    
	    if(!TextUtils.isEmpty(strTips)){
	        if(parseConfigContent(strTips)){
	            String fileName = getFileName(mConfigUrl);
	            String path = getErrorTipPath(fileName);
	            if(!checkFileIsLoaded(path)){
	                // The task receives the url in host, the md5 in backupHost and the target file
	                // path in ipAddress.
	                HostConfigEntry configData = new HostConfigEntry();
	                configData.host = mConfigUrl;
	                configData.backupHost = mConfigMd5;
	                configData.ipAddress = getErrorTipPath(fileName);
	                
	                ErrorTipsTask task = new ErrorTipsTask();
	                task.setListener(mErrorTipsTaskListener);
	                task.execute(configData);
	            }else{
	                parseConfigTipFile(path);
	            }
	        }
	    }
	}
	
	/**
	 * Returns true only when url and md5 are both non-empty and the url differs from the last
	 * accepted one, storing both as a side effect. Resending the same url with a new md5 returns
	 * false, so nothing is downloaded or parsed.
	 */
	private boolean parseConfigContent(String config){
	    TVCommonLog.i(TAG, "parseConfigContent=" + config);
	    
	    boolean needParse = false;
	    if(!TextUtils.isEmpty(config)){
	        synchronized(mConfigLock){
	            try {
	                JSONObject configJson = new JSONObject(config);
	                if(configJson != null && configJson.has("tips_url")){
	                    String url = configJson.getString("tips_url");
	                    String md5 = configJson.optString("md5");

	                    if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5) && (url.compareTo(mConfigUrl) != 0)){
	                        needParse = true;
	                        mConfigUrl = url;
	                        mConfigMd5 = md5;
	                    }
	                    
	                }
	            } catch (JSONException e) {
                    TVCommonLog.e(TAG,"parseConfigContent, JSONException:" + e.getMessage());
	            }
	        }
	    }
	    return needParse;
	}
	
	/**
	 * Returns the text after the last slash; a url without any slash gives an empty name.
	 */
	private String getFileName(String url){
	    String filename = "";
	    if((url != null) && (!TextUtils.isEmpty(url))){
	        if(url.contains("/"))
	            filename = url.substring(url.lastIndexOf("/") + 1);
	    }
	    
	    return filename;
	}
	
	private boolean checkFileIsLoaded(String path){
	    boolean isLoaded = false;
	    File file = new File(path);
	    if(file.exists()){
	        isLoaded = true;
	    }
	    return isLoaded;
	}
	
	/**
	 * Returns an empty string when no Context has been stored.
	 */
	private String getErrorTipPath(String fileName){
	    String path = "";
	    if(mContext != null){
            path += AppFilePaths.getFilesDir(mContext, ERRORTIPS_FILE);
            path += ("/" + fileName) ;
	    }
        return path;
	}
	
	/**
	 * Posting moves the file read and JSON parse off the caller's thread. The single worker runs
	 * tasks in order, so a later posted file replaces the list built from an earlier one.
	 */
	private void parseConfigTipFile(final String path){
        TVCommonLog.i(TAG, "parseErrorTipFile" + ".path="+path);
        if(!TextUtils.isEmpty(path)){
            // Rebuilds the thread and handler if either is missing or the thread is no longer
            // alive, so a post never targets a dead looper.
            if(mWorkThread == null || mWorkHandler == null || !mWorkThread.isAlive()){
                mWorkThread = new HandlerThread("ErrortipParser");
                mWorkThread.start();
                mWorkHandler = new Handler(mWorkThread.getLooper());
            }
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    String content = readFile(path);
                    // This runs on the worker thread while getErrorTips reads the config list
                    // from the caller's thread. The content is parsed into a new list that
                    // replaces the old one only once it is complete.
                    if (!TextUtils.isEmpty(content)) {
                        ArrayList<ErrorTipItem> items = new ArrayList<ErrorTipItem>();
                        parseContent(content, items);
                        mConfigErrorItems = items;
                    }
                }
            });
        }
	}
	
	/**
	 * Clears the target list before parsing. A JSONException part way through leaves only the
	 * items added before the bad entry. Types come from a single errtype or from errtypelist
	 * objects keyed errtypeitem, and missing numeric keys default to 0. For example,
	 * {"errtype":2005,"errcodelist":[{"errcode":0}],"errtip":"t"} matches any code for types 2005
	 * and 3105.
	 */
	private void parseContent(String content, ArrayList<ErrorTipItem> errList){
        if (!TextUtils.isEmpty(content)) {
            try {
                errList.clear();
                JSONArray arr = new JSONArray(content);
                int nCount = arr.length();
                for (int i = 0; i < nCount; i++) {
                    JSONObject jsonItem = arr.optJSONObject(i);
                    if (jsonItem != null) {
                        ErrorTipItem item = new ErrorTipItem();
                        item.errTip.title = jsonItem
                                .optString(TipsConstant.ERRORTIPS_ERRTIP);
                        item.errTip.subTitle = jsonItem
                                .optString(TipsConstant.ERRORTIPS_ERRSUBTIP);
                        // A single errtype takes precedence, and errtypelist is then ignored for
                        // that item.
                        if(jsonItem.has(TipsConstant.ERRORTIPS_ERRTYPE)){
                            item.errTypes.add(jsonItem.optInt(TipsConstant.ERRORTIPS_ERRTYPE));
                        }else{
                            JSONArray errTypes = jsonItem.optJSONArray(TipsConstant.ERRORTIPS_ERRTYPE_LIST);
                            if(errTypes != null){
                                for(int j = 0; j < errTypes.length(); j++){
                                    JSONObject errTypeItem = errTypes.optJSONObject(j);
                                    int type = errTypeItem.optInt(TipsConstant.ERRORTIPS_ERRTYPE_ITEM, 0);
                                    item.errTypes.add(type);
                                }
                            }
                        }
                        JSONArray errCodes = jsonItem.optJSONArray(TipsConstant.ERRORTIPS_ERRCODE_LIST);
                        if(errCodes != null){
                            for(int j = 0; j < errCodes.length(); j++){
                                JSONObject errCodeItem = errCodes.optJSONObject(j);
                                int code = errCodeItem.optInt(TipsConstant.ERRORTIPS_ERRCODE, 0);
                                item.errCodes.add(code);
                            }
                        }
                        JSONArray errExCodes = jsonItem.optJSONArray(TipsConstant.ERRORTIPS_ERREXCODE_LIST);
                        if(errExCodes != null){
                            for(int j = 0; j < errExCodes.length(); j++){
                                JSONObject errExCodeItem = errExCodes.optJSONObject(j);
                                int excode = errExCodeItem.optInt(TipsConstant.ERRORTIPS_ERREXCODE, 0);
                                item.errExCodes.add(excode);
                            }
                        }
                        // Items with an empty errTypes list are still added but can never match,
                        // since getTipsbyFromList requires the type to be present.
                        errList.add(item);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
	}
	
	/**
	 * Returns null for an empty path and "" when the file cannot be opened or read or is empty;
	 * otherwise it returns the content decoded as UTF-8. The buffer is sized from available() and
	 * filled by one read.
	 */
	private String readFile(String path) {
        TVCommonLog.d(TAG, "readFile" + ".path="+path);
        String res = null;
        if (!TextUtils.isEmpty(path)) {
            res = "";
            FileInputStream fin = null;
            try {
                File file = new File(path);
                fin = new FileInputStream(file);
                int length = fin.available();
                byte[] buffer = new byte[length];
                if(fin.read(buffer) > 0){
                    // EncodingUtils comes from the Apache HTTP library and turns the bytes into a
                    // string with the given charset.
                    res = EncodingUtils.getString(buffer, "UTF-8");
                }
                
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if(fin != null){
                    try {
                        fin.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return res;
    }

    /**
     * Receives the path reported by ErrorTipsTask; an empty path means the new tips are not parsed
     * and the previous config list stays in use.
     */
    private ErrorTipsTask.ResultCallback mErrorTipsTaskListener = new ErrorTipsTask.ResultCallback() {

        @Override
        public void onResult(String path) {
            if(!TextUtils.isEmpty(path)){
                parseConfigTipFile(path); // 解析本地配置文件
            }
        }

    };
}
