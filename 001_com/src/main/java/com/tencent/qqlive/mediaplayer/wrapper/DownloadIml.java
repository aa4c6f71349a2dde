/*
 * Singleton facade over the video proxy from VideoProxyFactory. Every method except
 * setMaxStorageSize checks an init flag before forwarding. DownloadInit must run first: it
 * installs a logging callback once, calls the proxy's init for a server type, and on success
 * records the flag and that type. A repeated init with the same type is skipped. DownloadDeinit
 * clears both, after which guarded methods log "download not init" and return their defaults: -1
 * for int codes, 0 for offsets and sizes, null for URLs and false for completeness. Every
 * forwarder catches exceptions, logs them and returns the same default, so callers must check
 * return values rather than rely on exceptions.
 */
package com.tencent.qqlive.mediaplayer.wrapper;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.api.TVK_IDownloadMgr;
import com.tencent.qqlive.mediaplayer.qqvideoproxy.api.VideoProxyFactory;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqvideo.proxy.uniform.api.IUtils;

public class DownloadIml implements TVK_IDownloadMgr {
    private static final String TAG = "MediaPlayerMgr";
    /**
     * Label passed to QLogUtil.printTag for lines logged through the proxy's logging callback.
     */
    private static final String FILE_NAME = "CacheMgr.java";
    /**
     * Single shared instance, created lazily in getmDownloadIml.
     */
    private static DownloadIml mDownloadIml = null;

    /**
     * Set once the IUtils callback has been installed, so later inits do not install it again.
     */
    private boolean mDownloadLogInit = false;
    private Context	mContext;
    /**
     * Server type of the last successful init. DownloadDeinit resets it to 0.
     */
    private int     mCurrentServerType = 0;
    /**
     * True only after the proxy's init has returned 0. All guarded methods read it, and
     * DownloadDeinit clears it.
     */
    private boolean mDownloadInit = false;
    /**
     * Synchronized on the class, so concurrent first calls still end up sharing one instance.
     */
    public static synchronized DownloadIml getmDownloadIml() {
        if (mDownloadIml == null) {
            mDownloadIml = new DownloadIml();
        }
        return mDownloadIml;
    }

    private void initLog(){
        if(!mDownloadLogInit) {
            // Of the callback methods, only javaUtilLog does anything. The report and download
            // callbacks from the proxy are dropped.
            VideoProxyFactory.createVideoProxy().setUtilsObject(new IUtils() {
                @Override
                public void idKeyReport(String idkeys, String values, String totalKeys) {}

                @Override
                public void downloadCallBack(String cid) {}

                @Override
                public void javaUtilLog(int level, String tag, String message) {
                    // The proxy's level argument is ignored. Every message is printed with the
                    // same fixed arguments and the proxy's own tag.
                    QLogUtil.printTag(FILE_NAME, 0, 40, tag, message);
                }

                @Override
                public void kvReport(String... reportParams) {}

                @Override
                public void httpproxyReport(String... reportParams) {}
            });

            // The flag is set only after setUtilsObject returns, so an exception there leaves it
            // false and the next init tries again.
            mDownloadLogInit=true;
        }
    }

    /**
     * Returns 0 on success or when init is skipped, the proxy's own code when its init fails, and
     * -1 on an exception. mContext is replaced even when init is skipped.
     */
    public int DownloadInit(Context context, int serverType, String dataDir) {
        mContext = context;
        int ret = 0;
        try {
            initLog();
            // Example: init with type 1 succeeds. A second call with type 1 returns 0 without
            // calling the proxy. A call with type 2 runs the proxy's init again.
            if(mDownloadInit && serverType == mCurrentServerType) {
                ret = 0;
            } else {
                ret = VideoProxyFactory.createVideoProxy().init(mContext, serverType, dataDir);
                // State changes only on success. If init with a new type fails, the earlier flag
                // and type are kept, and the guarded methods still see the older init.
                if (ret == 0) {
                    mDownloadInit = true;
                    mCurrentServerType = serverType;
                }
            }
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
            ret = -1;
        }

        return ret;
    }

