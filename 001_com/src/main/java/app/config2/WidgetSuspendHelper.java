/*
 * Tracks which player widgets are currently shown: each widget's show event adds it to a
 * ValidatedKeySet and its hide event removes it. The set's callback passes its active flag to the
 * VisibilityListener. Event names come from static lookup tables built over all WidgetType values
 * and are subscribed through an EventRegistrar. The dispatcher-based constructor subscribes them
 * with default priority as plain actions, so handling never consumes the event.
 */
package app.config2;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.WidgetType;

import app.keys.MediaEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 播放控件悬浮帮助类
 */
public class WidgetSuspendHelper {

    /**
     * 控件显示隐藏的通知
     */
    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    public interface SuspendEventListener {
        void onEvent(MediaEvent event);
    }

    public interface EventRegistrar {
        void register(List<String> eventNameList, SuspendEventListener eventListener);
    }

    /**
     * 隐藏事件
     */
    public static final Map<String, WidgetType> widgetByPrimaryEvent;

    /**
     * 显示事件
     */
    public static final Map<String, WidgetType> widgetBySecondaryEvent;

    private final ValidatedKeySet suspendHelper;
    private final EventRegistrar registrar;

    private VisibilityListener listener;
    private final String tag = "WidgetSuspendHelper_" + hashCode();

    public WidgetSuspendHelper(PlayerEventDispatcher eventPlayer) {
        this((eventNameList, eventListener) -> {
            eventPlayer.subscribeList(eventNameList, MediaPlayerConstants.EventPriority.EVENT_PRIORITY_DEFAULT)
                    .setEventAction(eventListener::onEvent);
        });
    }

    static {
        // Each WidgetType contributes its hide action to the primary table and its show action to
        // the secondary table; on a shared name the first widget is kept.
        Map<String, WidgetType> primaryMap = new HashMap<>();
        Map<String, WidgetType> secondaryMap = new HashMap<>();
        for (WidgetType item : WidgetType.values()) {
            putWidget(primaryMap, item.getHideAction(), item);
            putWidget(secondaryMap, item.getShowAction(), item);
        }
        widgetByPrimaryEvent = Collections.unmodifiableMap(primaryMap);
        widgetBySecondaryEvent = Collections.unmodifiableMap(secondaryMap);
    }

    public boolean isSuspended() {
        // True while the set is active, as tracked by the show and hide events.
        return suspendHelper.isActive();
    }

    /**
     * 挂起控件事件注册
     */
    public void suspend(WidgetType value, WidgetType... rest) {
        List<WidgetType> widgetList = new ArrayList<>();
        widgetList.add(value);
        // rest may be null or empty, in which case only value is registered.
        if (rest != null && rest.length > 0) {
            widgetList.addAll(Arrays.asList(rest));
        }
        registerWidgets(widgetList);
    }

    /**
     * 注册挂件控制的监听
     */
    public void registerWidgets(List<WidgetType> widgetList) {
        List<String> eventNames = new ArrayList<>();
        for (WidgetType widget : widgetList) {
            eventNames.add(widget.getHideAction());
            eventNames.add(widget.getShowAction());
        }
        // Every widget adds both of its names in one registration, and each call makes a new
        // registration.
        registrar.register(eventNames, this::onEvent);
    }

    public void resetSuspend() {
        // Empties the set, dropping every shown widget at once.
        suspendHelper.clear();
    }

    public void setVisibilityListener(VisibilityListener listener) {
        this.listener = listener;
    }

    public WidgetSuspendHelper(EventRegistrar eventRegistrar) {
        this.suspendHelper = new ValidatedKeySet((active) -> {
            notifyVisibilityChanged(active);
        });
        this.registrar = eventRegistrar;
    }

    private void onEvent(MediaEvent event) {
        String eventName = event.getName();
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(tag, "onEvent:" + eventName);
        }
        // Show is checked before hide, so a name that shows one widget and hides another adds the
        // first, then removes the second.
        if (widgetBySecondaryEvent.containsKey(eventName)) {
            WidgetType widget = widgetBySecondaryEvent.get(eventName);
            suspendHelper.add(widget);
        }
        if (widgetByPrimaryEvent.containsKey(eventName)) {
            WidgetType widget = widgetByPrimaryEvent.get(eventName);
            suspendHelper.remove(widget);
        }
    }

    private void notifyVisibilityChanged(boolean active) {
        // Without a listener the change is dropped, not replayed later.
        if (listener != null) {
            listener.onVisibilityChanged(active);
        }
    }

    private static void putWidget(Map<String, WidgetType> map, String eventName, WidgetType widgetType) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        // Logs and keeps the earlier widget when the name is already mapped.
        if (map.containsKey(eventName)) {
            WidgetType origin = map.get(eventName);
            if (origin != null) {
                String tag = "WidgetSuspendHelper";
                TVCommonLog.i(tag, "conflict , event = " + eventName + ", old widget = " + origin + ", new widget = " + widgetType);
                return;
            }
        }
        map.put(eventName, widgetType);
    }

}
