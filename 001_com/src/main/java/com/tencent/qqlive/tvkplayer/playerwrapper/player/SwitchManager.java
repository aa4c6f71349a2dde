/*
 * Tracks player switch requests of four kinds (definition, pending definition, audio track,
 * subtitle) as tasks in one SparseArray keyed by task id, and tells callers whether each request
 * or callback is new, a duplicate, stale or unknown. A caller starts with createSwitch, which
 * either returns the id of a matching task still in play or stores the request as a new task, then
 * reports the video-info outcome and finally the switch outcome under that id. Tasks move through
 * TASK_IDLE, TASK_SWITCHING and TASK_COMPLETED, and the switch callbacks act on a task only when
 * it has the newest timestamp among tasks of its type. In every model a latest switchSuccess or
 * switchFailed, and in three of them a latest videoInfoFailed, removes every task of that type.
 * All four models share mTasks and the static id counter through the enclosing instance.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import com.tencent.qqlivetv.uikit.widget.Recyclable;

import android.text.TextUtils;
import android.util.SparseArray;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapperModels.SessionParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import util.LogUtil;

/**
 * Implements Recyclable through recycle, which empties the task table, and takes its log tag from
 * logContext. The per-type switch methods near the end each look up the model registered for the
 * given type and hand the call to it; getResult and takeFirst read mTasks directly.
 */
class SwitchManager implements PlayerEventListener, Recyclable {
    /**
     * Static, so a logContext call on any instance changes the tag used by every SwitchManager
     * instance and every model from then on.
     */
    public static String sTag = "TVKPlayer[TVKPlayerWrapper]";
    /**
     * Shared by all instances and never reset, not even by recycle. Because incrementAndGet is
     * used, the first task id is 10001, and each created task gets a distinct id. Ids are later
     * narrowed to int for use as mTasks keys.
     */
    public static AtomicInteger sIdCounter = new AtomicInteger(10000);
    /**
     * Instance field initializers run before this body, so mSwitchModels already exists here even
     * though it is declared further down. Each model is a non-static inner instance bound to this
     * manager and reaches mTasks and the helper methods through SwitchManager.this.
     */
    SwitchManager() {
        mSwitchModels.put(SWITCH_DEFINITION, new DefinitionSwitchModel());
        mSwitchModels.put(SWITCH_DEFINITION_PENDING, new PendingDefinitionSwitchModel());
        mSwitchModels.put(SWITCH_AUDIO_TRACK, new AudioTrackSwitchModel());
        mSwitchModels.put(SWITCH_SUBTITLE_TRACK, new SubtitleSwitchModel());
        // The 5 is only an initial capacity; SparseArray grows as tasks are added, so there is no
        // cap on how many tasks can be stored.
        mTasks = new SparseArray<>(5);
    }

    // task states
    private static final int TASK_IDLE = 1;
    /**
     * In the definition, pending and audio models a task is created IDLE and becomes SWITCHING
     * only after a videoInfoSuccess that finds it latest. Subtitle tasks are created directly in
     * this state.
     */
    private static final int TASK_SWITCHING = 2;
    /**
     * Set by every switchSuccess and switchFailed that finds its task, and by the other video-info
     * outcomes of the first three models. A COMPLETED task stays in mTasks until its type is
     * cleared or it is removed, so findTask can still return it and isLatest still compares
     * against its timestamp.
     */
    private static final int TASK_COMPLETED = 3;
    // result status codes
    private static final int RESULT_NEW = 0;
    /**
     * RESULT_NEW is 0, so a SwitchResult whose status is never assigned reads as RESULT_NEW.
     * RESULT_DUPLICATE comes only from createTask, when an existing matching task is handed back
     * instead of a new one.
     */
    private static final int RESULT_DUPLICATE = 1;
    /**
     * Comes with taskId -1 whenever the id has no entry in mTasks, for example after a clear or
     * recycle removed it; params is then left null.
     */
    private static final int RESULT_NOT_EXIST = 2;
    /**
     * Means another task of the same type has a later timestamp. The stale task is marked
     * COMPLETED and left in mTasks; it is not removed.
     */
    private static final int RESULT_NOT_LATEST = 3;


    /**
     * Returned to callers from every model method, getResult and takeFirst. type is filled only by
     * buildResult and takeFirst, so results built by the models keep the default 0, which equals
     * SWITCH_DEFINITION. params is the stored task object on most paths and params.copy() on the
     * paths that go on to clear the type.
     */
    static class SwitchResult {
        long taskId;
        int status;
        int type;
        SessionParams params;
    }

    /**
     * One tracked request. id doubles as the mTasks key after narrowing to int. timestamp is set
     * on creation and refreshed whenever createTask hands the task back as a duplicate, and
     * isLatest compares it only against tasks of the same type.
     */
    private static class SwitchTask {
        long id;
        int type;
        int state;
        SessionParams params;
        long timestamp;
    }

    /**
     * Per-type policy used by the manager: matches decides whether a stored task counts as the
     * same request, createTask either reuses or stores, the four callbacks advance the state and
     * decide staleness, and clear drops that type's tasks.
     */
    private interface SwitchModel {
        /**
         * findTask calls this only for tasks whose type already equals the type it was asked for,
         * so an implementation may rely on that filter.
         */
        boolean matches(SwitchTask task, SessionParams params);

        SwitchResult createTask(SessionParams params);

        /**
         * Called after the video info for the task has arrived; in three models a latest task
         * moves to SWITCHING here.
         */
        SwitchResult videoInfoSuccess(long taskId);

        SwitchResult videoInfoFailed(long taskId);

        /**
         * The final callbacks: every implementation completes a latest task and then clears all
         * tasks of its type.
         */
        SwitchResult switchSuccess(long taskId);

        SwitchResult switchFailed(long taskId);

        void clear();
    }

    /**
     * Definition tasks compare on six params fields. Unlike the pending and audio models, a
     * SWITCHING match is reused here only if it is also the latest definition task.
     */
    private class DefinitionSwitchModel implements SwitchModel {
        @Override
        public boolean matches(SwitchTask task, SessionParams params) {
            // The type check comes first and && short-circuits, so the params getters are compared
            // only for definition tasks. A difference in any one field, for example retry times 2
            // against 3, makes the request a separate task even when the user id is the same.
            boolean match = task.type == SwitchManager.SWITCH_DEFINITION;
            match = match && task.params.getUserId().equals(params.getUserId());
            match = match && (task.params.getPriority() == params.getPriority());
            match = match && (task.params.isEnabled() == params.isEnabled());
            match = match && (task.params.isAutoLoop() == params.isAutoLoop());
            match = match && (task.params.getRetryTimes() == params.getRetryTimes());
            match = match && (task.params.isReady() == params.isReady());
            return match;
        }

        /**
         * Timestamps come from RenbeLixManager rather than being read here; isLatest only compares
         * them, so only their order matters.
         */
        private long currentTime() {
            return RenbeLixManager.getInstance().getCurrentTimeSync();
        }