    /**
     * The flag and stored type are cleared whatever serverType is passed, but only if the proxy's
     * deinit does not throw.
     */
    public void DownloadDeinit(int serverType) {
        try {
            VideoProxyFactory.createVideoProxy().deinit(serverType);
            mDownloadInit = false;
            mCurrentServerType = 0;
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
        }
    }

    /**
     * Returns null when init has not run or the proxy throws, so callers must null-check the URL.
     */
    public String buildPlayURLMp4(int downloadTaskId) {
        String mPlayUrl = null;
        try {
            if(!mDownloadInit) {
                QLogUtil.i(TAG, "download not init");
            } else {
                mPlayUrl = VideoProxyFactory.createVideoProxy().buildPlayURLMp4(downloadTaskId);
            }
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
        }
        return mPlayUrl;
    }

    /**
     * The listener is passed to the proxy as is. Before init the listener is never registered and
     * only a log line marks this.
     */
    public void setCallBackListener(final int downloadTaskId, final TVK_IDownloadMgr.ICallBackListener listener) {
        try {
            if(!mDownloadInit) {
                QLogUtil.i(TAG, "download not init");
            } else {
                VideoProxyFactory.createVideoProxy().setCallBackListener(downloadTaskId, listener);
            }
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
        }
    }

    /**
     * Before init the cookie is not stored. Only a log line shows the call was dropped.
     */
    public void setCookie(int downloadTaskId, String cookie) {
        try {
            if(!mDownloadInit) {
                QLogUtil.i(TAG, "download not init");
            } else {
                VideoProxyFactory.createVideoProxy().setCookie(downloadTaskId, cookie);
            }
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
        }
    }

    /**
     * appToFront and appToBack only forward the task id. Before init both are silent no-ops apart
     * from logging.
     */
    public void appToFront(int downloadTaskId) {
        try {
            if(!mDownloadInit) {
                QLogUtil.i(TAG, "download not init");
            } else {
                VideoProxyFactory.createVideoProxy().appToFront(downloadTaskId);
            }
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
        }
    }

    public void appToBack(int downloadTaskId) {
        try {
            if(!mDownloadInit) {
                QLogUtil.i(TAG, "download not init");
            } else {
                VideoProxyFactory.createVideoProxy().appToBack(downloadTaskId);
            }
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
        }
    }

    /**
     * Returns 0 both before init and on error, so a 0 offset cannot be told apart from a failure.
     */
    public long getCurrentOffset(int downloadTaskId) {
        long nCurrentOffset = 0;
        try {
            if(!mDownloadInit) {
                QLogUtil.i(TAG, "download not init");
            } else {
                nCurrentOffset = VideoProxyFactory.createVideoProxy().getCurrentOffset(downloadTaskId);
            }
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
        }

        return nCurrentOffset;
    }

    /**
     * Same defaults as getCurrentOffset. A 0 total can also mean the downloader was never
     * initialised.
     */
    public long getTotalOffset(int downloadTaskId) {
        long nTotalOffset = 0;
        try {
            if(!mDownloadInit) {
                QLogUtil.i(TAG, "download not init");
            } else {
                nTotalOffset = VideoProxyFactory.createVideoProxy().getTotalOffset(downloadTaskId);
            }
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
        }

        return nTotalOffset;
    }

    /**
     * Returns null before init or on error, like buildPlayURLMp4, but asks for the URL of one clip
     * of the task.
     */
    public String buildClipPlayURL(int downloadTaskId, int clipIndex) {
        String mPlayUrl = null;
        try {
            if(!mDownloadInit) {
                QLogUtil.i(TAG, "download not init");
            } else {
                mPlayUrl = VideoProxyFactory.createVideoProxy().buildClipPlayURL(downloadTaskId, clipIndex);
            }
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
        }
        return mPlayUrl;
    }

    /**
     * -1 is the default both before init and on error. Any other value is the proxy's own result.
     */
    public int stopPreLoad(int downloadTaskId) {
        int nRet = -1;
        try {
            if(!mDownloadInit) {
                QLogUtil.i(TAG, "download not init");
            } else {
                nRet = VideoProxyFactory.createVideoProxy().stopPreLoad(downloadTaskId);
            }
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
        }
        return nRet;
    }

