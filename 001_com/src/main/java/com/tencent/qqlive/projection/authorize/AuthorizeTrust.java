/*
 * Decides whether a cast request from a phone needs the user's approval, and handles the answer.
 * needTrust checks that the phone carries a user with guid, nickname and vuid. If any is missing,
 * the cast goes straight to CastPlayProcessor.openDirect; otherwise an AuthInfo is passed to the
 * authorization screen. replyTrustStatus later receives that AuthInfo with the user's verdict. On
 * a worker thread it reports the result, then either opens the cast and may save trust, or turns
 * the request into an exit.
 */
package com.tencent.qqlive.projection.authorize;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.icbase.data.UserDetailInfo;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.statistic.ProjectionStatistics;
import com.lanvenex.transmissionsdk.utils.ThreadPoolUtils;
import com.tencent.qqlive.projection.control.IProjectionManager;
import com.tencent.qqlive.projection.control.processor.CastPlayProcessor;
import com.tencent.qqlive.projection.control.processor.ProjectionMessageProcessor;
import com.tencent.qqlive.projection.utils.JumpActivityUtil;

/**
 * 授权信任，处理用户同意或者拒绝投屏
 */
public class AuthorizeTrust {

    private AuthorizeTrust() {
    }

    /**
     * Created through the holder class, which the JVM initializes on first use, giving one
     * instance without explicit locking.
     */
    public static AuthorizeTrust getInstance() {
       return Holder.INSTANCE;
    }

    public void needTrust(ProjectionPlayControl projectionPlayControl, PhoneInfo phoneInfo, IProjectionManager projectionManager, JsonObject jsonObject ) {
        ICLog.i("AuthorizeTrust", "needTrust, projectionPlayControl:" + projectionPlayControl + " phoneInfo:" + phoneInfo);
        UserDetailInfo user = phoneInfo.user;
        // Without user data there is nothing to show in a prompt, so the cast is opened directly.
        if (user == null) {
            CastPlayProcessor.openDirect(projectionPlayControl, phoneInfo, projectionManager, jsonObject);
            return;
        }

        String phoneGuid = phoneInfo.guid;
        // Nulls become empty strings so the single isEmpty check below covers both cases and
        // AuthInfo never holds null, which its Parcel constructor would reject.
        if (phoneGuid == null) {
            phoneGuid = "";
        }
        String nick = user.nick;
        if (nick == null) {
            nick = "";
        }
        String vuid = user.vuserid;
        if (vuid == null) {
            vuid = "";
        }

        if (TextUtils.isEmpty(phoneGuid) || TextUtils.isEmpty(nick) || TextUtils.isEmpty(vuid)) {
            CastPlayProcessor.openDirect(projectionPlayControl, phoneInfo, projectionManager, jsonObject);
            return;
        }

        AuthInfo authInfo = new AuthInfo(phoneGuid, nick, vuid, projectionPlayControl, phoneInfo);
        JumpActivityUtil.startAuthorizeActivity(authInfo);
    }

    /**
     * Status 1 means approval; any other value is treated as rejection. The work runs on the
     * thread pool, so this method returns before the cast opens or exits.
     */
    public void replyTrustStatus(int status, AuthInfo authInfo) {
        ICLog.i("AuthorizeTrust", "replyTrustStatus:" + status + " authInfo:" + authInfo);
        ThreadPoolUtils.execute(() -> {
            long elapsedTime = ProjectionMessageProcessor.getInstance().getReceiveCastElapsedTime();
            // 1: 用户同意授权
            if (status == 1) {
                ProjectionPlayControl ppc = authInfo.ppc;
                if (ppc == null) {
                    // When the play control is missing, statistics get code 100 instead of the
                    // status, here and in the reject branch alike.
                    ProjectionStatistics.reportTvCastAuthorizeResult(null, authInfo.phoneInfo, String.valueOf(100), elapsedTime);
                    ICLog.i("AuthorizeTrust", "replyTrustStatus, authInfo.ppc is null");
                    return;
                }
                ProjectionStatistics.reportTvCastAuthorizeResult(ppc, authInfo.phoneInfo, String.valueOf(status), elapsedTime);
                ICLog.i("AuthorizeTrust", "replyTrustStatus ppc:" + authInfo.ppc + " phoneInfo:" + authInfo.phoneInfo);
                // Passes a null manager and null JSON, unlike the direct path in needTrust.
                CastPlayProcessor.openDirect(authInfo.ppc, authInfo.phoneInfo, null, null);

                // Trust is stored on the backend only when isRemind is set and phone data is
                // present.
                if (authInfo.isRemind && authInfo.phoneInfo != null) {
                    new AuthorizeTrustRequest().sendRequest(authInfo.phoneInfo);
                } else {
                    ICLog.e("AuthorizeTrust", "check authInfo.phoneInfo" );
                }
            } else {
                ProjectionPlayControl ppc = authInfo.ppc;
                if (ppc != null) {
                    ProjectionStatistics.reportTvCastAuthorizeResult(ppc, authInfo.phoneInfo, String.valueOf(status), elapsedTime);
                    // A rejection is delivered as a play change whose action is exit, sent through
                    // the message processor.
                    ppc.playAction = "exit";
                    ICLog.i("AuthorizeTrust", "replyTrustStatus TRUST_STATUS_REJECT ppc:" + authInfo.ppc);
                    ProjectionMessageProcessor.getInstance().onPlayChange(ppc);
                } else {
                    ProjectionStatistics.reportTvCastAuthorizeResult(null, authInfo.phoneInfo, String.valueOf(100), elapsedTime);
                    ICLog.e("AuthorizeTrust", "can't find projection play control");
                }
            }
        });
    }

    private static class Holder {
        public static final AuthorizeTrust INSTANCE = new AuthorizeTrust();
    }
}