        @Override
        public synchronized SwitchResult createTask(SessionParams params) {
            // findTask returns the lowest-id matching definition task, so only that one is judged
            // below even if a newer matching task is also stored.
            SwitchTask currentTask = SwitchManager.this.findTask(SWITCH_DEFINITION, params);

            // A switch for this request is already under way and nothing newer of this type
            // exists, so the caller gets the existing task back and no new id is made.
            if (currentTask != null && isLatestWithState(currentTask, TASK_SWITCHING)) {
                SwitchResult result = new SwitchResult();
                result.taskId = currentTask.id;
                result.params = currentTask.params;
                result.status = RESULT_DUPLICATE;
                // Refreshing the timestamp makes this task the newest definition task, so
                // callbacks for any other definition task stamped earlier will come back
                // NOT_LATEST.
                currentTask.timestamp = currentTime();

                LogUtil.warn(sTag, "switch definition model : **************************************");
                LogUtil.warn(sTag, "switch definition model : add new task , duplicate task ");
                LogUtil.warn(sTag, "switch definition model : duplicate task def : " + currentTask.params.getUserId());
                LogUtil.warn(sTag, "switch definition model : duplicate task state : switching & latest task");
                LogUtil.warn(sTag, "switch definition model : duplicate task id : " + currentTask.id);
                LogUtil.warn(sTag, "switch definition model : duplicate task action : don't add new");
                LogUtil.warn(sTag, "switch definition model : **************************************");
                return result;
            }

            // A matching task still waiting for video info and still the newest is reused the same
            // way.
            if (currentTask != null && isLatestWithState(currentTask, TASK_IDLE)) {
                SwitchResult result = new SwitchResult();
                result.taskId = currentTask.id;
                result.params = currentTask.params;
                result.status = RESULT_DUPLICATE;
                currentTask.timestamp = currentTime();

                LogUtil.warn(sTag, "switch definition model : **************************************");
                LogUtil.warn(sTag, "switch definition model : add new task , duplicate task ");
                LogUtil.warn(sTag, "switch definition model : duplicate task def : " + currentTask.params.getUserId());
                LogUtil.warn(sTag, "switch definition model : duplicate task state : video info");
                LogUtil.warn(sTag, "switch definition model : duplicate task id : " + currentTask.id);
                LogUtil.warn(sTag, "switch definition model : duplicate task action : don't add new");
                LogUtil.warn(sTag, "switch definition model : **************************************");
                return result;
            }

            // From here on a new task is always created; these branches only log why the match was
            // not reused, a stale IDLE match or a stale SWITCHING match. A matched task in
            // COMPLETED falls into the last branch and is logged as no duplicate.
            if (currentTask != null && currentTask.state == TASK_IDLE) {
                LogUtil.warn(sTag, "switch definition model : **************************************");
                LogUtil.warn(sTag, "switch definition model : add new task , duplicate task ");
                LogUtil.warn(sTag, "switch definition model : duplicate task def : " + currentTask.params.getUserId());
                LogUtil.warn(sTag, "switch definition model : duplicate task state : video info & not latest one");
                LogUtil.warn(sTag, "switch definition model : duplicate task id : " + currentTask.id);
                LogUtil.warn(sTag, "switch definition model : duplicate task action : add new one");
            } else if (currentTask != null && currentTask.state == TASK_SWITCHING) {
                LogUtil.warn(sTag, "switch definition model : **************************************");
                LogUtil.warn(sTag, "switch definition model : add new task , duplicate task ");
                LogUtil.warn(sTag, "switch definition model : duplicate task def : " + currentTask.params.getUserId());
                LogUtil.warn(sTag, "switch definition model : duplicate task state : player switching & not latest one");
                LogUtil.warn(sTag, "switch definition model : duplicate task id : " + currentTask.id);
                LogUtil.warn(sTag, "switch definition model : duplicate task action : add new one");
            } else {
                LogUtil.info(sTag, "switch definition model : **************************************");
                LogUtil.info(sTag, "switch definition model : add new task , no duplicate task");
            }

            // Any earlier match stays in mTasks; since its timestamp is earlier than the new
            // task's, its next callback gets NOT_LATEST, unless both timestamps are equal.
            SwitchTask newTask = new SwitchTask();
            newTask.type = SWITCH_DEFINITION;
            // Ids rise in creation order, so the ascending key order of mTasks follows creation
            // order, which takeFirst and findTask depend on.
            newTask.id = sIdCounter.incrementAndGet();
            newTask.state = TASK_IDLE;
            // The task keeps what params.copy() returns, not the caller's object; the result below
            // then shares this stored object, so changing result.params changes the task's params
            // too.
            newTask.params = params.copy();
            newTask.timestamp = currentTime();
            // Key is the id narrowed to int; getTask, removeTask and buildResult use the same
            // cast, so the long id a caller holds maps back to this entry.
            mTasks.put((int) newTask.id, newTask);

            SwitchResult result = new SwitchResult();
            result.taskId = newTask.id;
            result.params = newTask.params;
            result.status = RESULT_NEW;

            LogUtil.info(sTag, "switch definition model : new task def : " + newTask.params.getUserId());
            LogUtil.info(sTag, "switch definition model : new task id : " + newTask.id);
            LogUtil.info(sTag, "switch definition model : **************************************");

            return result;
        }

        @Override
        public synchronized SwitchResult videoInfoSuccess(long taskId) {
            SwitchResult result;
            SwitchTask task = SwitchManager.this.getTask(taskId);

            // An id not in mTasks, such as one removed by an earlier clear, gets taskId -1 and
            // null params and changes nothing.
            if (task == null) {
                result = new SwitchResult();
                result.taskId = -1;
                result.status = RESULT_NOT_EXIST;

                LogUtil.warn(sTag, "switch definition model : **************************************");
                LogUtil.warn(sTag, "switch definition model : video info success : task id :" + taskId);
                LogUtil.warn(sTag, "switch definition model : video info success : task not exist");
                LogUtil.warn(sTag, "switch definition model : **************************************");

                return result;
            }

            if (!isLatest(task)) {
                result = new SwitchResult();
                result.taskId = task.id;
                result.params = task.params;
                result.status = RESULT_NOT_LATEST;
                // The stale task is only marked; it remains stored, so a later createTask can
                // still find it as a match and create a new task beside it.
                task.state = TASK_COMPLETED;

                LogUtil.warn(sTag, "switch definition model : **************************************");
                LogUtil.warn(sTag, "switch definition model : video info success : task id :" + taskId);
                LogUtil.warn(sTag, "switch definition model : video info success : task def :" + task.params.getUserId());
                LogUtil.warn(sTag, "switch definition model : video info success : task not latest");
                LogUtil.warn(sTag, "switch definition model : **************************************");
            } else {
                result = new SwitchResult();
                result.taskId = task.id;
                result.params = task.params;
                result.status = RESULT_NEW;
                // While SWITCHING and latest, a repeated createTask for the same request returns
                // this task as DUPLICATE instead of starting another.
                task.state = TASK_SWITCHING;

                LogUtil.info(sTag, "switch definition model : **************************************");
                LogUtil.info(sTag, "switch definition model : video info success : task id :" + task.id);
                LogUtil.info(sTag, "switch definition model : video info success : task def :" + task.params.getUserId());
                LogUtil.info(sTag, "switch definition model : video info success : mark to switching");
                LogUtil.info(sTag, "switch definition model : **************************************");
            }

            return result;
        }

        @Override
        public synchronized SwitchResult videoInfoFailed(long taskId) {
            SwitchResult result;
            SwitchTask task = getTask(taskId);

            if (task == null) {
                result = new SwitchResult();
                result.taskId = -1;
                result.params = null;
                result.status = RESULT_NOT_EXIST;

                LogUtil.warn(sTag, "switch definition model : **************************************");
                LogUtil.warn(sTag, "switch definition model : video info failed : task id :" + taskId);
                LogUtil.warn(sTag, "switch definition model : video info failed : task not exist");
                LogUtil.warn(sTag, "switch definition model : **************************************");

                return result;
            }

            // A failure on a stale task changes only that task; the newer task keeps its state and
            // no tasks are removed.
            if (!SwitchManager.this.isLatest(task)) {
                result = new SwitchResult();
                result.taskId = task.id;
                result.params = task.params;
                result.status = RESULT_NOT_LATEST;
                task.state = TASK_COMPLETED;

                LogUtil.warn(sTag, "switch definition model : **************************************");
                LogUtil.warn(sTag, "switch definition model : video info failed : task id :" + taskId);
                LogUtil.warn(sTag, "switch definition model : video info failed : task def :" + task.params.getUserId());
                LogUtil.warn(sTag, "switch definition model : video info failed : task not latest");
                LogUtil.warn(sTag, "switch definition model : **************************************");
            } else {
                result = new SwitchResult();
                result.taskId = task.id;
                result.params = task.params.copy();
                result.status = RESULT_NEW;
                task.state = TASK_COMPLETED;

                LogUtil.warn(sTag, "switch definition model : **************************************");
                LogUtil.warn(sTag, "switch definition model : video info failed : task id :" + task.id);
                LogUtil.warn(sTag, "switch definition model : video info failed : task def :" + task.params.getUserId());
                LogUtil.warn(sTag, "switch definition model : video info failed : task complete");
                LogUtil.warn(sTag, "switch definition model : video info failed : task complete , clear tasks");
                LogUtil.warn(sTag, "switch definition model : **************************************");

               // Removing all definition tasks, stale ones too, means the next createTask for this
               // type finds no match and makes a new id, and any callback still pending for a
               // removed id gets NOT_EXIST.
               this.clear();
            }

            return result;
        }

