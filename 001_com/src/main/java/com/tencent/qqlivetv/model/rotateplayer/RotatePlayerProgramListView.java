/*
 * Shows a two-column program picker with a category list and a channel list, each a
 * VerticalGridView with its own adapter. The channel column also has a loading bar and a failure
 * text. Key and click listeners must be set through the setters before the first setCategoryData
 * or setChannelData call, because they are handed to an adapter only when it is created. Selection
 * changes are reported through ProgramReporter, and category changes also schedule a delayed
 * exposure traversal on a main-thread handler; release cancels that and recycles both adapters.
 */
package com.tencent.qqlivetv.model.rotateplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.report.ReportHelper;
import com.tencent.qqlivetv.uikit.widget.TVCompatRelativeLayout;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.OnChildViewHolderSelectedListener;
import com.tencent.qqlivetv.widget.gridview.VerticalGridView;

import java.util.ArrayList;

public class RotatePlayerProgramListView extends TVCompatRelativeLayout {

    private Context context;

    private VerticalGridView categoryListView;
    private VerticalGridView channelListView;
    private ProgressBar loadingBar;
    private TextView loadingText;

    private RotatePlayerCategoryListAdapter categoryAdapter;
    private RotatePlayerChannelListAdapter channelAdapter;

    private View.OnKeyListener categoryKeyListener;
    private View.OnKeyListener channelKeyListener;
    private RotatePlayerChannelListAdapter.OnRecyclerViewListener channelClickListener;

    /**
     * The callback returns false, so Handler's own handleMessage still runs after
     * handleLoadingMessage.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), message -> {
        handleLoadingMessage(message);
        return false;
    });

    /**
     * Message 1 triggers exposure traversal and every other what value is ignored; the same
     * literal 1 is used where the message is posted and removed.
     */
    private static void handleLoadingMessage(Message message) {
        final int MESSAGE_REPORT_CHANNEL = 1;

        switch (message.what) {
            case MESSAGE_REPORT_CHANNEL:
                // 上报
                ReportHelper.traverseExposure();
                break;
        }
    }

    public RotatePlayerProgramListView(Context context) {
        this(context, null);
    }

