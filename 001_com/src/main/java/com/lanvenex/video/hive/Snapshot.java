/*
 * Holds an ordered list of layout tokens plus an optional background token and draws them onto a
 * canvas in list order. Instances come from the RecyclerUtils pool through obtain or
 * obtainWithElements, and reset hands the two lazily acquired lists back to the pool. While
 * attached, each element has this snapshot as its parent and callback, so child-change notices and
 * schedule requests pass through to the host only in that state. Animatable elements are started
 * only while the snapshot is attached and its host is shown. The static sAttachDisabled flag links
 * elements as soon as they are inserted and stops attach and detach from touching them.
 */
package com.lanvenex.video.hive;

import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.util.SparseBooleanArray;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.recycler.size.FixSizeGetter;
import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;
import com.tencent.qqlivetv.uikit.widget.Recyclable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import layout.ComponentLayout;
import app.ui.component.LayoutToken;
import app.ui.component.TreeListener;
import app.ui.component.ViewHost;
import app.ui.component.ViewRunner;

import app.util3.Log2;

/**
 * 快照类。持有一组元素，并在绘制时依次绘制这些元素
 */
public class Snapshot implements TreeListener, ViewRunner, ComponentLayout, Recyclable {

    static {
        // Pools the lists that ensureLists acquires and reset releases; a recycled list is emptied
        // with clear before reuse.
        RecyclerUtils.registerClass(CopyOnWriteArrayList.class,
                CopyOnWriteArrayList::new, CopyOnWriteArrayList::clear,
                new FixSizeGetter(40));
        // Pools Snapshot itself, so obtainWithElements may return a recycled instance, and
        // recycling one runs reset.
        RecyclerUtils.registerClass(Snapshot.class,
                Snapshot::new,
                snapshot -> snapshot.reset());
    }

    private int offsetX;
    private int offsetY;
    /**
     * Kept outside elements: it is drawn only by the background pass of draw and is never linked
     * to this snapshot as parent or callback.
     */
    private LayoutToken backgroundElement;
    /**
     * Null until ensureLists runs; the list order is the draw order. Copy-on-write iteration lets
     * loops such as removeAllElements remove entries while they iterate.
     */
    private CopyOnWriteArrayList<LayoutToken> elements;
    /**
     * Derived from the host in setHost and used only to pass on child changes.
     */
    private TreeListener parent;
    private boolean frozen;
    private ViewHost host;
    /**
     * Static, so it changes the behaviour of every Snapshot at once.
     */
    private static boolean sAttachDisabled = false;
    /**
     * Holds the elements that implement Animatable, so visibility and attach changes can start or
     * stop them without scanning all elements.
     */
    private CopyOnWriteArrayList<Animatable> animatables;
    private boolean attached;

    public void freeze() {
        frozen = true;
    }

    /**
     * Clears the frozen flag and then runs the same cleanup as pool recycling.
     */
    public void release() {
        frozen = false;
        reset();
    }

    /**
     * Acquires each list from the pool only when it is still null, so a snapshot with no elements
     * holds no lists.
     */
    private void ensureLists() {
        if (animatables == null) {
            animatables = RecyclerUtils.acquire(CopyOnWriteArrayList.class);
        }
        if (elements == null) {
            elements = RecyclerUtils.acquire(CopyOnWriteArrayList.class);
        }
    }

    private void reset() {
        assertState();
        // Unlinks every element and drops the background while the lists are still present, before
        // they go back to the pool.
        clearElements();
        RecyclerUtils.release(elements);
        RecyclerUtils.release(animatables);
        parent = null;
        animatables = null;
        elements = null;
        host = null;
        offsetX = 0;
        offsetY = 0;
        frozen = false;
        attached = false;
    }

    /**
     * 获取一个Snapshot实例
     * @param offsetX Snapshot绘制时，在x轴的偏移量
     * @param offsetY Snapshot绘制时，在y轴的偏移量
     * @return Snapshot实例
     */
    public static Snapshot obtain(int offsetX, int offsetY) {
        // Passes null elements, so no lists are acquired until the first element arrives.
        return obtainWithElements(offsetX, offsetY, null);
    }

