/*
 * Holds a settable static version, initially 2, and returns the GlobalVoiceManager singleton as
 * the VoiceCommandHandler for any version argument.
 */
package config2;

import app.voicecommand.GlobalVoiceManager;
import app.net.callback.VoiceCommandHandler;

public class AppConfig {
    private static int version = 2;

    public static int getVersion() {
        return version;
    }

    public static VoiceCommandHandler getConfig(int version) {
        return GlobalVoiceManager.getInstance();
    }

    public static void setVersion(int version) {
        AppConfig.version = version;
    }
}
