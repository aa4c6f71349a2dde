/*
 * Partner variant whose getSetting appends an sn parameter to the given URL and logs the resulting
 * URL.
 */
package app.oem;

import android.content.Context;

import app.partner.DefaultPartnerInterface;
import app.log.AppLogger;

public class PartnerUrlAppender extends DefaultPartnerInterface {

    protected PartnerUrlAppender() {
    }

    @Override
    public String getSetting(Context context, String url) {
        //URL追加sn信息
        String sn = null;

        // Joined with &, so url is expected to carry a query string already.
        String new_url = url + "&sn=" + sn;
        AppLogger.info("PartnerCompatibleInterface", "### url:" + new_url);

        return new_url;
    }

}
