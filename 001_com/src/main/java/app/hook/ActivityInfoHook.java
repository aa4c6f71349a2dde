/*
 * Intercepts messages to the ActivityThread main handler by swapping that handler's mCallback for
 * this class through reflection. Before an activity launch is processed, it can set or clear the
 * hardware-acceleration flag on the launch record's ActivityInfo. installHook reads mH and its
 * existing callback and wraps both. handleMessage edits the flags for message 100, then gives the
 * message to the original callback and, if that does not consume it, to the original handler. The
 * reflective lookups are done once in the constructor; if they fail, flag edits are skipped while
 * messages are still forwarded.
 */
package app.hook;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.ShareReflectUtil;
import com.lanvenex.video.util.UIConfigUtils;

import java.lang.reflect.Field;

public class ActivityInfoHook implements Callback {
  /**
   * 原生的Handler
   */
  private final Handler originalHandler;

  /**
   * 原生的Handler.Callback
   */
  private final Callback originalCallback;

  /**
   * ActivityClientRecord类型
   */
  private Class<?> activityRecordClass;

  /**
   * activityRecordClass中的ActivityInfo字段
   */
  private Field activityInfoField;


  /**
   * 包装原生的Handler及其Callback
   *
   * @param originalHandler  原生的Handler
   * @param originalCallback 原生的Handler.Callback
   */
  public ActivityInfoHook(Handler originalHandler, Callback originalCallback) {
    this.originalHandler = originalHandler;
    this.originalCallback = originalCallback;
    // Resolved once at construction, so each message only needs a field read.
    initActivityInfoField();
  }

  /**
   * 修改 {@link ActivityInfo} 的flag
   *
   * @param activityRecord ActivityClientRecord对象
   */
  private void updateActivityRecord(Object activityRecord) {
    // Both fields stay null when initActivityInfoField failed, which turns flag editing into a
    // no-op.
    if (activityRecordClass == null || activityInfoField == null) {
      return;
    }
    // The type check guards the field read, because msg.obj is only expected to be an
    // ActivityClientRecord for launch messages.
    if (activityRecordClass.isInstance(activityRecord)) {
      try {
        ActivityInfo info = (ActivityInfo) activityInfoField.get(activityRecord);
        setHardwareAccelerateFlag(info);
      } catch (IllegalAccessException e) {
        TVCommonLog.e("HCallback", "changeFlags", e);
      }
    }
  }

  private void setHardwareAccelerateFlag(ActivityInfo ai) {
    // -1 leaves the flags alone, 1 sets the flag, and any other value clears it; for example, 0
    // turns acceleration off for the launching activity.
    int hardwareAccelerate = UIConfigUtils.getHardwareAccelerate();
    if (hardwareAccelerate == -1) {
      // 为-1时不修改
      return;
    }
    if (hardwareAccelerate == 1) {
      // Edited in place on the record's ActivityInfo, before the original handler reads it to
      // create the activity.
      ai.flags |= ActivityInfo.FLAG_HARDWARE_ACCELERATED;
    } else {
      ai.flags &= ~ActivityInfo.FLAG_HARDWARE_ACCELERATED;
    }
  }

  /**
   * 把自己安装进系统中
   */
  public static void installHook() {
    // Any failure is only logged; if it happens before the set call, the handler keeps its
    // original callback.
    try {
      Object activityThread = ShareReflectUtil
          .getActivityThread(ApplicationConfig.getAppContext(), null);
      Field mhField = ShareReflectUtil.findField(activityThread, "mH");
      Handler original = (Handler) mhField.get(activityThread);
      Field mCallField = ShareReflectUtil.findField(original, "mCallback");
      Callback mCallback = (Callback) mCallField.get(original);

      // The existing callback is captured so it still runs, now behind the hook.
      ActivityInfoHook hook = new ActivityInfoHook(original, mCallback);
      mCallField.set(original, hook);
    } catch (Throwable e) {
      TVCommonLog.e("HCallback", "hook", e);
    }
  }

  private void initActivityInfoField() {
    try {
      activityRecordClass = Class.forName("android.app.ActivityThread$ActivityClientRecord");
      activityInfoField = ShareReflectUtil.findField(activityRecordClass, "activityInfo");
    } catch (ClassNotFoundException | NoSuchFieldException e) {
      TVCommonLog.e("HCallback", "init", e);
    }
  }

  @Override
  public boolean handleMessage(Message msg) {
    int code = msg.what;
    // 100: LAUNCH_ACTIVITY
    if (code == 100) {
      updateActivityRecord(msg.obj);
    }

    // The original callback runs after the flag edit; if it returns true, the message counts as
    // handled and the handler is skipped.
    if (originalCallback != null) {
      if (originalCallback.handleMessage(msg)) {
        return true; // true 表示不继续往下处理了
      }
    }

    // 否则走系统流程
    originalHandler.handleMessage(msg);


    // Must return true because the original handler has already been called directly; returning
    // false would make Handler.dispatchMessage run handleMessage a second time.
    return true; // 把这个消息吃掉，不再传递下去
  }
}
