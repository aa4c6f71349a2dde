/*
 * Decides where the player's native modules are loaded from, based on two static switches.
 * checkUpdate controls whether update checks are forwarded, and soLoad controls whether upgraded
 * libraries are used instead of the packaged ones. Both switches default to true, are read back
 * from SharedPreferences when initialised, and can be replaced by a server JSON config that is
 * also saved there. Loading, path lookup and update checks go to the registered
 * IModuleUpdateListener when one is set. Without a listener, loading and path lookup use only the
 * libraries shipped in the package.
 */
package com.tencent.moduleupdate;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.httpproxy.utils.Utils;
import com.tencent.qqlive.mediaplayer.utils.FileSystem;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模块升级库
 */
public class UpdateLibHelper
{
    private static final String FILE_NAME = "UpdateLibHelper.java";
	
	private static final String MODULEUPDATE_CONFIG = "moduleupdate_config";
	private static final String strTAG = "ModuleUpdate";
	private static final String TAG ="P2PProxy";
	private static UpdateLibHelper mInstance = null;
	private static Context mContext = null;
	private static Context mApplicationContext = null;
	private static boolean isInit = false;
	/**
	 * Read by checkModuleUpdate; false stops any check from reaching the listener.
	 */
	private static boolean checkUpdate = true;//检查升级开关
	/**
	 * Read by LoadLibrary and GetLocalFilePath to choose the packaged or the upgraded copy.
	 */
	private static boolean soLoad = true;//加载升级so开关
	private static IModuleUpdateListener mListener = null; 

	/**
	 * On SDK levels above 10 every preference file is opened with MODE_MULTI_PROCESS, so a flag
	 * committed in one process can be seen by another when it reads the file again.
	 */
	private static final int MODE_SPEC = Build.VERSION.SDK_INT > 10 ? Context.MODE_MULTI_PROCESS
			: 0;

	/**
	 * The listener is a static field, so setting it through any instance replaces it for every
	 * static method as well.
	 */
	public void setModuleUpdateListener(IModuleUpdateListener listener) {
		this.mListener = listener;
	}

	/**
	 * 因为mContext在initUpdateLib里初始化，可能发生null。
	 * 
	 * @param applicationContext
	 */
	public static void setApplicationContext(Context applicationContext) {
		// Call this before getInstance or initUpdateLib(null); it is the last fallback context
		// that initUpdateLib tries.
		mApplicationContext = applicationContext;
	}

	private UpdateLibHelper() {
		// Passing null means initialisation only succeeds if mContext or mApplicationContext is
		// already set.
		initUpdateLib(null);
	}

	public static synchronized UpdateLibHelper getInstance() {
		if (mInstance == null) {
			mInstance = new UpdateLibHelper();
		}
		return mInstance;
	}
	public static final String MODULE_P2P = "p2p";
	public static final String MODULE_WASABI = "wasabi";
	public static final String MODULE_LOG = "log";

	public static final String MODULE_STATISTICS = "statistics";
	public static final String MODULE_STATISTICS_X86 = MODULE_STATISTICS+"_x86";
	public static final String MODULE_STATISTICS_MIPS = MODULE_STATISTICS+"_mips";

	public static final String MODULE_CKEY = "ckey";


	public static final String MODULE_CKEY_X86 = MODULE_CKEY + "_x86";


	public static final String MODULE_CKEY_MIPS = MODULE_CKEY + "_mips";


	public static final String MODULE_DEFAULT_VERSION = "V0.0.0.0";

	public static final String MODULE_DEFAULT_VERSION_X86 = "V_X860.0.0.0";

	public static final String MODULE_DEFAULT_VERSION_MIPS = "V_MIPS0.0.0.0";

	public static final String LIB_PI_LOG = "libpilog.so";
	
	public final static String LIB_P2P_LIVE = "libp2plive.so";
	public final static String LIB_P2P_PROXY = "libp2pproxy.so";
	
	public final static String LIB_TX_CODEC_NEON = "libTxCodec_neon.so";
	public final static String LIB_TX_CODEC_X86 = "libTxCodec_x86.so";
	public final static String LIB_TX_CODEC_MIPS = "libTxCodec_mips.so";
	public final static String LIB_TX_CODEC = "libTxCodec.so";
	
	public final static String LIB_PlAYER_CORE = "libPlayerCore.so";
	public final static String MODULE_PLAYER_CORE_NENO = "player_core_neon";
	public final static String LIB_PLAYER_CORE_X86 = "libPlayerCore_x86.so";
	public final static String MODULE_PLAYER_CORE_X86 = "player_core_x86";
	public final static String LIB_PLAYER_CORE_MIPS = "libPlayerCore_mips.so";
	public final static String MODULE_PLAYER_CORE_MIPS = "player_core_mips";
	public final static String LIB_PLAYER_CORE_NEON = "libPlayerCore_neon.so";
	public final static String LIB_PLAYER_CORE_64 = "libPlayerCore_64.so";
	public final static String MODULE_PLAYER_CORE_64 = "player_core_64";
	public final static String MODULE_PLAYER_CORE_C = "player_core_c";