        @Override
        public synchronized SwitchResult switchSuccess(long taskId) {
            SwitchResult result;
            SwitchTask task = getTask(taskId);

            if (task == null) {
                result = new SwitchResult();
                result.taskId = -1;
                result.status = RESULT_NOT_EXIST;

                LogUtil.warn(sTag, "switch definition model : **************************************");
                LogUtil.warn(sTag, "switch definition model : player switch success : task id :" + taskId);
                LogUtil.warn(sTag, "switch definition model : player switch success : task not exist");
                LogUtil.warn(sTag, "switch definition model : **************************************");

                return result;
            }

            // Staleness is judged again here rather than trusting the earlier video-info check,
            // since a duplicate request may have refreshed another task's timestamp in between.
            if (!isLatest(task)) {
                result = new SwitchResult();
                result.taskId = task.id;
                result.params = task.params;
                result.status = RESULT_NOT_LATEST;
                task.state = TASK_COMPLETED;

                LogUtil.warn(sTag, "switch definition model : **************************************");
                LogUtil.warn(sTag, "switch definition model : player switch success : task id :" + taskId);
                LogUtil.warn(sTag, "switch definition model : player switch success : task def :" + task.params.getUserId());
                LogUtil.warn(sTag, "switch definition model : player switch success : task not latest");
                LogUtil.warn(sTag, "switch definition model : ***************************************");
            } else {
                result = new SwitchResult();
                result.taskId = task.id;
                result.params = task.params.copy();
                result.status = RESULT_NEW;
                task.state = TASK_COMPLETED;

                LogUtil.info(sTag, "switch definition model : **************************************");
                LogUtil.info(sTag, "switch definition model : player switch success : task id :" + taskId);
                LogUtil.info(sTag, "switch definition model : player switch success : task def :" + task.params.getUserId());
                LogUtil.info(sTag, "switch definition model : player switch success : task is latest");
                LogUtil.info(sTag, "switch definition model : player switch success : task complete");
                LogUtil.info(sTag, "switch definition model : player switch success : task complete , clear tasks");
                LogUtil.info(sTag, "switch definition model : ***************************************");

                this.clear();
            }

            return result;
        }

        @Override
        public synchronized SwitchResult switchFailed(long taskId) {
            SwitchResult result;
            SwitchTask task = getTask(taskId);

            if (task == null) {
                result = new SwitchResult();
                result.taskId = -1;
                result.status = RESULT_NOT_EXIST;

                LogUtil.warn(sTag, "switch definition model : **************************************");
                LogUtil.warn(sTag, "switch definition model : player switch failed : task id :" + taskId);
                LogUtil.warn(sTag, "switch definition model : player switch failed : task not exist");
                LogUtil.warn(sTag, "switch definition model : **************************************");

                return result;
            }

            if (!isLatest(task)) {
                result = new SwitchResult();
                result.taskId = -1;
                result.params = task.params;
                result.status = RESULT_NOT_LATEST;
                task.state = TASK_COMPLETED;

                LogUtil.warn(sTag, "switch definition model : **************************************");
                LogUtil.warn(sTag, "switch definition model : player switch failed : task id :" + taskId);
                LogUtil.warn(sTag, "switch definition model : player switch failed : task def :" + task.params.getUserId());
                LogUtil.warn(sTag, "switch definition model : player switch failed : task not latest");
                LogUtil.warn(sTag, "switch definition model : **************************************");
            } else {
                result = new SwitchResult();
                result.taskId = taskId;
                result.params = task.params.copy();
                result.status = RESULT_NEW;
                task.state = TASK_COMPLETED;

                LogUtil.warn(sTag, "switch definition model : **************************************");
                LogUtil.warn(sTag, "switch definition model : player switch failed : task id :" + taskId);
                LogUtil.warn(sTag, "switch definition model : player switch failed : task def :" + task.params.getUserId());
                LogUtil.warn(sTag, "switch definition model : player switch failed : task is latest");
                LogUtil.warn(sTag, "switch definition model : player switch failed : task complete");
                LogUtil.warn(sTag, "switch definition model : player switch failed : task complete , clear tasks");
                LogUtil.warn(sTag, "switch definition model : **************************************");

                this.clear();
            }

            return result;
        }

        @Override
        public synchronized void clear() {
            SwitchManager.this.removeTasksOfType(SWITCH_DEFINITION);
        }
    }

    /**
     * Same six-field match and same state flow as the definition model but stored under its own
     * type, so pending and active definition tasks never match each other and never make each
     * other stale in isLatest.
     */
    private class PendingDefinitionSwitchModel implements SwitchModel {
        @Override
        public boolean matches(SwitchTask task, SessionParams params) {
            // Same six-field comparison as the definition model, gated on the pending type
            // instead.
            boolean match = task.type == SwitchManager.SWITCH_DEFINITION_PENDING;
            match = match && task.params.getUserId().equals(params.getUserId());
            match = match && (task.params.getPriority() == params.getPriority());
            match = match && (task.params.isEnabled() == params.isEnabled());
            match = match && (task.params.isAutoLoop() == params.isAutoLoop());
            match = match && (task.params.getRetryTimes() == params.getRetryTimes());
            match = match && (task.params.isReady() == params.isReady());
            return match;
        }

