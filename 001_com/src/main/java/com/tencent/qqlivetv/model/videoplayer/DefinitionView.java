package com.tencent.qqlivetv.model.videoplayer;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.tencent.qqlivetv.widget.HListView;

import java.util.ArrayList;

/**
 * The player menu's definition row: a horizontal list of the definitions offered by a
 * {@link DefinitionAdapter}, with the sizes and position of its items for tips placed over it.
 */
public class DefinitionView extends FrameLayout {
    private final HListView listView;

    public DefinitionView(Context context) {
        super(context);
        listView = new HListView(context);
        listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listView.setDividerWidth(15);
        addView(listView);
    }

    public HListView getListView() {
        return listView;
    }

    public void setAdapter(DefinitionAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setSelectionInt(int position) {
        listView.setSelectionInt(position);
    }

    /** Width of one definition item; 0 before the list has laid out any. */
    public int getListItemWidth() {
        View child = listView.getChildAt(0);
        return child == null ? 0 : child.getWidth();
    }

    /** Height of one definition item; 0 before the list has laid out any. */
    public int getListItemHeight() {
        View child = listView.getChildAt(0);
        return child == null ? 0 : child.getHeight();
    }

    /** X of the selected definition item in this view's parent; this view's X when none is. */
    public int getDefinitionFocusPosX() {
        View selected = listView.getSelectedView();
        int x = (int) getX() + listView.getLeft();
        return selected == null ? x : x + selected.getLeft();
    }

    /** The definition key of the selected item, or "" when there is none. */
    public String getDefinitionFocusItem() {
        ListAdapter adapter = listView.getAdapter();
        int position = listView.getSelectedItemPosition();
        if (adapter instanceof DefinitionAdapter) {
            ArrayList<String> list = ((DefinitionAdapter) adapter).getDefinitionList();
            if (list != null && position >= 0 && position < list.size()) {
                return list.get(position);
            }
        }
        return "";
    }
}
