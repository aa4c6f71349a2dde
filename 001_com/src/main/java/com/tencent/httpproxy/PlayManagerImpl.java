/*
 * Adapts the player's IPlayManager calls to one IDownloadFacade. The constructor takes that facade
 * from DownloadFacade.instance() only when DownloadProxy reports the P2P library present, and
 * initialises DownloadProxy first if needed. Most methods first call isInitDownloadProxy(). When
 * the facade is null or DownloadProxy is not initialised, they skip the facade and return a fixed
 * fallback such as -2, -1, 0, "" or null. Facade calls sit in catch-Throwable blocks, so a failure
 * is logged or swallowed and the same fallback is returned instead of thrown. Cookie and open-API
 * values are cached in fields so a change can trigger clearChargeVideoInfo(), and on TV builds a
 * VOD play first generates an id, registers its listener and request parameters under it, then
 * starts.
 */
package com.tencent.httpproxy;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.httpproxy.api.TencentDownloadProxy;
import com.tencent.httpproxy.apiinner.IAdvDownloadListener;
import com.tencent.httpproxy.apiinner.IPlayListener;
import com.tencent.httpproxy.apiinner.IPlayManager;
import com.tencent.httpproxy.apiinner.IPrepareListener;
import com.tencent.httpproxy.apiinner.ITimecostReport;
import com.tencent.httpproxy.utils.ConfigStorage;
import com.tencent.httpproxy.utils.Utils;
import com.tencent.httpproxy.vinfo.CGIConfig;
import com.tencent.httpproxy.vinfo.CGIManager;
import com.tencent.moduleupdate.UpdateLibHelper;
import com.tencent.p2pproxy.DownloadFacade;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;

import java.util.HashMap;
import java.util.Map;

