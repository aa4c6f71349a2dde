/*
 * Bridges a web page and native code. The constructor collects public methods carrying a chosen
 * annotation into a table keyed by method name plus parameter-type codes. It also builds a script
 * that is served in place of any request for injectedName + ".js". That script gives the page an
 * object whose functions pack each call into a JSON message of method, argument types and
 * arguments. invokeJavascriptInterface resolves that message against the table, invokes the method
 * by reflection and answers with a code/result JSON. Asynchronous results such as login, scan,
 * share and permission replies return through the overridden listener methods, which answer the
 * page by injecting JavaScript once the page has called mraidLoaded and a web view is set.
 */
package com.tencent.adcore.js;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.adcore.service.AdCoreConfig;
import com.tencent.adcore.service.AdCoreEnvironment;
import com.tencent.adcore.utility.AdCoreSetting;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.DeviceInfoUtil;
import com.tencent.adcore.utility.JavaScriptUtils;
import com.tencent.adcore.view.AdCoreServiceHandler;
import com.tencent.adcore.view.AdServiceListener;
import com.tencent.adcore.webview.AdWebViewWrapper;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdCoreJsBridge extends AdServiceListener{
	
	/**
	 * Required by the constructor, which throws on null; most exposed methods call it without a
	 * null check.
	 */
	protected Handler handler;
    /**
     * May be null; methods that need it (scan, share, login panel) return early or report failure
     * when it is absent, except startMic, which calls it directly.
     */
    protected AdCoreServiceHandler adServiceHandler;
	/**
	 * Target for every injected script; stays null until setWebView, and injectJavaScript drops
	 * scripts while it is null.
	 */
	protected AdWebViewWrapper webViewWrapper;
	// js调用setShareData设置的分享数据
	protected String shareData = null;
	/**
	 * Priority of the stored share data; starts at -1 so the first setShareData call of any
	 * non-negative type is accepted, and clear() resets it.
	 */
	protected int shareType = -1;
	/**
	 * Last document state reported by the page through updatePageState; isPageReady compares it
	 * case-insensitively with "interactive" and "complete".
	 */
	protected String lastPageState = "";
	// js inject ready
	protected boolean mraidReady = false;
	// are ads safe to interact with
	protected boolean isSafe = false;
    /**
     * Set by scanQRCode when the scan type is "default"; makes handleScanFinish open the scanned
     * text itself instead of passing it to the page.
     */
    private boolean defaultScanAction = false;
	/**
	 * Prefix of the import key that handleInterceptRequest matches, and the global name the
	 * injected script defines; getInjectScript refuses an empty value.
	 */
	private String injectedName;
    // js call backs
    private String shareCallback = null;
    private String scanCallback = null;
    private String loginCallback;
    /**
     * Used by handleShareResponse only when shareCallback is null, so a callback name left over
     * from an earlier share call takes precedence.
     */
    private JSCallbackFun shareCallbackFun = null;
    /**
     * 支持的js接口列表
     */
    private Map<String, Method> jsMap = new HashMap<String, Method>();
    /**
     * Maps a URL fragment to the body served for any intercepted URL that contains it;
     * initDelegate adds the one entry, import key to inject script.
     */
    private Map<String,String> interceptResonpses = new HashMap<String,String>();
	private String micRecordFailedCallback, micRecordCallback , micVolumeCallback;
	/**
	 * Guards stop() so the destroyed event is fired only once.
	 */
	private boolean isStopped = false; 
	public final static String PATH_DIV = File.separator;
	boolean needAudioReco = false;
	/**
	 * Set from endMic(boolean) and reset to false when recording starts.
	 */
	boolean useInjectReturn = false;
	
	/**
	 * 结合java自定义注解，描述允许js调用的接口
	 */
	@Retention(RetentionPolicy.RUNTIME)  
    @Target({ElementType.METHOD})
    public @interface AdJavascriptInterface {
    
	}
	
	/**
	 * Marks methods exposed only when the bridge is built with isSafe true; initJsMap skips them
	 * otherwise.
	 */
	@Retention(RetentionPolicy.RUNTIME)  
    @Target({ElementType.METHOD})
    public @interface AdSafeInterface {
    	
    }
	
	/**
	 * The annotation initDelegate passes to initJsMap, so only methods carrying it enter the call
	 * table.
	 */
	@Retention(RetentionPolicy.RUNTIME)  
    @Target({ElementType.METHOD})
    public @interface AdBasicInterface {
    	
    }
	
	/**
	 * Host callbacks the bridge relies on for page parameters, activity access, navigation and
	 * notifications about page readiness, sharing and login.
	 */
	public interface  Handler{
		public String getParams();
		public void viewMore(String key);
		public boolean handleIntentUri(String uri);
		public String getUserKey();
		public Activity getActivity();
		/**
		 * js通知页面已经进入交互状态
		 */
		public void notifyPageReady();
		public void onGetWechatCoupon();
		public void openCanvasAd(String param);
		public String getRequestId();
		public void setObjectViewable(int index, boolean viewable);
		public void updateLoginCookie(String cookie);
		public void callbackShareStatus(ShareAction shareAction, ShareItem shareItem);
	}
    
    /**
     * Handle to a page function that the injected script stored in MraidBridge.queue;
     * callbackIndex is its slot, sent from the page in place of the function.
     */
    public class JSCallbackFun{
    	private int callbackIndex;
    	
    	public JSCallbackFun(int callbackIndex){
    		this.callbackIndex = callbackIndex;
    	}
    	
    	/**
    	 * 参数依次追加到js回调的参数列表中，字符串参数加引号
    	 */
		public void applyJSCallBackFunction(Object... params){
			// Without a web view there is nowhere to run the callback, so the call is logged and
			// dropped.
			if (webViewWrapper == null){
				AdLogger.e("AdCoreJsBridge", "no web view to invoke js callback!");
				return;
			}
			StringBuilder paramsSb = new StringBuilder();
			for (Object obj : params) {
				if (obj instanceof String) {
					paramsSb.append(",\"").append(String.valueOf(obj)).append("\"");
				} else {
					paramsSb.append(",").append(String.valueOf(obj));
				}
			}
			// Example: index 3 with params ("ok", 5) yields MraidBridge.invokeJSCallback(3, 0
			// ,"ok",5); the second argument 0 is falsy, so the page deletes queue slot 3 after
			// calling it, and each handle works once.
			String js = String.format("%s.invokeJSCallback(%d, %d %s);", "MraidBridge",
					callbackIndex, 0, paramsSb.toString());
			AdLogger.d("JsCallBack", js);
			injectJavaScript(js);
		}

		public int getCallbackIndex() {
			return callbackIndex;
		}
    }
	
    /**
     * Both flags must be final before initDelegate runs, because the call table and the inject
     * script are built from isSafe and injectedName right here.
     */
    public AdCoreJsBridge(String injectedName, boolean isSafe,
    				Handler handler, AdCoreServiceHandler adServiceHandler){
		if (handler == null){
			throw new IllegalArgumentException("handler null");
		}
		this.handler = handler;
		this.isSafe = isSafe;
		this.adServiceHandler = adServiceHandler;
		this.injectedName = injectedName;
		this.handler = handler;
		initDelegate();
	}
	
	/**
	 * 生成方法签名
	 * @param m
	 * @return
	 */
	private String genJavaMethodSign(Method m){
		// Signature codes must match those invokeJavascriptInterface builds from the page's type
		// names. Example: hasApp(String, String) becomes "hasApp_S_S" and vibrate(long[], int)
		// becomes "vibrate_[LN_N". All four numeric primitives share "_N", and any other type gets
		// "_P".
		StringBuffer sb = new StringBuffer(m.getName());
		Class[] s = m.getParameterTypes();
		for(Class c : s){
			if (c == String.class){
				sb.append("_S");
			}else if (c == String[].class){
                sb.append("_[LS");
            }else if (c == long[].class){
                sb.append("_[LN");
            }else if (c == int.class || c == long.class ||
					c== float.class || c== double.class){
				sb.append("_N");
			}else if (c == boolean.class){
				sb.append("_B");
			}else if (c == JSONObject.class){
				sb.append("_O");
			}else if (c == JSCallbackFun.class){
				sb.append("_F");
			}else {
				sb.append("_P");
			}
		}
		return sb.toString();
	}
	
	/**
	 * 约定调用的json格式:{"method":"hasApp","types":["string"],"args":["com.abc"]}
	 * types数组中包含的的元素：["string","object","number","boolean","array", "function"], 分别对应js中的typeof关键字
	 * 除了js中没有"int"，"long"等这种类型，java中实现的API中对应的参数要为相关类型
	 * 另外当类型为"array"时，js中为字符串，"[1,2]"，java解析时加以判断即可
	 * 返回的结果消息为{"code":500, "result": some message} 或 {"code":200, "result": some message}
	 * 
	 * @param json
	 * @param code
	 * @param object
	 * @return
	 */
	private String getReturn(String json,int code, Object object){
		// Wraps a value as {"code": c, "result": r}, the text the page script parses. Strings get
		// inner double quotes escaped and are quoted, so a"b becomes "a\"b"; numbers, booleans and
		// JSONObject use their text form. null becomes null and any other type becomes undefined.
		// Example: code 200 with true gives {"code": 200, "result": true}.
		String result;
		if (object == null){
			result = "null";
		}else if (object instanceof String){
			object = ((String) object).replace("\"", "\\\""); 
			result = "\"" + object + "\"";
		}else if (object instanceof Integer
				|| object instanceof Long
				|| object instanceof Boolean
				|| object instanceof Float
				|| object instanceof Double
				|| object instanceof JSONObject){
			result = String.valueOf(object);	
		}else{
			result = "undefined";
			AdLogger.e("AdCoreJsBridge", "UnSupported return format");
		}
		String resultJson = String.format("{\"code\": %d, \"result\": %s}",
				code, result);
		AdLogger.d("AdCoreJsBridge", injectedName + " call json: " + json +" result:" + resultJson);
		return resultJson;
	}
	
	private void startRecord(){
		useInjectReturn = false;
	} 
	
	private void stopMicrophone(boolean isH5) {
		useInjectReturn = isH5;
	}
	
	private void updateAccountInfo(String jsonstr){
		// An empty argument means "read the current status from the service handler", which the
		// login listener methods rely on by passing "".
		if (TextUtils.isEmpty(jsonstr) && adServiceHandler != null){
			jsonstr = adServiceHandler.getLoginStatus();
		}
		if (TextUtils.isEmpty(jsonstr)){
			return;
		}
		try {
			JSONObject object = new JSONObject(jsonstr);
			// getBoolean throws when isLogin is absent; the catch then leaves cookie and fallback
			// uin untouched.
			boolean isLogin = object.getBoolean("isLogin");
			String cookie = "";
			// The cookie is taken only for a logged-in status; otherwise an empty cookie is
			// stored, clearing the previous one.
			if (isLogin && object.getString("cookie") != null) {
				cookie = object.getString("cookie");
			}
            // set the login cookie
            AdCoreEnvironment.getInstance().setCustomCookie(cookie);
            AdCoreUtils.handleLoginCookie(cookie);
			
			String fallbackUin = "";
			if (object.has("info")) {
				// info holds JSON as a string, so it is parsed a second time to read uin; a
				// missing uin yields "".
				String info = object.getString("info");
				if (info != null && !TextUtils.isEmpty(info)) {
					JSONObject infoObj = new JSONObject(info);
					fallbackUin = infoObj.optString("uin", "");
				}
			}
			
			AdCoreEnvironment.getInstance().setFallbackUin(fallbackUin);
			// The host learns of the cookie only on a bridge created with isSafe true.
			if (isSafe) {
				this.handler.updateLoginCookie(cookie);
			}
		} catch (JSONException e) {
			AdLogger.e("AdCoreJsBridge", e.getMessage());
		}
	}
	
	public void clear() {
		shareType = -1;
		shareData = null;
	}
	
	/**
	 * 页面资源全部销毁
     */
	public void destory(){
		stop();
		// delete h5_record
		AdCoreUtils.deleteFile(new File(AdCoreUtils.getExternalStoragePath()
				+ "h5_record" + PATH_DIV));
	}
	
	@AdBasicInterface
    @AdJavascriptInterface
	public void endMic(){
		stopMicrophone(false);
	}
	
	public void fireDestroyedEvent(){
		// Handled by the mraidview.fireEvent function the inject script defines; injectJavaScript
		// drops it before mraidLoaded.
		injectJavaScript("window.mraidview.fireEvent('destroyed');");
	}
	
	protected void fireLoginFailed(String errorMessage){
		// Login events reach only safe bridges, matching the gating of getLoginStatus and
		// showLoginPanel.
		if (!isSafe){
			return;
		}
		if (loginCallback != null){
			// The callback name given to showLoginPanel is called with the literal 'failed' before
			// the general status event.
			injectJavaScript(loginCallback + "('failed')");
		}
		JSONObject object = new JSONObject();
		try {
			object.put("status", "failed");
			object.put("errorMessage", errorMessage);
			object.put("isLogin", false);
		} catch (JSONException e) {
			AdLogger.e("AdCoreJsBridge", e.getMessage());
		}
		fireLoginStatusChanged(object.toString());
	}
	
    public void fireLoginStatusChanged(String jsonstr){
        // The JSON text is placed inside single quotes, so the page's listener registered for
        // loginStatusChange is triggered with that string in scope of fireEvent.
        if (isSafe){
            injectJavaScript("window.mraidview.fireEvent('loginStatusChange','" + jsonstr + "');");
        }
    }
	
	protected void fireLoginSuccess(int loginType, String info){
		if (!isSafe){
			return;
		}
		if (loginCallback != null){
			injectJavaScript(loginCallback + "('success')");
		}

        JSONObject object = new JSONObject();
        try {
            object.put("status","success");
            object.put("isLogin", true);
            // accountFrom is the name of the LoginType constant at position loginType.
            object.put("accountFrom", LoginType.values()[loginType].name());
            object.put("info", info);
        } catch (JSONException e) {
            AdLogger.e("AdCoreJsBridge", e.getMessage());
        }
        fireLoginStatusChanged(object.toString());
		
	}
	
	public void firePropertyEvent(String p, String v){
		// Produces fireEvent('property', {p:'v'}); for p "setAppContext" the page script evaluates
		// v into the object returned by getAppContext.
		injectJavaScript("window.mraidview.fireEvent('property', {" + p + ":'" + v + "'});");
	}
	
	/**
	 * inject implementation完成，可以提前通知js调用
	 */
	public void fireReadyEvent(){
		injectJavaScript("window.mraidview.fireEvent('ready');");
	}
	
	protected void fireScanCancel() {
        if (!TextUtils.isEmpty(scanCallback)){
            injectJavaScript(scanCallback + "('scan cancel')");
        }
	}

	protected void fireScanFailed(String result) {
        if (!TextUtils.isEmpty(scanCallback)){
            // JSONObject.quote escapes the message so the page receives a valid string literal.
            injectJavaScript(scanCallback + "(" + JSONObject.quote("scan failed:" + result) + ")");
        }
	}

	protected void fireScanFinished(String result) {
        if (!TextUtils.isEmpty(scanCallback)){
        	if (TextUtils.isEmpty(result)){
                // An empty result, which defaultScanAction produces, is reported as the plain
                // string 'success'.
                injectJavaScript(scanCallback + "('success')");
        	}else{
                injectJavaScript(scanCallback + "(" + JSONObject.quote(result) + ")");
        	}
        }
	}
	
	/**
	 * Collects device and app details into one JSON object and hands it to the page through the
	 * setAppContext property event.
	 */
	public void fireSetAppContext(Context context){
		JSONObject object = new JSONObject();

        try {
        	object.put("ip", DeviceInfoUtil.getLocalIpAddress());

            PackageManager pManager = context.getPackageManager();
            String appName = context.getApplicationInfo().loadLabel(pManager).toString();
            object.put("appName", appName);

            PackageInfo info;
			try {
				info = InstalledAppListMonitor.getPackageInfo(pManager, context.getPackageName(), 0);
	            object.put("appVersion", info.versionName);
	            object.put("buildVersion", info.versionCode);
	            object.put("installTime", info.firstInstallTime);
			} catch (PackageManager.NameNotFoundException e) {
                AdLogger.e(e.getMessage());
			}
            

            object.put("TadChid", AdCoreSetting.getChid());
            
            object.put("device", "android");
            object.put("deviceVersion", android.os.Build.VERSION.RELEASE);
            object.put("androidVersion", Build.VERSION.SDK_INT);
            object.put("deviceInfo",AdCoreUtils.getDeviceInfo());

			// requestid is included only when a handler is present.
			if (this.handler != null){
				object.put("requestid", this.handler.getRequestId());
			}
			object.put("domain", AdCoreSetting.CLIENT_DOMAIN);
        } catch (JSONException e) {
            AdLogger.e("AdCoreJsBridge", e);
        }
        
        firePropertyEvent("setAppContext",object.toString());
	}
	
	/**
	 * 拦截网页中对mraid.js的引用，直接注入实现代码
	 *
	 */
	public String getImportKey(){
		// Any intercepted URL containing this key, for example ".../mraid.js" when injectedName is
		// "mraid", is answered with the inject script.
		return injectedName + ".js";
	}
	
	/**
	 * 生成动态注册js的代码
	 * java的签名对应于js中的callback
	 * @return
	 */
	public String getInjectScript(){
		// Needs jsMap filled first, which initDelegate ensures by calling initJsMap before this.
		StringBuilder stringBuilder = new StringBuilder();
		try {
			if (TextUtils.isEmpty(injectedName)){
				throw new Exception("injected name can not be null");
			}
			// prepare stub object
			stringBuilder.append("(function(){");
			// The page object is reachable both as window.<injectedName> and as its own extend
			// property.
			stringBuilder.append("var mraidstub = window.$NAME$ = {};$NAME$.extend = mraidstub;".replace("$NAME$", injectedName));
			stringBuilder.append("$NAME$.EVENTS = {READY: 'ready', LOGIN_STATUS_CHANGE : 'loginStatusChange'};".replace("$NAME$", injectedName));
			// prepare stub
			Iterator<Map.Entry<String, Method>> iter = jsMap.entrySet().iterator();
			// Emits "mraidstub.a = mraidstub.b = ... = function(){};", a chained assignment giving
			// every exported name the same placeholder. Overloads such as vibrate repeat their
			// name harmlessly, because the Java side picks the overload by signature.
			while (iter.hasNext()){
				Map.Entry<String, java.lang.reflect.Method> entry = iter.next();
				stringBuilder.append("mraidstub.");
				stringBuilder.append(entry.getValue().getName());
				stringBuilder.append(" = ");
			}
			stringBuilder.append("function(){};");
			String methodCall = "invokeAndroid";
			//support of callback function
			stringBuilder.append("var MraidBridge=window.MraidBridge={queue:[],"+
								"invokeJSCallback:function(){var d=Array.prototype.slice.call(arguments,0);"+
								"var c=d.shift();var e=d.shift();this.queue[c].apply(this,d);if(!e){delete this.queue[c]}}};");
			// Records each argument's typeof, with arrays reported as "array". Each function
			// argument is stored in the queue and replaced by its index, which is why the Java
			// side reads a "function" argument as an int.
			stringBuilder.append("MraidBridge.invokeAndroid=function(){var f=Array.prototype.slice.call(arguments,0);"+
							     	"var e=[];for(var h=1;h<f.length;h++){var c=f[h];var j=typeof c;if(j==\"object\"&&c instanceof Array){e[e.length]=\"array\";}"+
							     			"else{e[e.length]=j;}if(j==\"function\"){var d=MraidBridge.queue.length;"+
							     	"MraidBridge.queue[d]=c;f[h]=d}}");
			// The JSON message goes out through prompt(); the reply is parsed as JSON, and any
			// code other than 200 throws in the page, otherwise result is returned to the caller.
			stringBuilder.append("var methodname = f.shift();var exp = JSON.stringify(({method: methodname,types: e,args: f}));"+
								"var g=JSON.parse(prompt(exp));if(g.code!=200){throw\"MraidBridge call error, code:\"+g.code+\", message:\"+g.result}return g.result};");
			// assign native call to object
			stringBuilder.append("Object.getOwnPropertyNames(mraidstub).forEach(function(d){var c=mraidstub[d];if(typeof c===\"function\"){"+
								"mraidstub[d]=function(){return MraidBridge." + methodCall +
					".apply(mraidstub,[d].concat(Array.prototype.slice.call(arguments,0)))}}});");
			
			// for ready event only
			stringBuilder.append("var readyListener; var loginListener; var appContext; mraidstub.getAppContext = function(){return appContext;};"
								+ "mraidstub.addEventListener = function(event, listener){if (event == mraid.EVENTS['READY']) {readyListener = listener;}"
								+ "if (event == mraid.extend.EVENTS['LOGIN_STATUS_CHANGE']) {loginListener = listener;}};");
			stringBuilder.append("window.mraidview = {};mraidview.fireEvent = function(event,args) {"
							+ "if (event == 'property' && args['setAppContext']!= undefined) {appContext = eval('(' + args['setAppContext'] + ')');}"
							+ "if (event == mraid.EVENTS['READY'] && readyListener != undefined) {readyListener.apply();}"
							+ "if (event == mraid.extend.EVENTS['LOGIN_STATUS_CHANGE'] "
							+ "&& loginListener != undefined) {loginListener.apply();}};");
			// inform client
			stringBuilder.append("mraidstub.mraidLoaded();})();");
            stringBuilder.append("function loadscript(url){ console.log('loadscript:' + url); var script = document.createElement('script'); script.setAttribute('type','text/javascript'); script.setAttribute('src',url); document.body.appendChild(script); }");
		} catch (Exception e) {
			AdLogger.e("AdCoreJsBridge", "init js error:" + e.getMessage());
		}
		return stringBuilder.toString();
	}

	/**
	 * Returns the configured share script when one exists. Otherwise it returns a built-in script
	 * that reports the page state and scans up to 100 images, then sends setShareData type 1 with
	 * the first loaded image larger than 290 pixels both ways, or with empty data. Its messages
	 * use single-quoted JSON, which org.json accepts.
	 */
	public String getInjectShareScript() {
		String remoteScript = AdCoreConfig.getInstance().getShareScript();
		if (TextUtils.isEmpty(remoteScript)) {
			return "if (!window.WeixinJSBridge1) {window.WeixinJSBridge1 = {};}window.WeixinJSBridge1.shareData = {};window.WeixinJSBridge1.init = function() {console.log('mraid:share init');window.WeixinJSBridge1.updatePageState();setTimeout(function() {WeixinJSBridge1.analyseImages();},100);};window.WeixinJSBridge1.analyseImages = function() {var results = [];var allImgs = document.getElementsByTagName('img');console.log('mraid:total imgs:' + allImgs.length);if (!allImgs || allImgs.length == 0) {WeixinJSBridge1.setShareData(1, '');}for (var i = 0; i < allImgs.length && i < 100; i++) {img = allImgs[i];var newImg = new Image();newImg.onload = function() {this.isLoaded = true;console.log('mraid:img load:' + this.isLoaded);var loadedCount = 0;for (var j = 0; j < results.length; j++) {var res = results[j];console.log('mraid:img res:' + res.isLoaded + '-' + res.src);if (!res.isLoaded) {break;}loadedCount++;console.log('mraid:res imgs:' + res.width + '-' + res.height);if (res.width > 290 && res.height > 290) {var obj = {};obj.img_url = res.src;WeixinJSBridge1.setShareData(1, JSON.stringify(obj));break;}if (loadedCount == results.length) {WeixinJSBridge1.setShareData(1, '');}}};newImg.src = img.src;results.push(newImg);}};window.WeixinJSBridge1.setShareData = function(type, data) {var exp = \"{'method':'setShareData','types':['number','string'],'args':[\" + type + \",'\" + data + \"']}\";console.log('mraid sharedata:type:' + type + ' exp:' + exp);prompt(exp);window.WeixinJSBridge1.updatePageState();};window.WeixinJSBridge1.updatePageState = function() {var exp = \"{'method':'updatePageState','types':['string'],'args':['\" + document.readyState + \"']}\";console.log('mraid updatePageState:state:' + exp);prompt(exp);};window.WeixinJSBridge1.init();";
		} else {
			return remoteScript;
		}
	}
	
	@AdBasicInterface
    @AdJavascriptInterface @AdSafeInterface
    public void getLoginStatus(String callback){
		String jsonstr = "";
		// The status string is taken from the service handler, and updateAccountInfo stores the
		// cookie and fallback uin before the page gets a reply.
		if (adServiceHandler != null && adServiceHandler.getLoginStatus() != null){
			jsonstr = adServiceHandler.getLoginStatus();
		}
		updateAccountInfo(jsonstr);
		
		String result = jsonstr;
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject object = new JSONObject(result);
				// The cookie is removed from the copy sent to the page, so page script receives
				// the login state without it.
				if (object.has("cookie")) {
					object.remove("cookie");
				}
				result = object.toString();
			} catch (JSONException e) {
				// Unparseable status text is replaced by an empty string rather than passed
				// through.
				result = "";
				AdLogger.e("AdCoreJsBridge", e.getMessage());
			}
		}
		
		if (!TextUtils.isEmpty(callback)){
			injectJavaScript(callback + "('"+result +"')");
		}
	}
	
	@AdBasicInterface
    @AdJavascriptInterface
    public void getParams(String callback){
		// The parameters are wrapped in single quotes; a null value is sent as an empty string.
		injectJavaScript(callback+"('" +
				(handler.getParams()==null?"":handler.getParams())+"')");
	}

	@AdBasicInterface
    @AdJavascriptInterface
	public void getRichdata(String callback){
	    // Sends only the richdata value taken from the handler's parameters, or "" when there are
	    // none.
	    injectJavaScript(callback + "('"
	            + (handler.getParams() == null ? "" : AdCoreUtils
	                    .getValueFromLink(handler.getParams(), "richdata"))
	            + "')");
	}
	
	public String getShareData() {
		return shareData;
	}
	
	/**
	 * 分享数据类型，数值不小于当前值时才会更新分享数据
	 * @return
	 */
	public int getShareType() {
		return shareType;
	}
	
	/**
	 * Lists method names, one per signature in jsMap, so overloaded names appear more than once.
	 */
	public String[] getSupportedApis() {
		String[] result = new String[jsMap.size()];
		int index = 0;
		Iterator<Map.Entry<String, Method>> iter = jsMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, java.lang.reflect.Method> entry = iter
					.next();
			result[index] = entry.getValue().getName();
			index++;
		}
		return result;
	}
	
	@AdBasicInterface
    @AdJavascriptInterface
	public String getUserKey() {
		return handler.getUserKey();
	}
	
	public InputStream handleInterceptRequest(String url){
		// Returns the first stored body whose key occurs anywhere in the URL; map order decides
		// between several matches, and empty bodies are skipped.
		if (!TextUtils.isEmpty(url) && interceptResonpses != null && interceptResonpses.size() > 0){
			try {
					Iterator<Map.Entry<String, String>> iter = interceptResonpses.entrySet().iterator();
					while (iter.hasNext()){
						Map.Entry<String, String> entry = iter.next();
						if (url.indexOf(entry.getKey()) > -1){
							if (!TextUtils.isEmpty(entry.getValue())){
								return new ByteArrayInputStream(entry.getValue().getBytes("UTF-8"));
							}
						}
					}
			} catch (UnsupportedEncodingException e) {
				AdLogger.e("AdCoreJsBridge", "generate inject js error: " + e);
			}
		}
		
		return null;
	}
	
	@Override
	protected void handleLoginCancel(boolean isWXLogin,int type){
		// Only cancellations with isWXLogin set are handled; the stored status is re-read before
		// the page is told.
		if (!isWXLogin) {
			return;
		}
		
		updateAccountInfo("");
		fireLoginFailed("user cancel");
	}
	
	@Override
	protected void handleLoginFinish(boolean isWXLogin,int type, int resultCode, String errorText,
			String errorMessage) {
		if (!isWXLogin){
			return;
		}
		
		updateAccountInfo("");
		// resultCode 0 means success; any other code sends errorText as the failure message.
		if (resultCode == 0){
			fireLoginSuccess(type, errorMessage);
		}else{
			fireLoginFailed(errorText);
		}
	}
	
	@Override
	protected void handleLogoutFinish(boolean isWXLogin,int type, int resultCode){
		if (!isWXLogin){
			return;
		}
		updateAccountInfo("");
		fireLoginFailed("user logout");
	}

	@Override
	protected boolean handlePermissionResponse(JSONObject jsonObj) {
		boolean permissionGranted = false;
		String permissionKey = "";
		try {
			// If parsing fails, permissionGranted stays false and permissionKey stays "", so
			// neither recording nor the error callback runs.
			permissionGranted = jsonObj.getBoolean("permissionGranted");
			permissionKey = jsonObj.getString("permissionKey");
		} catch (JSONException e) {
			AdLogger.e("AdCoreJsBridge", "request permission failed");
		}
		if (permissionGranted) {
			startRecord();
		} else if (permissionKey.equals(Manifest.permission.RECORD_AUDIO)) {
			invokeRecordError(micRecordFailedCallback,"Cannot record: no record permission!");
		}
		return true;
	}

	@Override
	protected void handleScanCancel(int resultCode) {
		fireScanCancel();
	}

	@Override
	protected void handleScanFailed(int resultCode, String errorMessage) {
		fireScanFailed(errorMessage);
	}

	@Override
	protected void handleScanFinish(String type, String result) {
		if (defaultScanAction){
			// With the default action, web links open through viewMore and any other text is
			// passed to handleIntentUri.
			if (!result.startsWith("http://") && !result.startsWith("https://")){
				handler.handleIntentUri(result);
			}else{
				handler.viewMore(result);
			}
	        fireScanFinished("");
		}else{
	        fireScanFinished(result);
		}
	}
	
	@Override
	public boolean handleShareResponse(ShareAction shareAction, ShareItem shareItem) {
		super.handleShareResponse(shareAction, shareItem);
		if (webViewWrapper == null) {
			AdLogger.e("AdCoreJsBridge", "no web view to invoke js callback!");
		}
		// These five actions are reported to the page as JSON with "type" (when an item exists)
		// and "response"; every other action goes only to the host.
		switch (shareAction) {
		case launched:
		case shareClicked:
		case shareSuccess:
		case shareFailed:
		case shareCanceled:
			JSONObject jsonObject = new JSONObject();
			try {
				if (shareItem != null) {
					jsonObject.put("type", shareItem.name());
				}
				jsonObject.put("response", shareAction.name());
				if (shareCallback != null) {
					// A callback name set by a share method wins over a function handle set by the
					// JSCallbackFun overload.
					injectJavaScript(shareCallback + "('" + jsonObject.toString() + "')");
				}else if (shareCallbackFun != null) {
					shareCallbackFun.applyJSCallBackFunction(jsonObject.toString());
				}
			} catch (JSONException e) {
				AdLogger.e("AdCoreJsBridge", e);
			}
			break;
		default:
			break;
		}
		// The host hears of each share action that carries a share item, whether or not the page
		// was told.
		if (shareItem != null) {
			handler.callbackShareStatus(shareAction, shareItem);
		}
		return true;
	}
	
	@AdBasicInterface
	@AdJavascriptInterface
	public void hasApp(String packageName, String callback){
		// The callback receives true or false depending on whether the package is installed.
		injectJavaScript(callback+"("+(AdCoreUtils.isAppInstalled(AdCoreUtils.CONTEXT, packageName)
							?"true":"false")
					+")");
	}
	
	/**
	 * Runs from the constructor: fills the call table and registers the inject script under the
	 * import key, in that order, since the script lists the table's names.
	 */
	protected void initDelegate(){
		initJsMap(isSafe, AdBasicInterface.class);
		interceptResonpses.put(getImportKey(), getInjectScript());
	}
	
	/**
	 * 收集带有指定注解的方法，按签名建立js接口表
	 * @param isSafe
	 * @param annotationClass 
	 */
	protected void initJsMap(boolean isSafe, Class annotationClass){
		// getMethods returns public methods, inherited ones included, so subclasses can add their
		// own annotated methods.
		Method[] mds = getClass().getMethods();
		for (Method m : mds){
			// check annotation
			if (!m.isAnnotationPresent(annotationClass)){
				continue;
			}
			// On a bridge without isSafe, methods also marked AdSafeInterface are left out, so the
			// page cannot find them.
			if (!isSafe && m.isAnnotationPresent(AdSafeInterface.class)){
				continue;
			}
			String sign = genJavaMethodSign(m);
			// A later method with the same signature replaces an earlier one in the table.
			jsMap.put(sign,m);
		}
	}
	
	/**
	 * inject js script to h5.
	 * @param js
	 */
	protected void injectJavaScript(String js){
		// Scripts sent before the page calls mraidLoaded are dropped, not queued.
		if (!mraidReady){
			return;
		}
		if (webViewWrapper != null){
			JavaScriptUtils.injectJavaScript(webViewWrapper, js);
		}
	}
	
	/**
	 * invoke call from js to java
	 * @param json
	 * @return
	 */
	public String invokeJavascriptInterface(String json) {
	    // Resolves a page message such as
	    // {"method":"hasApp","types":["string","string"],"args":["com.abc","cb"]} to the table key
	    // "hasApp_S_S". It then builds the argument array and invokes the method.
	    if (TextUtils.isEmpty(json)) {
	        return getReturn(json, 500, "call data empty");
	    }
		try {
			JSONObject jsonObject = new JSONObject(json);
			String methodName = jsonObject.getString("method");
			
			JSONArray types = jsonObject.getJSONArray("types");
			JSONArray args = jsonObject.getJSONArray("args");

			StringBuffer sb = new StringBuffer(methodName);
			int size = types.length();
			Object[] values = new Object[size];
			int numberSign = 0;
			Object value;
			// generate call signature
			for (int i = 0; i < size; i++){
				String type = types.optString(i);
				if ("string".equals(type)){
					sb.append("_S");
					// A JSON null under "string" becomes a Java null.
					value = args.isNull(i) ? null : args.getString(i);
                    values[i] = value;
				}else if ("number".equals(type)){
					sb.append("_N");
                    // 记录数字参数的位置，调用前按目标方法的参数类型再转换
                    numberSign = numberSign * 10 + i + 1;
				}else if ("boolean".equals(type)){
					sb.append("_B");
					values[i] = args.getBoolean(i);
				}else if ("object".equals(type)){
					sb.append("_O");
                    value = args.isNull(i) ? null : args.getJSONObject(i);
                    values[i] = value;
				}else if ("array".equals(type)){
                    if (args.isNull(i)) {
                        values[i] = null;
                        continue;
                    }
                    String arrayStr = args.getString(i);
					// Array text of three characters or fewer gives a null String[] argument.
					if(arrayStr.length() <= 3) {
						sb.append("_[LS");
						values[i] = null;
					}else {
						// Text such as ["1","2"] is cut to 1","2 and split into "1" and "2". If
						// every part parses as a long, the value becomes long[]{1,2} with code
						// "_[LN"; otherwise the strings are kept with code "_[LS".
						String[] stringArray = arrayStr.substring(2, arrayStr.length() - 2).split("\",\"");
						try {
							long[] intArray = new long[stringArray.length];
							for (int j = 0; j < stringArray.length; j++) {
								intArray[j] = Long.parseLong(stringArray[j]);
							}
							sb.append("_[LN");
							values[i] = intArray;
						} catch (Exception e) {
							sb.append("_[LS");
							values[i] = stringArray;
						}
					}
				}else if ("function".equals(type)){
					   sb.append("_F");
					   // 通过index的方式调用js的函数
					   values[i] = new JSCallbackFun(args.getInt(i));
				}else{
					sb.append("_P");
				}
			}
			String methodSign = sb.toString();
			Method m = jsMap.get(methodSign);
			// check for null-able
			if (m == null){
				// typeof null is "object" in the page, so a null sent for a string parameter first
				// arrives coded "_O"; the retry with "_S" finds the String overload.
				m = jsMap.get(methodSign.replace("_O", "_S"));
			}
			
			if (m != null){
				if (numberSign > 0){
					Class[] cls = m.getParameterTypes();
					while (numberSign > 0) {
						// Unpacks the last digit first. Example: 13 gives index 13-10-1 = 2, then
						// numberSign 1 gives index 0. Each number is read as int, long or double
						// to match the found method's parameter type.
						int index = numberSign - (numberSign / 10) * 10 - 1;
						numberSign /= 10;
						Class cl = cls[index];
						if (cl == int.class){
							values[index] = args.getInt(index);
						}else if (cl == long.class){
							values[index] = Long.parseLong(args.getString(index));
						}else {
							values[index] = args.getDouble(index);
						}
                    }
                    value = ReflectMonitor.invoke(m, this, values);
                    return getReturn(json, 200, value);
				}
				value = ReflectMonitor.invoke(m, this, values);
				return getReturn(json, 200, value);
			}else{
				return getReturn(json, 500, "not found method("+ methodSign +") with valid parameters");
			}
			
		} catch (InvocationTargetException e) {
			// For a failure inside the called method, the page gets the cause's message when there
			// is one.
			if (e.getCause() != null){
				return getReturn(json, 500, "method execute error:"+ e.getCause().getMessage());
			}
			return getReturn(json, 500,"method execute error:"+ e.getMessage());
		} catch (JSONException e) {
			if (e.getCause() != null){
				return getReturn(json, 500, "method execute error:"+ e.getCause().getMessage());
			}
			return getReturn(json, 500,"method execute error:"+ e.getMessage());
		} catch (IllegalAccessException e) {
			if (e.getCause() != null){
				return getReturn(json, 500, "method execute error:"+ e.getCause().getMessage());
			}
			return getReturn(json, 500,"method execute error:"+ e.getMessage());
		}
	}
	
	protected void invokeRecordError(String url, String message) {
		// The message is placed in double quotes as the single argument of the named function.
		injectJavaScript(url + "(\"" +  message + "\")");
	}

	public boolean isMraidReady(){
		return mraidReady;
	}
	
	/**
	 * 页面状态为complete，或开启了interactive判断且状态为interactive时，视为页面就绪
	 * @return
	 */
	public boolean isPageReady(){
		// Reads as (interactive allowed and state "interactive") or state "complete"; "complete"
		// always counts.
		return AdCoreConfig.getInstance().isInteractiveStateEnabled() && "interactive".equalsIgnoreCase(lastPageState)
				|| "complete".equalsIgnoreCase(lastPageState);
	}
	
	@AdBasicInterface
	@AdJavascriptInterface
	public void mraidLoaded(){
		// Last statement of the inject script, so the page calls it once its object is ready.
		mraidReady = true;
	}
	
	@AdBasicInterface
	@AdJavascriptInterface
	public void openApp(String packageName){
		AdCoreUtils.startApp(handler.getActivity(), packageName);
	}
	
	@AdBasicInterface
	@AdJavascriptInterface
	public void openCanvasAd(String param){
		if (handler != null){
			handler.openCanvasAd(param);
		}
	}

	@AdBasicInterface
	@AdJavascriptInterface
	public void scanQRCode(String scanType, String callback){
		if (adServiceHandler == null){
			return;
		}
		// The callback name is kept for fireScanCancel, fireScanFailed and fireScanFinished, which
		// reply once the service handler reports back to this listener.
		this.scanCallback = callback;
		this.defaultScanAction = scanType.equalsIgnoreCase("default");
		adServiceHandler.scanQRCode(handler.getActivity(), this);
	}
	
	@AdBasicInterface
	@AdJavascriptInterface
	public void setObjectViewable(int objectId, boolean visible){
		handler.setObjectViewable(objectId, visible);
	}
	
	@AdBasicInterface
	@AdJavascriptInterface
	public void setShareData(int type, String shareData) {
		AdLogger.d("AdCoreJsBridge", "setShareData,type: " + type + ", shareData: " + shareData);
		// A null argument is treated as "" so the checks below never see null.
		if (shareData == null) {
			shareData = "";
		}
		// Lower-priority data is ignored; equal or higher types are accepted. Example: after type
		// 100 is set, later type 1 calls from the share script change nothing.
		if (type < shareType) {
			return;
		}
		this.shareType = type;
		// shareType is raised even when the data is kept; data is replaced only when none is
		// stored or the new text differs and is not blank.
		if ((this.shareData == null)
				|| (!this.shareData.equals(shareData) && !TextUtils
						.isEmpty(shareData.trim()))) {
			this.shareData = shareData;
			AdLogger.i("AdCoreJsBridge", "update share data:" + shareData);
		}
	}

    public void setWebView(AdWebViewWrapper webViewWrapper) {
    	if (webViewWrapper == null){
    		throw new IllegalArgumentException("webView null");
    	}
        this.webViewWrapper = webViewWrapper;
    }
	
	@AdBasicInterface
	@AdJavascriptInterface
	public void shareToWXFriend(String title, String desc, String imgUrl,
			String url, String callback) {

        if (adServiceHandler == null) return;
        // The callback name is stored for handleShareResponse, which replies once the share result
        // arrives.
        shareCallback = callback;
        adServiceHandler.shareToWXFriend(handler.getActivity(),title, desc, imgUrl, url, this);
		
	}

	@AdBasicInterface
	@AdJavascriptInterface
	public void shareToWXTimeLine(String title, String desc, String imgUrl,
			String url, String callback) {

        if (adServiceHandler == null) return;
        shareCallback = callback;
        adServiceHandler.shareToWXTimeLine(handler.getActivity(),title, desc, imgUrl, url, this);
		
	}
	
	// 用于 js web callback
	@AdBasicInterface @AdJavascriptInterface @AdSafeInterface
	public void showLoginPanel(String desc, String callback){
		if (adServiceHandler != null){
            // The callback is stored for fireLoginSuccess and fireLoginFailed as well as passed on
            // to the service handler.
            loginCallback = callback;
			adServiceHandler.showLoginPanel(handler.getActivity(),desc,callback);
		}else{
			// With no service handler, the page is told of the failure, though only on a safe
			// bridge.
			fireLoginFailed("internal error");
		}
	}
	
	@AdBasicInterface
	@AdJavascriptInterface
	public void showSharePanel(String title, String desc, String imageUrl,
			String url, String callback) {
		showSharePanel(title, desc, imageUrl, url, false, callback);
	}

	@AdBasicInterface
	@AdJavascriptInterface
	public void startMic(String failCallbackUrl, String loopCallbackUrl,
			String completeCallbackUrl, boolean catchText) {
		micRecordFailedCallback = failCallbackUrl;
		micVolumeCallback = loopCallbackUrl;
		micRecordCallback = completeCallbackUrl;
		needAudioReco = catchText;
		
		// When the permission is missing it is requested, and handlePermissionResponse continues
		// the flow with the result.
		if (adServiceHandler.checkPermission(AdCoreUtils.CONTEXT,Manifest.permission.RECORD_AUDIO)){
			startRecord();
		}else{
			adServiceHandler.requestPermission(handler.getActivity(),Manifest.permission.RECORD_AUDIO,this);
		}
	}

	public void stop(){
		if (isStopped){
			return;
		}
		// The destroyed event is sent before isStopped is set; if the page never called
		// mraidLoaded the event is dropped but the flag is still set.
		fireDestroyedEvent();
		isStopped = true;
	}
	
	@AdBasicInterface
    @AdJavascriptInterface
	public void updatePageState(String state){
		this.lastPageState = state;
		// Each call re-checks readiness, so the host may be notified more than once, for example
		// at "interactive" and again at "complete".
		if (isPageReady()){
			handler.notifyPageReady();
		}
	}
	
	public void showSharePanel(String title, String desc, String imageUrl,
			String url, boolean hasGender, String callback) {
        if (adServiceHandler == null) return;
        shareCallback = callback;
        // hasGender is passed to the service handler; the public page-facing variant always passes
        // false.
        adServiceHandler.showSharePanel(handler.getActivity(),title, desc, imageUrl, url, hasGender, this);
	}

	public void showSharePanel(String title, String desc, String imageUrl,
			String url, JSCallbackFun callbackFun) {
		if (adServiceHandler == null)
			return;
		// Reply goes through the function handle unless an earlier call left shareCallback set.
		shareCallbackFun = callbackFun;
		adServiceHandler.showSharePanel(handler.getActivity(), title, desc,
				imageUrl, url, false, this);
	}
	
    @AdBasicInterface
	@AdJavascriptInterface
	public void vibrate(int duration){
	}
	
	@AdBasicInterface
	@AdJavascriptInterface
	public void vibrate(long [] pattern){
		vibrate(pattern, -1);
	}
	
	@AdBasicInterface
	@AdJavascriptInterface
	public void vibrate(long [] pattern, int repeat){
	}
	
	@AdBasicInterface
	@AdJavascriptInterface
	public void setShareData(String content) {
		// Type 100 outranks the type-1 data from the share script, so this content is kept over
		// image-derived data.
		setShareData(100, content);
		// Re-reports the last page state so the host gets a fresh readiness notification after the
		// share data changes.
		updatePageState(this.lastPageState);
	}
	
	@AdBasicInterface
	@AdJavascriptInterface
	public void endMic(boolean isH5){
		stopMicrophone(isH5);
	}

    @Override
    protected void handleRefreshTokenFinish(boolean isWXLogin, int loginType, int errorCode) {

    }
    @Override
    protected void handleGetTickTotalFinish(int tickTotal) {

    }
    @Override
    protected void handleGetUserVIPInfoFinish(int vipInfo) {

    }
}