    /**
     * 获取一个Snapshot实例
     * @param offsetX Snapshot绘制时，在x轴的偏移量
     * @param offsetY Snapshot绘制时，在y轴的偏移量
     * @param elements 元素列表
     * @return Snapshot实例
     */
    public static Snapshot obtainWithElements(int offsetX, int offsetY, List<LayoutToken> elements) {
        Snapshot snapshot = RecyclerUtils.acquire(Snapshot.class);
        snapshot.setOffsetX(offsetX);
        snapshot.setOffsetY(offsetY);
        // With null, the lists stay unacquired and draw returns false until elements are added.
        if (elements != null) {
            snapshot.setElements(elements);
        }
        return snapshot;
    }

    /**
     * 设置一个元素列表作为Snapshot的数据源，即所有需要绘制的元素列表
     *
     * @param newElements 元素列表
     */
    public void setElements(List<LayoutToken> newElements) {
        // Replaces the whole element list: old elements are unlinked and running animations
        // stopped before the lists are cleared. The new entries are copied in by addAll, so later
        // changes to the caller's list do not reach this snapshot.
        ensureLists();
        for (LayoutToken element : elements) {
            detachElement(element);
        }
        for (Animatable animatable : animatables) {
            if (animatable.isRunning()) {
                animatable.stop();
            }
        }
        elements.clear();
        animatables.clear();
        elements.addAll(newElements);
        for (LayoutToken element : elements) {
            if (element instanceof Animatable) {
                addAnimatable((Animatable) element);
            }
            // Links each new element now if linking is global or the snapshot is already attached;
            // otherwise attach links it later.
            if (sAttachDisabled || isAttached()) {
                attachElement(element);
            }
        }
    }

    public void setBackgroundElement(LayoutToken backgroundElement) {
        this.backgroundElement = backgroundElement;
    }