	public final static String LIB_STA_JNI = "libsta_jni.so";
	public final static String LIB_WASABI_JNI = "libWasabiJni.so";
	public final static String LIB_C_KEY_GENERATATOR = "libckeygenerator.so";
	public final static String LIB_C_KEY_GENERATATOR_X86 = "libckeygenerator_x86.so";
	public final static String LIB_C_KEY_GENERATATOR_MIPS = "libckeygenerator_mips.so";

	public final static String MODULE_OMX_HW_DEC_9 = "omx_hw_dec_9";
	public final static String LIB_PLAYER_HW_DEC_9 = "libHWDec9.so";
	public final static String MODULE_OMX_HW_DEC_14 = "omx_hw_dec_14";
	public final static String LIB_PLAYER_HW_DEC_14 = "libHWDec14.so";
	public final static String MODULE_OMX_HW_DEC_16 = "omx_hw_dec_16";
	public final static String LIB_PLAYER_HW_DEC_16 = "libHWDec16.so";
	public final static String MODULE_OMX_HW_DEC_17 = "omx_hw_dec_17";
	public final static String LIB_PLAYER_HW_DEC_17 = "libHWDec17.so";

	
	
	private final static String UpdateLibConfigName = "TencentVideo_Android_UpdateLibConfig";
	private final static String UpdateLibConfigName_checkUpdate = "TencentVideo_Android_UpdateLibConfig_checkUpdate";
	private final static String UpdateLibConfigName_soLoad = "TencentVideo_Android_UpdateLibConfig_soLoad";

