/*
 * Tracks a fixed number of first-level slots, each with an item list, a layout list and an integer
 * state, and tells a CursorListener which slots to request and when the slot under the CHANGE,
 * INSERT_HEAD or INSERT_TAIL cursor can be read or has failed. Cursor positions live in a
 * TaskCursor, and the public insert and replace methods move a cursor there, then either dispatch
 * at once or collect slots to request. fillInDataList and markFailed record results and then
 * re-dispatch all three cursors. init must run first, because every list and array is created
 * there.
 */
package app.channel2;

import android.util.Pair;
import android.util.SparseArray;

import app.cursor.TaskCursor;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.channel.DataAction;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CascadeCursorManager<ItemType, LayoutInfo> {
    /**
     * Parallel lists indexed by slot; an entry stays null until fillInDataList or markFailed sets
     * it, and fetchRange stops reading at the first null.
     */
    private List<List<ItemType>> dataLists;
    private List<List<LayoutInfo>> layoutLists;
    /**
     * One state per slot, starting at 0. collectCursors moves 0 to 100 and -100 to 101;
     * fillInDataList sets 200 for a list and 300 for null; markFailed moves 100 to -100 and 101 to
     * 300.
     */
    private int[] cursorStates;

    private TaskCursor cursorTracker = new TaskCursor();

    /**
     * When true, collection skips slots it cannot take, instead of stopping at the first such slot
     * after something was taken.
     */
    private boolean preloadEnabled;

    private CursorListener listener;

    /**
     * 初始化
     * @param size 一级的列表大小
     * @param listener 增量变化的监听器
     * @param preloadEnabled 是是否支持预加载, 预加载时后续的级联预加载
     */
    public void init(int size, CursorListener listener, boolean preloadEnabled) {
        // Arrays.asList over a fresh array gives a fixed-size list whose entries all start null,
        // so set works but add would throw; calling init again drops all earlier data and states.
        dataLists = Arrays.asList(new List[size]);
        layoutLists = Arrays.asList(new List[size]);
        cursorStates = new int[size];
        this.listener = listener;
        this.preloadEnabled = preloadEnabled;
    }

    /**
     * 重置指针
     */
    public void resetCursor(DataAction action) {
        cursorTracker.removeCursor(action);
    }

    public void fillInDataList(SparseArray<Pair<List<ItemType>,List<LayoutInfo>>> dataInfo) {
        if (dataLists == null) {
            TVCommonLog.e("ChannelCascadeCursorManager", "fillInDataList need to init first", new Exception());
            return;
        }

        // Keys outside 0..size-1 are skipped without logging, and a null pair counts as a null
        // item list.
        for (int index = 0; index < dataInfo.size(); index++) {
            int Key = dataInfo.keyAt(index);
            List<ItemType> dataList = dataInfo.valueAt(index) == null ? null : dataInfo.valueAt(index).first;
            List<LayoutInfo> layoutList = dataInfo.valueAt(index) == null ? null : dataInfo.valueAt(index).second;
            if (Key < 0 || Key >= dataLists.size()) {
                continue;
            }
            // Example: key 1 with a list gets state 200 and that list; key 2 with null data gets
            // 300 and empty lists, so reads see no items there instead of stopping.
            cursorStates[Key] = dataList == null ? 300 : 200;
            dataLists.set(Key, dataList == null ? Collections.emptyList() : dataList);
            layoutLists.set(Key, layoutList == null ? Collections.emptyList() : layoutList);
        }
        resetCursors();
    }

    /**
     * 重置所有指针
     */
    private void resetCursors() {
        notifyAllChanges(null);
    }

    /**
     * 通知所有指针更新
     */
    private void notifyAllChanges(TVRespErrorData errorData) {
        dispatchChange(DataAction.CHANGE, errorData);
        dispatchChange(DataAction.INSERT_HEAD, errorData);
        dispatchChange(DataAction.INSERT_TAIL, errorData);
    }

    /**
     * Walks from the cursor's slot (downward for INSERT_HEAD, upward otherwise) and takes at most
     * five slots in state 0 or -100, marking them 100 or 101 so a repeated call skips them.
     * Example: states [0, 0, 200, 0], INSERT_TAIL cursor at 0: slots 0 and 1 are taken, then 200
     * stops the walk since one was already taken, giving [0, 1]; with preloadEnabled, 200 is
     * skipped and the result is [0, 1, 3].
     */
    private List<Integer> collectCursors(DataAction action) {
        List<Integer> result = new ArrayList<>();
        int cursorIndex = cursorTracker.getCursorIndex(action);

        if (action == DataAction.INSERT_HEAD) {
            for (int i = cursorIndex; i >= 0 && i < cursorStates.length && result.size() < 5; i--) {
                if (cursorStates[i] == 0) {
                    result.add(i);
                    cursorStates[i] = 100;
                } else if (cursorStates[i] == -100) {
                    result.add(i);
                    cursorStates[i] = 101;
                } else if (preloadEnabled || result.isEmpty()) {
                    continue;
                } else {
                    break;
                }
            }
        } else if (action == DataAction.INSERT_TAIL) {
            for (int i = cursorIndex; i < cursorStates.length && result.size() < 5; i++) {
                if (cursorStates[i] == 0) {
                    result.add(i);
                    cursorStates[i] = 100;
                } else if (cursorStates[i] == -100) {
                    result.add(i);
                    cursorStates[i] = 101;
                } else if (preloadEnabled || result.isEmpty()) {
                    continue;
                } else {
                    break;
                }
            }
        } else {
            for (int i = cursorIndex; i < cursorStates.length && result.size() < 5; i++) {
                // Only for CHANGE: a cursor slot in state 300 is reset to -100, so the check below
                // takes it and marks it 101, requesting it again.
                if (i == cursorIndex && cursorStates[cursorIndex] == 300) {
                    cursorStates[i] = -100;
                }

                if (cursorStates[i] == 0) {
                    result.add(i);
                    cursorStates[i] = 100;
                } else if (cursorStates[i] == -100) {
                    result.add(i);
                    cursorStates[i] = 101;
                } else if (preloadEnabled || result.isEmpty()) {
                    continue;
                } else {
                    break;
                }
            }
        }
        return result;
    }

    /**
     * collectCursors has already changed slot states before the listener check, so they move even
     * with no listener; true only when slots were taken and reported.
     */
    public boolean notifyListener(DataAction action) {
        List<Integer> result = collectCursors(action);
        if (!result.isEmpty() && listener != null) {
            listener.onCursorsUpdated(result);
            return true;
        }
        return false;
    }

    /**
     * Logs and returns false before init or for an out-of-range index. When the tracker accepts
     * the index and the tail slot is readable, it is reported through dispatchAction; otherwise
     * missing slots are requested. The tracker's answer is returned either way.
     */
    public boolean insertTailCursorIfChanged(int index) {
        if (dataLists == null || index < 0 || index >= dataLists.size()) { // check edge
            TVCommonLog.e("ChannelCascadeCursorManager", "compareAndInsertTailCursor illegal" + dataLists + index,
                    new Exception());
            return false;
        }

        boolean result = cursorTracker.acquireInsertTail(index);
        if (result && hasPendingCursor(DataAction.INSERT_TAIL)) {
            dispatchAction(DataAction.INSERT_TAIL);
            return true;
        }

        if (result) {
            notifyListener(DataAction.INSERT_TAIL);
        }
        return result;
    }

    /**
     * Readable means state 200 for any action, or 300 for head and tail only; a cursor of -1, any
     * state at or below 0, and 100 or 101 all give false.
     */
    private boolean hasPendingCursor(DataAction action) {
        int cursorIndex = cursorTracker.getCursorIndex(action);
        if (cursorIndex == -1 || cursorStates[cursorIndex] <= 0) {
            return false;
        }
        if (cursorStates[cursorIndex] == 100 || cursorStates[cursorIndex] == 101) {
            return false;
        }
        if (cursorStates[cursorIndex] == 200) {
            return true;
        }
        if (cursorStates[cursorIndex] == 300) {
            return action != DataAction.CHANGE;
        }
        return false;
    }

    public boolean insertHeadCursorIfChanged(int index) {
        if (dataLists == null || index < 0 || index >= dataLists.size()) { // check edge
            TVCommonLog.e("ChannelCascadeCursorManager", "compareAndInsertHeadCursor illegal" + dataLists + index,
                    new Exception());
            return false;
        }

        boolean result = cursorTracker.acquireInsertHead(index);
        if (result && hasPendingCursor(DataAction.INSERT_HEAD)) {
            dispatchAction(DataAction.INSERT_HEAD);
            return true;
        }

        if (result) {
            notifyListener(DataAction.INSERT_HEAD);
        }
        return result;
    }

    /**
     * After the range check, marks the change cursor, then reports it if readable or requests
     * slots otherwise.
     */
    public void replaceChangeCursor(int index) {
        if (dataLists == null || index < 0 || index >= dataLists.size()) { // check edge
            TVCommonLog.e("ChannelCascadeCursorManager", "replaceChangeCursor illegal" + dataLists + index,
                    new Exception());
            return;
        }

        cursorTracker.markChangeCursor(index);
        if (hasPendingCursor(DataAction.CHANGE)) {
            dispatchAction(DataAction.CHANGE);
        } else {
            notifyListener(DataAction.CHANGE);
        }
    }

    private void dispatchAction(DataAction type) {
        dispatchChange(type, null);
    }

    /**
     * Picks the callback from the cursor slot's state: 200 reports a change, -100 reports the
     * given error, 0 collects and requests slots, 100 and 101 report nothing, and 300 reports an
     * error with no data for CHANGE but a change for head and tail.
     */
    private void dispatchChange(DataAction action, TVRespErrorData errorData) {
        if (listener == null) {
            return;
        }
        int cursorIndex = cursorTracker.getCursorIndex(action);
        if (cursorIndex == -1) {
            return;
        }

        if (cursorStates[cursorIndex] == 200) {
            listener.onCursorChanged(action, cursorIndex);
        } else if (cursorStates[cursorIndex] == -100) {
            listener.onCursorError(action, cursorIndex, errorData);
        } else if (cursorStates[cursorIndex] == 0) {
            notifyListener(action);
        } else if (cursorStates[cursorIndex] == 100 || cursorStates[cursorIndex] == 101) {
            return;
        } else if (cursorStates[cursorIndex] == 300) {
            if (action == DataAction.CHANGE) {
                listener.onCursorError(action, cursorIndex, null);
            } else {
                listener.onCursorChanged(action, cursorIndex);
            }
        }
    }

    /**
     * Out-of-range entries are skipped. A slot failing in state 100 drops to -100, so collection
     * takes it again; failing in 101 it becomes empty lists with state 300, giving the path 0,
     * 100, -100, 101, 300. Every cursor is then re-dispatched with errorData.
     */
    public void markFailed(List<Integer> incursors, TVRespErrorData errorData) {
        for (Integer cursor : incursors) {
            if (cursor < 0 || cursor >= cursorStates.length) {
                continue;
            }
            if (cursorStates[cursor] == 100) {
                cursorStates[cursor] = -100;
            } else if (cursorStates[cursor] == 101) {
                dataLists.set(cursor, Collections.emptyList());
                layoutLists.set(cursor, Collections.emptyList());
                cursorStates[cursor] = 300;
            }
        }
        notifyAllChanges(errorData);
    }

    public int getCursorIndex(DataAction action) {
        return cursorTracker.getCursorIndex(action);
    }

    /**
     * 获取range约定范围区间的数据
     * @param action 想要获取的指针的类型
     * @param cursorIndex 指针位置
     * @param range range[0]: 指针对应的数据列表范围起始点，range[1]: 指针对应的数据列表范围结束点
     * @param outList 增量变化的数据，如果期望的是空洞，则会直接返回空list
     * @param outLayoutList 增量变化的数据对应的布局
     * @return 指针位置是否有效
     */
    public boolean fetchRange(DataAction action, int cursorIndex, int[] range, List<ItemType> outList,
                                            List<LayoutInfo> outLayoutList) {
        // Returns false when the slot is not filled; the output lists are cleared only after this
        // check, so on false they keep their old contents. range needs at least two entries.
        if (dataLists == null || cursorIndex < 0 || cursorIndex >= dataLists.size() ||
                dataLists.get(cursorIndex) == null) {
            return false;
        }
        outList.clear();
        outLayoutList.clear();
        // Reads downward to the first unfilled slot, prepending so items stay in slot order.
        // Example: slot 0 null, slots 1 to 3 filled, cursor at 3 gives lists 1, 2, 3 and range [1,
        // 3].
        if (action == DataAction.INSERT_HEAD) {
            range[1] = cursorIndex;
            for (int i = cursorIndex; i >= 0 && dataLists.get(i) != null; i--) {
                outList.addAll(0, dataLists.get(i));
                outLayoutList.addAll(0, layoutLists.get(i));
                range[0] = i;
            }
        } else if (action == DataAction.INSERT_TAIL) {
            // Reads upward to the first unfilled slot or the end; cursor 2 with slots 2 and 3
            // filled and slot 4 null gives range [2, 3].
            range[0] = cursorIndex;
            for (int i = cursorIndex; i < dataLists.size() && dataLists.get(i) != null; i++) {
                outList.addAll(dataLists.get(i));
                outLayoutList.addAll(layoutLists.get(i));
                range[1] = i;
            }
        } else if (action == DataAction.CHANGE) {
            if (dataLists.get(cursorIndex) == null || !dataLists.get(cursorIndex).isEmpty()) {
                range[0] = cursorIndex;
                for (int i = cursorIndex; i < dataLists.size() && dataLists.get(i) != null; i++) {
                    outList.addAll(dataLists.get(i));
                    outLayoutList.addAll(layoutLists.get(i));
                    range[1] = i;
                }
            } else {
                // An empty list at the cursor yields the single slot [cursor, cursor] and no
                // items.
                range[0] = cursorIndex;
                range[1] = cursorIndex;
                return true;
            }
        }
        return true;
    }

    /**
     * Callbacks are called synchronously from the manager: onCursorsUpdated for slots to request,
     * onCursorError for a failed cursor, onCursorChanged for a cursor whose data can be read.
     */
    public abstract static class CursorListener {
        public abstract void onCursorsUpdated(List<Integer> cursors);
        public abstract void onCursorError(DataAction action, int index, TVRespErrorData errorData);
        public abstract void onCursorChanged(DataAction action, int index);
    }
}
