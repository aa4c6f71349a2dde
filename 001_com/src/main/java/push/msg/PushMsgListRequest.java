/*
 * Builds the URL that fetches a page of push messages. It adds the cursor and page number, adds
 * clear=1 only when the clear flag is set, then appends the caller's common parameters. The
 * response body is passed back unparsed.
 */
package push.msg;

import com.lanvenex.video.helper.HttpHelper;

import org.json.JSONException;

import app.core.PushLog;

public class PushMsgListRequest extends BaseCommRequest<String> {
	private int cursor;
	private int page;
	private boolean clearFlag;
	private String openqqPath;
	private String commonParams;
    public PushMsgListRequest(int cursor, int page,boolean clear,String openqqPath,String commonParams) {
        this.cursor = cursor;
        this.page = page;
        this.clearFlag = clear;
        this.openqqPath = openqqPath;
		this.commonParams = commonParams;
    }

    @Override
    public String makeRequestUrl() {
    	StringBuilder requestUrl = new StringBuilder();
		requestUrl.append(HttpHelper.getAPPRequestType());
		requestUrl.append(openqqPath);
		requestUrl.append("/openqq/tvmsg/list");
		requestUrl.append("?cur=");
		requestUrl.append(cursor);
		requestUrl.append("&page=");
		requestUrl.append(page);
		if(clearFlag)
			requestUrl.append("&clear=1");

		// commonParams is appended as given, without encoding. For example, cursor 0, page 20,
		// clear set and params "a=b" give ".../openqq/tvmsg/list?cur=0&page=20&clear=1&a=b". A
		// null value appends the text "null".
		requestUrl.append("&");
		requestUrl.append(commonParams);

		PushLog.logDebug("PushMsgDataRequest", "xyzmsg makeRequestUrl requestUrl: " + requestUrl.toString());
		return requestUrl.toString();
    }

	@Override
	public String parse(String responseContent) throws JSONException {
		PushLog.logDebug("PushMsgDataRequest", "xyzmsg parse responseString:" + responseContent);
		return responseContent;
	}

	@Override
	public String getRequstName() {
		return null;
	}
}
