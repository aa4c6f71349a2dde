/*
 * Shows a title and a grid of action buttons over a blurred capture of the screen behind it.
 * newInstance packs the title, button list and report properties into arguments. onCreateView
 * records the focused view, inflates the layout and feeds the buttons to a preloading grid adapter
 * whose click listener reports each button's action and then starts it. onViewCreated hides the
 * view and starts the blur, and onBlurBackgroundReady reveals it and focuses the grid. onResume
 * reports the list as shown, and onDestroyView hands focus back to the recorded view.
 */
package app.dialog3;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.preload.AdapterHelper;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.detail.vm.ItemInfoAdapter;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.utils.FollowManageProxy;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.RecyclerView;

import app.adapter.RecyclerItemEventListener;

import app.detail2.DetailReportManager;
import app.detail2.ViewAncestorChain;

import ui.diff.UpdateSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import app.ui.PreloadUtils;
import app.ui.VipItemAdapter;

public class ButtonDialogFragment extends BaseDialogFragment {

    /**
     * Set in onCreateView; null when the layout has no button grid.
     */
    private HorizontalScrollGridView gridView;

    /**
     * Replaced from the arguments in onCreateView and stays an empty list when there are none;
     * onResume serializes it into the boxes entry.
     */
    private List<ItemInfo> buttons = new ArrayList<>();
    /**
     * Extra report properties used for click and show reports; the instance is kept and only its
     * contents are replaced.
     */
    public Properties reportData = new NullableProperties();

    /**
     * Holds the view that had focus before this dialog opened, so onDestroyView can give focus
     * back to it.
     */
    private final ViewAncestorChain focusHelper = new ViewAncestorChain();

    private static final String KEY_TITLE = "key.title";
    private static final String KEY_BUTTONS = "key.buttons";
    private static final String KEY_EXTRA_REPORT_DATA = "key.extra_report_data";

    private static final String TAG = "ButtonDialogFragment";

    /**
     * Title, buttons and properties are stored as arguments so they survive fragment recreation;
     * onCreateView reads them back.
     */
    public static ButtonDialogFragment newInstance(String title, ArrayList<ItemInfo> buttons, Properties properties) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putSerializable(KEY_BUTTONS, buttons);
        bundle.putSerializable(KEY_EXTRA_REPORT_DATA, properties);

        ButtonDialogFragment more = new ButtonDialogFragment();
        more.setArguments(bundle);
        return more;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (container != null) {
            // Read from the host's root before this dialog's content exists, so it is the view to
            // restore later.
            View currentFocusedView = container.getRootView().findFocus();
            focusHelper.setView(currentFocusedView);
        } else {
            focusHelper.setView(null);
        }

        Bundle args = getArguments();

        View view = inflater.inflate(ResourceIds2.buttonDialogLayout, container, false);
        TextView titleView = view.findViewById(R.id.title);
        if (titleView != null && args != null) {
            titleView.setText(args.getString(KEY_TITLE));
        }

