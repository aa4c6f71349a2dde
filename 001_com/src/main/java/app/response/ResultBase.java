/*
 * Base for page results: fixes the owning page's instance tag as a key, and adds a status code and
 * error data to the held items.
 */
package app.response;

import app.channel2.ChannelPageBase;

import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

public class ResultBase extends ItemsHolder {
    public int statusCode;
    public TVRespErrorData errorData;

    public final String pageKey;

    /**
     * The page must be non-null because its tag is read at once; used alone, this leaves
     * statusCode 0 and errorData null.
     */
    public ResultBase(final ChannelPageBase page) {
        this.pageKey = page.getInstanceTag();
    }

    public ResultBase(final ChannelPageBase page, final int status, final TVRespErrorData errorData) {
        this(page);
        this.statusCode = status;
        this.errorData = errorData;
    }

}