    /**
     * Unlike setMaxStorageSize, this memory limit is dropped with -1 when init has not run.
     */
    public int setMaxMemorySize(int serverType, long maxMemorySize) {
        int nRet = -1;
        try {
            if(!mDownloadInit) {
                QLogUtil.i(TAG, "download not init");
            } else {
                nRet = VideoProxyFactory.createVideoProxy().setMaxMemorySize(serverType, maxMemorySize);
            }
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
        }
        return nRet;
    }

    /**
     * The one forwarder without an init check, so a storage limit can be sent to the proxy before
     * DownloadInit. Only an exception yields -1.
     */
    public int setMaxStorageSize(int serverType, long maxStorageSize) {
        int nRet = -1;
        try {
            nRet = VideoProxyFactory.createVideoProxy().setMaxStorageSize(serverType, maxStorageSize);
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
        }
        return nRet;
    }

    /**
     * Returns false before init, so "not initialised" reads the same as "not complete".
     * CacheMgr.isVideoCached calls the proxy directly and does not go through this check.
     */
    public boolean isClipCompleteOnDisk(int serverType, String vid, int clipIndex) {
        boolean bComplete = false;
        try {
            if(!mDownloadInit) {
                QLogUtil.i(TAG, "download not init");
            } else {
                bComplete = VideoProxyFactory.createVideoProxy().isClipCompleteOnDisk(serverType, vid, clipIndex);
            }
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
        }
        return bComplete;
    }

    /**
     * Returns 0 before init or on error, which callers treating a size above 0 as "partly cached"
     * will read as nothing on disk.
     */
    public long getClipFileSizeOnDisk(int serverType, String vid, int clipIndex) {
        long nFileSize = 0;
        try {
            if(!mDownloadInit) {
                QLogUtil.i(TAG, "download not init");
            } else {
                nFileSize = VideoProxyFactory.createVideoProxy().getClipFileSizeOnDisk(serverType, vid, clipIndex);
            }
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
        }
        return nFileSize;
    }

    /**
     * deleteClipFileOnDisk removes one clip and deleteFileOnDisk the whole vid. Both return -1
     * before init or on error, and otherwise the proxy's code.
     */
    public int deleteClipFileOnDisk(int serverType, String vid, int clipIndex) {
        int nRet = -1;
        try {
            if(!mDownloadInit) {
                QLogUtil.i(TAG, "download not init");
            } else {
                nRet = VideoProxyFactory.createVideoProxy().deleteClipFileOnDisk(serverType, vid, clipIndex);
            }
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
        }
        return nRet;
    }

    public int deleteFileOnDisk(int serverType, String vid) {
        int nRet = -1;
        try {
            if(!mDownloadInit) {
                QLogUtil.i(TAG, "download not init");
            } else {
                nRet = VideoProxyFactory.createVideoProxy().deleteFileOnDisk(serverType, vid);
            }
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
        }
        return nRet;
    }

    /**
     * nRet starts at 0 but is set to -1 in both failure branches, so 0 comes back only when the
     * proxy itself returns 0.
     */
    public int startPreLoadWithSavePath(int clipIndex, String vid, String definition, long videoDuration,
                                        int timeout, String savePath, int signalling) {
        int nRet = 0;

        try {
            if(!mDownloadInit) {
                QLogUtil.i(TAG, "download not init");
                nRet = -1;
            } else {
                nRet = VideoProxyFactory.createVideoProxy().startPreLoadWithSavePath(clipIndex, vid, definition,
                        videoDuration, timeout, savePath, signalling);
            }
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
            nRet = -1;
        }

        return nRet;
    }

    /**
     * Player state and seek code are forwarded only after init. Otherwise the update is lost apart
     * from a log line.
     */
    public void setPlayerState(int downloadTaskId, int nPlayerState, int nSeekCode) {
        try {
            if(!mDownloadInit) {
                QLogUtil.i(TAG, "download not init");
            } else {
                VideoProxyFactory.createVideoProxy().setPlayerState(downloadTaskId, nPlayerState, nSeekCode);
            }
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
        }
    }