        @Override
        public synchronized SwitchResult createTask(SessionParams params) {
            SwitchTask currentTask = SwitchManager.this.findTask(SWITCH_DEFINITION_PENDING, params);

            // Unlike the definition model there is no latest check: any matching pending task
            // already switching is returned as DUPLICATE, and its timestamp refresh also makes it
            // the newest pending task.
            if (currentTask != null && currentTask.state == TASK_SWITCHING) {
                SwitchResult result = new SwitchResult();
                result.taskId = currentTask.id;
                result.params = currentTask.params;
                result.status = RESULT_DUPLICATE;

                currentTask.timestamp = currentTime();

                LogUtil.warn(sTag, "switch definition model : **************************************");
                LogUtil.warn(sTag, "switch definition model : add new task , duplicate task ");
                LogUtil.warn(sTag, "switch definition model : duplicate task def : " + currentTask.params.getUserId());
                LogUtil.warn(sTag, "switch definition model : duplicate task state : switching");
                LogUtil.warn(sTag, "switch definition model : duplicate task id : " + currentTask.id);
                LogUtil.warn(sTag, "switch definition model : duplicate task action : don't add new");
                LogUtil.warn(sTag, "switch definition model : **************************************");
                return result;
            }

            // An IDLE match is reused only while it is still the newest pending task.
            if (currentTask != null && isLatestWithState(currentTask, TASK_IDLE)) {
                SwitchResult result = new SwitchResult();
                result.taskId = currentTask.id;
                result.params = currentTask.params;
                result.status = RESULT_DUPLICATE;

                currentTask.timestamp = currentTime();

                LogUtil.warn(sTag, "switch definition model : **************************************");
                LogUtil.warn(sTag, "switch definition model : add new task , duplicate task ");
                LogUtil.warn(sTag, "switch definition model : duplicate task def : " + currentTask.params.getUserId());
                LogUtil.warn(sTag, "switch definition model : duplicate task state : video info");
                LogUtil.warn(sTag, "switch definition model : duplicate task id : " + currentTask.id);
                LogUtil.warn(sTag, "switch definition model : duplicate task action : don't add new");
                LogUtil.warn(sTag, "switch definition model : **************************************");
                return result;
            }

            // Reached with a stale IDLE match or a COMPLETED match; either way the old task stays
            // and a new one is added below.
            if (currentTask != null) {
                LogUtil.warn(sTag, "switch definition model : **************************************");
                LogUtil.warn(sTag, "switch definition model : add new task , duplicate task ");
                LogUtil.warn(sTag, "switch definition model : duplicate task def : " + currentTask.params.getUserId());
                LogUtil.warn(sTag, "switch definition model : duplicate task state : video info");
                LogUtil.warn(sTag, "switch definition model : duplicate task id : " + currentTask.id);
                LogUtil.warn(sTag, "switch definition model : duplicate task action : add new one");
            } else {
                LogUtil.info(sTag, "switch definition model : **************************************");
                LogUtil.info(sTag, "switch definition model : add new task , no duplicate task");
            }

            // New pending tasks start IDLE and need a latest videoInfoSuccess before a repeated
            // request sees them as switching.
            SwitchTask newTask = new SwitchTask();
            newTask.type = SWITCH_DEFINITION_PENDING;
            newTask.id = sIdCounter.incrementAndGet();
            newTask.state = TASK_IDLE;
            newTask.params = params.copy();
            newTask.timestamp = currentTime();
            mTasks.put((int) newTask.id, newTask);

            SwitchResult result = new SwitchResult();
            result.taskId = newTask.id;
            result.params = newTask.params;
            result.status = RESULT_NEW;

            LogUtil.info(sTag, "switch definition model : new task def : " + newTask.params.getUserId());
            LogUtil.info(sTag, "switch definition model : new task id : " + newTask.id);
            LogUtil.info(sTag, "switch definition model : **************************************");

            return result;
        }

        @Override
        public synchronized SwitchResult videoInfoSuccess(long taskId) {
            SwitchResult result;
            SwitchTask task = getTask(taskId);

            if (task == null) {
                result = new SwitchResult();
                result.taskId = -1;
                result.status = RESULT_NOT_EXIST;

                LogUtil.warn(sTag, "switch definition model : **************************************");
                LogUtil.warn(sTag, "switch definition model : video info success : task id :" + taskId);
                LogUtil.warn(sTag, "switch definition model : video info success : task not exist");
                LogUtil.warn(sTag, "switch definition model : **************************************");

                return result;
            }

            if (!SwitchManager.this.isLatest(task)) {
                result = new SwitchResult();
                result.taskId = task.id;
                result.params = task.params;
                result.status = RESULT_NOT_LATEST;
                task.state = TASK_COMPLETED;

                LogUtil.warn(sTag, "switch definition model : **************************************");
                LogUtil.warn(sTag, "switch definition model : video info success : task id :" + taskId);
                LogUtil.warn(sTag, "switch definition model : video info success : task def :" + task.params.getUserId());
                LogUtil.warn(sTag, "switch definition model : video info success : task not latest");
                LogUtil.warn(sTag, "switch definition model : **************************************");
            } else {
                result = new SwitchResult();
                result.taskId = task.id;
                result.params = task.params;
                result.status = RESULT_NEW;
                task.state = TASK_SWITCHING;

                LogUtil.info(sTag, "switch definition model : **************************************");
                LogUtil.info(sTag, "switch definition model : video info success : task id :" + task.id);
                LogUtil.info(sTag, "switch definition model : video info success : task def :" + task.params.getUserId());
                LogUtil.info(sTag, "switch definition model : video info success : mark to switching");
                LogUtil.info(sTag, "switch definition model : **************************************");
            }

            return result;
        }

        @Override
        public synchronized SwitchResult videoInfoFailed(long taskId) {
            SwitchResult result;
            SwitchTask task = getTask(taskId);

            if (task == null) {
                result = new SwitchResult();
                result.taskId = -1;
                result.params = null;
                result.status = RESULT_NOT_EXIST;

                LogUtil.warn(sTag, "switch definition model : **************************************");
                LogUtil.warn(sTag, "switch definition model : video info failed : task id :" + taskId);
                LogUtil.warn(sTag, "switch definition model : video info failed : task not exist");
                LogUtil.warn(sTag, "switch definition model : **************************************");

                return result;
            }

            if (!SwitchManager.this.isLatest(task)) {
                result = new SwitchResult();
                result.taskId = task.id;
                result.params = task.params;
                result.status = RESULT_NOT_LATEST;
                task.state = TASK_COMPLETED;

                LogUtil.warn(sTag, "switch definition model : **************************************");
                LogUtil.warn(sTag, "switch definition model : video info failed : task id :" + taskId);
                LogUtil.warn(sTag, "switch definition model : video info failed : task def :" + task.params.getUserId());
                LogUtil.warn(sTag, "switch definition model : video info failed : task not latest");
                LogUtil.warn(sTag, "switch definition model : **************************************");
            } else {
                result = new SwitchResult();
                result.taskId = task.id;
                result.params = task.params.copy();
                result.status = RESULT_NEW;
                task.state = TASK_COMPLETED;

                LogUtil.warn(sTag, "switch definition model : **************************************");
                LogUtil.warn(sTag, "switch definition model : video info failed : task id :" + task.id);
                LogUtil.warn(sTag, "switch definition model : video info failed : task def :" + task.params.getUserId());
                LogUtil.warn(sTag, "switch definition model : video info failed : task complete");
                LogUtil.warn(sTag, "switch definition model : video info failed : task complete , clear tasks");
                LogUtil.warn(sTag, "switch definition model : **************************************");

                this.clear();
            }

            return result;
        }

        @Override
        public synchronized SwitchResult switchSuccess(long taskId) {
            SwitchResult result;
            SwitchTask task = getTask(taskId);

            if (task == null) {
                result = new SwitchResult();
                result.taskId = -1;
                result.status = RESULT_NOT_EXIST;

                LogUtil.warn(sTag, "switch definition model : **************************************");
                LogUtil.warn(sTag, "switch definition model : player switch success : task id :" + taskId);
                LogUtil.warn(sTag, "switch definition model : player switch success : task not exist");
                LogUtil.warn(sTag, "switch definition model : **************************************");

                return result;
            }

            if (!isLatest(task)) {
                result = new SwitchResult();
                result.taskId = task.id;
                result.params = task.params;
                result.status = RESULT_NOT_LATEST;
                task.state = TASK_COMPLETED;

                LogUtil.warn(sTag, "switch definition model : **************************************");
                LogUtil.warn(sTag, "switch definition model : player switch success : task id :" + taskId);
                LogUtil.warn(sTag, "switch definition model : player switch success : task def :" + task.params.getUserId());
                LogUtil.warn(sTag, "switch definition model : player switch success : task not latest");
                LogUtil.warn(sTag, "switch definition model : ***************************************");
            } else {
                result = new SwitchResult();
                result.taskId = task.id;
                result.params = task.params.copy();
                result.status = RESULT_NEW;
                task.state = TASK_COMPLETED;

                LogUtil.info(sTag, "switch definition model : **************************************");
                LogUtil.info(sTag, "switch definition model : player switch success : task id :" + taskId);
                LogUtil.info(sTag, "switch definition model : player switch success : task def :" + task.params.getUserId());
                LogUtil.info(sTag, "switch definition model : player switch success : task is latest");
                LogUtil.info(sTag, "switch definition model : player switch success : task complete");
                LogUtil.info(sTag, "switch definition model : player switch success : task complete , clear tasks");
                LogUtil.info(sTag, "switch definition model : ***************************************");

                this.clear();
            }

            return result;
        }

