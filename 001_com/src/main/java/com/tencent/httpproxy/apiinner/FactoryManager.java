/*
 * Hands out the play manager, download manager and encrypted file IO, and switches the play
 * manager between a bound remote service and an in-process implementation.
 * ensurePlayManagerService starts and binds PlayService. mConnection then fills playManagerAIDL
 * asynchronously and notifies the weakly held listeners. getPlayManager wraps that binder in a
 * PlayManager once it exists and falls back to DownloadFacadeOnlyGetUrl until then. On disconnect
 * the service flag in ProxyConfig is turned off, so later calls fall through to the in-process
 * PlayManagerImpl. All state is static and shared by the whole process.
 */
package com.tencent.httpproxy.apiinner;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.httpproxy.DownloadManagerImpl;
import com.tencent.httpproxy.PlayManagerImpl;
import com.tencent.httpproxy.ProxyConfig;
import com.tencent.httpproxy.aidl.IPlayManagerAIDL;
import com.tencent.httpproxy.api.IDownloadManager;
import com.tencent.httpproxy.api.TencentDownloadProxy;
import com.tencent.httpproxy.service.PlayManager;
import com.tencent.httpproxy.service.PlayService;
import com.tencent.httpproxy.utils.EncryptFileIO;
import com.tencent.httpproxy.utils.Utils;
import com.tencent.moduleupdate.UpdateLibHelper;
import com.tencent.qqlive.mediaplayer.vodcgi.DownloadFacadeOnlyGetUrl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FactoryManager {
    private static final String FILE_NAME = "FactoryManager.java";
    private static final String TAG = "downloadProxy";
    private static IPlayManager playManager = null;
    private static IPlayManagerAIDL playManagerAIDL = null;
    private static IDownloadManager downloadManager = null;
    private static IEncryptFileIO encryptFileIO = null;

    /**
     * Cached manager for service mode. It is either a PlayManager over the AIDL binder or a
     * DownloadFacadeOnlyGetUrl that only builds URLs.
     */
    private static IPlayManager playManagerOut = null;
    /**
     * True once playManagerOut wraps the AIDL binder. It is cleared on disconnect so
     * getPlayManager rebuilds.
     */
    private static boolean mUseAIDL = false;

    /**
     * Weak references keep registration from holding listeners alive. Cleared entries are skipped
     * during dispatch but stay in the list.
     */
    private static List<WeakReference<IPlayManagerServiceListener>> serviceListener =  new ArrayList<WeakReference<IPlayManagerServiceListener>>();

    /**
     * Cleared by deinit so the next getDownloadManager builds a fresh DownloadManagerImpl.
     */
    private static boolean hasDownloadManger = false;

    public static final int JAVA_DW_LIB = 3;

    public static final int PLAY = 101;
    
    /**
     * When the remote reports this version, getPlayManager drops the AIDL wrapper and serves
     * direct URLs only.
     */
    public final static String DEFAULT_VERSION = "<default>";

    public synchronized static IPlayManager getPlayManager() {
    	
    	if (ProxyConfig.getInstance().getIsUseService()) {     		
    		// With the service flag on, this reduces to rebuilding while the AIDL wrapper is not
    		// yet in use. Before binding completes, each call returns a new facade and leaves
    		// mUseAIDL false. The first call after onServiceConnected builds the PlayManager, and
    		// later calls return that cached instance.
    		if (playManagerOut == null || (ProxyConfig.getInstance().getIsUseService() && !mUseAIDL)) {
    			if (ProxyConfig.getInstance().getIsUseService() && playManagerAIDL != null) {
    				playManagerOut = new PlayManager(playManagerAIDL, Utils.getUtils(), TencentDownloadProxy.getUin(), ProxyConfig.getInstance().getUserData());
    				try{
    					String version = playManagerOut.getCurrentVersion();
						// The new remote manager gets the server config that DownloadProxyConfig
						// stored earlier.
						playManagerOut.setServerConfig(DownloadProxyConfig.getInstance().getServerConfig());
						Utils.printTag(FILE_NAME, 0, Log.INFO, TAG, "new playManagerOut ,version " + (TextUtils.isEmpty(version) ? "null" : version));
						if (!TextUtils.isEmpty(version)) {
							UpdateLibHelper uh = UpdateLibHelper.getInstance();
	    					uh.checkModuleUpdate("p2p", version);
						    
						}
						playManagerOut.setConfig(null);
						//加上判断，如果远程的AIDL的version为default的话就直接返回直链
    					if (!TextUtils.isEmpty(version) && DEFAULT_VERSION.equals(version)) {
    						playManagerOut = new DownloadFacadeOnlyGetUrl();
    					}
						
						
    				}catch(Throwable e) {
    					e.printStackTrace();
    				}
    		        
    				// Set even if the remote calls above threw, so a failing remote is not rebuilt
    				// on every call.
    				mUseAIDL = true;
    			} else { 
    				// mUseAIDL stays false here, so the next call tries the binder again.
    				playManagerOut = new DownloadFacadeOnlyGetUrl();
    			}
    		}
    		return playManagerOut;
    	}else {
    		
    		return getPlayManagerService();
    	}
    }

   

    public synchronized static IEncryptFileIO getEncryptFileIO() {
        if (encryptFileIO == null) {
            encryptFileIO = new EncryptFileIO();
        }

        return encryptFileIO;
    }

    /**
     * Not synchronized. It creates PlayManagerImpl once and pushes event 102 only at creation.
     */
    public static IPlayManager getPlayManagerService() {
        if (playManager == null) {
            playManager = new PlayManagerImpl();
            playManager.pushEvent(102);
        }

        return playManager;
    }

    public synchronized static IDownloadManager getDownloadManager() {
        if (downloadManager == null || !hasDownloadManger) {
            downloadManager = new DownloadManagerImpl();
            hasDownloadManger = true;
        }

        return downloadManager;
    }
    
    /**
     * Only clears the flag; the old download manager is replaced on the next getDownloadManager
     * call.
     */
    public synchronized static void deinit() {
    	hasDownloadManger = false;
    }
    
    public synchronized static void setUseAIDL(boolean use) {
    	mUseAIDL = use;
    }
    
    public static boolean getUseAIDL() {
    	return mUseAIDL;
    }

    public static void unInitPlayManagerService() {
        Context context = null;
        if (TencentDownloadProxy.getApplicationContext() != null) {
            context = TencentDownloadProxy.getApplicationContext().getApplicationContext();
        }
        if (context != null) {
            try {
                Intent intent = new Intent(context, PlayService.class);

                    // unbindService throws when the connection was never bound. Swallowing that
                    // lets stopService still run.
                    try {
                        context.unbindService(mConnection);
                    } catch (Throwable e) {
                    }
                    context.stopService(intent);
                
            } catch (Throwable e) {
            }
           
        }
    }

    /**
     * Both bind and unbind must use this one instance, or unbindService will not match the
     * binding.
     */
    private static ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {

        	playManagerAIDL = IPlayManagerAIDL.Stub.asInterface(service);
            Utils.printTag(FILE_NAME, 0, Log.INFO, TAG, "on service connected");
            // With no proxy, listeners are not told the service connected.
            if (playManagerAIDL == null) {
                Log.d("test", "playManagerAIDL is null");
                Utils.printTag(FILE_NAME, 0, Log.INFO, TAG, "playManagerAIDL is null");
                return;
            }
            for (int i = 0; i < serviceListener.size(); i++) {
                WeakReference<IPlayManagerServiceListener> w = serviceListener.get(i);
                if (w != null && w.get() != null) {
                    w.get().onServiceConnected();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            Utils.printTag(FILE_NAME, 0, Log.INFO, TAG, "on service dis connected");
            Log.d("test", "on service dis connected");
            // Clearing the binder, mUseAIDL and the ProxyConfig service flag makes getPlayManager
            // return the in-process PlayManagerImpl from then on.
            playManagerAIDL = null;
            //当广传service断的时候，直接更改useAIDL
            setUseAIDL(false);
            Utils.printTag(FILE_NAME, 0, Log.INFO, TAG, "is switch mainProcess");
            ProxyConfig.getInstance().setUseService(false);
            
           

            for (int i = 0; i < serviceListener.size(); i++) {
                WeakReference<IPlayManagerServiceListener> w = serviceListener.get(i);
                if (w != null && w.get() != null) {
                    w.get().onServiceDisconnected();
                }
            }

        }

    };

    public static boolean ensurePlayManagerService() {
        Log.d("p2pproxy", "ensurePlayManagerService");
        Context context = null;
        if (TencentDownloadProxy.getApplicationContext() != null) {
            context = TencentDownloadProxy.getApplicationContext().getApplicationContext();
        }

        Utils.printTag(FILE_NAME, 0, Log.INFO, TAG, "ensurePlayManagerService" + (context == null ? "context is null" : "ok"));
        if (context != null) {
            try {
                Intent intent = new Intent(context, PlayService.class);                
                context.startService(intent);
                // Binding is asynchronous, and playManagerAIDL is set later in onServiceConnected.
                boolean result = context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
                if (!result) {
                    Utils.printTag(FILE_NAME, 0, Log.INFO, TAG, "on service bindService failed");
                }
                // Returns true whenever no exception was thrown, even if bindService returned
                // false. It returns false only without a context or on an exception.
                return true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * A null listener is logged and ignored. Duplicates are not checked, so one listener may be
     * registered twice.
     */
    public synchronized static void setPlayManagerServiceListener(IPlayManagerServiceListener listener) {

        if (listener == null) {
            Utils.printTag(FILE_NAME, 0, Log.INFO, TAG, "setPlayManagerServiceListener is null ");
        } else {
            WeakReference<IPlayManagerServiceListener> r = new WeakReference<IPlayManagerServiceListener>(listener);
            serviceListener.add(r);
        }

    }


    /**
     * Matches by identity and removes only the first match. Entries whose referents were collected
     * are not purged.
     */
    public synchronized static void removePlayManagerServiceListener(IPlayManagerServiceListener listener) {


        for (int i = 0; i < serviceListener.size(); i++) {
            WeakReference<IPlayManagerServiceListener> w = serviceListener.get(i);
            if (w == null) {
                continue;
            }
            if (w.get() == listener) {
                serviceListener.remove(i);
                break;
            }

        }

    }
    
    //获取是否使用service的标志
    public static boolean getIsUseService() {
    	// Reads ProxyConfig's flag, not the mIsUseService field of DownloadProxyConfig.
    	return ProxyConfig.getInstance().getIsUseService();
    }


}
