/*
 * Creates a SubtitlePlugin for the given context and container view, logs each creation, and
 * returns it as a PluginEventListener.
 */
package app.subtitle;

import android.content.Context;
import android.view.ViewGroup;

import app.player.subtitle.SubtitlePlugin;

import com.tencent.qqlive.tvkplayer.plugin.PluginEventListener;

import util.LogUtil;

public class SubtitlePluginFactory {

    public static PluginEventListener createSubtitlePlugin(Context context, ViewGroup vg) {
        LogUtil.e("MediaPlayerMgr[LOGO]", "createSubtitlePluin!");
        return new SubtitlePlugin(context, vg);
    }

}