    /**
     * Before init nothing is stopped, and the caller gets no return value to detect this.
     */
    public void stopPlay(int clipIndex, int nPlayerState) {
        try {
            if(!mDownloadInit) {
                QLogUtil.i(TAG, "download not init");
            } else {
                VideoProxyFactory.createVideoProxy().stopPlay(clipIndex, nPlayerState);
            }
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
        }
    }

    /**
     * Same result handling as startPreLoadWithSavePath: -1 when not initialised or on an
     * exception, otherwise the proxy's value.
     */
    public int startPlayWithSavePath(int clipIndex, String vid, String definition, long videoDuration,
                                     int timeout, String savePath, int signalling) {
        int nRet = 0;
        try {
            if(!mDownloadInit) {
                QLogUtil.i(TAG, "download not init");
                nRet = -1;
            } else {
                nRet = VideoProxyFactory.createVideoProxy().startPlayWithSavePath(clipIndex, vid, definition,
                        videoDuration, timeout, savePath, signalling);
            }
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
            nRet = -1;
        }

        return nRet;
    }

    /**
     * This startPlay overload identifies the work by clip index and vid. The other overload
     * identifies it by download task id.
     */
    public int startPlay(int clipIndex, String vid, int timeout, String definition, long videoDuration,
                         int signalling) {
        int nRet = 0;

        try {
            if(!mDownloadInit) {
                QLogUtil.i(TAG, "download not init");
                nRet = -1;
            } else {
                nRet = VideoProxyFactory.createVideoProxy().startPlay(clipIndex, vid, timeout, definition,
                        videoDuration, signalling);
            }
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
            nRet = -1;
        }


        return nRet;
    }

    /**
     * Unlike the start methods, the default here is -1 from the first line, so no failure branch
     * needs to reset it.
     */
    public int preLoad(int downloadTaskId, int clipIndex, int signalling) {
        int nRet = -1;
        try {
            if(!mDownloadInit) {
                QLogUtil.i(TAG, "download not init");
            } else {
                nRet = VideoProxyFactory.createVideoProxy().preLoad(downloadTaskId, clipIndex, signalling);
            }
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
        }
        return nRet;
    }

    /**
     * setRemainTime and setHttpLowSpeedParams return nothing. Before init their values never reach
     * the proxy.
     */
    public void setRemainTime(int clipIndex, int nBufferingRemainTime,
                              int nPlayRemainTime) {
        try {
            if(!mDownloadInit) {
                QLogUtil.i(TAG, "download not init");
            } else {
                VideoProxyFactory.createVideoProxy().setRemainTime(clipIndex, nBufferingRemainTime, nPlayRemainTime);
            }
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
        }
    }

    public void setHttpLowSpeedParams(int clipIndex, int nSpeed, int nDuration) {
        try {
            if(!mDownloadInit) {
                QLogUtil.i(TAG, "download not init");
            } else {
                VideoProxyFactory.createVideoProxy().setHttpLowSpeedParams(clipIndex, nSpeed, nDuration);
            }
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
        }
    }

    /**
     * Task-id overload of startPlay. Failure gives -1, as in the vid-based overload.
     */
    public int startPlay(int downloadTaskId, int clipIndex, String vid, boolean isLocalPlay, int signalling) {
        int nRet = 0;
        try {
            if(!mDownloadInit) {
                QLogUtil.i(TAG, "download not init");
                nRet = -1;
            } else {
                nRet = VideoProxyFactory.createVideoProxy().startPlay(downloadTaskId, clipIndex, vid, isLocalPlay, signalling);
            }
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
            nRet = -1;
        }

        return nRet;
    }

    /**
     * Mirrors startPlay(int, int, String, boolean, int) on the preload path, with the same -1
     * handling on both failure branches.
     */
    public int startPreLoad(int downloadTaskId, int clipIndex, String vid, boolean isLocalPlay, int signalling) {
        int nRet = 0;

        try {
            if(!mDownloadInit) {
                QLogUtil.i(TAG, "download not init");
                nRet = -1;
            } else {
                nRet = VideoProxyFactory.createVideoProxy().startPreLoad(downloadTaskId, clipIndex, vid, isLocalPlay, signalling);
            }
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
            nRet = -1;
        }


        return nRet;
    }

