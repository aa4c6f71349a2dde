/*
 * Carries a failed page load's result: the page tag, status and error data from ResultBase, plus
 * an extra error code.
 */
package app.response;

import app.channel2.ChannelPageBase;

import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

public class ErrorResult extends ResultBase {
    public int errorCode;

    public ErrorResult(ChannelPageBase page, int errorCode, int status, TVRespErrorData errorData) {
        super(page, status, errorData);
        this.errorCode = errorCode;
    }
}