    public RotatePlayerProgramListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotatePlayerProgramListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_rotate_player_program_list, this, true);

        categoryListView = (VerticalGridView) findViewById(R.id.category_list_view);
        channelListView = (VerticalGridView) findViewById(R.id.channel_list_view);
        loadingBar = (ProgressBar) findViewById(R.id.channel_list_loading_bar);
        loadingText = (TextView) findViewById(R.id.channel_list_loading_text_view);
    }

    /**
     * The first call creates the adapter with the key listener held at that moment; later calls
     * reuse it, replace its list and set it on the grid again. The selected position is applied
     * last, to both adapter and grid.
     */
    public void setCategoryData(int selectedPosition, ArrayList<RotatePlayerCategoryInfo> categoryItems) {
        final boolean firstCategoryData = categoryAdapter == null;
        if (categoryAdapter == null) {
            categoryAdapter = new RotatePlayerCategoryListAdapter(context);
            categoryAdapter.setOnKeyListener(categoryKeyListener);
        }
        categoryAdapter.setCategoryList(categoryItems);
        categoryListView.setAdapter(categoryAdapter);
        // The selection listener is added only on the first call, when the adapter is created.
        if (firstCategoryData) {
        categoryListView.addOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int position, int subposition) {
                super.onChildViewHolderSelected(recyclerView, viewHolder, position, subposition);
                RotatePlayerCategoryInfo item = categoryAdapter.getCategoryInfo(position);
                if (item == null) {
                    return;
                }
                // Removing the pending message before posting collapses rapid moves into one
                // traversal 500 ms after the last change; moves at 0, 200 and 400 ms give a single
                // traversal at 900 ms.
                ProgramReporter.getInstance().reportCategorySelected(item.getCategoryTitle(), position, item.getCategoryId());

                // 清除上次的投递，重新投递
                handler.removeMessages(1);
                // 延迟500毫秒后上报
                handler.sendEmptyMessageDelayed(1, 500);
            }
        });
        }
        setCategorySelectionPos(selectedPosition);
    }

    /**
     * Follows the pattern of setCategoryData and also passes the click listener on creation. It
     * ends by leaving the loading state, showing the list and hiding both the bar and the failure
     * text.
     */
    public void setChannelData(int selectedPosition, ArrayList<RotatePlayerChannelInfo> channelItems) {
        final boolean firstChannelData = channelAdapter == null;
        if (channelAdapter == null) {
            channelAdapter = new RotatePlayerChannelListAdapter(context);
            channelAdapter.setOnKeyListener(channelKeyListener);
            channelAdapter.setOnRecyclerViewListener(channelClickListener);
        }
        channelAdapter.setChannelList(channelItems);
        channelListView.setAdapter(channelAdapter);
        // Like the category list, the listener is added only on the first call.
        if (firstChannelData) {
        channelListView.addOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int position, int subposition) {
                super.onChildViewHolderSelected(recyclerView, viewHolder, position, subposition);
                RotatePlayerChannelInfo item = channelAdapter.getChannelInfo(position);
                if (item == null) {
                    return;
                }
                ProgramReporter.getInstance().reportChannelSelected(item.getChannelTitle(), position, item.getChannelId());
            }
        });
        }
        setChannelSelectionPos(selectedPosition);
        setLoadingState(false, false);
    }

    /**
     * Replaces channel items without touching selection, listeners or loading state, and does
     * nothing before setChannelData has created the adapter.
     */
    public void updateChannelData(ArrayList<RotatePlayerChannelInfo> channelItems) {
        if (channelAdapter != null) {
            channelAdapter.setChannelList(channelItems);
        }
    }

    /**
     * Moves focus to the category column and tells both adapters about it at their selected rows;
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, and that null
     * is passed on unchanged.
     */
    public void focusCategoryList() {
        channelListView.clearFocus();
        categoryListView.requestFocus();
        if (categoryAdapter != null) {
            RecyclerView.ViewHolder holder = categoryListView.findViewHolderForAdapterPosition(getCategorySelectionPos());
            categoryAdapter.notifyFocusChanged(holder, true);
        }
        updateChannelFocus(false, false);
    }

    /**
     * Mirror of focusCategoryList, moving focus to the channel column.
     */
    public void focusChannelList() {
        categoryListView.clearFocus();
        channelListView.requestFocus();
        if (categoryAdapter != null) {
            RecyclerView.ViewHolder holder = categoryListView.findViewHolderForAdapterPosition(getCategorySelectionPos());
            categoryAdapter.notifyFocusChanged(holder, false);
        }
        updateChannelFocus(true, false);
    }

    /**
     * Both focus methods pass performClick as false; the flag is forwarded unchanged to the
     * channel adapter.
     */
    public void updateChannelFocus(boolean hasFocus, boolean performClick) {
        if (channelAdapter != null) {
            RecyclerView.ViewHolder holder = channelListView.findViewHolderForAdapterPosition(getChannelSelectionPos());
            channelAdapter.notifyFocusChanged(holder, hasFocus, performClick);
        }
    }

    /**
     * Sets the adapter's selection first, then the grid's through setCategoryListSelection.
     */
    public void setCategorySelectionPos(int pos) {
        if (categoryAdapter != null) {
            categoryAdapter.setSelection(pos);
        }
        setCategoryListSelection(pos);
    }

    public void setChannelSelectionPos(int pos) {
        if (channelAdapter != null) {
            channelAdapter.setSelection(pos);
        }
        setChannelListSelection(pos);
    }

    public void setCategoryListSelection(int pos) {
        // A negative pos puts the grid's selection on row 0.
        if (pos >= 0) {
            categoryListView.setSelectedPosition(pos);
        } else {
            categoryListView.setSelectedPosition(0);
        }
        if (categoryAdapter != null) {
            // 刷新该位置的条目
            categoryAdapter.notifyItemChanged(pos);
        }
    }

    public void setChannelListSelection(int pos) {
        if (pos >= 0) {
            channelListView.setSelectedPosition(pos);
        } else {
            channelListView.setSelectedPosition(0);
        }
        if (channelAdapter != null) {
            channelAdapter.notifyItemChanged(pos);
        }
    }

    public int getCategoryItemCount() {
        return categoryAdapter != null ? categoryAdapter.getItemCount() : 0;
    }

    public int getChannelItemCount() {
        return channelAdapter != null ? channelAdapter.getItemCount() : 0;
    }

    /**
     * Before an adapter exists, both counts and focus positions return 0.
     */
    public int getCategoryFocusPos() {
        return categoryAdapter != null ? categoryAdapter.getFocusedPosition() : 0;
    }

    public int getChannelFocusPos() {
        return channelAdapter != null ? channelAdapter.getFocusedPosition() : 0;
    }

    /**
     * The value comes from the grid, not the adapter, so it reflects the clamp to row 0 applied
     * for negative input.
     */
    public int getCategorySelectionPos() {
        return categoryListView.getSelectedPosition();
    }

    public int getChannelSelectionPos() {
        return channelListView.getSelectedPosition();
    }

    public RotatePlayerChannelInfo getChannelItem(int pos) {
        return channelAdapter != null ? channelAdapter.getChannelInfo(pos) : null;
    }

    /**
     * loading shows the bar and hides the channel list, and loadFail then hides the bar and shows
     * the failure text whatever loading was. For example, (true, true) leaves only the failure
     * text with the list hidden, and (false, false) shows just the list.
     */
    public void setLoadingState(boolean loading, boolean loadFail) {
        if (loading) {
            loadingBar.setVisibility(VISIBLE);
            channelListView.setVisibility(GONE); // 加载数据过程中隐藏节目列表
        } else {
            loadingBar.setVisibility(GONE);
            channelListView.setVisibility(VISIBLE);
        }

        if (loadFail) {
            loadingBar.setVisibility(GONE);
            loadingText.setVisibility(VISIBLE);
        } else {
            loadingText.setVisibility(GONE);
        }
    }

    public boolean getChannelStatus() {
        // Returns true while the channel list is hidden, which setLoadingState does during
        // loading.
        return channelListView.getVisibility() != VISIBLE;
    }

    /**
     * Recycles whichever adapters exist and drops all pending handler messages, so no delayed
     * exposure traversal fires after release.
     */
    public void release() {
        if (channelAdapter != null) {
            channelAdapter.recycle();
        }
        if (categoryAdapter != null) {
            categoryAdapter.recycle();
        }
        handler.removeCallbacksAndMessages(null);
    }

    public void setCategoryListOnKeyListener(OnKeyListener onKeyListener) {
        // Takes effect only if set before setCategoryData first creates the adapter; an existing
        // adapter is not updated.
        categoryKeyListener = onKeyListener;
    }

    public void setChannelListOnKeyListener(OnKeyListener onKeyListener) {
        // Like the category listener, this reaches only an adapter created after it is set.
        this.channelKeyListener = onKeyListener;
    }

    public void setChannelOnRecyclerViewListener(RotatePlayerChannelListAdapter.OnRecyclerViewListener itemClickListener) {
        // Passed to the channel adapter only when setChannelData first creates it.
        channelClickListener = itemClickListener;
    }
}
