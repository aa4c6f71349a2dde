/*
 * Builds the URL for deleting push messages: either all of them (delall=1) or a given list of ids
 * joined with '|' and URL-encoded. The response body is passed back unparsed. getRequstName
 * returns null.
 */
package push.msg;

import com.lanvenex.video.helper.HttpHelper;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONException;

import app.core.PushLog;

public class PushMsgDeleteRequest extends BaseCommRequest<String> {
	private String[] msgIds;
	private boolean deleteAll;
    private String openqqPath;
    public PushMsgDeleteRequest(String[] msgIds, boolean deleteAll,String openqqPath) {
        this.msgIds = msgIds;
        this.deleteAll = deleteAll;
        this.openqqPath = openqqPath;
    }

    @Override
    public String makeRequestUrl() {
    	StringBuffer urlPath = new StringBuffer();
    	try {
        	// With deleteAll false and no ids, the method returns an empty string before any host
        	// prefix is added. A null msgIds array throws NullPointerException here.
        	if (!deleteAll && msgIds.length <= 0) {
        		return urlPath.toString();
        	}
    		urlPath.append(HttpHelper.getAPPRequestType());
    		urlPath.append(openqqPath);
    		urlPath.append("/openqq/tvmsg/delete");

			if(!deleteAll) {
				urlPath.append("?delall=0");
				StringBuffer idBuffer = new StringBuffer();
				// For example, ids {"a","b"} become "a|b". This encodes to "a%7Cb" and gives
				// "...?delall=0&msgids=a%7Cb".
				for (int i = 0; i < msgIds.length; i++) {
					idBuffer.append(msgIds[i]);
					if (i < msgIds.length - 1) {
						idBuffer.append("|");
					}
				}
				urlPath.append("&msgids=");
				// An unsupported charset would throw UnsupportedEncodingException, which is an
				// IOException. The catch below would then log it, and the partly built URL would
				// still be returned.
				urlPath.append(URLEncoder.encode(idBuffer.toString(), "utf-8"));
			} else {
				urlPath.append("?delall=1");
			}
		} catch (IOException e) {
			PushLog.logError("PushMsgDeleteRequest", "doRequestMsgList IOException: " + e.getMessage());
		}

		PushLog.logDebug("PushMsgDeleteRequest", "xyzmsg makeRequestUrl requestUrl: " + urlPath.toString());
    	return urlPath.toString();
    }

	@Override
	public String parse(String responseContent) throws JSONException {
		PushLog.logDebug("PushMsgDeleteRequest", "xyzmsg parse responseString:" + responseContent);
		return responseContent;
	}

	@Override
	public String getRequstName() {
		return null;
	}
}