        @Override
        public synchronized SwitchResult switchFailed(long taskId) {
            SwitchResult result;
            SwitchTask task = getTask(taskId);

            if (task == null) {
                result = new SwitchResult();
                result.taskId = -1;
                result.status = RESULT_NOT_EXIST;

                LogUtil.warn(sTag, "switch definition model : **************************************");
                LogUtil.warn(sTag, "switch definition model : player switch failed : task id :" + taskId);
                LogUtil.warn(sTag, "switch definition model : player switch failed : task not exist");
                LogUtil.warn(sTag, "switch definition model : **************************************");

                return result;
            }

            if (!isLatest(task)) {
                result = new SwitchResult();
                result.taskId = -1;
                result.params = task.params;
                result.status = RESULT_NOT_LATEST;
                task.state = TASK_COMPLETED;

                LogUtil.warn(sTag, "switch definition model : **************************************");
                LogUtil.warn(sTag, "switch definition model : player switch failed : task id :" + taskId);
                LogUtil.warn(sTag, "switch definition model : player switch failed : task def :" + task.params.getUserId());
                LogUtil.warn(sTag, "switch definition model : player switch failed : task not latest");
                LogUtil.warn(sTag, "switch definition model : **************************************");
            } else {
                result = new SwitchResult();
                result.taskId = taskId;
                result.params = task.params.copy();
                result.status = RESULT_NEW;
                task.state = TASK_COMPLETED;

                LogUtil.warn(sTag, "switch definition model : **************************************");
                LogUtil.warn(sTag, "switch definition model : player switch failed : task id :" + taskId);
                LogUtil.warn(sTag, "switch definition model : player switch failed : task def :" + task.params.getUserId());
                LogUtil.warn(sTag, "switch definition model : player switch failed : task is latest");
                LogUtil.warn(sTag, "switch definition model : player switch failed : task complete");
                LogUtil.warn(sTag, "switch definition model : player switch failed : task complete , clear tasks");
                LogUtil.warn(sTag, "switch definition model : **************************************");

                this.clear();
            }

            return result;
        }

        @Override
        public synchronized void clear() {
            // Removes pending definition tasks only; SWITCH_DEFINITION tasks are left as they are.
            SwitchManager.this.removeTasksOfType(SWITCH_DEFINITION_PENDING);
        }

        /**
         * Same time source as the other models, though isLatest only ever compares timestamps
         * within one type.
         */
        private long currentTime() {
            return RenbeLixManager.getInstance().getCurrentTimeSync();
        }

    }

    /**
     * Audio tasks are identified by the extra info value alone; the other params fields are
     * ignored, so two requests for the same extra info with different priorities are duplicates.
     */
    private class AudioTrackSwitchModel implements SwitchModel {
        @Override
        public synchronized boolean matches(SwitchTask task, SessionParams params) {
            // Worked cases: both extra infos null match; stored X and requested X match; stored
            // null with requested X does not match, and stored X with requested null does not
            // match, since equals(null) is false.
            boolean match = task.params.getExtraInfo() == null && params.getExtraInfo() == null;
            match = match || (task.params.getExtraInfo() != null && task.params.getExtraInfo().equals(params.getExtraInfo()));
            // Applied after the OR, so the type check gates both cases; findTask has already
            // filtered by type before calling this.
            match = match && task.type == SWITCH_AUDIO_TRACK;
            return match;
        }

        @Override
        public SwitchResult createTask(SessionParams params) {
            SwitchTask currentTask = SwitchManager.this.findTask(SWITCH_AUDIO_TRACK, params);

            if (currentTask != null && currentTask.state == TASK_SWITCHING) {
                SwitchResult result = new SwitchResult();
                result.taskId = currentTask.id;
                result.params = currentTask.params;
                result.status = RESULT_DUPLICATE;
                // Refreshing makes a repeated request for a track already switching the newest
                // audio task, so callbacks for an older audio task come back NOT_LATEST.
                currentTask.timestamp = currentTime();

                LogUtil.warn(sTag, "switch audio track model : *************************************");
                LogUtil.warn(sTag, "switch audio track model : add new task , duplicate task ");
                LogUtil.warn(sTag, "switch audio track model : duplicate task track name : " + currentTask.params.getExtraInfo());
                LogUtil.warn(sTag, "switch audio track model : duplicate task state : switching");
                LogUtil.warn(sTag, "switch audio track model : duplicate task id : " + currentTask.id);
                LogUtil.warn(sTag, "switch audio track model : duplicate task action : don't add new");
                LogUtil.warn(sTag, "switch audio track model : *************************************");
                return result;
            }

            if (currentTask != null && isLatestWithState(currentTask, TASK_IDLE)) {
                SwitchResult result = new SwitchResult();
                result.taskId = currentTask.id;
                result.params = currentTask.params;
                result.status = RESULT_DUPLICATE;
                currentTask.timestamp = currentTime();

                LogUtil.warn(sTag, "switch audio track model : *************************************");
                LogUtil.warn(sTag, "switch audio track model : add new task , duplicate task ");
                LogUtil.warn(sTag, "switch audio track model : duplicate task track name : " + currentTask.params.getExtraInfo());
                LogUtil.warn(sTag, "switch audio track model : duplicate task state : video info");
                LogUtil.warn(sTag, "switch audio track model : duplicate task id : " + currentTask.id);
                LogUtil.warn(sTag, "switch audio track model : duplicate task action : don't add new");
                LogUtil.warn(sTag, "switch audio track model : *************************************");

                return result;
            }

            // A stale IDLE match or a COMPLETED match: it is kept and a fresh task with a new id
            // is added.
            if (currentTask != null) {
                LogUtil.warn(sTag, "switch audio track model : *************************************");
                LogUtil.warn(sTag, "switch audio track model : add new task , duplicate task ");
                LogUtil.warn(sTag, "switch audio track model : duplicate task track name : " + currentTask.params.getExtraInfo());
                LogUtil.warn(sTag, "switch audio track model : duplicate task state : video info");
                LogUtil.warn(sTag, "switch audio track model : duplicate task id : " + currentTask.id);
                LogUtil.warn(sTag, "switch audio track model : duplicate task action : add new one");
            } else {
                LogUtil.info(sTag, "switch audio track model : *************************************");
                LogUtil.info(sTag, "switch audio track model : add new task , no duplicate task");
            }

            SwitchTask newTask = new SwitchTask();
            newTask.type = SWITCH_AUDIO_TRACK;
            newTask.id = sIdCounter.incrementAndGet();
            newTask.state = TASK_IDLE;
            newTask.params = params.copy();
            newTask.timestamp = currentTime();
            // Stored with the same narrowed-int key as the other models, so audio, subtitle and
            // definition tasks all share one key space and one ascending order.
            mTasks.put((int) newTask.id, newTask);

            SwitchResult result = new SwitchResult();
            result.taskId = newTask.id;
            result.params = newTask.params;
            result.status = RESULT_NEW;

            LogUtil.info(sTag, "switch audio track model : new task track name : " + newTask.params.getExtraInfo());
            LogUtil.info(sTag, "switch audio track model : new task id : " + newTask.id);
            LogUtil.info(sTag, "switch audio track model : *************************************");
            return result;
        }

        private long currentTime() {
            return RenbeLixManager.getInstance().getCurrentTimeSync();
        }

