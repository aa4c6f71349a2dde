/*
 * Tracks the home page's current channel in a single lazily created instance. After register()
 * subscribes it to the event bus, each TextWithCount event arriving on the main thread passes its
 * text to updateChannel. A different name sets the switched flag and stamps the time. The same
 * name reported more than 1000 ms after that stamp clears the flag, and reset() clears it
 * directly.
 */
package app.home.channel;

import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.qqlivetv.infmgr.InterfaceTools;

import app.follow.event.TextWithCount;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 记录首页当前频道：频道变化时标记为已切换；
 * 同一频道在切换一秒之后再次上报时清除该标记。
 */
public class ChannelSwitchTracker {
    private String channel;

    private boolean switched = false;

    private long switchTime;

    private ChannelSwitchTracker() {
    }

    public static ChannelSwitchTracker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void updateChannel(String name) {
        // TextUtils.equals treats two nulls as equal, and channel starts null, so the first
        // non-null name always counts as a switch. Example: a switch at t=5000, then the same name
        // at 5800, keeps switched true; the same name again at 6100 clears it.
        if (!TextUtils.equals(name, channel)) {
            switched = true;
            switchTime = SystemClock.elapsedRealtime();
        } else if (SystemClock.elapsedRealtime() - switchTime > 1000) {
            switched = false;
        }
        channel = name;
    }

    public String getChannel() {
        return channel;
    }

    public void register() {
        // EventBus throws if the same subscriber registers twice, so repeated register() calls
        // must check first.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    public boolean isSwitched() {
        return switched;
    }

    public void reset() {
        switched = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeChannelSwitchEvent(TextWithCount textWithCount) {
        if (textWithCount != null) {
            updateChannel(textWithCount.getText());
        }
    }

    private static class SingletonHolder {
        public static final ChannelSwitchTracker INSTANCE = new ChannelSwitchTracker();
    }
}
