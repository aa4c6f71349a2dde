/*
 * A player overlay that lists color choices in a fixed, non-scrolling horizontal grid and reports
 * the chosen one to its module listener. It starts hidden after inflation, creates its adapter
 * once and registers itself as the adapter's item-click listener. show() and hide() toggle the
 * overlay and its direction view, and show() moves focus into the list. Key events go to the
 * module listener first, but select keys and left/right presses are still dispatched to the grid
 * so that moving and clicking work. A click sends the item button's title to onColorSelected.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.self.SettingButtonComponent;
import com.lanvenex.video.activity.self.SettingItem;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.uikit.widget.TVCompatRelativeLayout;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;
import com.tencent.qqlivetv.windowplayer.base.ModuleEventListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

import java.util.ArrayList;

public class ColorPatternView extends TVCompatRelativeLayout implements WindowModule<ColorPatternView.ColorPatternListener>, ColorPatternAdapter.ItemClickListener {

    public interface ColorPatternListener extends ModuleEventListener {
        void onColorSelected(String cmdId);
    }

    /**
     * Kept only so onFinishInflate can skip setup when it is null, which would leave the views and
     * adapter unset.
     */
    private final Context context;

    private TVCompatRelativeLayout directionView;
    private HorizontalGridView listView;

    private ColorPatternListener listener;
    private ColorPatternAdapter adapter;
    private AbstractModulePresenter presenter;

    public ColorPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (context == null) {
            return;
        }
        setVisibility(View.GONE);
        directionView = findViewById(R.id.color_pattern_direction_view);
        listView = findViewById(R.id.color_pattern_list_view);
        // Creating the adapter only when absent keeps the same instance and its click listener if
        // inflation runs again.
        if (adapter == null) {
            adapter = new ColorPatternAdapter();
            adapter.setItemClickListener(this);
        }
        listView.setAdapter(adapter);
        // The grid does not scroll, so all items must fit in the width with the 36 design px gaps.
        listView.setScrollEnabled(false);
        listView.setHorizontalSpacing(AutoDesignUtils.designpx2px(36));
    }

    /**
     * Requires onFinishInflate to have created the adapter; keepPosition is passed through to the
     * adapter with the data.
     */
    public void setColorItems(ArrayList<SettingItem> dataList, int keepPosition) {
        adapter.setData(dataList, keepPosition);
    }

    public AbstractModulePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(AbstractModulePresenter modulePresenter) {
        presenter = modulePresenter;
    }

    public void notifyEventBus(String event, Object... objects) {

    }

    @Override
    public void setModuleListener(ColorPatternListener moduleListener) {
        listener = moduleListener;
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {

    }

    /**
     * Focus moves into the list only when the direction view was found at inflation.
     */
    public void show() {
        setVisibility(View.VISIBLE);
        requestFocus();
        if (directionView != null) {
            directionView.setVisibility(View.VISIBLE);
            focusList();
        }
    }

    public void hide() {
        setVisibility(View.GONE);
        if (directionView != null) {
            directionView.setVisibility(View.GONE);
        }
    }

    public void focusList() {
        if (listView != null && listView.getVisibility() == View.VISIBLE) {
            listView.requestFocus();
        }
    }

    /**
     * The module listener sees every key first. Center and Enter, plus left and right key-down
     * events, are then dispatched to the children regardless of the listener's answer. For
     * example, a left press moves within the grid even if the listener consumed it. Every other
     * key returns the listener's result. Without a listener no key is handled.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (listener != null) {
            boolean ret = listener.dispatchKeyEvent(event);
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                return super.dispatchKeyEvent(event);
            }

            if (event.getAction() == KeyEvent.ACTION_DOWN &&
                    (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                return super.dispatchKeyEvent(event);
            }
            return ret;
        } else {
            TVCommonLog.w("ColorPatternView", "dispatchKeyEvent: mModuleListener is NULL");
            return false;
        }
    }

    /**
     * Assumes every item view's component is a SettingButtonComponent; any other component type
     * throws ClassCastException.
     */
    @Override
    public void onItemClick(HiveView itemView) {
        SettingButtonComponent component = (SettingButtonComponent) itemView.getComponent();
        // The button's title is the item's key, the color name that the presenter matches.
        String cmdId = component.getTitleText();
        if (listener != null) {
            listener.onColorSelected(cmdId);
        }
    }
}