        @Override
        public SwitchResult videoInfoSuccess(long taskId) {
            SwitchResult result;
            SwitchTask task = SwitchManager.this.getTask(taskId);

            if (task == null) {
                result = new SwitchResult();
                result.taskId = -1;
                result.status = RESULT_NOT_EXIST;

                LogUtil.warn(sTag, "switch audio track model : **************************************");
                LogUtil.warn(sTag, "switch audio track model : video info success : task id :" + taskId);
                LogUtil.warn(sTag, "switch audio track model : video info success : task not exist");
                LogUtil.warn(sTag, "switch audio track model : **************************************");

                return result;
            }

            if (!SwitchManager.this.isLatest(task)) {
                result = new SwitchResult();
                result.taskId = task.id;
                result.params = task.params;
                result.status = RESULT_NOT_LATEST;
                task.state = TASK_COMPLETED;

                LogUtil.warn(sTag, "switch audio track model : *************************************");
                LogUtil.warn(sTag, "switch audio track model : video info success : task id :" + taskId);
                LogUtil.warn(sTag, "switch audio track model : video info success : task track name :" + task.params.getExtraInfo());
                LogUtil.warn(sTag, "switch audio track model : video info success : task not latest");
                LogUtil.warn(sTag, "switch audio track model : *************************************");
            } else {
                result = new SwitchResult();
                result.taskId = task.id;
                result.params = task.params;
                result.status = RESULT_NEW;
                task.state = TASK_SWITCHING;

                LogUtil.info(sTag, "switch audio track model : *************************************");
                LogUtil.info(sTag, "switch audio track model : video info success : task id :" + task.id);
                LogUtil.info(sTag, "switch audio track model : video info success : task track name :" + task.params.getExtraInfo());
                LogUtil.info(sTag, "switch audio track model : video info success : mark to switching");
                LogUtil.info(sTag, "switch audio track model : *************************************");
            }

            return result;
        }

        @Override
        public SwitchResult videoInfoFailed(long taskId) {
            SwitchResult result;
            SwitchTask task = getTask(taskId);

            if (task == null) {
                result = new SwitchResult();
                result.taskId = -1;
                result.status = RESULT_NOT_EXIST;

                LogUtil.warn(sTag, "switch audio track model : *************************************");
                LogUtil.warn(sTag, "switch audio track model : video info failed : task id :" + taskId);
                LogUtil.warn(sTag, "switch audio track model : video info failed : task not exist");
                LogUtil.warn(sTag, "switch audio track model : *************************************");

                return result;
            }

            if (!SwitchManager.this.isLatest(task)) {
                result = new SwitchResult();
                result.taskId = task.id;
                result.params = task.params;
                result.status = RESULT_NOT_LATEST;
                task.state = TASK_COMPLETED;

                LogUtil.warn(sTag, "switch audio track model : *************************************");
                LogUtil.warn(sTag, "switch audio track model : video info failed : task id :" + taskId);
                LogUtil.warn(sTag, "switch audio track model : video info failed : task track name :" + task.params.getExtraInfo());
                LogUtil.warn(sTag, "switch audio track model : video info failed : task not latest");
                LogUtil.warn(sTag, "switch audio track model : *************************************");
            } else {
                result = new SwitchResult();
                result.taskId = task.id;
                result.params = task.params.copy();
                result.status = RESULT_NEW;
                task.state = TASK_COMPLETED;

                LogUtil.warn(sTag, "switch audio track model : *************************************");
                LogUtil.warn(sTag, "switch audio track model : video info failed : task id :" + task.id);
                LogUtil.warn(sTag, "switch audio track model : video info failed : task track name :" + task.params.getExtraInfo());
                LogUtil.warn(sTag, "switch audio track model : video info failed : task complete");
                LogUtil.warn(sTag, "switch audio track model : video info failed : task complete , clear tasks");
                LogUtil.warn(sTag, "switch audio track model : *************************************");

                this.clear();
            }

            return result;
        }

        @Override
        public SwitchResult switchSuccess(long taskId) {
            SwitchResult result;
            SwitchTask task = getTask(taskId);

            if (task == null) {
                result = new SwitchResult();
                result.taskId = -1;
                result.status = RESULT_NOT_EXIST;

                LogUtil.warn(sTag, "switch audio track model : **************************************");
                LogUtil.warn(sTag, "switch audio track model : player switch success : task id :" + taskId);
                LogUtil.warn(sTag, "switch audio track model : player switch success : task not exist");
                LogUtil.warn(sTag, "switch audio track model : *************************************");

                return result;
            }

            if (!isLatest(task)) {
                result = new SwitchResult();
                result.taskId = task.id;
                result.params = task.params;
                result.status = RESULT_NOT_LATEST;
                task.state = TASK_COMPLETED;

                LogUtil.warn(sTag, "switch audio track model : *************************************");
                LogUtil.warn(sTag, "switch audio track model : player switch success : task id :" + taskId);
                LogUtil.warn(sTag, "switch audio track model : player switch success : task track name :" + task.params.getExtraInfo());
                LogUtil.warn(sTag, "switch audio track model : player switch success : task not latest");
                LogUtil.warn(sTag, "switch audio track model : *************************************");
            } else {
                result = new SwitchResult();
                result.taskId = task.id;
                result.params = task.params.copy();
                result.status = RESULT_NEW;
                task.state = TASK_COMPLETED;

                LogUtil.info(sTag, "switch audio track model : *************************************");
                LogUtil.info(sTag, "switch audio track model : player switch success : task id :" + taskId);
                LogUtil.info(sTag, "switch audio track model : player switch success : task track name :" + task.params.getExtraInfo());
                LogUtil.info(sTag, "switch audio track model : player switch success : task is latest");
                LogUtil.info(sTag, "switch audio track model : player switch success : task complete");
                LogUtil.info(sTag, "switch audio track model : player switch success : task complete , clear tasks");
                LogUtil.info(sTag, "switch audio track model : *************************************");

                this.clear();
            }

            return result;
        }

        @Override
        public SwitchResult switchFailed(long taskId) {
            SwitchResult result;
            SwitchTask task = getTask(taskId);

            if (task == null) {
                result = new SwitchResult();
                result.taskId = -1;
                result.status = RESULT_NOT_EXIST;

                LogUtil.warn(sTag, "switch audio track model : *************************************");
                LogUtil.warn(sTag, "switch audio track model : player switch failed : task id :" + taskId);
                LogUtil.warn(sTag, "switch audio track model : player switch failed : task not exist");
                LogUtil.warn(sTag, "switch audio track model : *************************************");
                return result;
            }

            if (!isLatest(task)) {
                result = new SwitchResult();
                result.taskId = -1;
                result.params = task.params;
                result.status = RESULT_NOT_LATEST;
                task.state = TASK_COMPLETED;

                LogUtil.warn(sTag, "switch audio track model : *************************************");
                LogUtil.warn(sTag, "switch audio track model : player switch failed : task id :" + taskId);
                LogUtil.warn(sTag, "switch audio track model : player switch failed : task track name :" + task.params.getExtraInfo());
                LogUtil.warn(sTag, "switch audio track model : player switch failed : task not latest");
                LogUtil.warn(sTag, "switch audio track model : **************************************");
            } else {
                result = new SwitchResult();
                result.taskId = taskId;
                result.params = task.params.copy();
                result.status = RESULT_NEW;
                task.state = TASK_COMPLETED;

                LogUtil.warn(sTag, "switch audio track model : *************************************");
                LogUtil.warn(sTag, "switch audio track model : player switch failed : task id :" + taskId);
                LogUtil.warn(sTag, "switch audio track model : player switch failed : task track name :" + task.params.getExtraInfo());
                LogUtil.warn(sTag, "switch audio track model : player switch failed : task is latest");
                LogUtil.warn(sTag, "switch audio track model : player switch failed : task complete");
                LogUtil.warn(sTag, "switch audio track model : player switch failed : task complete , clear tasks");
                LogUtil.warn(sTag, "switch audio track model : *************************************");

                this.clear();
            }

            return result;
        }

        @Override
        public synchronized void clear() {
            SwitchManager.this.removeTasksOfType(SWITCH_AUDIO_TRACK);
        }
    }

