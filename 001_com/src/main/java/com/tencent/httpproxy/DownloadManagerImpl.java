/*
 * Adapts the IDownloadManager API onto the native-backed IDownloadFacade of the P2P proxy, turning
 * vid and format pairs into record ids with Utils.makeRecordID. The constructor obtains the facade
 * only when DownloadProxy reports the P2P library present, and initialises DownloadProxy when it
 * is not yet set up. Almost every method then checks the facade for null and quietly returns
 * false, null, an empty list or nothing when it is absent. Most calls catch Throwable, so a
 * missing native method or other failure is printed and mapped to that same default result. The
 * only other state is the last cookie forwarded, kept to detect cookie changes.
 */
package com.tencent.httpproxy;

import android.text.TextUtils;

import com.tencent.httpproxy.api.DownloadParam;
import com.tencent.httpproxy.api.IDownloadListener;
import com.tencent.httpproxy.api.IDownloadManager;
import com.tencent.httpproxy.api.IDownloadRecord;
import com.tencent.httpproxy.middleProxy.DownloadTask;
import com.tencent.httpproxy.utils.Utils;
import com.tencent.p2pproxy.DownloadFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadManagerImpl implements IDownloadManager {
    /**
     * Source name passed to Utils.printTag along with each logged error.
     */
    private static final String FILE_NAME = "DownloadManagerImpl.java";
    private static final String TAG = "downloadProxy";
    /**
     * Null when the P2P library was not found at construction; testing it is how each method
     * decides whether to touch native code at all.
     */
    private IDownloadFacade downloadFacade = null;
    /**
     * Starts as "", so the first non-empty cookie passed to setCookie counts as a change.
     */
    private String mCookie = "";

    public DownloadManagerImpl() {
        // The isInit check skips initDowload when DownloadProxy is already set up, so a later
        // manager reuses the existing initialisation.
        if (DownloadProxy.isP2PExist()) {
            downloadFacade = DownloadFacade.instance();
            if (!DownloadProxy.isInit()) {
                DownloadProxy.initDowload();
            }
        } else {
            Utils.printTag(FILE_NAME, 0, 6, TAG,
                    "so load failed");
        }

    }

    @Override
    public void setDownloadListener(IDownloadListener listener) {
        if (downloadFacade != null) {
            // The listener is stored on DownloadProxy first and then DownloadTask is told to
            // register; without a facade the listener is dropped.
            DownloadProxy.setDownloadListener(listener);
            DownloadTask.setDownloadLister();
        }
    }

    @Override
    public boolean startDownload(DownloadParam downloadParam) {
        if (downloadFacade == null) {
            return false;
        }
        if (downloadParam == null) {
            return false;
        }
        try {
            // The download type is read on every start, so a config change applies to the next
            // download.
            int downloadtype = ProxyConfig.getInstance().getDownloadType();
            // Type 1 clears DRM on the caller's DownloadParam object itself, and the isDrm() reads
            // below then see false.
            if ( downloadtype == 1 ) {
                downloadParam.setDrm(false);
            }
            // The type argument is the configured type for non-DRM downloads and 1 for DRM. With
            // configured type 2, isDrm true sends 1 and isDrm false sends 2; configured type 1
            // always sends 1 with DRM cleared.
            boolean ret = downloadFacade.startDownload(downloadParam.getGlobalId(),
                    downloadParam.getVid(), downloadParam.getFormat(),
                    downloadParam.isCharge(), downloadParam.isDrm(), !downloadParam.isDrm() ? downloadtype : 1,
                            Utils.makeRecordID(downloadParam.getVid(), downloadParam.getFormat()), downloadParam.getRecordType());
            return ret;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;

    }

    @Override
    public boolean stopDownload(String vid, String format) {
        boolean ret = false;
        if (downloadFacade != null) {
            try {
                // Unlike remove, resume and query, the record id is passed on without an emptiness
                // check.
                ret = downloadFacade.stopDownload(Utils.makeRecordID(vid, format));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    public boolean removeDownload(String vid, String format) {
        boolean ret = false;
        if (downloadFacade != null) {
            String recordId = Utils.makeRecordID(vid, format);
            // An empty record id returns false before any native call.
            if (TextUtils.isEmpty(recordId)) {
                return false;
            }
            try {
                ret = downloadFacade.removeDownloadRecord(recordId);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    public boolean resumeDownload(DownloadParam downloadParam) {
        boolean ret = false;
        if (downloadFacade != null) {
            String recordId = Utils.makeRecordID(downloadParam.getVid(), downloadParam.getFormat());
            if (TextUtils.isEmpty(recordId)) {
                return false;
            }
            try {
                // Resumes by record id but also passes the global id along to the facade.
                ret = downloadFacade.resumeDownload(recordId, downloadParam.getGlobalId());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    public List<IDownloadRecord> getUnFinishedRecords() {
        // Results accumulate across pages; if a page fetch throws, the records gathered so far are
        // still returned.
        List<IDownloadRecord> data = new ArrayList<IDownloadRecord>();
        if (downloadFacade != null) {
            try {
                int begin = 0;
                // Page size; the end-of-data test below uses the literal 50, so the two must
                // change together.
                int size = 50;
                // Keyed by record id: a record whose id was already added on any earlier page is
                // skipped, so the first copy wins, and null entries are dropped.
                Map<String, IDownloadRecord> filter = new HashMap<String, IDownloadRecord>();
                while (true) {
                    IDownloadRecord records[] = downloadFacade.getAllUnFinishRecordsEx(begin, size);
                    // A null or empty page ends paging; exactly 100 unfinished records give two
                    // full pages, then an empty third page that returns.
                    if (records == null || records.length == 0) {
                        return data;
                    }
                    for (int i = 0; i < records.length; i++) {
                        if (records[i] != null
                                && filter.get(records[i].getRecordId()) == null) {
                            filter.put(records[i].getRecordId(), records[i]);
                            data.add(records[i]);
                        }
                    }
                    // A short page means the end: 120 records are read as 50, 50 and 20, with
                    // begin going 0, 50, 100, and then the loop stops.
                    if (records.length < 50) {
                        break;
                    }
                    // The offset advances by what the facade returned, not by what was added, so
                    // skipped nulls and duplicates still move the window.
                    begin = begin + records.length;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return data;
    }

    /**
     * No-op; neither this nor switchOffAllDownload reaches the facade.
     */
    @Override
    public void switchOnAllDownload() {

    }

    @Override
    public void switchOffAllDownload() {

    }

    @Override
    public void setVideoStorage(String storageId, String path) {
        if (downloadFacade != null) {
            try {
                downloadFacade.setVideoStorage(storageId, path);
                // The state is set only after the path is registered in the same try, so if
                // setVideoStorage throws, the state stays unset.
                downloadFacade.setVideoStorageState(storageId, 1);
            } catch (Throwable e) {
                e.printStackTrace();
                Utils.printTag(FILE_NAME, 0, 6, TAG,
                        "setVideoStorage error"
                                + e.toString());
            }
        }
    }

    @Override
    public void switchVideoStorage(String storageId) {
        if (downloadFacade != null) {
            try {
                String version = downloadFacade.getVersion();
                // DownloadTask.loadSuccess() runs before the switch only when the facade reports
                // the version string "<default>" exactly.
                if (!TextUtils.isEmpty(version) && "<default>".equals(version)) {
                    DownloadTask.loadSuccess();
                }
                downloadFacade.switchVideoStorage(storageId);
            } catch (Throwable e) {
                e.printStackTrace();
                Utils.printTag(FILE_NAME, 0, 6, TAG,
                        "switchVideoStorage error"
                                + e.toString());
            }
        }
    }

    /**
     * Always reports false without reaching the facade.
     */
    @Override
    public boolean restartDownloads() {

        return false;
    }

    @Override
    public void removeVideoStorage(String storageId) {
        if (downloadFacade != null) {
            try {
                downloadFacade.removeVideoStorage(storageId);
            } catch (Throwable e) {
                e.printStackTrace();
                Utils.printTag(FILE_NAME, 0, 6, TAG,
                        "switchVideoStorage error"
                                + e.toString());
            }
        }
    }

    @Override
    public IDownloadRecord queryDownload(String vid, String format) {
        IDownloadRecord record = null;
        if (downloadFacade != null) {
            String recordId = Utils.makeRecordID(vid, format);
            // An empty record id yields null before any native lookup.
            if (TextUtils.isEmpty(recordId)) {
                return null;
            }
            try {
                record = downloadFacade.getRecord(recordId);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return record;
    }

    @Override
    public boolean isLocalRecord(String vid, String format) {
        boolean ret = false;
        if (downloadFacade != null) {
            try {
                // Reuses queryDownload, so an empty id or a missing facade gives false; only a
                // record whose state is 3 counts as local.
                IDownloadRecord record = queryDownload(vid, format);
                if (record != null && record.getState() == 3) {
                    ret = true;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    public void startUpdateRecordByIndex(int index) {
        if (downloadFacade != null) {
            try {
                downloadFacade.startUpdateRecordByIndex(index);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setTryAccelerate(boolean isTry) {
        if(downloadFacade != null){
            try {
                downloadFacade.setTryAccelerate(isTry);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void clearCache() {
        if (downloadFacade != null) {
            try {
                downloadFacade.clearCache();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void deinit() {
        if (downloadFacade != null) {
            try {
                downloadFacade.deinit();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setUserData(Map<String, Object> data) {
        if (downloadFacade != null) {
            try {
                downloadFacade.setUserData(data);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isCookieChanged(String cookies) {
        return !mCookie.equals(cookies);
    }

    @Override
    public void setCookie(String cookies) {
        if (downloadFacade != null) {
            if (cookies == null) {
                // Null is normalised to "" before the comparison, so null and "" count as the same
                // cookie.
                cookies = "";
            }
            boolean isCookieChanged = isCookieChanged(cookies);
            // The cookie is updated before the native calls, so even if they throw, the new value
            // is remembered and repeating it will not count as a change.
            mCookie = cookies;
            try {
                downloadFacade.setCookie(cookies);
                // The same cookie is mirrored into ProxyConfig as well as the facade.
                ProxyConfig.getInstance().setCookie(cookies);
                // Charge video info is cleared only on a real change: setCookie("a") followed by
                // setCookie("a") clears it once.
                if (isCookieChanged) {
                    downloadFacade.clearChargeVideoInfo();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setIsVip(boolean qqIsVip) {
        if (downloadFacade != null) {
            try {
                // Flags travel as a one-entry map through setUserData, the same channel as
                // setUserData, setUpc and setCanDownloadAndPlay; true becomes 1 and false becomes
                // 0.
                Map<String, Object> data = new HashMap<String, Object>();
                if (qqIsVip) {
                    data.put("qq_is_vip", 1);
                } else {
                    data.put("qq_is_vip", 0);
                }
                downloadFacade.setUserData(data);
            } catch (Throwable e) {
                e.printStackTrace();
                Utils.printTag(FILE_NAME, 0, 6, TAG,
                        "setQQIsVip setUserData native method not found");
            }
        }
    }

    @Override
    public void setServerConfig(String config) {
        if (downloadFacade != null) {
            try {
                // Only DownloadProxy stores the config, but the call is still skipped when there
                // is no facade.
                DownloadProxy.saveServerConfig(config);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getCkeyVer() {
        // There is no facade check here, so DownloadProxy is always asked.
        return DownloadProxy.getCkeyVer();
    }

    @Override
    public String getCurrentVersion() {
        String version = null;
        if (downloadFacade != null) {
            try {
                version = downloadFacade.getVersion();
            } catch (Throwable e) {
                e.printStackTrace();
                Utils.printTag(FILE_NAME, 0, 6, TAG,
                        "getCurrentVersion native method not found");
            }
        }
        return version;
    }

    @Override
    public void pushEvent(int event) {
        if (downloadFacade != null) {
            try {
                downloadFacade.pushEvent(event);
            } catch (Throwable e) {
                e.printStackTrace();
                Utils.printTag(FILE_NAME, 0, 6, TAG,
                        "pushEvent native method not found");
            }
        }
    }

    @Override
    public void appToBack() {
        if (downloadFacade != null) {
            try {
                // Same path as pushEvent, with the fixed event 13; appToFront sends 14.
                downloadFacade.pushEvent(13);
            } catch (Throwable e) {
                e.printStackTrace();
                Utils.printTag(FILE_NAME, 0, 6, TAG,
                        "appToBack pushEvent native method not found");
            }
        }
    }

    @Override
    public void appToFront() {
        if (downloadFacade != null) {
            try {
                downloadFacade
                        .pushEvent(14);
            } catch (Throwable e) {
                e.printStackTrace();
                Utils.printTag(FILE_NAME, 0, 6, TAG,
                        "appToFront pushEvent native method not found");
            }
        }
    }

    @Override
    public boolean isExistP2P() {
        // Returns false whenever the facade is absent; otherwise it asks DownloadProxy again
        // rather than reusing the constructor's answer.
        return downloadFacade == null ? false : DownloadProxy.isP2PExist();
    }

    @Override
    public boolean updateDownloadPosition(String vid, String format, int positionMs) {
        boolean ret = false;
        if (downloadFacade != null) {
            try {
                String recordId = Utils.makeRecordID(vid, format);
                // An empty record id is logged and yields false without a native call.
                if (TextUtils.isEmpty(recordId)) {
                    Utils.printTag(FILE_NAME, 0, 6, TAG,
                            "recordId is empty");
                    return ret;
                }
                ret = downloadFacade.updateDownloadPosition(recordId, positionMs);
            } catch (Throwable e) {
                e.printStackTrace();
                Utils.printTag(FILE_NAME, 0, 6, TAG,
                        "appToFront pushEvent native method not found");
            }
        }
        return ret;
    }

    @Override
    public void setUpc(String upc) {
        if (downloadFacade != null) {
            // setUpc and setOfflineDownloadMultCount have no try block, so a failure inside
            // setUserData reaches the caller; a null or empty upc is sent as "".
            Map<String, Object> data = new HashMap<String, Object>();
            if (TextUtils.isEmpty(upc)) {
                data.put("carrier_pesudo_code", "");
            } else {
                data.put("carrier_pesudo_code", upc);
            }
            downloadFacade.setUserData(data);
        }
    }

    @Override
    public void setOfflineDownloadMultCount(int count) {

        if (downloadFacade != null) {
            Map<String, Object> data = new HashMap<String, Object>();
            // The count is sent as a boxed Integer under the offlineDownloadmultCount key.
            data.put("offlineDownloadmultCount", count);
            downloadFacade.setUserData(data);
        }
    }

    @Override
    public void setCanDownloadAndPlay(boolean can) {
        if (downloadFacade != null) {
            try {
                Map<String, Object> data = new HashMap<String, Object>();
                if (can) {
                    // Encoded as 1 or 0 under download_and_play, the same way setIsVip encodes its
                    // flag.
                    data.put("download_and_play", 1);
                } else {
                    data.put("download_and_play", 0);
                }
                downloadFacade.setUserData(data);
            } catch (Throwable e) {
                e.printStackTrace();
                Utils.printTag(FILE_NAME, 0, 6, TAG,
                        "setQQIsVip setUserData native method not found");
            }
        }
    }
}
