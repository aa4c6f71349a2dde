/*
 * Finds out what started the process before any component has run. It walks the main thread's
 * pending message queue through reflection, takes the first activity, receiver or service launch
 * message, and pulls that message's Intent out of the platform record it carries. initStartMode
 * turns that Intent into an AppStartModel mode. For open-jump entry components, when config
 * allows, it also parses the jump action with a shared helper. The helper and the parsed action
 * stay in statics until reset.
 */
package com.tencent.qqlivetv.start;

import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.os.MessageQueue;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.ReflectUtil;
import com.tencent.qqlivetv.model.open.GaldaZoAction;

import app.galdazo.GaldaZoHelper;
import app.galdazo.GaldaZoParser;

import app.config5.CommonCfgUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class StartReflectHelper {
    /**
     * Created once on the first open-jump parse and reused until reset.
     */
    private static GaldaZoHelper galdaZoHelper;
    /**
     * Result of the last parse; null when the intent was not a jump intent or the option was off.
     */
    private static GaldaZoAction galdaZoAction;
    /**
     * The last intent initStartMode saw.
     */
    private static Intent startIntent;
    /**
     * Kind of launch message last read by extractIntent; null until one is read.
     */
    private static PullType pullType;

    public static GaldaZoHelper getGaldaZoHelper() {
        return galdaZoHelper;
    }

    public static GaldaZoAction getGaldaZoAction() {
        return galdaZoAction;
    }

    public static Intent getStartIntent() {
        // Reads the queue again on every call, and any Throwable from the reflection becomes null.
        try {
            return readIntentFromQueue();
        } catch (Throwable e) {
            TVCommonLog.i("StartReflectHelper", e.toString());
            return null;
        }
    }

    private static boolean containsMainActivity(String componentName) {
        // Substring match, so any class name containing the text matches, whatever its package.
        return componentName != null && componentName.contains("MainActivity");
    }

    private static boolean isGaldaZoComponent(String componentName) {
        return componentName != null && (componentName.contains("GaldaZoActivity") || componentName.contains("OpenBroadcastReceiver"));
    }

    public static void reset() {
        // Start mode and the stored intent are left as they are.
        galdaZoHelper = null;
        galdaZoAction = null;
    }

    public static void initStartMode() {
        boolean isQuickStart;
        // SELF is set first and stays when there is no intent or the component matches neither
        // pattern.
        AppStartModel.setCurrentModel(AppStartModel.Model.SELF);
        Intent intent = getStartIntent();
        if (intent != null) {
            // Quick start needs both no recorded ad and the quick-start config on. Example: a
            // MainActivity intent with no ad and quick start on gives QUICK_HOME.
            if (AppStartModel.isAdReceived() || !CommonCfgUtils.isModelQuickStart()) {
                isQuickStart = false;
            } else {
                isQuickStart = true;
            }
            startIntent = intent;
            String componentName = intent.getComponent().getClassName();
            String dataStr = intent.getDataString();
            if (isGaldaZoComponent(componentName)) {
                // When this config is not 1, an open-jump start keeps SELF and no action is
                // parsed.
                boolean usePool = ConfigManager.getInstance().getConfigIntValue("open_jump_start_opt_cfg", 0) == 1;
                if (usePool) {
                    TVCommonLog.i("StartReflectHelper", "initStartMode parse GaldaZoAction");
                    AppStartModel.Model model = AppStartModel.Model.OPEN_JUMP;
                    if (isQuickStart) {
                        model = AppStartModel.Model.QUICK_OPEN_JUMP;
                    }
                    AppStartModel.setCurrentModel(model);
                    if (galdaZoHelper == null) {
                        initGaldaZoHelper();
                    }
                    galdaZoAction = parseGaldaZoAction(galdaZoHelper, intent);
                }
            } else if (containsMainActivity(componentName)) {
                AppStartModel.Model model = AppStartModel.Model.HOME;
                if (isQuickStart) {
                    model = AppStartModel.Model.QUICK_HOME;
                }
                AppStartModel.setCurrentModel(model);
            }
            TVCommonLog.i("StartReflectHelper", "startBy componentName = " + componentName + ", dataStr =" + dataStr + " , startModel = " + AppStartModel.getCurrentModel().name());
            // Returning here skips the "intent = null" log.
            return;
        }
        TVCommonLog.i("StartReflectHelper", "initStartMode intent = null , startModel = " + AppStartModel.getCurrentModel().name());
    }

    private static void logReflectError(Exception e) {
        TVCommonLog.i("StartReflectHelper", e.toString());
    }

    private static GaldaZoAction parseGaldaZoAction(GaldaZoHelper jumpHelper, Intent intent) {
        if (GaldaZoParser.isJumpIntent(intent)) {
            return jumpHelper.doJumpAction(null, intent);
        }
        return null;
    }

    private static void initGaldaZoHelper() {
        galdaZoHelper = new GaldaZoHelper(true, true);
    }

    private static Intent readIntentFromQueue() {
        // Follows currentActivityThread, then the mH handler, then its mQueue; a null at any step
        // ends with null.
        Object activityThreadObj = ReflectUtil.invokeStaticMethod(ReflectUtil.getClazzSafe("android.app.ActivityThread"), "currentActivityThread", null, null);
        if (activityThreadObj == null) {
            return null;
        }
        Object handler = ReflectUtil.getField(activityThreadObj, "mH");
        if (handler == null) {
            return null;
        }
        Object queue = ReflectUtil.getField(handler, "mQueue");
        if (queue == null) {
            return null;
        }
        Field fieldMessage = null;
        try {
            fieldMessage = MessageQueue.class.getDeclaredField("mMessages");
            fieldMessage.setAccessible(true);
        } catch (NoSuchFieldException e) {
            logReflectError(e);
        }
        Field fieldNext = null;
        try {
            fieldNext = Message.class.getDeclaredField("next");
            fieldNext.setAccessible(true);
        } catch (NoSuchFieldException e) {
            logReflectError(e);
        }
        // If "next" could not be found, walking past a non-launch head message throws, and
        // getStartIntent's catch returns null.
        if (fieldMessage != null) {
            Message launchMessage = findIntentMessage(queue, fieldMessage, fieldNext);
            if (launchMessage != null) {
                return extractIntent(launchMessage);
            }
        }
        return null;
    }

    private static Intent extractIntent(Message launchMessage) {
        Object obj = launchMessage.obj;
        if (obj == null) {
            return null;
        }
        Object ret = null;
        // Anything other than 113 or 114 was accepted as an activity launch, and its obj differs
        // by API level: a client record up to 27 and a transaction after it.
        if (launchMessage.what == 113) {
            pullType = PullType.RECEIVER;
            ret = getReceiverIntent(obj);
        } else if (launchMessage.what == 114) {
            pullType = PullType.SERVICE;
            ret = getServiceIntent(obj);
        } else {
            pullType = PullType.ACTIVITY;
            if (Build.VERSION.SDK_INT <= 27) {
                ret = getActivityRecordIntent(obj);
            } else {
                ret = getLaunchActivityIntent(obj);
            }
        }
        // instanceof already rejects null; any non-Intent value gives null.
        if (ret == null || !(ret instanceof Intent)) {
            return null;
        }
        return (Intent) ret;
    }

    private static Message findIntentMessage(Object queue, Field field, Field next) {
        try {
            // Walks from the head of the linked list and stops at the first launch message,
            // logging each message passed.
            Message message = (Message) field.get(queue);
            while (message != null) {
                TVCommonLog.i("StartReflectHelper", "message.what = " + message.what + ", message.obj=" + message.obj);
                if (isLaunchMessage(message.what)) {
                    return message;
                }
                message = (Message) next.get(message);
            }
            return null;
        } catch (IllegalAccessException e) {
            logReflectError(e);
        } catch (ClassCastException e) {
            logReflectError(e);
        }
        return null;
    }

    // 113 and 114 start a receiver or a service; an activity launch is 100 up to API 27 and 159 after it
    private static boolean isLaunchMessage(int what) {
        if (what == 113 || what == 114) {
            return true;
        }
        if (Build.VERSION.SDK_INT <= 27) {
            return what == 100;
        }
        return what == 159;
    }

    private static Object getLaunchActivityIntent(Object clientTransaction) {
        Object intent = null;
        try {
            Class<?> clazz = Class.forName("android.app.servertransaction.ClientTransaction");
            Field mActivityCallbacks = clazz.getDeclaredField("mActivityCallbacks");
            mActivityCallbacks.setAccessible(true);
            Object values = mActivityCallbacks.get(clientTransaction);
            Object launchActivityItem = null;
            // Only the first callback is read. An empty or missing list gives null. A first item
            // of another type makes the field read throw IllegalArgumentException, which is logged
            // and gives null.
            if ((values instanceof ArrayList) && ((ArrayList) values).size() > 0) {
                launchActivityItem = ((ArrayList) values).get(0);
            }
            if (launchActivityItem != null) {
                Class<?> launchActivityItemClazz = Class.forName("android.app.servertransaction.LaunchActivityItem");
                Field mIntent = launchActivityItemClazz.getDeclaredField("mIntent");
                mIntent.setAccessible(true);
                intent = mIntent.get(launchActivityItem);
            }
            return intent;
        } catch (ClassNotFoundException e) {
            logReflectError(e);
        } catch (NoSuchFieldException e) {
            logReflectError(e);
        } catch (IllegalAccessException e) {
            logReflectError(e);
        } catch (IllegalArgumentException e) {
            logReflectError(e);
        }
        return null;
    }

    private static Object getActivityRecordIntent(Object activityClientRecord) {
        try {
            Class<?> activityThreadClazz = Class.forName("android.app.ActivityThread$ActivityClientRecord");
            Field intentField = activityThreadClazz.getDeclaredField("intent");
            intentField.setAccessible(true);
            // Reads the private intent field of the record; any reflective failure is logged and
            // gives null.
            return intentField.get(activityClientRecord);
        } catch (ClassNotFoundException e) {
            logReflectError(e);
        } catch (NoSuchFieldException e) {
            logReflectError(e);
        } catch (IllegalAccessException e) {
            logReflectError(e);
        } catch (IllegalArgumentException e) {
            logReflectError(e);
        }
        return null;
    }

    private static Object getReceiverIntent(Object receiverData) {
        try {
            Class<?> activityThreadClazz = Class.forName("android.app.ActivityThread$ReceiverData");
            Field intentField = activityThreadClazz.getDeclaredField("intent");
            intentField.setAccessible(true);
            // Same private-field read as for activity records, on the receiver record.
            return intentField.get(receiverData);
        } catch (ClassNotFoundException e) {
            logReflectError(e);
        } catch (NoSuchFieldException e) {
            logReflectError(e);
        } catch (IllegalAccessException e) {
            logReflectError(e);
        } catch (IllegalArgumentException e) {
            logReflectError(e);
        }
        return null;
    }

    private static Object getServiceIntent(Object createServiceData) {
        try {
            Class<?> activityThreadClazz = Class.forName("android.app.ActivityThread$CreateServiceData");
            Field intentField = activityThreadClazz.getDeclaredField("intent");
            intentField.setAccessible(true);
            // Same private-field read, on the service-creation record.
            return intentField.get(createServiceData);
        } catch (ClassNotFoundException e) {
            logReflectError(e);
        } catch (NoSuchFieldException e) {
            logReflectError(e);
        } catch (IllegalAccessException e) {
            logReflectError(e);
        } catch (IllegalArgumentException e) {
            logReflectError(e);
        }
        return null;
    }

    /**
     * UNKNOWN is never assigned by the shown code; extractIntent sets one of the other three.
     */
    public enum PullType {
        UNKNOWN,
        ACTIVITY,
        RECEIVER,
        SERVICE
    }
}
