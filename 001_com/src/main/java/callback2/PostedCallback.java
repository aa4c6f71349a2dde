/*
 * Runnable with a key and token that CallbackState schedules. run executes the wrapped task only
 * while the matcher still accepts this instance, and reports to the state before and after the
 * task. Equality and hash use the key alone.
 */
package callback2;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

public class PostedCallback implements Runnable {

    String key;
    int token;
    private RunnableMatcher matcher;

    private CallbackState state;
    private final Runnable task;
    private String tag;

    /**
     * run uses matcher and state without a null check, so both must be set before it runs, as
     * postCallback does.
     */
    public PostedCallback(Runnable task, int token, String key) {
        this.task = task;
        this.key = key;
        this.token = token;
    }

    public void setMatcher(RunnableMatcher matcher) {
        this.matcher = matcher;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setState(CallbackState state) {
        this.state = state;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PostedCallback) {
            return TextUtils.equals(((PostedCallback) obj).key, this.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // key must be non-null here, although equals accepts null keys through TextUtils.equals.
        return this.key.hashCode();
    }

    @Override
    public void run() {
        // 仅在仍是当前待执行任务时运行
        if (!matcher.matches(this)) {
            return;
        }

        state.onTaskRun(this);
        TVCommonLog.isDebug();
        task.run();
        state.onTaskFinished(this);
    }
}
