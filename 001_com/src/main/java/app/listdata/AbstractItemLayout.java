/*
 * Describes how one row of a list is laid out and hands out the PaddedLayoutInfo objects that draw
 * it. A subclass supplies createItem. getItem caches one configured item per key, so the spacing,
 * background and listener setters only affect items created after they are called. Data, index,
 * sort key and the focusable flag are read by ListData2. ListData2 filters on data as a tag,
 * splits on index and trims to the last focusable layout.
 */
package app.listdata;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import ui.style.BoundsListener;
import ui.style.PaddedLayoutInfo;

public abstract class AbstractItemLayout {
    /**
     * Weak keys let an entry drop once the key is no longer strongly held elsewhere. The
     * synchronized wrapper makes each get and put atomic. The get-then-put in getItem is not
     * atomic, so two threads can each build an item for one key, and the later put wins.
     */
    private final Map<Object, PaddedLayoutInfo> itemCache = Collections.synchronizedMap(new WeakHashMap<>());
    private final int viewType;
    public BoundsListener rectListener;
    private int marginBottom;
    private int marginLeft;
    private int marginRight;
    private int marginTop;
    private Drawable background;
    /**
     * Every item built here gets this one forwarder. It reads rectListener at call time, so
     * setting a new rectListener after items exist still redirects their bounds callbacks, and a
     * null rectListener drops them.
     */
    private BoundsListener innerRectListener = new BoundsListener() {
        @Override
        public void onBoundsChanged(final Rect spacePad) {
            BoundsListener listener = rectListener;
            if (listener != null) {
                listener.onBoundsChanged(spacePad);
            }
        }
    };
    /**
     * ListData2 uses this as a filter tag. Null means the layout passes every filter.
     */
    private Object data = null;
    private Map<String, Object> extras = null;
    private boolean selected = false;
    private boolean focusable = false;
    private int paddingBottom;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    /**
     * ListData2.splitByType starts its second part at the first layout whose index equals the
     * requested type.
     */
    private int index = 0;
    /**
     * Integer.MIN_VALUE marks a layout whose sort key was never set.
     */
    private int sortKey = Integer.MIN_VALUE;

    public AbstractItemLayout(int type) {
        viewType = type;
    }

    public void setSortKey(int sortKey) {
        this.sortKey = sortKey;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Example: the first getItem(k) calls createItem and configure and stores the result. A second
     * getItem(k) returns that same instance, even if setters ran in between.
     */
    public final PaddedLayoutInfo getItem(Object key) {
        PaddedLayoutInfo item = itemCache.get(key);
        if (item != null) {
            return item;
        }

        item = createItem();
        configure(item);
        itemCache.put(key, item);
        return item;
    }

    protected abstract PaddedLayoutInfo createItem();

    /**
     * Runs once per newly created item, before it is cached. It copies the stored spacing values,
     * the background and the forwarding listener onto that item.
     */
    protected void configure(PaddedLayoutInfo itemLayout) {
        itemLayout.setMargins(paddingLeft, paddingTop, paddingRight, paddingBottom);
        itemLayout.setPaddings(marginLeft, marginTop, marginRight, marginBottom);
        itemLayout.setDrawable(this.background);
        itemLayout.setBoundsListener(innerRectListener);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setRectListener(BoundsListener listener) {
        this.rectListener = listener;
    }

    public void setBackground(Drawable drawable) {
        this.background = drawable;
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public void setData(Object object) {
        data = object;
    }

    public void setPadding(int l, int t, int r, int b) {
        paddingLeft = l;
        paddingTop = t;
        paddingRight = r;
        paddingBottom = b;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setMargins(int l, int t, int r, int b) {
        marginLeft = l;
        marginRight = r;
        marginTop = t;
        marginBottom = b;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public int getViewType() {
        return viewType;
    }

    public Object getData() {
        return data;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getSortKey() {
        return sortKey;
    }

    public int getIndex() {
        return index;
    }

    /**
     * A layout of a single item fills its line by itself. The subclasses hand their item count to
     * this class as viewType (the tiled and centered layouts take it as their item count).
     */
    public boolean isFullLine() {
        return viewType == 1;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isFocusable() {
        return focusable;
    }
}
