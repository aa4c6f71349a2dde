package com.tencent.qqlivetv.pgc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.PgcDetailActivity;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.widget.ItemInfoAdapter;
import com.tencent.qqlivetv.pgc.PgcDetailViewModel;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.VerticalGridView;

import java.util.List;

import app.adapter.RecyclerItemEventListener;

/**
 * The list part of a creator's detail page (PgcDetailActivity), in its player-and-list container:
 * the creator's videos (the view model's video list, or its group list for the other module
 * layouts) in a grid of four columns. A click starts the item's action (its play or detail page).
 * Moving below the first row slides the page's header away (showFloatingMenu), and reaching the
 * last rows asks the view model for the next page.
 */
public class PgcPlayerFragment extends Fragment {
    private static final String TAG = "PgcPlayerFragment";

    private static final int COLUMNS = 4;

    private VerticalGridView gridView;

    private ItemInfoAdapter adapter;

    // Whether the items shown are the video list (module type 1), which pages through the menu,
    // rather than the group list.
    private boolean showingVideoList = false;

    public static PgcPlayerFragment newInstance() {
        return new PgcPlayerFragment();
    }

    private PgcDetailActivity getPage() {
        return getActivity() instanceof PgcDetailActivity ? (PgcDetailActivity) getActivity() : null;
    }

    private PgcDetailViewModel getPageViewModel() {
        PgcDetailActivity page = getPage();
        return page == null ? null : page.mViewModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        gridView = new VerticalGridView(inflater.getContext());
        gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        gridView.setNumColumns(COLUMNS);
        gridView.setItemAnimator(null);
        gridView.setClipChildren(false);
        gridView.setClipToPadding(false);
        return gridView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PgcDetailActivity page = getPage();
        PgcDetailViewModel viewModel = getPageViewModel();
        if (page == null || viewModel == null) {
            TVCommonLog.w(TAG, "onViewCreated: not on a pgc detail page");
            return;
        }
        adapter = new ItemInfoAdapter(page, itemListener);
        gridView.setAdapter(adapter);
        viewModel.videoListData.observe(getViewLifecycleOwner(), items -> setItems(items, true));
        viewModel.groupListData.observe(getViewLifecycleOwner(), items -> setItems(items, false));
    }

    private void setItems(List<ItemInfo> items, boolean videoList) {
        if (adapter != null && items != null) {
            showingVideoList = videoList;
            adapter.setItems(items);
        }
    }

    private final RecyclerItemEventListener itemListener = new RecyclerItemEventListener() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder item) {
            CommonUtils2.startActionFromViewHolder(getActivity(), item);
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder item, boolean hasFocus) {
            if (!hasFocus || item == null) {
                return;
            }
            onItemSelected(item.getAdapterPosition());
        }
    };

    private void onItemSelected(int position) {
        PgcDetailActivity page = getPage();
        if (page == null || position < 0) {
            return;
        }
        page.showFloatingMenu(position >= COLUMNS);
        int count = adapter == null ? 0 : adapter.getItemCount();
        PgcDetailViewModel viewModel = page.mViewModel;
        // Within the last two rows the next page is asked for.
        if (viewModel != null && !viewModel.isLastPage() && position >= count - 2 * COLUMNS) {
            if (showingVideoList) {
                viewModel.hasMenuMore();
            } else {
                viewModel.hasGroupMore();
            }
        }
    }

    /**
     * Back from below the first row goes back to the first item (and the header slides back);
     * true when it did.
     */
    public boolean handleBackPressed() {
        if (gridView == null || gridView.getSelectedPosition() <= 0) {
            return false;
        }
        gridView.setSelectedPosition(0);
        PgcDetailActivity page = getPage();
        if (page != null) {
            page.showFloatingMenu(false);
        }
        return true;
    }
}