    /**
     * Subtitle tasks skip the video-info stage: they are created SWITCHING, the two video-info
     * callbacks only echo the task back, and a switch callback settles them.
     */
    private class SubtitleSwitchModel implements SwitchModel {
        @Override
        public boolean matches(SwitchTask task, SessionParams params) {
            // Matching uses only the token, with null and empty treated alike. Worked cases: null
            // against empty matches; X against X matches; X against empty does not. There is no
            // type check here, so the type filter in findTask is what keeps other tasks out.
            boolean match = TextUtils.isEmpty(task.params.getToken()) && TextUtils.isEmpty(params.getToken());
            match = match || (!TextUtils.isEmpty(task.params.getToken()) && task.params.getToken().equals(params.getToken()));
            return match;
        }

        @Override
        public SwitchResult createTask(SessionParams params) {
            SwitchTask currentTask = SwitchManager.this.findTask(SWITCH_SUBTITLE_TRACK, params);

            // Any match is reused whatever its state or age, a COMPLETED one still in mTasks
            // included, and the timestamp refresh makes it the newest subtitle task.
            if (currentTask != null) {
                SwitchResult result = new SwitchResult();
                result.taskId = currentTask.id;
                result.params = currentTask.params;
                result.status = RESULT_DUPLICATE;
                currentTask.timestamp = currentTime();

                LogUtil.warn(sTag, "switch subtitle track model : **************************************************************");
                LogUtil.warn(sTag, "switch subtitle track model : add new task , duplicate task ");
                LogUtil.warn(sTag, "switch subtitle track model : duplicate task subtitle name : " + currentTask.params.getToken());
                LogUtil.warn(sTag, "switch subtitle track model : duplicate task id : " + currentTask.id);
                LogUtil.warn(sTag, "switch subtitle track model : duplicate task action : don't add new");
                LogUtil.warn(sTag, "switch subtitle track model : **************************************************************");
                return result;
            }

            SwitchTask newTask = new SwitchTask();
            newTask.type = SWITCH_SUBTITLE_TRACK;
            newTask.id = sIdCounter.incrementAndGet();
            // Starts in TASK_SWITCHING directly; afterwards only a switch callback moves it, to
            // COMPLETED.
            newTask.state = TASK_SWITCHING;
            newTask.params = params.copy();
            newTask.timestamp = currentTime();
            // Shares the key space with the other models; ids from the common counter keep keys
            // unique across types.
            mTasks.put((int) newTask.id, newTask);

            SwitchResult result = new SwitchResult();
            result.taskId = newTask.id;
            result.params = newTask.params;
            result.status = RESULT_NEW;

            LogUtil.info(sTag, "switch subtitle track model : **********************************");
            LogUtil.info(sTag, "switch subtitle track model : add new task , no duplicate task");
            LogUtil.info(sTag, "switch subtitle track model : new task track name : " + newTask.params.getToken());
            LogUtil.info(sTag, "switch subtitle track model : new task id : " + newTask.id);
            LogUtil.info(sTag, "switch subtitle track model : **********************************");

            return result;
        }

        private long currentTime() {
            return RenbeLixManager.getInstance().getCurrentTimeSync();
        }

        @Override
        public SwitchResult videoInfoSuccess(long taskId) {
            // A missing id is reported as RESULT_NOT_EXIST. Otherwise it reports RESULT_NEW without
            // checking state or whether the task is latest, and changes no state.
            SwitchTask task = SwitchManager.this.getTask(taskId);
            SwitchResult result = new SwitchResult();
            if (task == null) {
                result.taskId = -1;
                result.status = RESULT_NOT_EXIST;
                return result;
            }
            // The stored params are shared with the caller, not copied.
            result.taskId = task.id;
            result.params = task.params;
            result.status = RESULT_NEW;
            return result;
        }

        @Override
        public SwitchResult videoInfoFailed(long taskId) {
            SwitchTask task = SwitchManager.this.getTask(taskId);
            SwitchResult result = new SwitchResult();
            if (task == null) {
                result.taskId = -1;
                result.status = RESULT_NOT_EXIST;
                return result;
            }
            result.taskId = task.id;
            result.params = task.params;
            result.status = RESULT_NEW;
            return result;
        }

        @Override
        public SwitchResult switchSuccess(long taskId) {
            SwitchResult result;
            SwitchTask task = getTask(taskId);

            if (task == null) {
                result = new SwitchResult();
                result.taskId = -1;
                result.status = RESULT_NOT_EXIST;

                LogUtil.warn(sTag, "switch subtitle track model : **********************************");
                LogUtil.warn(sTag, "switch subtitle track model : player switch success : task id :" + taskId);
                LogUtil.warn(sTag, "switch subtitle track model : player switch success : task not exist");
                LogUtil.warn(sTag, "switch subtitle track model : **********************************");

                return result;
            }

            if (!isLatest(task)) {
                result = new SwitchResult();
                result.taskId = task.id;
                result.params = task.params;
                result.status = RESULT_NOT_LATEST;
                task.state = TASK_COMPLETED;

                LogUtil.warn(sTag, "switch subtitle track model : **********************************");
                LogUtil.warn(sTag, "switch subtitle track model : player switch success : task id :" + taskId);
                LogUtil.warn(sTag, "switch subtitle track model : player switch success : task subtitle name :" + task.params.getToken());
                LogUtil.warn(sTag, "switch subtitle track model : player switch success : task not latest");
                LogUtil.warn(sTag, "switch subtitle track model : **********************************");
            } else {
                result = new SwitchResult();
                result.taskId = task.id;
                result.params = task.params.copy();
                result.status = RESULT_NEW;
                task.state = TASK_COMPLETED;

                LogUtil.info(sTag, "switch subtitle track model : **********************************");
                LogUtil.info(sTag, "switch subtitle track model : player switch success : task id :" + taskId);
                LogUtil.info(sTag, "switch subtitle track model : player switch success : task subtitle name :" + task.params.getToken());
                LogUtil.info(sTag, "switch subtitle track model : player switch success : task is latest");
                LogUtil.info(sTag, "switch subtitle track model : player switch success : task complete");
                LogUtil.info(sTag, "switch subtitle track model : player switch success : task complete , clear tasks");
                LogUtil.info(sTag, "switch subtitle track model : **********************************");

                this.clear();
            }

            return result;
        }

        @Override
        public SwitchResult switchFailed(long taskId) {
            SwitchResult result;
            SwitchTask task = getTask(taskId);

            if (task == null) {
                result = new SwitchResult();
                result.taskId = -1;
                result.status = RESULT_NOT_EXIST;

                LogUtil.warn(sTag, "switch subtitle track model : **********************************");
                LogUtil.warn(sTag, "switch subtitle track model : player switch failed : task id :" + taskId);
                LogUtil.warn(sTag, "switch subtitle track model : player switch failed : task not exist");
                LogUtil.warn(sTag, "switch subtitle track model : **********************************");

                return result;
            }

            if (!isLatest(task)) {
                result = new SwitchResult();
                result.taskId = -1;
                result.params = task.params;
                result.status = RESULT_NOT_LATEST;
                task.state = TASK_COMPLETED;

                LogUtil.warn(sTag, "switch subtitle track model : **********************************");
                LogUtil.warn(sTag, "switch subtitle track model : player switch failed : task id :" + taskId);
                LogUtil.warn(sTag, "switch subtitle track model : player switch failed : task subtitle name :" + task.params.getToken());
                LogUtil.warn(sTag, "switch subtitle track model : player switch failed : task not latest");
                LogUtil.warn(sTag, "switch subtitle track model : **********************************");
            } else {
                result = new SwitchResult();
                result.taskId = taskId;
                result.params = task.params.copy();
                result.status = RESULT_NEW;
                task.state = TASK_COMPLETED;

                LogUtil.warn(sTag, "switch subtitle track model : **********************************");
                LogUtil.warn(sTag, "switch subtitle track model : player switch failed : task id :" + taskId);
                LogUtil.warn(sTag, "switch subtitle track model : player switch failed : task subtitle name :" + task.params.getToken());
                LogUtil.warn(sTag, "switch subtitle track model : player switch failed : task is latest");
                LogUtil.warn(sTag, "switch subtitle track model : player switch failed : task complete");
                LogUtil.warn(sTag, "switch subtitle track model : player switch failed : task complete , clear tasks");
                LogUtil.warn(sTag, "switch subtitle track model : **********************************");

                this.clear();
            }

            return result;
        }