        gridView = view.findViewById(R.id.buttonGrid);
        if (gridView != null) {
            // Lays out 90 design pixels of extra space, converted to device pixels, beyond the
            // visible area, and turns item animations off.
            gridView.setExtraLayoutSpace(AutoDesignUtils.designpx2px(90.0f));
            gridView.setItemAnimator(null);
            final VipItemAdapter adapter = new VipItemAdapter();
            // Binds the grid to the adapter through the preload builder with span count 5 under
            // key button_layer. After each data load, an exposure pass is posted to the main
            // thread so newly bound items get reported.
            new PreloadUtils.PreloadBuilder<>(gridView,
                    new ItemInfoAdapter(adapter.getLifecycleDelegate()))
                    .setAdapter(adapter)
                    .setKey("button_layer")
                    .setSpanCount(5)
                    .setViewListener(new AdapterHelper.DataListener<ItemInfo>() {
                        @Override
                        public void onDataLoaded(List<ItemInfo> data, UpdateSource source, boolean changed, Object action) {
                            TVCommonLog.i(TAG, "onDataChanged size: " + (data != null ? data.size() : 0));
                            ThreadPoolUtils.postRunnableOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    DatongReportHelper.traverseExposure();
                                }
                            });
                        }
                    })
                    .build();
            adapter.addListener(new RecyclerItemEventListener() {
                @Override
                public void onItemClick(RecyclerView.ViewHolder holder) {
                    super.onItemClick(holder);
                    // Only component holders carry a view model and action; a null action or
                    // action id 0 does nothing.
                    if (holder instanceof ComponentViewHolder) {
                        TvViewModel localAwardModel = ((ComponentViewHolder) holder).getViewModel();
                        Action action = localAwardModel.resolveAction();
                        ReportInfo reportInfo = localAwardModel.getReportInfo();
                        if (action != null && action.actionId != 0) {
                            String collectStatus = "";
                            // For action id 73, the status is read from the follow records:
                            // collected when a record exists whose non-empty vid equals the
                            // action's vid, otherwise collect. Other actions report an empty
                            // status.
                            if (action.actionId == 73) {
                                String vid = TvVideoUtils.getStringValue(action.actionArgs, "vid", "");
                                VideoInfo videoInfo = FollowManageProxy.getInstance().getRecordByCidOrVid("", vid);
                                if (videoInfo != null && !TextUtils.isEmpty(videoInfo.v_vid) && TextUtils.equals(vid, videoInfo.v_vid)) {
                                    collectStatus = "collected";
                                } else {
                                    collectStatus = "collect";
                                }
                            }
                            // The click is reported before the action starts, using the fragment's
                            // report properties and the item's report info.
                            DetailReportManager.reportMoreClick(reportData, reportInfo, collectStatus);
                            FrameManager.getInstance().startAction(getActivity(), action.actionId, TvVideoUtils.toActionValueMap(action));
                        }
                    }
                }

                @Override
                public void onItemAttached(RecyclerView.ViewHolder holder) {
                    super.onItemAttached(holder);
                    // Reports one element impression per attached item and stops early when the
                    // view model, its report info or the report map is missing.
                    if (holder instanceof ComponentViewHolder) {
                        TvViewModel vm = ((ComponentViewHolder) holder).getViewModel();
                        if (vm == null) {
                            return;
                        }

                        DTReportInfo dtReportInfo = vm.getDtReportInfo();
                        if (dtReportInfo == null) {
                            return;
                        }

                        // This local map is the item's own report data and shadows the fragment
                        // field of the same name.
                        Map<String, String> reportData = dtReportInfo.reportData;
                        if (reportData == null) {
                            return;
                        }

                        String eid = reportData.get("eid");
                        // 收藏/取消收藏不在此处上报
                        if (!TextUtils.equals(eid, "collect") && !TextUtils.equals(eid, "uncollect")) {
                            DatongReportHelper.reportElementImpression(vm.getRootView(), eid, dtReportInfo.reportData);
                        }
                    }
                }
            });

            // Ties the adapter to this fragment's lifecycle through the weak owner reference.
            if (getTVLifecycleOwnerRef() != null && getTVLifecycleOwnerRef().get() != null) {
                adapter.setLifecycleOwner(getTVLifecycleOwnerRef().get());
            } else {
                TVCommonLog.i(TAG, "getTVLifecycleOwnerRef():" + getTVLifecycleOwnerRef());
            }

            if (args != null) {
                buttons = (ArrayList<ItemInfo>) args.getSerializable(KEY_BUTTONS);
                Properties extraReportData =
                        TvVideoUtils.castIfInstance(args.getSerializable(KEY_EXTRA_REPORT_DATA), Properties.class);
                if (extraReportData != null) {
                    // Clearing before putAll leaves only the argument properties, while anyone
                    // holding reportData keeps the same instance.
                    reportData.clear();
                    reportData.putAll(extraReportData);
                }
                adapter.setItems(buttons);
            }

            // Centering is rechecked on each layout change, because item positions are known only
            // after layout.
            gridView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                centerButtons(adapter, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
            });
        }

        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Returns focus to a view from the chain recorded in onCreateView, then clears the chain
        // and releases the grid's preloaded views.
        View view = focusHelper.findMatchingView(true, View.class);
        if (view != null) {
            view.requestFocus();
        }
        focusHelper.setView(null);
        PreloadUtils.PreloadBuilder.releaseViews(gridView);
    }

    /**
     * 打开时上报一次列表展现
     */
    @Override
    public void onResume() {
        super.onResume();
        // A copy is reported so the boxes entry, which holds the button list as JSON, is not added
        // to the shared reportData.
        Properties data = new NullableProperties();
        data.putAll(reportData);
        data.put("boxes", DetailReportManager.itemListToJson(buttons));
        DetailReportManager.reportMoreShow(data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (reportData != null) {
            // Written under the same key that newInstance uses for the report arguments.
            outState.putSerializable(KEY_EXTRA_REPORT_DATA, reportData);
        }
    }

    /**
     * Centers the buttons when they do not fill the grid width. Example: right 1000 and paddings
     * of 20 and 20 give fullWidth 960. First child left 20 and last child right 620 give content
     * 600, so the offset is (960 - 600) / 2 = 180. That offset is applied as an immediate shift
     * and also as a left margin for later layouts.
     */
    private void centerButtons(VipItemAdapter gridAdapter, View v, int left, int top,
                               int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom
    ) {
        // Runs only while the grid sits at left 0. After a positive shift its left is no longer 0,
        // so later layout changes do not shift it again.
        if (left == 0) {
            // 如果按钮列表右边没有占满，则居中对齐
            int fullWidth = right - left - gridView.getPaddingLeft() - gridView.getPaddingRight();
            RecyclerView.LayoutManager layoutManager = gridView.getLayoutManager();
            if (layoutManager != null) {
                int itemCount = gridAdapter.getItemCount();
                View firstChild = layoutManager.findViewByPosition(0);
                View lastChild = layoutManager.findViewByPosition(itemCount - 1);
                // Both the first and the last item must have views. When the last item is not laid
                // out, for example because it lies off screen, nothing is centered.
                if (firstChild != null && lastChild != null) {
                    int contentWidth = (lastChild.getRight() - firstChild.getLeft());
                    if (contentWidth < fullWidth) {
                        int offset = fullWidth - (lastChild.getRight() - firstChild.getLeft());
                        // Half of the leftover width, so equal space remains on each side.
                        offset >>= 1;
                        gridView.offsetLeftAndRight(offset);
                        ViewUtils.setLayoutMarginLeft(gridView, offset);
                    }
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Kept invisible until the blurred background is in place. startBlur passes no barrier, so
        // the enter transition is not held back.
        view.setVisibility(View.INVISIBLE);
        startBlur();
    }

    @Override
    protected void onBlurBackgroundReady() {
        View view = getView();
        if (view != null) {
            // Reveals the content once the background is set and moves focus into the grid.
            view.setVisibility(View.VISIBLE);

            if (gridView != null) {
                gridView.requestFocus();
            }
        }
    }

    @Override
    public String getReportPageId() {
        // Page id that the base class applies to the dialog's reports on show and on resume.
        return "page_layer_more";
    }
}