	public static void setServerConfig(String json, Context context) {
//		{
//		    "moduleupdate_config": {
//		        "autoUpdateLib": 1, --即是否检查升级要做的事，是否参与升级检查功能，0：不检测升级，1：做检测升级工作
//		        "autoLoadUpdateLib": 1 --是否加载升级而来的模块内容，0：即使发生升级也不加载升级而来的内容，1：加载升级而来的内容
//		    }
//		}
		try {
			// optInt returns 0 for a missing key, so a config block that leaves out a field turns
			// that switch off. A JSONException from either parse leaves both switches unchanged.
			Utils.printTag(FILE_NAME, 0, 4, TAG, "json:"+json);
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.has("moduleupdate_config")) {
				String string = jsonObject.optString("moduleupdate_config");
				// The value is parsed a second time as its own object; if it is not an object this
				// throws and is caught below.
				JSONObject jsonObject2 = new JSONObject(string);
				Utils.printTag(FILE_NAME, 0, 4, TAG, "json:"+string);
				int i = jsonObject2.optInt("autoUpdateLib");
				if (1 == i) {
					checkUpdate = true;
				} else {
					checkUpdate = false;
				}
				i = jsonObject2.optInt("autoLoadUpdateLib");
				if (1 == i) {
					soLoad = true;
				} else {
					soLoad = false;
				}
				// The in-memory switches change even when context is null; they are only saved
				// when a context is given.
				setUpdateLibConfig(context, checkUpdate, soLoad);
			}
		} catch (JSONException e) {
			Utils.printTag(FILE_NAME, 0, 4, TAG, "设置下发配置错误："
					+ e.toString());
			e.printStackTrace();
		} catch (Throwable e) {
			Utils.printTag(FILE_NAME, 0, 4, TAG, "设置下发配置错误："
					+ e.toString());
			e.printStackTrace();
		}
	}

	private static SharedPreferences getSharedPreferences(Context context,
			String name, int mode) {
		return context.getSharedPreferences(name, mode | MODE_SPEC);
	}

	private static void getUpdateLibConfig(Context context) {
		if (context != null) {
			// Both flags default to true when nothing has been saved yet, which matches the field
			// defaults.
			checkUpdate = getSharedPreferences(context, UpdateLibConfigName,
					0).getBoolean(UpdateLibConfigName_checkUpdate, true);
			soLoad = getSharedPreferences(context, UpdateLibConfigName, 0)
					.getBoolean(UpdateLibConfigName_soLoad, true);
		}
	}

	private static void setUpdateLibConfig(Context context,
			boolean checkUpdate, boolean soLoad) {
		if (context != null) {
			// Each flag is written and committed in its own edit, one after the other.
			getSharedPreferences(context, UpdateLibConfigName, 0).edit()
					.putBoolean(UpdateLibConfigName_checkUpdate, checkUpdate)
					.commit();
			getSharedPreferences(context, UpdateLibConfigName, 0).edit()
					.putBoolean(UpdateLibConfigName_soLoad, soLoad).commit();
		}
	}
	
	public static synchronized void initUpdateLib(Context context) {
		// The switches are loaded at most once. If no context is available yet, isInit stays false
		// so a later call can try again.
		if(!isInit){
			// The context is chosen in order: one already stored, then the argument, then the
			// application context. Once stored, it is never replaced.
			if(null == mContext)
				mContext = context;
			if (null == mContext)
				mContext = mApplicationContext;
			if(null == mContext)
				Utils.printTag(FILE_NAME, 0, 4, TAG, "[initUpdateLib] context is null");
			else{
				getUpdateLibConfig(mContext);
				isInit = true;
			}
		}
	}
	
	/**
	 * Turns a file name into the name System.loadLibrary expects by taking the text between the
	 * first "lib" and the last ".so". For example, "libp2pproxy.so" becomes "p2pproxy". A name
	 * such as "lib.so" leaves an empty string and returns false without trying to load.
	 */
	private static boolean NativeLoadLibrary(String fileName)
	{
		boolean bRet = false;
		if ((-1 != fileName.indexOf("lib")) 
				&& (-1 != fileName.lastIndexOf(".so")))
		{
			String temp = fileName.substring(fileName.indexOf("lib")+3, fileName.lastIndexOf(".so"));
			if(!temp.isEmpty()){
				try {
					System.loadLibrary(temp);
					Utils.printTag(FILE_NAME, 0, 4, TAG, "[LoadLibrary] lib目录下的原始文件加载成功. fileName =" + fileName);
					bRet = true;
				} catch (Throwable e) {
					Utils.printTag(FILE_NAME, 0, 4, TAG, "[LoadLibrary] 加载lib目录下的原始文件失败. fileName =" + fileName + e.toString());
				}
			}
			
		}
		else
		{
			Utils.printTag(FILE_NAME, 0, 4, TAG, "所需load文件名异常：, fileName =" + fileName);
		}
		return bRet;
	}
	
	
	/**
	 * Returns false when module or fileName is empty. Otherwise soLoad picks the listener method
	 * to call. Without a listener, both branches load the packaged library through
	 * NativeLoadLibrary.
	 */
	public boolean LoadLibrary(String module, String fileName) {
		boolean bRet = false;
		if (TextUtils.isEmpty(module) || TextUtils.isEmpty(fileName)) {
		} else {
			Utils.printTag(FILE_NAME, 0, 4, TAG, "[LoadLibrary] module = " + module
					+ " fileName = " + fileName);
			if(!soLoad){//不加载升级的内容，改为加载安装包内的库
				Utils.printTag(FILE_NAME, 0, 4, TAG, 
						"[LoadLibrary]不load升级的模块 module =" + module + ", fileName =" + fileName + ", soload:" + soLoad);
				if(null != mListener)
					bRet = mListener.LoadSystemLibrary(module, fileName);//由使用方转载库文件
				else
					bRet = NativeLoadLibrary(fileName);
			}
			else{
				if(null != mListener)
					bRet = mListener.LoadUpdateLibrary(module, fileName);//由使用方加载升级库
				else
					bRet = NativeLoadLibrary(fileName);
			}
		}
		return bRet;
	}

	/**
	 * Returns "" when init has not stored a context, when either argument is empty, or when the
	 * chosen lookup finds nothing. Without a listener, both branches resolve to the packaged copy.
	 */
	public static String GetLocalFilePath(String module, String fileName) {
		String bRet = "";
		if (mContext == null || TextUtils.isEmpty(module) || TextUtils.isEmpty(fileName)) {
		} else {
			if(!soLoad){
				if(null != mListener)
					bRet = mListener.GetSystemFilePath(module, fileName);
				else
					bRet = GetSystemPath(fileName);//获取当前"安装包"下的文件
			}
			else{
				if(null != mListener)
					bRet = mListener.GetUpdateFilePath(module, fileName);
				else
					bRet = GetSystemPath(fileName);//获取当前"安装包"下的文件
			}
		}
		return bRet;
	}
	
	/**
	 * Builds the path from the parent of the internal directory plus "/lib/" and the file name.
	 * For example, "/a/b/files" and "libTxCodec.so" give "/a/b/lib/libTxCodec.so". The path is
	 * returned only if that file exists, and "" otherwise.
	 */
	private static String GetSystemPath(String fileName) {
		String strfilename = "";
		File pluginsDir = FileSystem.getInternalDirectory(mContext);
		if (pluginsDir == null) {
			strfilename = "";
		} else {
			// Everything after the last "/" is dropped, so the parent directory is used.
			String datapath = pluginsDir.getPath().substring(0,
					pluginsDir.getPath().lastIndexOf("/"));
			datapath += "/lib";
			datapath += "/" + fileName;
			if (!new File(datapath).exists()) {
				strfilename = "";
			} else {
				strfilename = datapath;
			}
		}
		return strfilename;
	}
	
	/**
	 * Only forwards the request, and only when both arguments are non-empty, checkUpdate is true
	 * and a listener is set. Otherwise nothing happens and nothing is reported back.
	 */
	public static void checkModuleUpdate(String module, String version) {
		if (TextUtils.isEmpty(module) || TextUtils.isEmpty(version)) {
			Utils.printTag(FILE_NAME, 0, 4, TAG, "[checkModuleUpdate] param error, moduleName: " 
					+ module + "version: " + version);
		} else {
			if(checkUpdate)//检查功能可用
			{
				if(null != mListener)
					mListener.checkModuleUpdate(module, version);
			}
		}
	}
}
