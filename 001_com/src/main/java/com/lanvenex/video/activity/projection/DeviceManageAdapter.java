/*
 * Names rows in the device-management list after the phone user's nick and truncates long names
 * with an ellipsis at the end.
 */
package com.lanvenex.video.activity.projection;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class DeviceManageAdapter extends DeviceListAdapter {

    public DeviceManageAdapter() {
        super("ProjectionVerifyDeviceManagerAdapter");
    }

    /**
     * The nick is URL-decoded as UTF-8, so "Ann%20Lee" or "Ann+Lee" shows as "Ann Lee". A
     * malformed escape such as "%zz" throws IllegalArgumentException, and the raw nick is shown
     * instead. With no user or an empty nick, the default-name string resource is used.
     */
    @Override
    protected String getDisplayName(DeviceItem item, Context context) {
        PhoneInfo info = item.getPhoneInfo();
        if ((info.user != null) && !TextUtils.isEmpty(info.user.nick)) {
            try {
                return URLDecoder.decode(info.user.nick, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                TVCommonLog.w("ProjectionVerifyDeviceManagerAdapter", "getShowName decode error");
                return info.user.nick;
            } catch (IllegalArgumentException e) {
                TVCommonLog.w("ProjectionVerifyDeviceManagerAdapter", "getShowName decode IllegalArgumentException");
                return info.user.nick;
            }
        }
        return context.getString(R.string.stringDefaultName);
    }

    @Override
    protected TextUtils.TruncateAt getTruncateMode() {
        return TextUtils.TruncateAt.END;
    }

}