public class PlayManagerImpl
        implements IPlayManager
{
    private static final String FILE_NAME = "PlayManagerImp.java";
    private static final String TAG = "downloadProxy";
    /**
     * Last listener accepted by setPlayListener. TV plays started with a null listener fall back
     * to it.
     */
    private IPlayListener mListener;
    /**
     * Only the constructor assigns this. If the P2P library is missing it stays null for the life
     * of the object, and every gated method then takes its fallback.
     */
    private IDownloadFacade downloadFacade = null;
    /**
     * Starts empty, so the first non-empty cookie counts as a change. setCookie turns null into ""
     * before comparing, so this field never holds null.
     */
    private String mCookie = "";
    /**
     * Open-API values from the last setOpenApi call, with null stored as "". Only the open id and
     * the access token take part in the change check. The consumer key and pf are stored but not
     * compared.
     */
    private String mOpenId = "";
    private String mAccessToken = "";
    private String mOauthConsumeKey = "";
    private String mPf = "";

    /**
     * After this constructor the facade exists only if the library exists, and DownloadProxy has
     * been asked to initialise once. When the library is missing, only an error line is logged.
     */
    public PlayManagerImpl()
    {
        if (DownloadProxy.isP2PExist())
        {
            this.downloadFacade = DownloadFacade.instance();
            if (!DownloadProxy.isInit())
            {
                DownloadProxy.initDowload();
            }
        }
        else
        {
            Utils.printTag("PlayManagerImp.java", 0, 6, "downloadProxy", "so load failed");
        }
    }

    /**
     * Gate used by most methods. Both conditions are rechecked on every call, so a DownloadProxy
     * initialisation done later is picked up. Each failed check writes an error log line.
     */
    private boolean isInitDownloadProxy()
    {
        boolean initialized = false;
        if ((this.downloadFacade != null) && (DownloadProxy.isInit()))
        {
            initialized = true;
        }
        else
        {
            Utils.printTag("PlayManagerImp.java", 0, 6, "downloadProxy", "downloadFacade is null || DownloadProxy not init");
        }
        return initialized;
    }

    @Override
    public void setPlayCapacity(int capacity)
    {
        if (isInitDownloadProxy())
        {
            // Catching Throwable rather than Exception also covers UnsatisfiedLinkError, which
            // Java raises when a native method has no implementation. That is the case the log
            // message names.
            try
            {
                this.downloadFacade.setPlayCapacity(capacity);
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
                Utils.printTag("PlayManagerImp.java", 0, 6, "downloadProxy", "setPlayCapacity native method not found");
            }
        }
    }

    /**
     * Returns the facade's play id. It returns -2 when the proxy is not ready or any facade call
     * throws. The one failure that reaches the caller is a missing authorisation, thrown as a
     * plain Exception. The download type is fixed at 3 on both paths.
     */
    @Override
    public int startOnlineOrOfflinePlay(Context context, int playType, String playInfo, String vid, String format, boolean isCharge, boolean isDrm, int useCacheFlag, IPlayListener listener, Map<String, String> playParams, Map<String, String> requestExtParams)
            throws Exception
    {
        if (requestExtParams != null)
        {
            Utils.printTag("PlayManagerImp.java", 68, 4, "downloadProxy", "startPlay requestExtParamsMap:" + requestExtParams.toString());
        }
        int playId;
        if (!isInitDownloadProxy())
        {
            playId = -2;
        }
        else
        {
            Map<String, Object> requestParams = new HashMap<>();
            requestParams.put("upc", UserDataManager.getInstance().getUserDataUPC());
            requestParams.put("vid", vid);
            requestParams.put("format", format);
            requestParams.put("ischarge", Boolean.toString(isCharge));
            requestParams.put("dltype", Integer.toString(3));
            if (isDrm)
            {
                requestParams.put("isDrm", Boolean.toString(isDrm));
            }
            requestParams.put("cookie", ProxyConfig.getInstance().getCookie());
            // The requested HEVC level is also pushed to the facade as user data, under
            // last_hevclv, before the play starts.
            if ((requestExtParams != null) && (requestExtParams.containsKey("hevclv")))
            {
                requestParams.put("hevclv", requestExtParams.get("hevclv"));
                Map<String, Object> userData = new HashMap<>();
                userData.put("last_hevclv", requestExtParams.get("hevclv"));
                setUserData(userData);
            }
            // a preloaded previous vid forces the cache flag
            if ((requestExtParams != null) && (requestExtParams.containsKey("previd")) && (!TextUtils.isEmpty(requestExtParams.get("previd"))))
            {
                // Overrides whatever the caller passed. For example, useCacheFlag 0 with previd
                // "abc" becomes 2, while an empty or null previd leaves the flag unchanged.
                useCacheFlag = 2;
            }
            // Replaced by an empty map so the TV branch can add keys and store it under the play
            // id. When the caller supplied a map, that same map object is modified in place.
            if (requestExtParams == null)
            {
                requestExtParams = new HashMap<>();
            }
            // The listener is registered globally before the authorisation check, so it stays set
            // even when the method then throws.
            setPlayListener(listener);
            // Thrown outside the try block below, so it is not turned into -2 and propagates to
            // the caller.
            if (!ProxyConfig.getInstance().isAuthorized())
            {
                throw new Exception();
            }
            Utils.printTag("PlayManagerImp.java", 68, 4, "downloadProxy", "startPlay vid: " + vid + ", format: " + format + ", useCacheFlag:" + useCacheFlag + ", isCharge: " + isCharge + ", dlType:3");
            try
            {
                // On TV the listener and the CGI request parameters are keyed by a pre-generated
                // id. They are registered before startPlayByVid is called with that same id.
                if (DownloadProxy.isTv)
                {
                    // These defaults apply when playParams is null, a key is missing, or its text
                    // fails to parse. For example, play_start_time "12x" gives 0, and a missing
                    // play_end_time leaves -1.
                    long startTime = 0L;
                    long endTime = -1L;
                    int taskType = 0;
                    String sequenceId = "";
                    if (playParams != null)
                    {
                        String startTimeText = playParams.get("play_start_time");
                        String endTimeText = playParams.get("play_end_time");
                        // Becomes null when the key is absent. It is handed to setPlaySequenceId
                        // unchanged, and any failure there is swallowed.
                        sequenceId = playParams.get("play_sequence_id");
                        String taskTypeText = playParams.get("tv_task_type");
                        if (!TextUtils.isEmpty(startTimeText))
                        {
                            try
                            {
                                startTime = Long.parseLong(startTimeText);
                            }
                            catch (NumberFormatException e)
                            {
                                e.printStackTrace();
                                startTime = 0L;
                            }
                        }
                        if (!TextUtils.isEmpty(endTimeText))
                        {
                            try
                            {
                                endTime = Long.parseLong(endTimeText);
                            }
                            catch (NumberFormatException e)
                            {
                                e.printStackTrace();
                                endTime = -1L;
                            }
                        }
                        if (!TextUtils.isEmpty(taskTypeText))
                        {
                            try
                            {
                                taskType = Integer.parseInt(taskTypeText);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                                taskType = 0;
                            }
                        }
                    }
                    // Copied into requestExtParams so these values travel with the CGI parameters
                    // stored under the play id a few steps below.
                    if ((playParams != null) && (playParams.containsKey("toushe")))
                    {
                        requestExtParams.put("toushe", playParams.get("toushe"));
                    }
                    if ((playParams != null) && (playParams.containsKey("from_platform")))
                    {
                        requestExtParams.put("from_platform", playParams.get("from_platform"));
                    }
                    // The parsed task type is used twice: here to generate the id, and again in
                    // startPlayByVid.
                    int genPlayId = this.downloadFacade.genPlayId(taskType);
                    try
                    {
                        // The argument wins. Otherwise the listener last stored by setPlayListener
                        // is used. A failure here is only printed, so the play still starts.
                        if (listener != null)
                        {
                            this.downloadFacade.setPlayListener(genPlayId, listener);
                        }
                        else
                        {
                            this.downloadFacade.setPlayListener(genPlayId, this.mListener);
                        }
                    }
                    catch (Throwable throwable)
                    {
                        throwable.printStackTrace();
                    }
                    // Keyed by the decimal play id. stopPlay uses the same key to cancel CGI
                    // requests.
                    CGIConfig.getInstance().setRequestExtParam(Integer.toString(genPlayId), requestExtParams);
                    // The id returned here, not genPlayId, becomes the method's result and the key
                    // for the sequence id.
                    playId = this.downloadFacade.startPlayByVid(genPlayId, 3, vid, format, isCharge, startTime, endTime, taskType, useCacheFlag);
                    try
                    {
                        this.downloadFacade.setPlaySequenceId(playId, sequenceId);
                    }
                    catch (Throwable throwable)
                    {
                        throwable.printStackTrace();
                    }
                }
                else
                {
                    // Outside TV, one facade call receives playInfo and the raw playParams.
                    // requestExtParams, including any keys added above, is not passed on.
                    playId = this.downloadFacade.startPlayEx_V5(3, playInfo, vid, format, isCharge, isDrm, useCacheFlag, playParams);
                }
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
                // Any throwable from either path maps to -2, the same value as the not-ready case,
                // so callers cannot tell the two apart from the result.
                playId = -2;
            }
        }
        return playId;
    }

    /**
     * The facade's byte result is converted by Utils.byteArrayToString. The result stays null when
     * the proxy is not ready or the call fails.
     */
    @Override
    public String startAdvPlay(String advInfo)
    {
        String result = null;
        if (isInitDownloadProxy())
        {
            try
            {
                result = Utils.byteArrayToString(this.downloadFacade.startPlayMutliPlay(advInfo));
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
                Utils.printTag("PlayManagerImp.java", 0, 6, "downloadProxy", "startAdvPlay native method not found");
            }
        }
        return result;
    }

    /**
     * Pending CGI requests for the id are cancelled first, then the play is stopped and its
     * listener removed. If one step throws, the later steps are skipped.
     */
    @Override
    public void stopPlay(int playId)
    {
        if (isInitDownloadProxy())
        {
            Utils.printTag("PlayManagerImp.java", 68, 4, "downloadProxy", "stopPlay, playid:" + playId);
            try
            {
                CGIManager.getInstance().stopCgiRequest(Integer.toString(playId));
                this.downloadFacade.stopPlay(playId);
                this.downloadFacade.removePlayListener(playId);
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
                Utils.printTag("PlayManagerImp.java", 0, 6, "downloadProxy", "stopPlay native method not found");
            }
        }
    }

    /**
     * On TV the current ad remaining time is pushed right after preparing. setNextVidByUrl also
     * goes through this method.
     */
    @Override
    public void prepareMP4(int playId)
    {
        if (isInitDownloadProxy())
        {
            try
            {
                this.downloadFacade.prepareMP4(playId);
                if (DownloadProxy.isTv)
                {
                    this.downloadFacade.setCurAdvRemainTime();
                }
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
                Utils.printTag("PlayManagerImp.java", 0, 6, "downloadProxy", "prepareMP4 native method not found");
            }
        }
    }

    /**
     * Gives "" when the proxy is not ready or the native call fails. Otherwise it gives whatever
     * byteArrayToString makes of the returned bytes.
     */
    @Override
    public String buildPlayURLMP4(int playId, boolean flag)
    {
        String url;
        if (!isInitDownloadProxy())
        {
            url = "";
        }
        else
        {
            try
            {
                url = Utils.byteArrayToString(this.downloadFacade.buildPlayURLMP4(playId, flag));
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
                Utils.printTag("PlayManagerImp.java", 0, 6, "downloadProxy", "buildPlayURLMP4 native method not found");
                url = "";
            }
        }
        return url;
    }

    /**
     * Not backed by the facade. It returns null in every case, so callers must handle null.
     */
    @Override
    public String[] buildPlayURLMP4Back(int playId)
    {
        return null;
    }

    @Override
    public String buildCaptureImageURLMP4(int playId, boolean flag)
    {
        return null;
    }

    /**
     * 0 is returned both when the proxy is not ready and when the call fails, so 0 alone does not
     * show that no error occurred.
     */
    @Override
    public int getErrorCode(int playId)
    {
        int errorCode = 0;
        if (isInitDownloadProxy())
        {
            try
            {
                errorCode = this.downloadFacade.getErrorCode(playId);
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
                Utils.printTag("PlayManagerImp.java", 0, 6, "downloadProxy", "getErrorCode native method not found");
            }
        }
        return errorCode;
    }

    /**
     * Defaults to false when the proxy is not ready or the call throws. The throwable is printed
     * but not logged.
     */
    @Override
    public boolean isLocalVideo(int playId)
    {
        boolean local = false;
        if (isInitDownloadProxy())
        {
            try
            {
                local = this.downloadFacade.isLocalVideo(playId);
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
            }
        }
        return local;
    }

    /**
     * Any throwable is swallowed with no trace or log, leaving false.
     */
    @Override
    public boolean isPermitForceOnline(int playId)
    {
        boolean permitted = false;
        if (isInitDownloadProxy())
        {
            try
            {
                permitted = this.downloadFacade.isPermitForceOnline(playId);
            }
            catch (Throwable throwable) {}
        }
        return permitted;
    }

    /**
     * Offsets default to 0 when unavailable. A 0 result therefore does not tell an empty play
     * apart from a failure.
     */
    @Override
    public long getCurrentOffset(int playId)
    {
        long offset = 0L;
        if (isInitDownloadProxy())
        {
            try
            {
                offset = this.downloadFacade.getCurrentOffset(playId);
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
            }
        }
        return offset;
    }

    @Override
    public long getTotalOffset(int playId)
    {
        long offset = 0L;
        if (isInitDownloadProxy())
        {
            try
            {
                offset = this.downloadFacade.getTotalOffset(playId);
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
            }
        }
        return offset;
    }

    /**
     * Passed straight to the facade and not cached here. Unlike the play listener, nothing falls
     * back to it later.
     */
    @Override
    public void setAdvDownloadListener(IAdvDownloadListener listener)
    {
        if (isInitDownloadProxy())
        {
            try
            {
                this.downloadFacade.setAdvDownloadListener(listener);
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * The field is updated only after the facade accepts the listener. On failure, TV plays keep
     * using the previous fallback.
     */
    @Override
    public void setPlayListener(IPlayListener listener)
    {
        if (isInitDownloadProxy())
        {
            try
            {
                this.downloadFacade.setPlayListener(listener);
                this.mListener = listener;
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Forwarded only. No copy is kept in this object.
     */
    @Override
    public void setPrepareListener(IPrepareListener listener)
    {
        if (isInitDownloadProxy())
        {
            try
            {
                this.downloadFacade.setPrepareListener(listener);
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
            }
        }
    }

    @Override
    public ITimecostReport getTimecostReport(int playId)
    {
        return null;
    }

    /**
     * Compares against the cookie last stored. The caller has already turned null into "".
     */
    private boolean isCookieChanged(String cookie)
    {
        return !this.mCookie.equals(cookie);
    }

    /**
     * The cookie goes both to the facade and to ProxyConfig, whose copy startOnlineOrOfflinePlay
     * reads. Cached charge-video info is cleared only when the text differs: setting "a" twice
     * clears on the first call only. mCookie is updated before the facade call, so a failing call
     * still counts the cookie as seen.
     */
    @Override
    public void setCookie(String cookie)
    {
        if (isInitDownloadProxy())
        {
            if (cookie == null)
            {
                cookie = "";
            }
            boolean cookieChanged = isCookieChanged(cookie);
            this.mCookie = cookie;
            try
            {
                this.downloadFacade.setCookie(cookie);
                ProxyConfig.getInstance().setCookie(cookie);
                if (cookieChanged)
                {
                    this.downloadFacade.clearChargeVideoInfo();
                }
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
                Utils.printTag("PlayManagerImp.java", 0, 6, "downloadProxy", "setCookie native method not found");
            }
        }
    }

    /**
     * A change needs the open id or token to differ, and also one of: an empty old open id, a
     * different open id, or an empty old or new token. Example: ("u","t1") to ("u","t2") is not a
     * change, because the open id is unchanged and both tokens are non-empty. ("u","t1") to
     * ("v","t1") and ("u","t1") to ("u","") are changes. The key and pf parameters do not affect
     * the result.
     */
    private boolean isOpenApiChanged(String openId, String accessToken, String oauthConsumeKey, String pf)
    {
        return ((!this.mOpenId.equals(openId)) || (!this.mAccessToken.equals(accessToken)))
                && ((TextUtils.isEmpty(this.mOpenId)) || (!this.mOpenId.equals(openId)) || (TextUtils.isEmpty(this.mAccessToken)) || (TextUtils.isEmpty(accessToken)));
    }

    /**
     * Nulls become "" before both the change check and caching. The fields are updated before the
     * facade call, so a failed call still records the new values. The log line carries the open
     * id, key and pf, not the token.
     */
    @Override
    public void setOpenApi(String openId, String accessToken, String oauthConsumeKey, String pf)
    {
        if (isInitDownloadProxy())
        {
            if (openId == null)
            {
                openId = "";
            }
            if (accessToken == null)
            {
                accessToken = "";
            }
            if (oauthConsumeKey == null)
            {
                oauthConsumeKey = "";
            }
            if (pf == null)
            {
                pf = "";
            }
            Utils.printTag("PlayManagerImp.java", 0, 4, "downloadProxy", "setOpenApi, openID: " + openId + "key: " + oauthConsumeKey + "pf: " + pf);
            boolean openApiChanged = isOpenApiChanged(openId, accessToken, oauthConsumeKey, pf);
            this.mOpenId = openId;
            this.mAccessToken = accessToken;
            this.mOauthConsumeKey = oauthConsumeKey;
            this.mPf = pf;
            try
            {
                this.downloadFacade.setOpenApi(openId, accessToken, oauthConsumeKey, pf);
                if (openApiChanged)
                {
                    this.downloadFacade.clearChargeVideoInfo();
                }
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * 0 when the proxy is not ready or the call fails.
     */
    @Override
    public int getDWType()
    {
        int type = 0;
        if (isInitDownloadProxy())
        {
            try
            {
                type = this.downloadFacade.getDWType();
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
            }
        }
        return type;
    }

    /**
     * Not gated by isInitDownloadProxy. With a null facade the NullPointerException is caught by
     * the Throwable handler. Outside TV nothing is forwarded, and the result is 0 in every case.
     */
    @Override
    public int setErrorCode(int playId, int errorCode)
    {
        try
        {
            if (DownloadProxy.isTv)
            {
                this.downloadFacade.setPlayDataError(playId, errorCode);
            }
        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns 0 when the proxy is not ready and -1 when the native call fails, so the two cases
     * can be told apart.
     */
    @Override
    public int startLivePlay(String programId, String url, String definition, int liveType, String extraInfo)
    {
        int playId;
        if (!isInitDownloadProxy())
        {
            playId = 0;
        }
        else
        {
            try
            {
                playId = this.downloadFacade.startLivePlay(programId, url, definition, liveType, extraInfo);
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
                Utils.printTag("PlayManagerImp.java", 0, 6, "downloadProxy", "startLivePlay native method not found");
                playId = -1;
            }
        }
        return playId;
    }

    @Override
    public void stopLivePlay(int playId)
    {
        if (isInitDownloadProxy())
        {
            try
            {
                this.downloadFacade.stopLivePlay(playId);
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
                Utils.printTag("PlayManagerImp.java", 0, 6, "downloadProxy", "stopLivePlay native method not found");
            }
        }
    }

    /**
     * -1 unless the facade answers.
     */
    @Override
    public int setLiveLibraryPath(String path)
    {
        int result = -1;
        if (isInitDownloadProxy())
        {
            try
            {
                result = this.downloadFacade.setLiveLibraryPath(path);
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Sent as user data under max_use_memory, with the size as decimal text. For example, 64
     * becomes "64".
     */
    @Override
    public void setMaxUseMemory(int memorySize)
    {
        if (isInitDownloadProxy())
        {
            try
            {
                Utils.printTag(null, 30, 4, "PlayManager", "set memorySize: " + memorySize);
                Map<String, Object> userData = new HashMap<>();
                userData.put("max_use_memory", Integer.toString(memorySize));
                this.downloadFacade.setUserData(userData);
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Starts by URL, then sets the charge flag, guid and time window on the returned id, in that
     * order. If any of these steps throws, -1 is returned even when the start itself succeeded.
     * Nothing is printed or logged.
     */
    @Override
    public int StartPlayByUrl(int lastPlayId, int type, int format, String vid, String url, int dlType, boolean isCharge, String guid, int startTime, int endTime, String extraInfo)
    {
        int playId;
        if (!isInitDownloadProxy())
        {
            playId = -1;
        }
        else
        {
            try
            {
                playId = this.downloadFacade.StartPlayByUrl(lastPlayId, type, format, vid, url, dlType, extraInfo);
                this.downloadFacade.SetIsCharge(playId, isCharge);
                this.downloadFacade.SetGuid(playId, guid);
                this.downloadFacade.SetPlayTime(playId, startTime, endTime);
            }
            catch (Throwable throwable)
            {
                playId = -1;
            }
        }
        return playId;
    }

    /**
     * The speed is assigned only after the log line is written. Any throwable leaves -1 and is
     * swallowed silently.
     */
    @Override
    public int GetDownloadSpeed(int dataId, int type)
    {
        int speed = -1;
        if (isInitDownloadProxy())
        {
            try
            {
                int currentSpeed = this.downloadFacade.GetDownloadSpeed(dataId, type);
                Utils.printTag(null, 30, 4, "PlayManager", "GetDownloadSpeed dataid: " + dataId + ",type: " + type + ",speed: " + currentSpeed);
                speed = currentSpeed;
            }
            catch (Throwable throwable) {}
        }
        return speed;
    }

    /**
     * The facade reference is kept afterwards. Later gated calls still depend only on
     * DownloadProxy.isInit().
     */
    @Override
    public void deinit()
    {
        if (isInitDownloadProxy())
        {
            try
            {
                this.downloadFacade.deinit();
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
                Utils.printTag("PlayManagerImp.java", 0, 6, "downloadProxy", "deinit native method not found");
            }
        }
    }

    /**
     * The map is handed to the facade as given. The setters below build one-key maps and call the
     * facade directly.
     */
    @Override
    public void setUserData(Map<String, Object> userData)
    {
        if (isInitDownloadProxy())
        {
            try
            {
                this.downloadFacade.setUserData(userData);
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
                Utils.printTag("PlayManagerImp.java", 0, 6, "downloadProxy", "setUserData native method not found");
            }
        }
    }

    /**
     * Sent as the Integer 1 or 0 under qq_is_vip, while max_use_memory is sent as a string.
     */
    @Override
    public void setIsVip(boolean isVip)
    {
        if (isInitDownloadProxy())
        {
            try
            {
                Map<String, Object> userData = new HashMap<>();
                if (isVip)
                {
                    userData.put("qq_is_vip", 1);
                }
                else
                {
                    userData.put("qq_is_vip", 0);
                }
                this.downloadFacade.setUserData(userData);
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
                Utils.printTag("PlayManagerImp.java", 0, 6, "downloadProxy", "setQQIsVip setUserData native method not found");
            }
        }
    }

    /**
     * A non-empty config is first saved through DownloadProxy, then applied. An empty or null
     * config falls back to the one read by ConfigStorage. Nothing is applied if that is also empty
     * or no application context is known.
     */
    @Override
    public void setServerConfig(String config)
    {
        if (isInitDownloadProxy())
        {
            try
            {
                if (!TextUtils.isEmpty(config))
                {
                    DownloadProxy.saveServerConfig(config);
                    this.downloadFacade.setServerConfig(config);
                }
                else if (TencentDownloadProxy.getApplicationContext() != null)
                {
                    // fall back to the last stored config
                    String storedConfig = ConfigStorage.getDownProxyConfig(TencentDownloadProxy.getApplicationContext());
                    if (!TextUtils.isEmpty(storedConfig))
                    {
                        this.downloadFacade.setServerConfig(storedConfig);
                    }
                }
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Answered by DownloadProxy directly, without the readiness gate.
     */
    @Override
    public int getCkeyVer()
    {
        return DownloadProxy.getCkeyVer();
    }

    /**
     * null when the proxy is not ready or the call fails.
     */
    @Override
    public String getCurrentVersion()
    {
        String version = null;
        if (isInitDownloadProxy())
        {
            try
            {
                version = this.downloadFacade.getVersion();
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
                Utils.printTag("PlayManagerImp.java", 0, 6, "downloadProxy", "getCurrentVersion native method not found");
            }
        }
        return version;
    }

    /**
     * The event code is forwarded unchecked. appToBack, appToFront and the 3G pause and resume
     * methods all go through the same facade call with fixed codes.
     */
    @Override
    public void pushEvent(int event)
    {
        if (isInitDownloadProxy())
        {
            try
            {
                this.downloadFacade.pushEvent(event);
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
                Utils.printTag("PlayManagerImp.java", 0, 6, "downloadProxy", "pushEvent native method not found");
            }
        }
    }

    /**
     * Same facade call as pushEvent(13), but with its own log text on failure.
     */
    @Override
    public void appToBack()
    {
        if (isInitDownloadProxy())
        {
            try
            {
                // event 13: app moved to background
                this.downloadFacade.pushEvent(13);
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
                Utils.printTag("PlayManagerImp.java", 0, 6, "downloadProxy", "appToBack pushEvent native method not found");
            }
        }
    }

    @Override
    public void appToFront()
    {
        if (isInitDownloadProxy())
        {
            try
            {
                // event 14: app moved to foreground
                this.downloadFacade.pushEvent(14);
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
                Utils.printTag("PlayManagerImp.java", 0, 6, "downloadProxy", "appToFront pushEvent native method not found");
            }
        }
    }

    /**
     * Gives false whenever the gate fails, even if the library exists, because the library check
     * runs only after the gate.
     */
    @Override
    public boolean isExistP2P()
    {
        if (isInitDownloadProxy())
        {
            return DownloadProxy.isP2PExist();
        }
        return false;
    }

    /**
     * The gate's result is not used. The answer is false in every case.
     */
    @Override
    public boolean isOfflineRecord(String vid, String format)
    {
        if (!isInitDownloadProxy()) {}
        return false;
    }

    /**
     * The gate's result is not used. The answer is 0 in every case.
     */
    @Override
    public int getRecordDuration(String vid, String format)
    {
        if (!isInitDownloadProxy()) {}
        return 0;
    }

    /**
     * Null or empty becomes "" under carrier_pesudo_code. This setter has no try block, so a
     * facade failure propagates to the caller.
     */
    @Override
    public void setUpc(String upc)
    {
        if (isInitDownloadProxy())
        {
            Map<String, Object> userData = new HashMap<>();
            if (TextUtils.isEmpty(upc))
            {
                userData.put("carrier_pesudo_code", "");
            }
            else
            {
                userData.put("carrier_pesudo_code", upc);
            }
            this.downloadFacade.setUserData(userData);
        }
    }

    @Override
    public void setModuleUpdateP2PVersion(String version) {}

    /**
     * Applies a config the same way setServerConfig does, with the same stored-config fallback. A
     * non-empty config is not saved through DownloadProxy here.
     */
    @Override
    public void setConfig(String config)
    {
        if (isInitDownloadProxy())
        {
            try
            {
                if (DownloadProxy.isInit())
                {
                    if (!TextUtils.isEmpty(config))
                    {
                        this.downloadFacade.setServerConfig(config);
                    }
                    else if (TencentDownloadProxy.getApplicationContext() != null)
                    {
                        String storedConfig = ConfigStorage.getDownProxyConfig(TencentDownloadProxy.getApplicationContext());
                        if (!TextUtils.isEmpty(storedConfig))
                        {
                            this.downloadFacade.setServerConfig(storedConfig);
                        }
                    }
                }
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * -1 when the proxy is not ready or the call fails, unlike the offsets, which default to 0.
     */
    @Override
    public long getCurrentDuration(int playId)
    {
        long duration = -1L;
        if (isInitDownloadProxy())
        {
            try
            {
                duration = this.downloadFacade.getCurrentDuration(playId);
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
            }
        }
        return duration;
    }

    /**
     * Starts with -1 as the last play id and sets the charge flag and guid, but no time window. It
     * then prepares through prepareMP4, which on TV also pushes the ad remaining time. prepareMP4
     * catches its own failures, so only start or setter failures give 0 here.
     */
    @Override
    public int setNextVidByUrl(int type, int format, String vid, String url, int dlType, boolean isCharge, String guid, String extraInfo)
    {
        int playId;
        if (!isInitDownloadProxy())
        {
            playId = 0;
        }
        else
        {
            try
            {
                Utils.printTag(null, 30, 4, "PlayManager", "setNextVidByUrl: " + vid + ", " + url + ", " + extraInfo);
                playId = this.downloadFacade.StartPlayByUrl(-1, type, format, vid, url, dlType, extraInfo);
                this.downloadFacade.SetIsCharge(playId, isCharge);
                this.downloadFacade.SetGuid(playId, guid);
                prepareMP4(playId);
            }
            catch (Throwable throwable)
            {
                playId = 0;
            }
        }
        return playId;
    }

    /**
     * Takes no play id. getCurrentPlayCDNURL below asks for a specific id. Both return null when
     * unavailable.
     */
    @Override
    public String getCurrentPlayURL()
    {
        String url = null;
        if (isInitDownloadProxy())
        {
            try
            {
                url = Utils.byteArrayToString(this.downloadFacade.getCurrentPlayCDNURL());
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
            }
        }
        return url;
    }

    @Override
    public String getCurrentPlayCDNURL(int playId)
    {
        String url = null;
        if (isInitDownloadProxy())
        {
            try
            {
                url = Utils.byteArrayToString(this.downloadFacade.getCurrentPlayCDNURLEx(playId));
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
            }
        }
        return url;
    }

    /**
     * Synchronized on this object, as is resumeDownloadOn3G, so these two methods never push
     * events 11 and 12 at the same time.
     */
    @Override
    public synchronized void pauseDownloadOn3G()
    {
        if (isInitDownloadProxy())
        {
            try
            {
                this.downloadFacade.pushEvent(11);
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
            }
        }
    }

    @Override
    public synchronized void resumeDownloadOn3G()
    {
        if (isInitDownloadProxy())
        {
            try
            {
                this.downloadFacade.pushEvent(12);
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * The gate result is not used, and no state is forwarded.
     */
    @Override
    public void setPlayingState(int playId, int state)
    {
        if (!isInitDownloadProxy()) {}
    }

    /**
     * Not gated. The application context is passed without the null check that setServerConfig
     * makes.
     */
    @Override
    public void setUpdateModleServerConfig(String config)
    {
        UpdateLibHelper.setServerConfig(config, TencentDownloadProxy.getApplicationContext());
    }

    /**
     * "" when the proxy is not ready or the call fails. Otherwise the facade's bytes converted to
     * text.
     */
    @Override
    public String getPlayInfo(int playId, String key)
    {
        String info;
        if (!isInitDownloadProxy())
        {
            info = "";
        }
        else
        {
            try
            {
                info = Utils.byteArrayToString(this.downloadFacade.getPlayInfo(playId, key));
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
                info = "";
            }
        }
        return info;
    }

    @Override
    public String getPlayErrorCodeStr(int playId)
    {
        String errorCode;
        if (!isInitDownloadProxy())
        {
            errorCode = "";
        }
        else
        {
            // Preset so that a silently swallowed failure still yields "".
            errorCode = "";
            try
            {
                errorCode = Utils.byteArrayToString(this.downloadFacade.getPlayErrorCodeStr(playId));
            }
            catch (Throwable throwable) {}
        }
        return errorCode;
    }

    /**
     * 0 when unavailable. Failures are swallowed without a trace.
     */
    @Override
    public int getAppCurrentSpeed()
    {
        int speed = 0;
        if (isInitDownloadProxy())
        {
            try
            {
                speed = this.downloadFacade.getAppCurrentSpeed();
            }
            catch (Throwable throwable) {}
        }
        return speed;
    }

    /**
     * 0 when unavailable. Any throwable is swallowed without a trace.
     */
    @Override
    public int getPlayPropertyInfo(int playId, int property)
    {
        int value = 0;
        if (isInitDownloadProxy())
        {
            try
            {
                value = this.downloadFacade.getPlayPropertyInfo(playId, property);
            }
            catch (Throwable throwable) {}
        }
        return value;
    }

    @Override
    public void stopAllPlay()
    {
    }

    @Override
    public void setPlayInfo(int playId, String key, String value)
    {
    }

    @Override
    public boolean isCanDonwloadAndPlay(String vid, String format)
    {
        return false;
    }

    @Override
    public String getSubTitlePath(int playId, String lang)
    {
        return null;
    }

    /**
     * A video info built with type 2 and the vid lets PlayerStrategy choose the format to try
     * first and the player definition. On TV an id is generated with task type 5, requestExtParams
     * (possibly null) is registered under it, and the play starts by vid with cache flag 0; unlike
     * startOnlineOrOfflinePlay, no listener is attached. Other builds pass playerDef instead of
     * format. The result is 0 when the proxy is not ready or on failure.
     */
    @Override
    public int setNextVid(Context context, String vid, String format, boolean isCharge, boolean flag1, boolean flag2, long startTime, long endTime, Map<String, String> requestExtParams, Map<String, String> extraParams)
    {
        int playId;
        if (!isInitDownloadProxy())
        {
            playId = 0;
        }
        else
        {
            if (requestExtParams != null)
            {
                Utils.printTag("PlayManagerImp.java", 68, 4, "downloadProxy", "setNextVid requestExtParamsMap:" + requestExtParams.toString());
            }
            Utils.printTag(null, 30, 4, "PlayManager", "PlayManager setNextVid:" + vid + "," + format);
            try
            {
                TVK_PlayerVideoInfo videoInfo = new TVK_PlayerVideoInfo(2, vid, "");
                int firstTryFormat = PlayerStrategy.getFirstTryFormatForVOD(context, videoInfo, format);
                String playerDef = PlayerStrategy.getPlayerDef(context, videoInfo, format);
                if (DownloadProxy.isTv)
                {
                    int genPlayId = this.downloadFacade.genPlayId(5);
                    CGIConfig.getInstance().setRequestExtParam(Integer.toString(genPlayId), requestExtParams);
                    playId = this.downloadFacade.startPlayByVid(genPlayId, firstTryFormat, vid, format, isCharge, startTime, endTime, 5, 0);
                }
                else
                {
                    playId = this.downloadFacade.setNextVid(firstTryFormat, vid, playerDef, isCharge, flag1);
                }
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
                playId = 0;
            }
        }
        return playId;
    }

    /**
     * Not gated. With a null facade the NullPointerException is caught, so a call before
     * initialisation only prints a trace.
     */
    @Override
    public void clearChargeVideoInfo()
    {
        try
        {
            Utils.printTag(null, 30, 4, "PlayManager", " clearChargeVideoInfo()");
            this.downloadFacade.clearChargeVideoInfo();
        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
        }
    }

    /**
     * Not gated. With a null facade the NullPointerException is caught and printed.
     */
    @Override
    public void setRemainTime(int playId, int remainTime)
    {
        try
        {
            this.downloadFacade.setRemainTime(playId, remainTime);
        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
        }
    }

    @Override
    public void exitSubProcess()
    {
    }

    /**
     * Answers 0 in every case, without touching the facade or the listener.
     */
    @Override
    public int getDlnaUrl(Context context, IPlayListener listener, int type, String vid, String format, String url, boolean isCharge, boolean flag, String extraInfo, Map<String, String> extraParams)
    {
        return 0;
    }
}
