/*
 * A vertical layout that inflates a horizontal grid and creates its MenuSecondaryAdapter lazily,
 * the first time a list is supplied. Key events from the adapter's items are forwarded to whatever
 * listener is set on the view. The grid's own selected position and the adapter's highlighted
 * position are tracked separately: setSelectionInt moves both and refreshes the affected rows, and
 * isCurrentItemSelected reports whether the two agree. setOnMenuItemListener only has an effect
 * once setDataList or setList has created the adapter, so it must be called after one of them.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.tencent.qqlivetv.uikit.widget.percent.PercentLinearLayout;
import com.tencent.qqlivetv.widget.anim.FocusScaleAnimation;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;

import java.util.ArrayList;
import java.util.Collections;

public class MenuSecondaryView extends PercentLinearLayout {

    private HorizontalGridView gridView = null;
    private MenuSecondaryAdapter adapter = null;
    public View.OnKeyListener keyListener;
    private Context context;
    public final FocusScaleAnimation focusScaleAnimation;

    public MenuSecondaryView(Context context) {
        this(context, null);
    }

    public MenuSecondaryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuSecondaryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        focusScaleAnimation = new FocusScaleAnimation(false);
        this.context = context;
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);

        LayoutInflater.from(context).inflate(ResourceIds2.menuSecondaryLayout, this, true);

        gridView = findViewById(R.id.secondaryGrid);
        // Without an item animator, the row refreshes issued by setSelectionInt rebind in place
        // with no change animation.
        gridView.setItemAnimator(null);

    }

    public boolean isCurrentItemSelected() {
        // Returns false while the view is hidden or before any list has created the adapter.
        if (getVisibility() != View.VISIBLE || gridView == null || adapter == null) return false;
        else {
            int position = gridView.getSelectedPosition();
            // A grid position of -1 means nothing is selected, so it never counts as a match, even
            // if the adapter's position is also -1.
            return position != -1 && position == adapter.getSelectedPosition();
        }
    }

    public MenuSecondaryItemInfo getCurrentItemInfo() {
        // Follows the adapter's highlighted position, not the grid's cursor, so it can differ from
        // the row that has focus.
        return adapter != null ? adapter.getItem(adapter.getSelectedPosition()) : null;
    }

    public ArrayList<String> getTitleList() {
        if (adapter == null) return null;
        return adapter.getTitles();
    }

    public void setDataList(ArrayList<MenuSecondaryItemInfo> dataList) {
        if (adapter == null) {
            adapter = new MenuSecondaryAdapter();
            // The wrapper reads the keyListener field on every event, so setMyOnKeyListener works
            // whether it is called before or after the adapter exists.
            adapter.setKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent ev) {
                    return keyListener != null && keyListener.onKey(v, keyCode, ev);
                }
            });
            gridView.setAdapter(adapter);
        }
        // setDataList and setList share the same lazy setup and differ only in which adapter
        // method receives the list.
        adapter.setItems(dataList);
    }

    public void setList(ArrayList<MenuSecondaryItemInfo> dataList) {
        if (adapter == null) {
            adapter = new MenuSecondaryAdapter();
            adapter.setKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent ev) {
                    return keyListener != null && keyListener.onKey(v, keyCode, ev);
                }
            });
            gridView.setAdapter(adapter);
        }
        adapter.updateItems(dataList);
    }

    public void setMyOnKeyListener(View.OnKeyListener onKeyListener) {
        this.keyListener = onKeyListener;
    }

    public void setOnMenuItemListener(OnMenuItemListener onMenuItemListener) {
        if (adapter != null) {
            adapter.setItemListener(onMenuItemListener);
        }
    }

    public void setSelectionInt(int position) {
        // The grid cursor is only moved when the grid lacks focus, so a user who is navigating
        // keeps their place; the adapter highlight below moves either way.
        if (!gridView.hasFocus()) {
            gridView.setSelectedPosition(position);
        }
        if (adapter != null) {
            int oldPosition = adapter.getSelectedPosition();
            adapter.setSelectedPosition(position);
            // Both the old and the new rows are refreshed so the highlight leaves one and appears
            // on the other; for example, moving from 2 to 5 rebinds rows 2 and 5.
            adapter.notifyItemChanged(oldPosition, Collections.EMPTY_LIST);
            adapter.notifyItemChanged(position, Collections.EMPTY_LIST);
        }
    }
}
