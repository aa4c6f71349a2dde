/*
 * Wraps a vertical grid of rotate-player videos, a loading spinner and a loading text. It forwards
 * the list data, VIP state, selection and listeners to a RotatePlayerVideoListAdapter. The adapter
 * is built on the first call to setVideoList or setIsVip and takes whatever key and recycler
 * listeners were stored before then. Listeners set afterwards are stored and also pushed to the
 * adapter. Selection goes to both the adapter and the grid, and setLoadingState decides which of
 * the three child views is visible.
 */
package com.tencent.qqlivetv.model.rotateplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatRelativeLayout;
import com.tencent.qqlivetv.widget.gridview.VerticalGridView;

import java.util.List;

public class RotatePlayerVideoListView extends TVCompatRelativeLayout {
	private Context context = null;
    private VerticalGridView gridView = null;
    private ProgressBar loadingBar;
    private TextView loadingText;
    private OnKeyListener keyListener;
    /**
     * Held so that an adapter created later still receives it.
     */
    private RotatePlayerVideoListAdapter.OnRecyclerViewListener recyclerListener;
    private RotatePlayerVideoListAdapter adapter;
    
	public RotatePlayerVideoListView(Context context) {
        this(context, null);
    }

    public RotatePlayerVideoListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotatePlayerVideoListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_rotate_player_video_list, this, true);

        gridView = (VerticalGridView) findViewById(R.id.video_list_view);
        loadingBar = (ProgressBar) findViewById(R.id.video_list_loading_bar);
        loadingText = (TextView) findViewById(R.id.video_list_loading_text_view);
    }

    public void setVideoList(int focusPos, List<RotatePlayerVideoInfo> videoInfoList) {
    	// The adapter is created lazily here or in setIsVip. Listeners set after that point are
    	// passed on to the existing adapter.
    	if(adapter == null) {
            adapter = new RotatePlayerVideoListAdapter(context);
            adapter.setOnKeyListener(keyListener);
            adapter.setOnRecyclerViewListener(recyclerListener);
        }
    	adapter.setVideoList(videoInfoList);
    	// The adapter is set on the grid again on every call, after its list has been replaced.
    	gridView.setAdapter(adapter); 
        // Selection is applied only after the adapter holds the new list, so positions refer to
        // that list.
        setVideoSelectionPos(focusPos);
    }

    public void setIsVip(boolean isVip) {
        if(adapter == null) {
            adapter = new RotatePlayerVideoListAdapter(context);
            adapter.setOnKeyListener(keyListener);
            adapter.setOnRecyclerViewListener(recyclerListener);
        }
        adapter.setIsVip(isVip);
    }

    public void setVideoSelectionPos(int cidSelectionPos) {
        if (null != adapter) {
            adapter.setSelection(cidSelectionPos);
        }
        // The grid is updated even when no adapter exists yet.
        setSelection(cidSelectionPos);
    }
    public void setSelection(int position) {
        // A negative position, for example -1, selects item 0.
        if (position >= 0) {

            gridView.setSelectedPosition(position);
        } else {

            gridView.setSelectedPosition(0);
        }
    }

    public int getItemCount(){
        return null == adapter ? 0 : adapter.getItemCount();
    }
    
    public void setLoadingState(boolean loading, boolean showLoadingText) {
		if(loading) {
			loadingBar.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
		} else {
			loadingBar.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
		}
		// The text takes priority over the spinner: with loading and showLoadingText both true,
		// the bar and the grid are GONE and only the text is VISIBLE.
		if(showLoadingText) {
			loadingBar.setVisibility(View.GONE);
			loadingText.setVisibility(View.VISIBLE);
		} else {
			loadingText.setVisibility(View.GONE);
		}
	}
    
    public boolean getVideoStatus() {
    	// True whenever the grid is hidden, which setLoadingState does when loading is true.
    	return gridView.getVisibility() != View.VISIBLE;
    }

    public void clearVideos() {
        if (null != adapter) {
            adapter.clear();
        }
    }

    public int getFocusPos() {
    	// Returns 0 until an adapter exists, matching getItemCount.
    	return adapter != null ? adapter.getFocusPos() : 0;
    }
    public int getSelectionPos() {
        return gridView != null ? gridView.getSelectedPosition() : 0;
    }
    @Override
    public void setOnKeyListener(OnKeyListener l) {
        keyListener = l;
        if (null != adapter) {
            adapter.setOnKeyListener(l);
        }
    }
    public void setOnRecyclerViewListener(RotatePlayerVideoListAdapter.OnRecyclerViewListener l) {
        recyclerListener = l;
        if (null != adapter) {
            adapter.setOnRecyclerViewListener(l);
        }
    }
}
