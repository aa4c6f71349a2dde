/*
 * Decodes a batch page reply into a LineInfo. The bytes are parsed as an AsyncContentResp and
 * checked in turn for a decode failure, a non-zero result code and missing data; the first line is
 * then extracted through LineUtils. Each failed check logs under the request name and returns
 * null, which the producers in this package treat as a cancelled page.
 */
package app.model.line;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.AsyncContentResp;
import com.lanvenex.video.data.jce.tvVideoSuper.BatchData;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.qq.taf.jce.JceDecodeException;

import app.batch.BatchRequest;
import app.batch.LineUtils;
import db.convertor.SafeJceCommonConvertor;

/*
 * 提取基于行的行数据
 *
 */
class LineLoadMoreRequest extends BatchRequest<LineInfo> {
    private final String requestName;

    LineLoadMoreRequest(BatchData bat, int pageIndex) {
        this("", bat, pageIndex);
    }

    @Override // com.tencent.qqlivetv.modules.ott.network.ITVRequest
    public LineInfo parseJce(byte[] bArr) throws JceDecodeException {
        final SafeJceCommonConvertor<AsyncContentResp> sc = new SafeJceCommonConvertor<>(AsyncContentResp.class);
        final AsyncContentResp data = sc.parse(bArr);
        if (data == null) {
            TVCommonLog.e(this.requestName, "parseJce: unable to parse response");
            return null;
        } else if (data.result != null && data.result.ret != 0) {
            TVCommonLog.e(this.requestName, "parseJce: msg = [" + data.result.msg + "], ret = [" + data.result.ret + "]");
            this.mReturnCode = data.result.ret;
            return null;
        } else if (data.data == null) {
            TVCommonLog.e(this.requestName, "parseJce: empty data!");
            return null;
        } else {
            return LineUtils.getLineFromAsyncContent(data.data, 0, 0);
        }
    }

    @Override // app.batch.BatchRequest
    public String getRequstName() {
        return this.requestName;
    }

    /**
     * The tag only shapes the log and request name: tag "x" gives LineLoadMoreRequest_x.
     */
    LineLoadMoreRequest(String tag, BatchData bat, int index) {
        super(bat, index);
        this.requestName = "LineLoadMoreRequest_" + tag;
        setRequestMode(3);
    }
}