    /**
     * The parent is set only when the host also implements TreeListener, so child changes are
     * forwarded only to such a host.
     */
    public void setHost(ViewHost host) {
        this.host = host;
        if (host instanceof TreeListener) {
            parent = (TreeListener) host;
        } else {
            parent = null;
        }
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    /**
     * If size already carries an offset, the snapshot adopts it; otherwise it writes its own
     * offset into size. Example: size offset (5, 7) sets offsetX 5 and offsetY 7, while size with
     * no offset receives the snapshot's current pair.
     */
    public void syncOffset(int parentOffsetX, int parentOffsetY,
            boolean freezeOffset, ComponentLayout.LayoutSize size) {
        if (size.hasOffset()) {
            offsetX = size.getOffsetX();
            offsetY = size.getOffsetY();
        } else {
            size.setOffset(offsetX, offsetY);
        }
    }

    public boolean isFrozen() {
        return frozen;
    }

    public boolean isAttached() {
        return attached;
    }

    private void assertState() {
        Log2.isDebug2();
    }

    /**
     * Shared by addElementAt and replaceElement; moves an element that is already present and
     * otherwise inserts it. Example: in [A, B, C], inserting A at index 2 finds A at 0, lowers the
     * index to 1, removes A to give [B, C], then yields [B, A, C], so A lands before C as the
     * caller asked.
     */
    private void insertElement(int startIndex, LayoutToken replaced, LayoutToken element) {
        // The null check runs only when Log2.isDebug2() returns true.
        if ((Log2.isDebug2()) && element == null) {
            TVCommonLog.i("Snapshot", "addShowElement element is null,return!");
            return;
        }
        ensureLists();
        assertState();
        boolean exists = elements.contains(element);
        if (exists) {
            Log2.isDebug2();
            int expectIndex = elements.indexOf(element);
            if (startIndex > expectIndex) {
                startIndex--; //修正已存在元素，然后重新插入后的位置变化，以相同的顺序插入元素
            } else if (startIndex == expectIndex) {
                // The element already sits at the requested index, so nothing changes.
                return;
            }
            elements.remove(element);
        } else {
            if (element instanceof Animatable) {
                addAnimatable((Animatable)element);
            }
        }
        // When replaced is present, the new element takes replaced's index and replaced shifts one
        // place later; it is not removed. For replaceElement with an absent oldElement, the start
        // index 0 puts the new element first.
        if (replaced != null && elements.contains(replaced)) {
            startIndex = elements.indexOf(replaced);
        }
        // The range check throws only in debug; otherwise an index past the end is clamped to an
        // append (size 3, index 7 inserts at 3) and a negative index adds nothing.
        if (Log2.isDebug2() && (startIndex >  elements.size() || startIndex < 0)) {
            throw new ArrayIndexOutOfBoundsException(startIndex);
        }
        if (startIndex >= 0) {
            //index 修正
            if (startIndex >= elements.size()) {
                startIndex = elements.size();
            }
            elements.add(startIndex, element);
        }
        // Only newly added elements are linked; a moved element already has its parent and
        // callback.
        if (sAttachDisabled) {
            if (!exists) {
                attachElement(element);
            }
        } else if (!exists && isAttached()) {
            attachElement(element);
        }
    }

    /**
     * Starts the animation at once only when attached and the host is shown; otherwise
     * onVisibilityChanged or attach starts it later.
     */
    private void addAnimatable(Animatable animatable) {
        animatables.add(animatable);
        if (isAttached() && isHostShown()) {
            animatable.start();
        }
    }

    public void addElement(LayoutToken element) {
        ensureLists();
        addElementAt(elements.size(), element);
    }

    /**
     * The debug check allows index equal to size, meaning append; with no list yet only 0 is
     * accepted.
     */
    public void addElementAt(int index, LayoutToken element) {
        if (Log2.isDebug2()
                && (index < 0 || (elements != null && index > elements.size())
                || (elements == null && index > 0))) {
            throw new IndexOutOfBoundsException("Add a out of index element! index: " + index + ", size: " + (elements == null ? 0 : elements.size()));
        }
        insertElement(index, null, element);
    }

    public void replaceElement(LayoutToken oldElement, LayoutToken newElement) {
        // Replacing an element with itself would otherwise move it to index 0.
        if (oldElement == newElement) {
            return;
        }
        insertElement(0, oldElement, newElement);
    }

    /**
     * Draws elements in list order, so later elements paint over earlier ones. Returns true if any
     * element's drawIfVisible returned true; the background-only pass always returns false.
     */
    public boolean draw(Canvas canvas, boolean backgroundOnly) {
        if (elements == null && !backgroundOnly) {
            return false;
        }
        boolean draw = false;

        if (backgroundOnly) {
            draw = drawBackground(canvas);
        } else {
            for (LayoutToken element : elements) {
                boolean ret = element.drawIfVisible(canvas);
                // Every element is still drawn after one returns true; the flag only records that
                // at least one did.
                if (!draw) {
                    draw = ret;
                }
            }
        }
        return draw;
    }

    private boolean drawBackground(Canvas canvas) {
        if (backgroundElement != null) {
            backgroundElement.drawIfVisible(canvas);
        }
        return false;
    }

    /**
     * Pushes ignoredKeyCodes as drawable state into each element that has a state handler and
     * returns true if any of them reported true.
     */
    public boolean dispatchKeyEvent(int[] ignoredKeyCodes, SparseBooleanArray needRedraw) {
        boolean needLoop = false;
        if (elements != null) {
            for (LayoutToken element : elements) {
                if (element.hasStateHandler()) {
                    needLoop |= element.setDrawableState(ignoredKeyCodes);
                }
            }
        }
        return needLoop;
    }

    @Override
    public void onChildZOrderChanged(LayoutToken token, int changeMode) {
        onChildChanged(token);
    }

    @Override
    public void recycle() {

    }

    public boolean isHostShown() {
        return host != null && host.isShown();
    }

    @Override
    public void schedule(LayoutToken token, Runnable runnable, long timeDelay) {
        // Requests are dropped without a host or while detached.
        if ((host != null) && attached) {
            host.schedule(token, runnable, timeDelay);
        }
    }

    @Override
    public void unschedule(LayoutToken token, Runnable runnable) {
        if ((host != null) && attached) {
            host.unschedule(token, runnable);
        }
    }

    public void setVisibleState(boolean visibleState) {
        onVisibilityChanged(visibleState);
    }

    /**
     * visibleState is not read; the attached state and the host's isShown() decide whether
     * animations are started or stopped.
     */
    public void onVisibilityChanged(boolean visibleState) {
        // No animatables were ever registered, so there is nothing to start or stop.
        if (animatables == null) {
            TVCommonLog.i("Snapshot", "visibilityChanged mAnimatables is null,return!");
            return;
        }
        if (isAttached() && isHostShown()) {
            for (Animatable animatable : animatables) {
                if (!animatable.isRunning()) {
                    animatable.start();
                }
            }
        } else {
            for (Animatable animatable : animatables) {
                if (animatable.isRunning()) {
                    animatable.stop();
                }
            }
        }
    }

    /**
     * Setting this to true makes insertion link elements immediately and leaves attach and detach
     * to change only the flag and animations.
     */
    public static void setAttachDisabled(boolean attachDisabled) {
        sAttachDisabled = attachDisabled;
    }

    /**
     * A running animation is stopped, and every animation is started again while the host is
     * shown, so it restarts once the snapshot is attached.
     */
    public void attach() {
        attached = true;
        // With linking disabled, elements were already linked at insertion, so the loop is
        // skipped.
        if (!sAttachDisabled && elements != null) {
            for (LayoutToken element : elements) {
                attachElement(element);
            }
        }
        if (animatables != null) {
            for (Animatable animatable : animatables) {
                if (animatable.isRunning()) {
                    animatable.stop();
                }
                if (isHostShown()) {
                    animatable.start();
                }
            }
        }
    }

    public void detach() {
        attached = false;
        // Mirrors attach: elements are unlinked only when linking is not global, and every running
        // animation is stopped.
        if (!sAttachDisabled && elements != null) {
            for (LayoutToken element : elements) {
                detachElement(element);
            }
        }
        if (animatables != null) {
            for (Animatable animatable : animatables) {
                if (animatable.isRunning()) {
                    animatable.stop();
                }
            }
        }
    }

    /**
     * Makes this snapshot the element's parent and callback, so its child changes and schedule
     * calls arrive here; the host's current states are pushed in when a host is set.
     */
    private void attachElement(LayoutToken element) {
        if (element == null) {
            TVCommonLog.i("Snapshot", "attachElement element is null,return!");
            return;
        }
        element.setParent(this);
        element.setCallback(this);
        if (host != null) {
            element.setDrawableState(host.getStates());
        }
    }

    private void detachElement(LayoutToken element) {
        if (element == null) {
            TVCommonLog.i("Snapshot", "detachElement element is null,return!");
            return;
        }
        element.setCallback(null);
        element.setParent(null);
    }

    /**
     * Removes every element, each as removeElement does.
     */
    public void removeAllElements() {
        // Unlike clearElements, this leaves the background element in place and stops each
        // animatable as it is removed.
        assertState();
        if (elements != null) {
            for (LayoutToken element : elements) {
                removeElement(element);
            }
        }
    }

    /**
     * An animatable is stopped and dropped from animatables before removal; the element is
     * unlinked even if it was not in the list.
     */
    public void removeElement(LayoutToken element) {
        assertState();
        if (elements != null) {
            if (element instanceof Animatable) {
                stopAnimatable(element);
            }
            elements.remove(element);
            detachElement(element);
        }
    }

    private void stopAnimatable(LayoutToken element) {
        Animatable animatable = (Animatable) element;
        if (animatable.isRunning()) {
            animatable.stop();
        }
        animatables.remove(element);
    }

    /**
     * Also drops the background element; both lists stay acquired for reuse.
     */
    public void clearElements() {
        if (elements == null) {
            return;
        }
        for (LayoutToken element : elements) {
            detachElement(element);
        }
        backgroundElement = null;
        elements.clear();
        animatables.clear();
    }

    @Override
    public void onChildChanged(LayoutToken child) {
        // Child changes are forwarded to the parent only while attached.
        if (!isAttached()) return;
        if (parent != null) {
            parent.onChildChanged(child);
        }
    }

}
