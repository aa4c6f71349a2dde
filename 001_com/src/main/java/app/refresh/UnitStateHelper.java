/*
 * Per-unit state holder that keeps an int array of flags, pending selection index and request
 * sequence, and publishes that array through VersionedLiveData. Units in one list share selection.
 * selectBest gathers pending requests from all units and keeps the newest. select hands a
 * selection to one helper in the list, preferring a selectable unit, then one with active
 * observers, then the first. The static assign methods give each unit in a collection that same
 * collection as its prev, next or group set. applyDisplayMode later walks those sets to set or
 * clear FLAG_NEXT and FLAG_GROUP. Flag n lives at bit 1 << (n - 1).
 */
package app.refresh;

import android.annotation.SuppressLint;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlivetv.detail.vm.VersionedLiveData;
import com.tencent.qqlivetv.utils.MainThreadChecker;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class UnitStateHelper {
    @SuppressWarnings("WeakerAccess")
    public static final int FLAG_SELECTABLE = 4;
    /**
     * Counter shared by all helpers. markViewSelect pre-increments it, so the first request gets
     * Integer.MIN_VALUE + 1 and beats the initial sequence.
     */
    private static int nextToken = Integer.MIN_VALUE;
    private final String tag = "UnitStateHelper_" + hashCode();
    /**
     * 指示当前item是否获得焦点
     */
    @SuppressWarnings("WeakerAccess")
    public static final int FLAG_FOCUSED = 1;
    /**
     * 指示当前item是可见的
     */
    public static final int FLAG_VISIBLE = 2;
    @SuppressWarnings("WeakerAccess")
    public static final int FLAG_GROUP = 2;
    /**
     * 0x1f is 31, so the pending-selection flag lives at bit 1 << 30.
     */
    @SuppressWarnings("WeakerAccess")
    public static final int FLAG_VIEW_SELECT = 0x1f;
    @SuppressWarnings("WeakerAccess")
    public static final int FLAG_NEXT = 1;
    /**
     * Flag 3 is bit 1 << 2, value 4.
     */
    @SuppressWarnings("WeakerAccess")
    public static final int FLAG_ATTACHED = 3;
    /**
     * Starts with no flags, no selection and the lowest sequence. This same array instance is what
     * the LiveData carries, not a copy.
     */
    private final int[] state = new int[] {0, -1, Integer.MIN_VALUE};
    private final VersionedLiveData<int[]> stateLiveData = new VersionedLiveData<>();
    private final Unit2 unit;
    private Collection<Unit2> prevUnits = Collections.emptyList();
    private Collection<Unit2> nextUnits = Collections.emptyList();
    private Collection<Unit2> groupUnits = Collections.emptyList();
    private List<Unit2> units = Collections.emptyList();
    /**
     * Set by markDirty and cleared by consumeDirty or refresh. select moves it to the helper that
     * receives a selection.
     */
    private volatile AtomicBoolean dirty = new AtomicBoolean(false);
    {
        // Posts the initial array, so observers get a value before any flag changes.
        stateLiveData.postValue(state);
    }

    UnitStateHelper(Unit2 unit) {
        this.unit = unit;
    }

    public static boolean isFlagSet(int[] state, int flag) {
        // 标志位从1开始计数
        return (getFlags(state) & (1 << (flag - 1))) != 0;
    }

    /**
     * 选中id
     *
     * @param state the value to parse
     * @return 选中的id，-1表示未标记选中
     */
    public static int getSelectedIndex(int[] state) {
        // A null array or one shorter than 2 reads as -1, meaning no selection.
        return state != null && state.length > 1 ? state[1] : -1;
    }

    /**
     * 获取标志位值
     *
     * @param state holder数组，布局如下：
     *              <p>
     *              <table>
     *              <tr>
     *              <td> 0 </td>
     *              <td> 1 </td>
     *              <td> 2 </td>
     *              </tr>
     *              <tr>
     *              <td> flags </td>
     *              <td> id </td>
     *              <td> sequence </td>
     *              </tr>
     *              </table>
     *              </p>
     * @return 标志位的值
     */
    public static int getFlags(int[] state) {
        return state != null && state.length > 0 ? state[0] : 0;
    }

    /**
     * 用于串行选中计数，选中请求时被赋予增长的值，可用于判断谁是最新的选中请求
     */
    public static int getSequence(int[] state) {
        return state != null && state.length > 2 ? state[2] : Integer.MIN_VALUE;
    }

    /**
     * Every non-null unit gets a reference to the same collection, not a copy.
     */
    public static void assignGroup(Collection<Unit2> units) {
        for (Unit2 unit : units) {
            if (unit == null) {
                continue;
            }
            unit.getStateHelper().setGroupUnits(units);
        }
    }

    public static void assignPrev(Collection<Unit2> units) {
        for (Unit2 unit : units) {
            if (unit == null) {
                continue;
            }
            unit.getStateHelper().setPrevUnits(units);
        }
    }

    public static void assignNext(Collection<Unit2> units) {
        for (Unit2 unit : units) {
            if (unit == null) {
                continue;
            }
            unit.getStateHelper().setNextUnits(units);
        }
    }

    /**
     * Consumes every pending selection in the list, keeping the one with the highest sequence. It
     * then re-issues that selection through select on the first selectable unit, or on the first
     * unit if none is selectable. Example: units 0 and 2 are pending with sequences 5 and 7, and
     * unit 2 has index -1. id becomes 2, both requests are cleared, and select(2) runs.
     */
    public static void selectBest(List<Unit2> units) {
        int id = -1;
        int sequence = Integer.MIN_VALUE;
        Unit2 focus = null;
        for (int i = 0; i < units.size(); i++) {
            Unit2 unit = units.get(i);
            if (unit == null) {
                continue;
            }
            UnitStateHelper helper = unit.getStateHelper();
            // Each helper is given the list itself, which select and selectDefault later walk.
            helper.setUnits(units);
            if (focus == null && helper.testFlag(FLAG_SELECTABLE)) {
                focus = unit;
            }
            if (!helper.testFlag(FLAG_VIEW_SELECT)) {
                continue;
            }
            // 取序号最大（最新）的选中请求
            int token = getSequence(helper.state);
            int temp = getSelectedIndex(helper.state);
            if (token > sequence) {
                // A pending request without its own index selects the position of the unit that
                // held it.
                id = temp >= 0 ? temp : i;
                sequence = token;
            }
            helper.consumeSelection();
        }
        // Stays -1 when no unit held a winning pending request, and then no selection is made.
        if (id >= 0) {
            if (focus == null) {
                focus = units.get(0);
            }
            UnitStateHelper helper = focus.getStateHelper();
            helper.select(id);
        }
    }

    /**
     * Reads and consumes the pending selection of the first unit only. Returns -1 for a null or
     * empty list, or when that unit has no pending selection.
     */
    public static int findSelectedIndex(List<Unit2> units) {
        if (units == null || units.isEmpty()) {
            return -1;
        }
        UnitStateHelper helper = units.get(0).getStateHelper();
        if (!helper.testFlag(FLAG_VIEW_SELECT)) {
            return -1;
        }
        return helper.consumeSelection();
    }

    private boolean testFlag(int flag) {
        int mask = 1 << (flag - 1);
        // Reads and writes of state lock the helper, so flag and index updates do not interleave.
        synchronized (this) {
            return (mask & state[0]) != 0;
        }
    }

    private void setFlag(int flag, boolean value) {
        updateFlag(flag, value, false);
    }

    @SuppressLint("WrongThread")
    private void updateFlag(int flag, boolean value, boolean notify) {
        int mask = 1 << (flag - 1);
        synchronized (this) {
            // Example: setting flag 4 on flags 0 gives 8, and clearing it gives 0 again.
            int newState = value ? state[0] | mask : state[0] & ~mask;
            // Unchanged flags publish nothing. When notify is true, the value is set synchronously
            // and also posted.
            if (newState != state[0]) {
                state[0] = newState;
                if (notify) {
                    stateLiveData.setValue(state);
                }
                stateLiveData.postValue(state);
            }
        }
    }

    private void setGroupUnits(Collection<Unit2> units) {
        this.groupUnits = units;
    }

    private void setPrevUnits(Collection<Unit2> units) {
        this.prevUnits = units;
    }

    private void setNextUnits(Collection<Unit2> units) {
        this.nextUnits = units;
    }

    private void setUnits(List<Unit2> units) {
        this.units = units;
    }

    public void setSelectable(boolean selectable) {
        setFlag(FLAG_SELECTABLE, selectable);
    }

    public void setVisible(boolean visible) {
        setFlag(FLAG_VISIBLE, visible);
    }

    public void setAttached(boolean attached) {
        setFlag(FLAG_ATTACHED, attached);
    }

    /**
     * Focusing first walks the prev and next collections. It sets FLAG_NEXT on this unit where
     * present and clears it on the others, without synchronous notification.
     */
    public void setFocusedFlag(boolean b) {
        if (b) {
            updatePrevFlags(false);
            updateNextFlags(false);
        }
        setFlag(FLAG_FOCUSED, b);
    }

    public boolean isSelectable() {
        return testFlag(FLAG_SELECTABLE);
    }

    public boolean isVisible() {
        return testFlag(FLAG_VISIBLE);
    }

    public boolean isAttached() {
        return testFlag(FLAG_ATTACHED);
    }

    public boolean isFocusedFlag() {
        return testFlag(FLAG_FOCUSED);
    }

    /**
     * Returns whether the helper was dirty and clears the mark in one atomic step.
     */
    public boolean consumeDirty() {
        return dirty.getAndSet(false);
    }

    /**
     * Returns the pending index, resets it to -1 and clears FLAG_VIEW_SELECT under one lock.
     */
    public int consumeSelection() {
        synchronized (this) {
            int id = state[1];
            state[1] = -1;
            setFlag(FLAG_VIEW_SELECT, false);
            return id;
        }
    }

    public void selectDefault() {
        DevAssertion.assertDataThread();
        // 没有子项，标志选中-1
        if (units.isEmpty()) {
            markViewSelect(-1);
            return;
        }
        // A unit not found in its own list marks -1 on itself; otherwise it selects its own
        // position.
        int pos = units.indexOf(unit);
        if (pos < 0 || pos >= units.size()) {
            markViewSelect(-1);
        } else {
            select(pos);
        }
    }

    public void select(int index) {
        DevAssertion.assertDataThread();

        // 没有子项时直接标记自身
        if (units.isEmpty()) {
            markViewSelect(index);
            return;
        }
        // Any earlier pending selection in the list is dropped and logged, so only the new request
        // remains.
        for (int i = 0; i < units.size(); i++) {
            Unit2 target = units.get(i);
            if (target == null) {
                continue;
            }
            UnitStateHelper helper = target.getStateHelper();
            if (helper.testFlag(FLAG_VIEW_SELECT)) {
                TVCommonLog.w(tag, "doViewSelect: consumed out-dated view select on " + i);
                // Moves this helper's dirty mark, if any, to the helper being cleared. Later
                // consumeFor calls then find the mark already taken.
                consumeFor(helper);
                helper.consumeSelection();
            }

        }
        // 首先检查可选择的项目
        for (Unit2 vu : units) {
            if (vu == null) {
                continue;
            }
            UnitStateHelper helper = vu.getStateHelper();
            if (helper.testFlag(FLAG_SELECTABLE)) {
                consumeFor(helper);
                helper.markViewSelect(index);
                return;
            }
        }
        // 若无可选择项，则交付给存在活跃观察者的项
        for (Unit2 vu : units) {
            if (vu == null) {
                continue;
            }
            UnitStateHelper helper = vu.getStateHelper();
            if (helper.stateLiveData.hasActiveObservers()) {
                consumeFor(helper);
                helper.markViewSelect(index);
                return;
            }
        }
        // 既没有可选择项，也没有观察者，则交付给首项
        consumeFor(units.get(0).getStateHelper());
        units.get(0).getStateHelper().markViewSelect(index);
    }

    private void consumeFor(UnitStateHelper helper) {
        if (helper == null) {
            return;
        }
        // The mark leaves this helper and goes to the target, so it is not held by both.
        if (consumeDirty()) {
            helper.markDirty();
        }
    }

    private void markViewSelect(int index) {
        synchronized (this) {
            state[1] = index;
            // Each request gets a higher token than earlier ones, which is how selectBest finds
            // the newest.
            state[2]= ++nextToken;
            setFlag(FLAG_VIEW_SELECT, true);
        }
    }

    public VersionedLiveData<int[]> getStateLiveData() {
        return stateLiveData;
    }

    /**
     * Mode 5 sets FLAG_NEXT on this unit within its next collection and clears it on the others.
     * It then sets FLAG_GROUP on all group units.
     */
    private void propagateLayout(boolean notify) {
        updateNextFlags(notify);
        propagateGroupFlag(notify);
    }

    /**
     * Mode 4 sets FLAG_NEXT on this unit within its prev collection and clears it on the others.
     */
    private void propagatePrev(boolean notify) {
        updatePrevFlags(notify);
    }

    /**
     * Mode 6 clears FLAG_GROUP on all group units.
     */
    private void propagateNext(boolean notify) {
        clearGroupFlag(notify);
    }

    private void propagateGroupFlag(boolean notify) {
        for (Unit2 unit : groupUnits) {
            if (unit == null) {
                continue;
            }
            unit.getStateHelper().updateFlag(FLAG_GROUP, true, notify);
        }
    }

    private void clearGroupFlag(boolean notify) {
        for (Unit2 unit : groupUnits) {
            if (unit == null) {
                continue;
            }
            unit.getStateHelper().updateFlag(FLAG_GROUP, false, notify);
        }
    }

    private void updateNextFlags(boolean notify) {
        for (Unit2 unit : nextUnits) {
            if (unit == null) {
                continue;
            }
            unit.getStateHelper().updateFlag(FLAG_NEXT, unit == this.unit, notify);
        }
    }

    private void updatePrevFlags(boolean notify) {
        for (Unit2 unit : prevUnits) {
            if (unit == null) {
                continue;
            }
            unit.getStateHelper().updateFlag(FLAG_NEXT, unit == this.unit, notify);
        }
    }

    public void markDirty() {
        dirty.set(true);
    }

    /**
     * Publishes the state to its observers when it was marked dirty since the last refresh; a
     * clean state is left as it is.
     */
    public void refresh() {
        if (consumeDirty()) {
            stateLiveData.postValue(state);
        }
    }

    /**
     * 按事件类型传播状态，在主线程时同步通知
     */
    void applyDisplayMode(int mode) {
        // LiveData allows setValue only on the main thread, so other threads rely on the post
        // alone.
        boolean notify = MainThreadChecker.isMainThread();
        // Modes other than 4, 5 and 6 change nothing.
        switch (mode) {
            case 4:
                propagatePrev(notify);
                break;
            case 5:
                propagateLayout(notify);
                break;
            case 6:
                propagateNext(notify);
                break;
        }
    }

    public int getSelection() {
        synchronized (this) {
            // Reads the pending index without consuming it.
            return state[1];
        }
    }
}