    /**
     * Registers a clip's URL, duration and seek code on a task. -1 before init or on an exception,
     * otherwise the proxy's code.
     */
    public int setClipInfo(int downloadTaskId, int clipIndex, String clipUrl, long clipDuration, int nSeekCode) {
        int nRet = 0;
        try {
            if(!mDownloadInit) {
                QLogUtil.i(TAG, "download not init");
                nRet = -1;
            } else {
                nRet = VideoProxyFactory.createVideoProxy().setClipInfo(downloadTaskId, clipIndex, clipUrl, clipDuration, nSeekCode);
            }
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
            nRet = -1;
        }
        return nRet;
    }

    /**
     * nRet starts at 0 and is reset to -1 in both failure branches, so only the proxy can yield 0.
     */
    public int preLoadClip(int downloadTaskId, int clipIndex, int clipSize, int nProgress, boolean bEnableHttpCache,
                           int nRetry) {
        int nRet = 0;
        try {
            if(!mDownloadInit) {
                QLogUtil.i(TAG, "download not init");
                nRet = -1;
            } else {
                nRet = VideoProxyFactory.createVideoProxy().preLoadClip(downloadTaskId, clipIndex, clipSize, nProgress, bEnableHttpCache, nRetry);
            }
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
            nRet = -1;
        }

        return nRet;
    }

    /**
     * pauseAllPreLoad, resumeAllPreLoad and stopAllPreLoad act on all preloads of one task id.
     * Each returns -1 before init or on error.
     */
    public int pauseAllPreLoad(int downloadTaskId) {
        int nRet = -1;
        try {
            if(!mDownloadInit) {
                QLogUtil.i(TAG, "download not init");
            } else {
                nRet = VideoProxyFactory.createVideoProxy().pauseAllPreLoad(downloadTaskId);
            }
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
        }
        return nRet;
    }

    public int resumeAllPreLoad(int downloadTaskId) {
        int nRet = -1;
        try {
            if(!mDownloadInit) {
                QLogUtil.i(TAG, "download not init");
            } else {
                nRet = VideoProxyFactory.createVideoProxy().resumeAllPreLoad(downloadTaskId);
            }
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
        }
        return nRet;
    }

    public int stopAllPreLoad(int downloadTaskId) {
        int nRet = -1;
        try {
            if(!mDownloadInit) {
                QLogUtil.i(TAG, "download not init");
            } else {
                nRet = VideoProxyFactory.createVideoProxy().stopAllPreLoad(downloadTaskId);
            }
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
        }
        return nRet;
    }

    /**
     * cleanMemory and cleanStorage act on a server type rather than a task. Both return -1 before
     * init or on error.
     */
    public int cleanMemory(int serverType) {
        int nRet = -1;
        try {
            if(!mDownloadInit) {
                QLogUtil.i(TAG, "download not init");
            } else {
                nRet = VideoProxyFactory.createVideoProxy().cleanMemory(serverType);
            }
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
        }
        return nRet;
    }

    public int cleanStorage(int serverType) {
        int nRet = -1;
        try {
            if(!mDownloadInit) {
                QLogUtil.i(TAG, "download not init");
            } else {
                nRet = VideoProxyFactory.createVideoProxy().cleanStorage(serverType);
            }
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
        }
        return nRet;
    }

    /**
     * pauseStorageIO and resumeStorageIO use the same init check and -1 default as the other
     * server-type calls.
     */
    @Override
    public int pauseStorageIO(int serverType) {
        int nRet = -1;
        try {
            if(!mDownloadInit) {
                QLogUtil.i(TAG, "download not init");
            } else {
                nRet = VideoProxyFactory.createVideoProxy().pauseStorageIO(serverType);
            }
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
        }
        return nRet;
    }

    @Override
    public int resumeStorageIO(int serverType) {
        int nRet = -1;
        try {
            if(!mDownloadInit) {
                QLogUtil.i(TAG, "download not init");
            } else {
                nRet = VideoProxyFactory.createVideoProxy().resumeStorageIO(serverType);
            }
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
        }
        return nRet;
    }
}