        @Override
        public void clear() {
            SwitchManager.this.removeTasksOfType(SWITCH_SUBTITLE_TRACK);
        }
    }

    /**
     * Keys into mSwitchModels and values of SwitchTask.type; callers pass these to the package
     * methods below.
     */
    private static final int SWITCH_DEFINITION = 0;
    private static final int SWITCH_AUDIO_TRACK = 1;
    private static final int SWITCH_SUBTITLE_TRACK = 2;
    /**
     * Pending definition tasks use their own type, so isLatest never compares them with
     * SWITCH_DEFINITION tasks and clearing one type leaves the other.
     */
    private static final int SWITCH_DEFINITION_PENDING = 3;

    /**
     * Shared by all four models and keyed by the task id narrowed to int; SparseArray keeps keys
     * in ascending order, so index 0 always holds the lowest id.
     */
    public SparseArray<SwitchTask> mTasks;

    /**
     * One model per switch type, filled in the constructor; no shown code adds or removes entries
     * later.
     */
    private SparseArray<SwitchModel> mSwitchModels = new SparseArray<>();

    @Override
    public void logContext(LogContext logContext) {
        sTag = LogContext.buildLogTag(logContext);
    }

    /**
     * type must be one of the four SWITCH_ constants: SparseArray.get returns null for any other
     * key and the call then throws NullPointerException. The same holds for every method below
     * that looks up a model.
     */
    SwitchResult createSwitch(int type, SessionParams params) {
        return mSwitchModels.get(type).createTask(params);
    }

    /**
     * Pass the type the task was created under; getTask does not check type, so a different type
     * runs another model's rules on the task and, on the clearing paths, clears the other type.
     */
    SwitchResult videoInfoSuccess(int type, long taskId) {
        return mSwitchModels.get(type).videoInfoSuccess(taskId);
    }

    SwitchResult videoInfoFailed(int type, long taskId) {
        return mSwitchModels.get(type).videoInfoFailed(taskId);
    }

    /**
     * Read-only view of a task: reports NEW for any stored task whatever its state, and type -1
     * with NOT_EXIST for an unknown id.
     */
    SwitchResult getResult(long taskId) {
        return buildResult(taskId);
    }

    /**
     * Same type rule as videoInfoSuccess; this and switchFailed are the calls that end a switch.
     */
    SwitchResult switchSuccess(int type, long taskId) {
        return mSwitchModels.get(type).switchSuccess(taskId);
    }

    SwitchResult switchFailed(int type, long taskId) {
        return mSwitchModels.get(type).switchFailed(taskId);
    }

    /**
     * Clears each listed type through its model. An empty argument list does nothing, and a
     * repeated type is cleared again with no further effect.
     */
    void clearModels(int... types) {
        for (int type : types) {
            mSwitchModels.get(type).clear();
        }
    }

    /**
     * Collects keys first and removes afterwards: removing inside the index loop would shift later
     * entries down and skip the entry after each removed one.
     */
    public synchronized void removeTasksOfType(int type) {
        List<Integer> deleteIndexList = new ArrayList<>();
        for (int i = 0; i < mTasks.size(); i++) {
            if (mTasks.valueAt(i).type == type) {
                deleteIndexList.add(mTasks.keyAt(i));
            }
        }

        // The list holds keys, not indices, so remove(key) still finds the right entry after
        // earlier removals.
        for (int index : deleteIndexList) {
            mTasks.remove(index);
        }
    }


    /**
     * Drops the task with this id when it is of the given type, so an abandoned switch leaves
     * nothing behind. An unknown id or a task of another type is left alone.
     */
    public synchronized void removeTask(int type, long taskId) {
        SwitchTask task = mTasks.get((int) taskId);
        if (task != null && task.type == type) {
            mTasks.remove((int) taskId);
        }
    }

    /**
     * Walks mTasks in ascending key order and returns the first task of this type that the model
     * matches, or null; with several matches the earliest created wins, not the newest.
     */
    public SwitchTask findTask(int type, SessionParams params) {
        for (int i = 0; i < mTasks.size(); i++) {
            SwitchTask task = mTasks.valueAt(i);
            // mSwitchModels.get(type) is called only once a stored task of this type is found, so
            // with no tasks stored the loop returns null for any type.
            if (task.type == type && mSwitchModels.get(type).matches(task, params)) {
                return task;
            }
        }
        return null;
    }

    /**
     * Ignores type; any model can fetch any task by id.
     */
    public SwitchTask getTask(long id) {
        return mTasks.get((int)id);
    }

    /**
     * Synchronized on the manager; the returned params is the stored object, not a copy.
     */
    private synchronized SwitchResult buildResult(long taskId) {
        SwitchTask task = mTasks.get((int)taskId);
        SwitchResult result;

        if (task == null) {
            result = new SwitchResult();
            result.type = -1;
            result.taskId = -1;
            result.status = RESULT_NOT_EXIST;
            result.params = null;
            return result;
        }

        result = new SwitchResult();
        result.type = task.type;
        result.taskId = task.id;
        result.status = RESULT_NEW;
        result.params = task.params;
        return result;
    }

    /**
     * Pops the task with the lowest key, which is the earliest created one still stored, whatever
     * its type or state, and returns it as NEW with its type; null when empty. Example: with ids
     * 10003 and 10005 stored it removes and returns 10003.
     */
    synchronized SwitchResult takeFirst() {
        if (mTasks.size() <= 0) {
            return null;
        }

        SwitchTask task = mTasks.valueAt(0);
        // Removing by index right after reading index 0 takes the same entry that was just read.
        mTasks.removeAt(0);
        SwitchResult result = new SwitchResult();
        result.type = task.type;
        result.taskId = task.id;
        result.status = RESULT_NEW;
        result.params = task.params;
        return result;
    }

    // a task is the latest when no other task of the same type was touched after it
    public boolean isLatest(SwitchTask task) {
        // Skips the task itself by reference and treats an equal timestamp as not newer. Example:
        // same-type tasks at t=100 and t=150 make the first not latest; at t=150 and t=150 both
        // count as latest. A task no longer in mTasks is compared against every stored task of its
        // type.
        boolean latest = true;
        for (int i = 0; i < mTasks.size(); i++) {
            if (task == mTasks.valueAt(i)) {
                continue;
            }
            if (task.type == mTasks.valueAt(i).type && task.timestamp < mTasks.valueAt(i).timestamp) {
                latest = false;
                break;
            }
        }
        return latest;
    }

    /**
     * Returns false at once when the state differs; otherwise the same timestamp test as isLatest,
     * so both conditions must hold.
     */
    public boolean isLatestWithState(SwitchTask task, int state) {
        if (task.state != state) {
            return false;
        }
        boolean latest = true;
        for (int i = 0; i < mTasks.size(); i++) {
            if (task == mTasks.valueAt(i)) {
                continue;
            }
            if (task.type == mTasks.valueAt(i).type && task.timestamp < mTasks.valueAt(i).timestamp) {
                latest = false;
                break;
            }
        }
        return latest;
    }

    @Override
    public void recycle() {
        removeTasksOfType(SWITCH_DEFINITION);
        removeTasksOfType(SWITCH_AUDIO_TRACK);
        removeTasksOfType(SWITCH_SUBTITLE_TRACK);
        removeTasksOfType(SWITCH_DEFINITION_PENDING);
        LogUtil.info(sTag, "wrapper models recycle : wrapper switch model recycled");
    }
}
