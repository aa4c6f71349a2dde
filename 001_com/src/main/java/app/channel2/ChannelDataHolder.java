/*
 * Applies list updates for a channel page on a worker thread and hands snapshots of the result to
 * a callback on the main thread. updateData and clearData post tasks to the worker handler. Each
 * task rewrites dataList and groupLines, rebuilds viewItems from every group line, and sends a
 * LoadResult through mainHandler. Change records that dataList reports to the registered observer
 * are copied into itemInfos while a task runs, and they become that task's UpdateSource. The
 * shared lists are changed inside these tasks, which the worker handler's looper runs one at a
 * time in the order they were posted.
 */
package app.channel2;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.channelpage.ChannelItemFactory;
import app.cursor.CursorState;
import app.functional.BiFunction;
import app.response.ItemsHolder;
import app.viewstate.AdapterChangeNotifier;
import home.channel.AsyncDataWorker;
import ui.diff.UpdateSource;
import ui.style.LayoutInfo;

import com.tencent.qqlivetv.arch.home.dataserver.HomeLineDataAdapter;
import com.tencent.qqlivetv.channel.DataAction;
import com.tencent.qqlivetv.uikit.observable.ObservableArrayList;
import com.tencent.qqlivetv.uikit.observable.ObservableChanges.ChangeRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ChannelDataHolder<Data, ExtraData extends ItemsHolder> {
    /**
     * Bundle carried in Message.obj from a worker task to mainHandler. Its lists are copies taken
     * at the end of the task.
     */
    private static class LoadResult<Data, R extends ItemsHolder> {
        public final UpdateSource itemList;
        public final ArrayList<LayoutInfo> viewItemList;
        public final ArrayList<Data> dataItemList;
        public final R extraData;

        public LoadResult(UpdateSource itemList, ArrayList<LayoutInfo> viewItemList, ArrayList<Data> dataItemList, R extraData) {
            this.itemList = itemList;
            this.viewItemList = viewItemList;
            this.dataItemList = dataItemList;
            this.extraData = extraData;
        }
    }

    public interface ResultCallback<Data, R extends ItemsHolder> {
        void onDataReady(List<Data> dataItems, UpdateSource itemList, R extraData);

        void onEmpty(R extraData);
    }

    public ResultCallback<Data, ExtraData> callback;
    /**
     * Change records collected by the observer during the current task. The list is cleared at the
     * start of each task and copied into that task's UpdateSource.
     */
    public final ArrayList<ChangeRecord> itemInfos = new ArrayList<>();
    public final ObservableArrayList<Data> dataList = new ObservableArrayList<>();

    /**
     * Group lines accumulated across updates. Each UpdateTask inserts, appends or replaces them
     * according to extraAction, and viewItems is regenerated from this full list.
     */
    public final ArrayList<CursorState> groupLines = new ArrayList<>();
    public final ArrayList<LayoutInfo> viewItems = new ArrayList<>();


    /**
     * Worker-side update. Its data and groups lists are the copies made in updateData, so the
     * caller's lists are not touched here.
     */
    private class UpdateTask implements Runnable {
        DataAction action;
        ArrayList<Data> data;
        DataAction extraAction;
        ArrayList<CursorState> groups;
        ExtraData extraData;
        BiFunction<Rect, Integer, CursorState> callback;

        public UpdateTask(DataAction action,
                          ArrayList<Data> data,
                          DataAction extraAction,
                          ArrayList<CursorState> groups,
                          ExtraData extraData,
                          BiFunction<Rect, Integer, CursorState> callback) {
            this.action = action;
            this.data = data;
            this.extraAction = extraAction;
            this.groups = groups;
            this.extraData = extraData;
            this.callback = callback;
        }

        @Override
        public void run() {
            ArrayList<ChangeRecord> changes;
            // Reset first so that the records gathered below belong only to this update.
            itemInfos.clear();
            dataList.beginBatch();
            // Any action other than INSERT_HEAD or INSERT_TAIL, CHANGE included, replaces the
            // whole list.
            if (action == DataAction.INSERT_HEAD) {
                dataList.addAll(0, data);
            } else if (action == DataAction.INSERT_TAIL) {
                dataList.addAll(data);
            } else {
                if (!dataList.isEmpty()) {
                    dataList.clear();
                }
                dataList.addAll(data);
            }
            dataList.endBatch();

            // Groups follow extraAction independently of action. For example, data can be appended
            // with INSERT_TAIL while groups are replaced with CHANGE.
            if (extraAction == DataAction.INSERT_HEAD) {
                groupLines.addAll(0, groups);
            } else if (extraAction == DataAction.INSERT_TAIL) {
                groupLines.addAll(groups);
            } else {
                groupLines.clear();
                groupLines.addAll(groups);
            }
            // Rebuilt from every group line, not just the new ones, so each padded item gets its
            // current index i even after head inserts shift positions.
            viewItems.clear();
            for (int i = 0; i < groupLines.size(); i++) {
                CursorState groupItem = groupLines.get(i);
                viewItems.add(ChannelItemFactory.createPaddedItem(groupItem, i, callback));
            }
            // Copies are taken because the next task reuses itemInfos, viewItems and dataList
            // while the main thread is still reading this result.
            changes = new ArrayList<>(itemInfos);
            UpdateSource updateSrc = new AdapterChangeNotifier(changes);
            ArrayList<LayoutInfo> viewItemList = new ArrayList<>(viewItems);
            ArrayList<Data> dataItemList = new ArrayList<>(dataList);
            LoadResult result = new LoadResult<Data, ExtraData>(updateSrc, viewItemList, dataItemList, extraData);
            mainHandler.sendMessage(mainHandler.obtainMessage(MSG_DATA_READY, result));
        }
    }

    /**
     * Empties every shared list and reports the result through MSG_EMPTY, carrying the caller's
     * extra data.
     */
    private class ClearAndLoadTask implements Runnable {
        ExtraData extra;

        public ClearAndLoadTask(ExtraData extra) {
            this.extra = extra;
        }

        @Override
        public void run() {
            itemInfos.clear();
            dataList.beginBatch();
            dataList.clear();
            dataList.endBatch();

            groupLines.clear();
            viewItems.clear();

            // Whatever records the clear produced are passed on in the UpdateSource, just as in a
            // normal update.
            ArrayList<ChangeRecord> changes = new ArrayList<>(itemInfos);
            UpdateSource updateSrc = new AdapterChangeNotifier(changes);
            ArrayList<LayoutInfo> viewItemList = new ArrayList<>(viewItems);
            ArrayList<Data> dataItemList = new ArrayList<>(dataList);
            LoadResult result = new LoadResult<Data, ExtraData>(updateSrc, viewItemList, dataItemList, extra);
            mainHandler.sendMessage(mainHandler.obtainMessage(MSG_EMPTY, result));
        }
    }

    // delivers the results built on the worker thread to the callback on the main thread
    public Handler mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The callback is read at delivery time, so a callback set or cleared after the task
            // was posted decides who gets the result. With no callback the message is dropped.
            ResultCallback<Data, ExtraData> callback = ChannelDataHolder.this.callback;
            if (callback != null) {
                if (msg.what == MSG_DATA_READY) {
                    LoadResult<Data, ExtraData> result = (LoadResult<Data, ExtraData>) msg.obj;
                    // The view items are attached to the extra data before the callback runs, so
                    // the receiver reads them from extraData.items.
                    if (result.extraData != null) {
                        result.extraData.items = result.viewItemList;
                    }
                    callback.onDataReady(result.dataItemList, result.itemList, result.extraData);
                } else if (msg.what == MSG_EMPTY) {
                    LoadResult<Data, ExtraData> result = (LoadResult<Data, ExtraData>) msg.obj;
                    if (result.extraData != null) {
                        result.extraData.items = result.viewItemList;
                    }
                    // A MSG_EMPTY message still falls back to onDataReady when its UpdateSource is
                    // present and not empty.
                    if (result.itemList == null || result.itemList.isEmpty()) {
                        callback.onEmpty(result.extraData);
                    } else {
                        callback.onDataReady(result.dataItemList, result.itemList, result.extraData);
                    }
                }
            }
            // Returning false lets the Handler also run its own handleMessage, which is not
            // overridden here.
            return false;
        }
    });
    private static final int MSG_DATA_READY = 0;
    private static final int MSG_EMPTY = 1;


    /**
     * Receives change records from dataList and copies each one field by field into itemInfos
     * instead of keeping the record itself.
     */
    private HomeLineDataAdapter.HomeLineDataCallback<Data> observer = new HomeLineDataAdapter.HomeLineDataCallback<Data>() {
        @Override
        public void onDataChanged(ObservableArrayList<Data> sender, Collection<ChangeRecord> changed) {
            for (ChangeRecord record : changed) {
                ChangeRecord change = new ChangeRecord();
                change.itemCount = record.itemCount;
                change.positionStart = record.positionStart;
                change.toPosition = record.toPosition;
                change.type = record.type;
                itemInfos.add(change);
            }
        }

        @Override
        public void onListChanged(ObservableArrayList<Data> sender) {

        }
    };


    // worker thread handler on which the data changes are applied
    private Handler workHandler;

    /**
     * The observer is registered once here, and every later task relies on it to fill itemInfos.
     */
    public ChannelDataHolder() {
        workHandler = AsyncDataWorker.getHandler();
        dataList.addOnListChangedCallback(observer);
    }

    /**
     * The task is queued behind any pending updates, so the lists are emptied only after those
     * have run.
     */
    public void clearData(ExtraData extra) {
        workHandler.post(new ClearAndLoadTask(extra));
    }

    public void updateData(DataAction action,
                           List<Data> data,
                           DataAction extraAction,
                           List<CursorState> groups,
                           ExtraData extraData,
                           BiFunction<Rect, Integer, CursorState> callback) {
        // Both lists are copied here, on the calling thread, so later changes to the caller's
        // lists do not reach the queued task.
        workHandler.post(new UpdateTask(action, new ArrayList<>(data), extraAction, new ArrayList<>(groups), extraData, callback));
    }

    /**
     * Takes effect for messages delivered after this call, including the results of tasks that are
     * already queued.
     */
    public void setCallback(ResultCallback<Data, ExtraData> callback) {
        this.callback = callback;
    }
}
