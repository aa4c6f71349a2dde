package push.config;

import com.lanvenex.video.logic.config.AbstractConfigSetting;

/**
 * Declares the push message config keys to load; MsgConfigManager reads "msg_notrt_cfg" once it
 * is stored.
 */
public class PushConfigSetting extends AbstractConfigSetting {

    @Override
    public void init() {
        appendConfig("msg_notrt_cfg");
    }

    @Override
    public void loadConfigEnding(String key, String value) {

    }
}
