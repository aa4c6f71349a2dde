package com.tencent.httpproxy.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.httpproxy.DownloadProxy;
import com.tencent.httpproxy.aidl.IAdvDownloadListenerAIDL;
import com.tencent.httpproxy.aidl.IPlayListenerAIDL;
import com.tencent.httpproxy.aidl.IPlayManagerAIDL;
import com.tencent.httpproxy.aidl.IPrepareListenerAIDL;
import com.tencent.httpproxy.aidl.ITimecostReportAIDL;
import com.tencent.httpproxy.aidl.IUtilsAIDL;
import com.tencent.httpproxy.api.IUtils;
import com.tencent.httpproxy.api.TencentDownloadProxy;
import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.httpproxy.apiinner.IAdvDownloadListener;
import com.tencent.httpproxy.apiinner.IPlayListener;
import com.tencent.httpproxy.apiinner.IPlayManager;
import com.tencent.httpproxy.apiinner.IPrepareListener;
import com.tencent.httpproxy.apiinner.ITimecostReport;
import com.tencent.httpproxy.apiinner.PlayDataInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlayService extends Service {
    /**
     * Holds the one binder object this service hands out. It is created on the first bind and then
     * reused, so every client that binds talks to the same PlayManager and, through it, to the
     * same backend manager and its registered listeners.
     */
    private IPlayManagerAIDL.Stub playManager = null;

    @Override
    public IBinder onBind(Intent intent) {
        // onBind can run more than once, for different Intents. The null check makes each call
        // return the same stub instead of building a fresh one that would lose the backend state
        // of the earlier one.
        if (playManager == null) {
            playManager = new PlayManager();
        }
        return playManager;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY asks the system not to recreate the service after killing it unless
        // start requests are still pending. The service is meant to be used through binding, not
        // through start commands.
        return Service.START_NOT_STICKY;
    }

    @Override
    public boolean stopService(Intent name) {
        // Only logs, then delegates. The service's own lifecycle is driven by the binding clients.
        Log.d("p2pproxy", "stopService");
        return super.stopService(name);
    }

    @Override
    public void onDestroy() {
        Log.d("p2pproxy", "onDestroy");

        if (playManager != null) {
            try {
                // Pushes event 100 only while DownloadProxy reports it is initialised, so nothing
                // is pushed into a proxy that was never set up. This call also resolves the
                // backend manager if no client method has done so yet.
                if (DownloadProxy.isInit()) playManager.pushEvent(100);
            } catch (Throwable t) {
                // Any Throwable is swallowed so that super.onDestroy below still runs even when
                // the push fails.
                t.printStackTrace();
            }
        }

        super.onDestroy();
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        // Only logs, then delegates to the platform implementation.
        Log.d("p2pproxy", "unbindService");
        super.unbindService(conn);
    }

    /**
     * Binder-side implementation of the play-manager interface. Almost every method first makes
     * sure the backend manager from FactoryManager has been resolved, then forwards its arguments
     * unchanged. Client-supplied AIDL listeners are wrapped in inner listener adapters that catch
     * every Throwable, so a failing or dead client cannot throw back into the backend's callback
     * code.
     */
    public class PlayManager extends IPlayManagerAIDL.Stub {
        /**
         * The backend manager, resolved lazily and kept for the life of this stub. Every
         * forwarding method reads it after calling initPlayManager.
         */
        private IPlayManager mPlayManager = null;

        private void initPlayManager() {
            if (mPlayManager == null) {
                // Runs only while the field is still null. Once the backend manager is resolved,
                // FactoryManager is not asked again, and every later call reuses the same
                // instance.
                mPlayManager = FactoryManager.getPlayManagerService();
            }
        }

        @Override
        public void setPlayCapacity(int userCapacity) {
            // The same two steps, resolve and then forward, open most methods below. Skipping
            // initPlayManager would make mPlayManager null on a first call.
            initPlayManager();
            mPlayManager.setPlayCapacity(userCapacity);
        }

        @Override
        public int startOnlineOrOfflinePlay(int playerType, String vcode, String platform,
                                            String sdttest, boolean isPreload, boolean isPlaying,
                                            int button, final IPlayListenerAIDL listener, Map userValueMap,
                                            Map cookieMap) throws RemoteException {
            // Resolves the manager before the try block, so a failure here reaches the client
            // directly rather than through the RemoteException at the end.
            initPlayManager();
            // Stays null when the client passes no listener, and the backend is then started
            // without any callback sink.
            IPlayListener listenerInner = null;

            try {
                if (listener != null) {
                    // Each callback below calls the remote listener inside its own try/catch. A
                    // RemoteException from a dead client, or a cast failure, is printed and
                    // dropped, so playback in this process carries on.
                    listenerInner = new IPlayListener() {
                        @Override
                        public void onPlayProgress(long a, long b) {
                            try {
                                listener.onPlayProgress(a, b);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }

                        @Override
                        public void onPlayInfoData(int code, Object data, PlayDataInfo info) {
                            try {
                                // The untyped data argument is cast to String, and the info object
                                // is sent across as its JSON text. If data is not a String, or
                                // info is null, the call throws inside the try and the event is
                                // dropped without reaching the client.
                                listener.onPlayInfoData(code, (String) data, info.getJson());
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }

                        @Override
                        public void onPlayInfoError(int code, String msg, Object data) {
                            try {
                                listener.onPlayInfoError(code, msg, (String) data);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }

                        @Override
                        public long getPlayerBufferLength() {
                            // Defaults to 0, which is what the backend sees whenever the remote
                            // query fails.
                            long ret = 0;
                            try {
                                ret = listener.getPlayerBufferLength();
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                            return ret;
                        }

                        @Override
                        public long getCurrentPosition() {

                            long ret = 0;
                            try {
                                ret = listener.getCurrentPosition();
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                            return ret;
                        }

                        @Override
                        public int getCurrentPlayClipNo() {
                            // Clip number 0 is also what the backend gets when the client cannot
                            // be reached.
                            int ret = 0;
                            try {
                                ret = listener.getCurrentPlayClipNo();
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                            return ret;
                        }

                        @Override
                        public long getAdvRemainTime() {
                            // The remote value is returned, or 0 when the remote call fails.
                            long ret = 0;
                            try {
                                ret = listener.getAdvRemainTime();
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                            return ret;
                        }

                        @Override
                        public void onCurrentPlayClipDownLoadFinish(int clipNum, int allClip) {
                            try {
                                listener.onCurrentPlayClipDownLoadFinish(clipNum, allClip);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }

                        @Override
                        public void onCurrentPlayClipConnectFailed(int reply) {
                            try {
                                listener.onCurrentPlayClipConnectFailed(reply);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }

                        @Override
                        public void onCurrentPlayClipConnectSuccess(int reply) {
                            try {
                                listener.onCurrentPlayClipConnectSuccess(reply);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }

                        @Override
                        public void onPlayError(int errorcode, int requestType, String callBackJson) {
                            try {
                                listener.onPlayError(errorcode, requestType, callBackJson);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }

                        @Override
                        public void onCurrentVideoAllDownloadFinish(int indexVideo) {
                            try {
                                listener.onCurrentVideoAllDownloadFinish(indexVideo);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }

                        @Override
                        public void onLoopVideoStartPlay(String sdtfrom) {
                            try {
                                listener.onLoopVideoStartPlay(sdtfrom);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }

                        @Override
                        public void onLoopAdvStartPlay(String errmsg) {
                            try {
                                listener.onLoopAdvStartPlay(errmsg);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }

                        @Override
                        public void onPlayByUrlError(String url, String errorMsg) {
                            try {
                                listener.onPlayByUrlError(url, errorMsg);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }

                        @Override
                        public void onPlayRequestError(String errorcode, int requestType) {
                            try {
                                listener.onPlayRequestError(errorcode, requestType);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }

                        @Override
                        public Object onPlayCallback(int cmdNo, Object param1, Object param2, Object param3) {
                            try {
                                // Packs the three loose parameters, in their original order, into
                                // one list for the remote call. Null parameters keep their slots,
                                // so index 0 to 2 always line up with param1 to param3.
                                List params = new ArrayList<String>();
                                params.add(param1);
                                params.add(param2);
                                params.add(param3);
                                listener.onPlayCallback(cmdNo, params);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                            // Always returns null, so the backend never gets a reply from the
                            // client through this path, even when the remote call succeeds.
                            return null;
                        }

                        @Override
                        public void onCurrentPlayCDNURLCallBack(int clipNo, String cdnURL) {
                            try {
                                // A null CDN URL is not forwarded at all, so the client only hears
                                // about clips that have an address.
                                if(cdnURL != null) {
                                    listener.onCurrentPlayCDNURLCallBack(clipNo, cdnURL);
                                }
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }

                        @Override
                        public String getPlayInfo(int key) {
                            // Answers null without asking the remote listener. Player info is
                            // never fetched from the client through this adapter.
                            return null;
                        }
                    };
                }

                // Passes null in the first position and forwards the rest in order. The backend's
                // return value becomes the result of this binder call.
                return mPlayManager.startOnlineOrOfflinePlay(null, playerType, vcode, platform,
                        sdttest, isPreload, isPlaying, button, listenerInner,
                        userValueMap, cookieMap);
            } catch (Throwable tr) {
                // Any failure, whether it happens while building the adapter or inside the
                // backend, is printed here. Control then falls through to the throw below.
                tr.printStackTrace();
            }

            // Reached only when the backend call did not return normally, so the client receives
            // an exception instead of an id.
            throw new RemoteException();
        }

        @Override
        public int getDlnaUrl(int type,String vid, String normalUrl, String sdtfrom, boolean isOnlineVideo,
                boolean isHVideo, String vType, Map userData){
            initPlayManager();
            // The context comes from the proxy class's static accessor, not from this service. It
            // is whatever that accessor holds at call time, possibly before setUtils has run.
            Context applicationContext = TencentDownloadProxy.getApplicationContext();
            // Unlike startOnlineOrOfflinePlay, this call has no try/catch, so an exception from
            // the backend propagates out of the binder method unchanged.
            return  mPlayManager.getDlnaUrl(applicationContext, null,type,vid,normalUrl, sdtfrom, isOnlineVideo, isHVideo, vType, userData);
        }

        @Override
        public String startAdvPlay(String urlList) throws RemoteException {
            initPlayManager();
            try {
                // Returns the backend's string. On any Throwable it falls through to the
                // RemoteException below, the same pattern as startOnlineOrOfflinePlay.
                return mPlayManager.startAdvPlay(urlList);
            } catch (Throwable tr) {
                tr.printStackTrace();
            }

            throw new RemoteException();
        }

        @Override
        public void stopPlay(int pid) {
            initPlayManager();
            // The forwarding methods from here on add no checks of their own. Arguments and return
            // values pass through untouched, so ranges and null handling are whatever the backend
            // manager applies.
            mPlayManager.stopPlay(pid);
        }

        @Override
        public void prepareMP4(int id) {
            initPlayManager();
            mPlayManager.prepareMP4(id);
        }

        @Override
        public String buildPlayURLMP4(int id, boolean getAll) {
            initPlayManager();
            return mPlayManager.buildPlayURLMP4(id, getAll);
        }

        @Override
        public String[] buildPlayURLMP4Back(int id) {
            initPlayManager();
            return mPlayManager.buildPlayURLMP4Back(id);
        }

        @Override
        public String buildCaptureImageURLMP4(int id, boolean getAll) {
            initPlayManager();
            return mPlayManager.buildCaptureImageURLMP4(id, getAll);
        }

        @Override
        public int getErrorCode(int id) {
            // When FactoryManager reports that the service mode is off, this returns -1 at once,
            // without resolving or touching the backend manager. With the flag on, a call for id 7
            // simply returns the backend's code for 7.
            if (!FactoryManager.getIsUseService()) {
                return -1;
            } else {
                initPlayManager();
                return mPlayManager.getErrorCode(id);
            }
        }

        @Override
        public boolean isLocalVideo(int id) {
            initPlayManager();
            return mPlayManager.isLocalVideo(id);
        }

        @Override
        public long getCurrentOffset(int id) {
            initPlayManager();
            return mPlayManager.getCurrentOffset(id);
        }

        @Override
        public long getTotalOffset(int id) {
            initPlayManager();
            return mPlayManager.getTotalOffset(id);
        }

        @Override
        public void setAdvDownloadListener(final IAdvDownloadListenerAIDL listener) {
            initPlayManager();
            // The wrapper is built even when the listener argument is null. In that case each
            // notification throws a NullPointerException inside the try and is silently dropped.
            IAdvDownloadListener listenerInner = new IAdvDownloadListener() {
                @Override
                public void onAllAdvDownloadFinish() {
                    try {
                        listener.onAllAdvDownloadFinish();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            };

            // Registers the adapter with the backend. Whatever the backend does with an earlier
            // registration decides whether it is replaced.
            mPlayManager.setAdvDownloadListener(listenerInner);
        }

        @Override
        public void setPlayListener(final IPlayListenerAIDL listener) {
            // The adapter below mirrors the one built in startOnlineOrOfflinePlay, but it is
            // registered on the manager itself rather than tied to a single start call.
            initPlayManager();

            IPlayListener listenerInner = new IPlayListener() {
                @Override
                public void onPlayProgress(long a, long b) {
                    try {
                        listener.onPlayProgress(a, b);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }

                @Override
                public void onPlayInfoData(int code, Object data, PlayDataInfo info) {
                    try {
                        // Same conversion as in the per-play adapter. data must be a String and
                        // info non-null, otherwise the event is lost in the catch.
                        listener.onPlayInfoData(code, (String) data, info.getJson());
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }

                @Override
                public void onPlayInfoError(int code, String msg, Object data) {
                    try {
                        listener.onPlayInfoError(code, msg, (String) data);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }

                @Override
                public long getPlayerBufferLength() {
                    long ret = 0;
                    try {
                        ret = listener.getPlayerBufferLength();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    return ret;
                }

                @Override
                public long getCurrentPosition() {

                    long ret = 0;
                    try {
                        ret = listener.getCurrentPosition();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    return ret;
                }

                @Override
                public int getCurrentPlayClipNo() {
                    int ret = 0;
                    try {
                        ret = listener.getCurrentPlayClipNo();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    return ret;
                }

                @Override
                public long getAdvRemainTime() {
                    long ret = 0;
                    try {
                        ret = listener.getAdvRemainTime();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    return ret;
                }

                @Override
                public void onCurrentPlayClipDownLoadFinish(int clipNo, int reply) {
                    try {
                        listener.onCurrentPlayClipDownLoadFinish(clipNo, reply);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }

                @Override
                public void onCurrentPlayClipConnectFailed(int reply) {
                    try {
                        listener.onCurrentPlayClipConnectFailed(reply);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }

                @Override
                public void onCurrentPlayClipConnectSuccess(int reply) {
                    try {
                        listener.onCurrentPlayClipConnectSuccess(reply);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }

                @Override
                public void onPlayError(int clipNo, int errorCode, String url) {
                    try {
                        listener.onPlayError(clipNo, errorCode, url);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }

                @Override
                public void onCurrentVideoAllDownloadFinish(int replay) {
                    try {
                        listener.onCurrentVideoAllDownloadFinish(replay);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }

                @Override
                public void onLoopVideoStartPlay(String url) {
                    try {
                        listener.onLoopVideoStartPlay(url);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }

                @Override
                public void onLoopAdvStartPlay(String errmsg) {
                    try {
                        listener.onLoopAdvStartPlay(errmsg);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }

                @Override
                public void onPlayByUrlError(String url, String errorMsg) {
                    try {
                        listener.onPlayByUrlError(url, errorMsg);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }

                @Override
                public void onPlayRequestError(String errorcode, int id) {
                    try {
                        listener.onPlayRequestError(errorcode, id);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }

                @Override
                public Object onPlayCallback(int cmdNo, Object param1, Object param2, Object param3) {
                    try {
                        List params = new ArrayList<String>();
                        params.add(param1);
                        params.add(param2);
                        params.add(param3);
                        // The three parameters go across as one list in order, and null is
                        // returned to the backend whatever the client does.
                        listener.onPlayCallback(cmdNo, params);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void onCurrentPlayCDNURLCallBack(int clipNo, String cdnURL) {
                    try {
                        // Null CDN URLs are filtered here as well, so the client is only told
                        // about clips with an address.
                        if(cdnURL != null) {
                            listener.onCurrentPlayCDNURLCallBack(clipNo, cdnURL);
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }

                @Override
                public String getPlayInfo(int key) {
                    // Always null. This adapter does not forward player-info queries to the
                    // client.
                    return null;
                }
            };

            mPlayManager.setPlayListener(listenerInner);
        }

        @Override
        public void setPrepareListener(final IPrepareListenerAIDL listener) {
            initPlayManager();

            // Wraps the prepare callbacks in the same catch-and-print way, so a failing client
            // does not disturb the backend's prepare flow. A null listener leads to a
            // NullPointerException that is caught on each callback.
            IPrepareListener listenerInner = new IPrepareListener() {
                @Override
                public void onPrepareOK(int requestID) {
                    try {
                        listener.onPrepareOK(requestID);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }

                @Override
                public void onPrepareError(int requestID) {
                    try {
                        listener.onPrepareError(requestID);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            };

            mPlayManager.setPrepareListener(listenerInner);
        }

        @Override
        public ITimecostReportAIDL getTimecostReport(int id) {
            initPlayManager();

            // Asks the backend for the report of that id once. The stub below keeps this reference
            // and reads from it on every call.
            final ITimecostReport tr = mPlayManager.getTimecostReport(id);

            // With no report for that id, the client gets null rather than an empty stub.
            if (tr == null) return null;

            // A new stub is created on each call. Its getters forward live to the same report, so
            // repeated reads can return changing values, and none of them catch exceptions.
            return new ITimecostReportAIDL.Stub() {
                @Override
                public int syncTime() {
                    return tr.syncTime();
                }

                @Override
                public int getvinfo() {
                    return tr.getvinfo();
                }

                @Override
                public int getM3U8() {
                    return tr.getM3U8();
                }

                @Override
                public int getkey() {
                    return tr.getkey();
                }

                @Override
                public int getTS(int port) {
                    return tr.getTS(port);
                }

                @Override
                public int getErrorCode(int port) {
                    return tr.getErrorCode(port);
                }

                @Override
                public int getDNSTime(int port) {
                    return tr.getDNSTime(port);
                }

                @Override
                public int getConnectTime(int port) {
                    return tr.getConnectTime(port);
                }

                @Override
                public int getDataRecvTime(int port) {
                    return tr.getDataRecvTime(port);
                }

                @Override
                public String getPlayURL() {
                    return tr.getPlayURL();
                }

                @Override
                public String getCDNID() {
                    return tr.getCDNID();
                }
            };
        }

        @Override
        public void setCookie(String cookie) {
            initPlayManager();
            mPlayManager.setCookie(cookie);
        }

        @Override
        public void setOpenApi(String openid, String openkey, String pf, String pfkkey) {
            initPlayManager();
            mPlayManager.setOpenApi(openid, openkey, pf, pfkkey);
        }

        @Override
        public int getDWType() {
            initPlayManager();
            return mPlayManager.getDWType();
        }

        @Override
        public int setErrorCode(int id, int code) {
            initPlayManager();
            // Returns the backend's result for storing the code against that id, passed through
            // unchanged.
            return mPlayManager.setErrorCode(id, code);
        }

        @Override
        public int startLivePlay(String streamName, String extData, String shstreamName, int channelId, String shareMedia) {
            initPlayManager();
            // The live-play call is forwarded as is, and the int it returns goes back to the
            // client untouched.
            return mPlayManager.startLivePlay(streamName, extData, shstreamName, channelId, shareMedia);
        }

        @Override
        public void stopLivePlay(int rePlay) {
            initPlayManager();
            mPlayManager.stopLivePlay(rePlay);
        }

        @Override
        public int setLiveLibraryPath(String soPath) {
            initPlayManager();
            return mPlayManager.setLiveLibraryPath(soPath);
        }

        @Override
        public void setMaxUseMemory(int maxMemorySize) {
            initPlayManager();
            mPlayManager.setMaxUseMemory(maxMemorySize);
        }

        @Override
        public String getCurrentPlayURL() {
            initPlayManager();
            return mPlayManager.getCurrentPlayURL();
        }

        @Override
        public String getCurrentPlayCDNURL(int clipNo) {
            initPlayManager();
            return mPlayManager.getCurrentPlayCDNURL(clipNo);
        }

        @Override
        public void pauseDownloadOn3G() {
            initPlayManager();
            mPlayManager.pauseDownloadOn3G();
        }

        @Override
        public void resumeDownloadOn3G() {
            initPlayManager();
            mPlayManager.resumeDownloadOn3G();
        }

        @Override
        public int StartPlayByUrl(int requestID, int channelID, int startClipNo, String videoUrl, String sdtfrom, int videoPositionms,
                                  boolean forceNetPlay, String customParam, int startPositionByMS,
                                  int prefixBufferByMS, String cookieMap) {
            initPlayManager();
            // All eleven arguments are forwarded in the same order. The cookie data arrives here
            // as a single String rather than a Map.
            return mPlayManager.StartPlayByUrl(requestID, channelID, startClipNo, videoUrl, sdtfrom, videoPositionms, forceNetPlay, customParam, startPositionByMS, prefixBufferByMS, cookieMap);
        }

        @Override
        public int setNextVidByUrl(int replay, int retCode, String url, String definition, int startPositionMs, boolean b, String model, String downloadStateStr) {
            initPlayManager();
            return mPlayManager.setNextVidByUrl(replay, retCode, url, definition, startPositionMs, b, model, downloadStateStr);
        }

        @Override
        public int GetDownloadSpeed(int column, int chWatchMode) {
            initPlayManager();
            return mPlayManager.GetDownloadSpeed(column, chWatchMode);
        }

        @Override
        public void setUserData(Map mapValue) {
            initPlayManager();
            mPlayManager.setUserData(mapValue);
        }

        @Override
        public void deinit() {
            initPlayManager();
            // Also resolves the manager first, so calling deinit before any other method still
            // creates the backend instance and then tears it down.
            mPlayManager.deinit();
        }

        @Override
        public void setIsVip(boolean isVip) {
            initPlayManager();
            mPlayManager.setIsVip(isVip);
        }

        @Override
        public void setServerConfig(String sin) {
            initPlayManager();
            mPlayManager.setServerConfig(sin);
        }

        @Override
        public int getCkeyVer() {
            initPlayManager();
            return mPlayManager.getCkeyVer();
        }

        @Override
        public String getCurrentVersion() {
            initPlayManager();
            return mPlayManager.getCurrentVersion();
        }

        @Override
        public void pushEvent(int type) {
            initPlayManager();
            // This is the same method onDestroy uses to push its event when the service is
            // shutting down.
            mPlayManager.pushEvent(type);
        }

        @Override
        public void appToBack() {
            initPlayManager();
            mPlayManager.appToBack();
        }

        @Override
        public void appToFront() {
            initPlayManager();
            mPlayManager.appToFront();
        }

        @Override
        public boolean isExistP2P() {
            initPlayManager();
            return mPlayManager.isExistP2P();
        }

        @Override
        public boolean isOfflineRecord(String vid, String savePath) {
            initPlayManager();
            return mPlayManager.isOfflineRecord(vid, savePath);
        }

        @Override
        public int getRecordDuration(String vid, String savePath) {
            initPlayManager();
            return mPlayManager.getRecordDuration(vid, savePath);
        }

        @Override
        public long getCurrentDuration(int id) {
            initPlayManager();
            return mPlayManager.getCurrentDuration(id);
        }

        @Override
        public boolean isPermitForceOnline(int id) {
            initPlayManager();
            return mPlayManager.isPermitForceOnline(id);
        }

        @Override
        public void setUpc(String s) {
            initPlayManager();
            mPlayManager.setUpc(s);
        }

        @Override
        public void setModuleUpdateP2PVersion(String version) {
            initPlayManager();
            mPlayManager.setModuleUpdateP2PVersion(version);
        }

        @Override
        public void setPlayingState(int id, int state) {
            initPlayManager();
            mPlayManager.setPlayingState(id, state);
        }

        @Override
        public void setUpdateModleServerConfig(String cin) {
            initPlayManager();
            mPlayManager.setUpdateModleServerConfig(cin);
        }

        @Override
        public String getPlayInfo(int id, String key) {
            initPlayManager();
            return mPlayManager.getPlayInfo(id, key);
        }

        @Override
        public String getPlayErrorCodeStr(int code) {
            initPlayManager();
            return mPlayManager.getPlayErrorCodeStr(code);
        }

        @Override
        public int getAppCurrentSpeed() {
            initPlayManager();
            return mPlayManager.getAppCurrentSpeed();
        }

        @Override
        public void setConfig(String config) {
            initPlayManager();
            mPlayManager.setConfig(config);
        }

        @Override
        public void clearChargeVideoInfo() {
            initPlayManager();
            mPlayManager.clearChargeVideoInfo();
        }

        @Override
        public void setRemainTime(int id, int time) {
            initPlayManager();
            mPlayManager.setRemainTime(id, time);
        }

        @Override
        public void setUtils(final IUtilsAIDL utilsAIDL, String uuid, Map configs) {
            // The pid of the process hosting this service, used to find its process name for
            // tagging log file names.
            int pid = android.os.Process.myPid();
            // Starts empty. It stays empty if no context is available or no running process
            // matches the pid, and the fallback below then applies.
            String extInfo = "";

            Context context = TencentDownloadProxy.getApplicationContext();
            // Without an application context from the proxy class, the process lookup is skipped
            // altogether.
            if (context != null) {
                ActivityManager am = (ActivityManager) context
                        .getSystemService(android.content.Context.ACTIVITY_SERVICE);

                // getRunningAppProcesses may return null, which the check below handles. The loop
                // stops at the first entry whose pid matches.
                List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
                if (procList != null) {
                    for (ActivityManager.RunningAppProcessInfo info : procList) {
                        if (info.pid == pid) {
                            extInfo = info.processName;
                            break;
                        }
                    }
                }
            }

            if (TextUtils.isEmpty(extInfo)) {
                // Fallback used when no name was found: the pid in decimal. For pid 12345 the tag
                // becomes "12345", so a log file "play.log" is reported as "[12345]play.log".
                extInfo = Integer.toString(pid);
            }

            // A final copy is needed because the anonymous IUtils below captures it.
            final String extInfoFinal = extInfo;

            // Adapter that lets the proxy call back into the client for logging and app data. Each
            // getter falls back to a fixed default when no client utilities were given or the
            // remote call fails.
            IUtils utils = new IUtils() {
                @Override
                public void printLog(String fileName, int level, int sessionId, String location, String log) {
                    // With no client utilities at all, the message is dropped. Neither the remote
                    // log nor the local log below is written.
                    if (utilsAIDL != null) {
                        try {
                            if(!TextUtils.isEmpty(fileName)) {
                                // 加上进程名
                                fileName = "["+extInfoFinal+"]"+fileName;
                            }
                            // The early return means the local fallback below runs only when the
                            // remote printLog throws.
                            utilsAIDL.printLog(fileName, level, sessionId, location, log);
                            return;
                        } catch (Throwable tr) {
                        }

                        // Log to android
                        Log.d(location, String.format("[%s:%s] %s", fileName, Integer.toString(level), log));
                    }
                }

                @Override
                public boolean isAuthorized() {
                    // Defaults to false, which is what the proxy sees when no client utilities are
                    // present or the remote query throws.
                    boolean ret = false;

                    try {
                        if (utilsAIDL != null) {
                            ret = utilsAIDL.isAuthorized();
                        }
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }

                    return ret;
                }

                @Override
                public String getAppVer() {
                    // Returns null when the client cannot supply a value. The String getters below
                    // follow the same rule.
                    String ret = null;

                    try {
                        if (utilsAIDL != null) {
                            ret = utilsAIDL.getAppVer();
                        }
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }

                    return ret;
                }

                @Override
                public String getStaGuid() {
                    String ret = null;

                    try {
                        if (utilsAIDL != null) {
                            ret = utilsAIDL.getStaGuid();
                        }
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }

                    return ret;
                }

                @Override
                public String getPlayerVersion() {
                    String ret = null;

                    try {
                        if (utilsAIDL != null) {
                            ret = utilsAIDL.getPlayerVersion();
                        }
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }

                    return ret;
                }

                @Override
                public String getPlatfrom() {
                    String ret = null;

                    try {
                        if (utilsAIDL != null) {
                            ret = utilsAIDL.getPlatfrom();
                        }
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }

                    return ret;
                }

                @Override
                public String getHostConfig() {
                    String ret = null;

                    try {
                        if (utilsAIDL != null) {
                            ret = utilsAIDL.getHostConfig();
                        }
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }

                    return ret;
                }

                @Override
                public String getOnlineSdtfrom() {
                    String ret = null;

                    try {
                        if (utilsAIDL != null) {
                            ret = utilsAIDL.getOnlineSdtfrom();
                        }
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }

                    return ret;
                }

                @Override
                public int getEncryptVer() {
                    // Falls back to 0. The int getters after this one use the same default.
                    int ret = 0;

                    try {
                        if (utilsAIDL != null) {
                            ret = utilsAIDL.getEncryptVer();
                        }
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }

                    return ret;
                }

                @Override
                public int getDownloadType() {
                    int ret = 0;

                    try {
                        if (utilsAIDL != null) {
                            ret = utilsAIDL.getDownloadType();
                        }
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }

                    return ret;
                }

                @Override
                public int getOTTFlag() {
                    int ret = 0;

                    try {
                        if (utilsAIDL != null) {
                            ret = utilsAIDL.getOTTFlag();
                        }
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }

                    return ret;
                }
            };

            // Passes this service's own application context, not the one read from the proxy class
            // above, together with the client's uuid, the adapter and the configuration map.
            TencentDownloadProxy.init(PlayService.this.getApplicationContext(), uuid, utils, configs);
        }

        @Override
        public void exitSubProcess() {
            // Ends the whole process hosting this service at once. onDestroy does not run, so its
            // event push is skipped, and every bound client sees the binder die.
            System.exit(0);
        }

        @Override
        public int setNextVid(String curWatchVid,String nextVid,boolean force,boolean livePlay,boolean islivePlay,long fromTime,long toTime,Map configMap,Map userMap) {
            initPlayManager();
            // As in getDlnaUrl, the context comes from the proxy class's static accessor. The
            // backend receives it first, followed by the client's arguments in order.
            Context applicationContext = TencentDownloadProxy.getApplicationContext();
            return  mPlayManager.setNextVid(applicationContext,curWatchVid,nextVid,force,livePlay,islivePlay,fromTime,toTime,configMap,userMap);
        }

        @Override
        public int getPlayPropertyInfo(int id, int song){
            initPlayManager();
            // Forwards both ints and returns the backend's value unchanged.
            return  mPlayManager.getPlayPropertyInfo(id,song);
        }

       @Override
        public String getSubTitlePath(int subType, String appgui){
           // Answers null without resolving or consulting the backend manager.
           return null;
        }
    }

}
