/*
 * Stores the library's string key-value pairs through MmkvUtils, and passes the caller's default
 * straight through on reads.
 */
package devtype.proxy;

import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.modules.ott.devtype.ITVStorageProxy;

public class TvStorageProxy implements ITVStorageProxy {
    @Override
    public String getValue(String key, String defaultValue) {
        return MmkvUtils.getString(key, defaultValue);
    }

    @Override
    public void setValue(String key, String value) {
        MmkvUtils.setString(key, value);
    }
}
