/*
 * Base class for the app's network requests. It routes access-quality reports to StatCgiUtil and
 * JSON escaping to QQLiveUtils. Every request sends the video cookie from PluginAppUtils2.
 */
package push.msg;

import com.lanvenex.msg.lib.utils.PluginAppUtils2;
import com.tencent.qqlive.utils.QQLiveUtils;
import com.tencent.qqlivetv.modules.ott.network.TVCommRequest;
import com.tencent.qqlivetv.modules.ott.network.TVResponse;
import com.tencent.qqlivetv.tvnetwork.export.model.CgiAccessQualityData;

import app.stat.StatCgiUtil;

public abstract class BaseCommRequest<T> extends TVCommRequest<T> {

	public BaseCommRequest() {
		// The no-argument form passes null listeners. Callers that use it have to supply response
		// handling some other way.
		this(null, null);
	}
	
	public BaseCommRequest(TVResponse.Listener<T> listener,
			TVResponse.ErrorListener errListener) {
		super(listener, errListener);

	}

    @Override
    public void reportCgiAccessQuality(String url, String cgi, String host,
                CgiAccessQualityData cgiAccessQualityData) {
		// Only the quality data is forwarded. The url, cgi and host arguments are ignored.
		StatCgiUtil.reportAccessQuality(cgiAccessQualityData, true);
    }
    
    @Override
    public String escapeQZOutputJson(String responseString) {
    	return QQLiveUtils.escapeQZOutputJson(responseString);
    }

	/**
	 * This method is final, so no subclass can change which cookie a request carries.
	 */
	@Override
	public final String getCommonCookie() {
		return PluginAppUtils2.getVideoCookie();

	}
}
