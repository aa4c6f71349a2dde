/*
 * Remembers the most recent DLNA cast metadata together with a timestamp, and forwards a
 * cast_diversion message about that media and this TV back to the phone. start stores the record
 * under sLock, builds a DiversionData JSON body, and then sends it over LAN and WAN on two
 * separate new threads. isDiversionRepeatSamePlay later compares an incoming play request with the
 * stored record to spot a repeat within five minutes. clearLastDlnaMetaDataExtra only zeroes the
 * timestamp, and that alone makes the repeat check fail.
 */
package com.tencent.qqlive.projection.diversion;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.icbase.data.DataManager;
import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.entity.VideoInfo;
import com.lanvenex.projection.common.statistic.ProjectionStatistics;
import com.lanvenex.transmissionsdk.api.TransmissionServerProxy;
import com.lanvenex.transmissionsdk.api.model.TmMessage;
import com.lanvenex.transmissionsdk.utils.ThreadPoolUtils;
import com.tencent.qqlive.projection.data.wan.ReqBuilder;
import com.tencent.qqlive.projection.utils.SocketClientUtil;

import projection.api.ReportRequester;

public class TriggerPhoneDiversion {
    private static DlnaMetaDataExtra sLastDlnaMetaDataExtra;
    private static final Object sLock = new Object();
    /**
     * Zero means nothing is recorded or it was cleared; otherwise it holds
     * SystemClock.elapsedRealtime() from the last start.
     */
    private static Long sLastDiversionTime = 0L;
    /**
     * 5 * 60 * 1000 = 300000 ms, the window in which a matching play counts as a repeat.
     */
    private static final Long REPEAT_PLAY_TIME_OUT = (long) 5 * 60 * 1000;

    /**
     * The old record stays in place, but a zero time is enough for isDiversionRepeatSamePlay to
     * report no repeat.
     */
    public static void clearLastDlnaMetaDataExtra(){
        synchronized (sLock) {
            sLastDiversionTime = 0L;
        }
    }
    /**
     * With no pid, vid and cid must both match; with a pid, vid and pid must match and cid is
     * ignored. Example: stored vid v1 cid c1, request vid v1 cid c1 without pid 200000 ms later
     * gives true, while the same request 300000 ms later, or with vid v2, gives false.
     */
    public static boolean isDiversionRepeatSamePlay(ProjectionPlayControl ppc) {
        boolean result = false;
        DlnaMetaDataExtra oldRecord;
        Long lastTime;
        Long nowTime;
        // Reads the record and its time together under the lock so the comparison uses a
        // consistent pair.
        synchronized (sLock) {
            oldRecord = sLastDlnaMetaDataExtra;
            lastTime = sLastDiversionTime;
            nowTime = SystemClock.elapsedRealtime();
        }

        // A null ppc or videoinfo, no record, a zero time or an elapsed time of 300000 ms or more
        // all fall through to false.
        if (sLastDiversionTime != 0 && oldRecord != null && (nowTime - lastTime) < REPEAT_PLAY_TIME_OUT
                && ppc != null && ppc.videoinfo != null) {

            ICLog.i("TriggerPhoneDiversion", "isDiversionRepeatSamePlay ppc:" + ppc + " extra:" + oldRecord + " lastTime:" + lastTime +
                    " nowTime:" + nowTime);
            VideoInfo videoInfo = ppc.videoinfo;
            // TextUtils.equals treats two nulls as equal, so a request and a record that both lack
            // a vid or cid still match on that field.
            if (TextUtils.isEmpty(videoInfo.pid)) {
                if ( !TextUtils.equals(videoInfo.vid, oldRecord.vid)){
                    return false;
                }
                if (TextUtils.equals(videoInfo.cid, oldRecord.cid)) {
                    result = true;
                }
            } else {
                if (TextUtils.equals(videoInfo.vid, oldRecord.vid) &&
                        TextUtils.equals(videoInfo.pid, oldRecord.pid)) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Sends straight to the ip and port taken from the metadata and reports the returned code
     * tagged "lan"; start runs it on its own thread.
     */
    static void sendMessageWithLan(DlnaMetaDataExtra dlnaMetaDataExtra, TmMessage tmMessage) {
        int responseCode = SocketClientUtil.send(dlnaMetaDataExtra.ip, dlnaMetaDataExtra.port, tmMessage);
        ProjectionStatistics.reportDiversionSendMsgToService(dlnaMetaDataExtra.sessionId, responseCode, "lan");
    }

    /**
     * Wraps the message text in a direct message report addressed by the metadata id as guid; the
     * status code arrives later in the callback and is reported tagged "wan".
     */
    static void sendMessageWithWan(DlnaMetaDataExtra dlnaMetaDataExtra, TmMessage tmMessage) {
        PhoneInfo phoneInfo = new PhoneInfo();
        phoneInfo.guid = dlnaMetaDataExtra.id;
        ReportRequester.reportWithCallback(ReqBuilder.buildDirectMsgReport(phoneInfo, tmMessage.toString()),
                (sendResult, statusCode) -> ProjectionStatistics.reportDiversionSendMsgToService(
                        dlnaMetaDataExtra.sessionId, statusCode, "wan"));
    }

    /**
     * Null input is logged and ignored, and the stored record stays untouched. Otherwise the
     * record and time are stored before any send starts, so a repeat check made while sends are
     * still running already sees this cast.
     */
    public static void start(DlnaMetaDataExtra dlnaMetaDataExtra) {
        ICLog.i("TriggerPhoneDiversion", "start:" + dlnaMetaDataExtra);
        if (dlnaMetaDataExtra == null){
            ICLog.i("TriggerPhoneDiversion", "start can't dlnaMetaDataExtra");
            return;
        }
        synchronized (sLock) {
            sLastDlnaMetaDataExtra = dlnaMetaDataExtra;
            sLastDiversionTime = SystemClock.elapsedRealtime();
        }

        DiversionData diversionData = new DiversionData();
        diversionData.cid = dlnaMetaDataExtra.cid;
        diversionData.cidTitle = dlnaMetaDataExtra.cidTitle;
        diversionData.vid = dlnaMetaDataExtra.vid;
        diversionData.vidTitle = dlnaMetaDataExtra.vidTitle;
        diversionData.pid = dlnaMetaDataExtra.pid;
        diversionData.pidTitle = dlnaMetaDataExtra.pidTitle;
        diversionData.fromPlatform = dlnaMetaDataExtra.fromPlatform;
        // id, name, ip and port describe this TV; they come from DataManager, the local IP address
        // and the transmission server port.
        diversionData.id = DataManager.getTvInfo().guid;
        diversionData.name = DataManager.getTvInfo().name;
        diversionData.ip = NetworkUtils.getLocalIpAddress();
        diversionData.port = TransmissionServerProxy.getInstance().getServerPort();
        // The JSON of diversionData is the message body, and the command is set to the same name.
        TmMessage tmMessage = new TmMessage("cast_diversion", diversionData.toString());
        tmMessage.setCmd("cast_diversion");

        // The same tmMessage goes to both threads; neither route waits for the other, and each
        // reports its own result.
        ThreadPoolUtils.executeByNewThread(() -> sendMessageWithLan(dlnaMetaDataExtra, tmMessage));
        ThreadPoolUtils.executeByNewThread(() -> sendMessageWithWan(dlnaMetaDataExtra, tmMessage));
    }
}
