/*
 * A vertical menu panel that inflates a layout holding a horizontal grid and fills it through one
 * adapter. Whichever of setDataList or setList is called first creates that adapter, and both then
 * share it. Key events from grid items go through the adapter to the listener given to
 * setMyOnKeyListener. setSelectionInt moves both the grid selection and the adapter's highlighted
 * item. The menu-item listener only takes effect once a list has been set.
 */
package com.tencent.qqlivetv.windowplayer.module.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.widget.anim.FocusScaleAnimation;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;
import com.tencent.qqlivetv.uikit.widget.percent.PercentLinearLayout;

import java.util.ArrayList;
import java.util.Collections;

public class MenuSecondaryView extends PercentLinearLayout {
    private Context             context;
    private HorizontalGridView  gridView = null;
    private MenuSecondaryAdapter adapter = null;
    /**
     * Read when a key arrives rather than captured, so it may be set or replaced before or after
     * the adapter exists.
     */
    private View.OnKeyListener keyListener;

    public final FocusScaleAnimation focusScaleAnimation = new FocusScaleAnimation(false);

    /**
     * The other two constructors delegate here, so initView runs exactly once per instance.
     */
    public MenuSecondaryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public MenuSecondaryView(Context context) {
        this(context, null);
    }

    public MenuSecondaryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_menu_level_dail, this, true);

        gridView = findViewById(R.id.grid_container);
        // With no item animator, the notifyItemChanged calls in setSelectionInt redraw items at
        // once instead of animating them.
        gridView.setItemAnimator(null);
    }

    public void setDataList (ArrayList<MenuItemData> dataList) {
        if (adapter == null) {
            adapter = new MenuSecondaryAdapter();
            adapter.setOnItemKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // With no listener set this returns false, leaving the key unconsumed.
                    return MenuSecondaryView.this.keyListener != null && keyListener.onKey(v, keyCode, event);
                }
            });
            gridView.setAdapter(adapter);
        }

        adapter.setDataList(dataList);
    }

    /**
     * Shares the adapter with setDataList; the first of the two to run creates it and wires the
     * key forwarding.
     */
    public void setList(ArrayList<String> arrayList) {
        if (adapter == null) {
            adapter = new MenuSecondaryAdapter();
            adapter.setOnItemKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return MenuSecondaryView.this.keyListener != null && keyListener.onKey(v, keyCode, event);
                }
            });
            gridView.setAdapter(adapter);
        }
        adapter.setTitleList(arrayList);
    }

    public ArrayList<String> getTitleList() {
        // Null until setDataList or setList has created the adapter.
        return adapter == null ? null : adapter.getTitleList();
    }

    public void setSelectionInt (int index) {
        // The grid position is moved even when no adapter exists yet; only the highlight update
        // needs the adapter.
        gridView.setSelectedPosition(index);
        if (adapter != null) {
            int selectIndex = adapter.getSelection();
            adapter.setSelection(index);
            // Both the previous and the new position are redrawn with an empty payload list. For
            // example, moving from 2 to 5 refreshes items 2 and 5.
            adapter.notifyItemChanged(selectIndex, Collections.EMPTY_LIST);
            adapter.notifyItemChanged(index, Collections.EMPTY_LIST);
        }
    }

    public void setOnMenuItemListener(OnMenuItemListener onMenuItemListener) {
        // Ignored when no list has been set yet, so call this after setDataList or setList.
        if (adapter != null) {
            adapter.setOnMenuItemListener(onMenuItemListener);
        }
    }

    public void setMyOnKeyListener(View.OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }
}
