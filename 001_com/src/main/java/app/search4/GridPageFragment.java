/*
 * Shows a single-column grid of search results whose adapter and result status come from a
 * LeftNavSearchViewModel shared across the activity. onCreateView inflates the layout, connects
 * the grid to that adapter and adds listeners. onDestroyView removes those listeners and the
 * adapter again. Selection changes pass page changes on to the view model. Key handling reports
 * right presses and stops focus from moving down past the last row.
 */
package app.search4;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.widget.TvWidgetFragment;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.BaseGridView;

import app.databinding.GridTextBinding2;

import app.search.LeftNavSearchViewModel;

import app.search5.SearchReportUtils;

import com.tencent.qqlivetv.widget.gridview.OnChildSelectedListener;

public class GridPageFragment extends TvWidgetFragment {
    public GridTextBinding2 binding;
    public LeftNavSearchViewModel viewModel;
    /**
     * Added to resultStatus in onCreateView and removed in onDestroyView. It uses binding, so it
     * must not run after the view is torn down.
     */
    private final androidx.databinding.Observable.OnPropertyChangedCallback propertyListener = new androidx.databinding.Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(androidx.databinding.Observable sender, int propertyId) {
            // The state view is shown only while resultStatus equals 1 and is hidden for any other
            // value.
            boolean needAutoFocus = viewModel.resultStatus.get() == 1;
            binding.stateView.setVisibility(needAutoFocus ? View.VISIBLE : View.GONE);
        }
    };

    private final OnChildSelectedListener selectionListener = new OnChildSelectedListener() {
        @Override
        public void onChildSelected(int position, int direction) {
            // Any direction below 1 returns early, so neither the adapter nor the view model is
            // told about that selection.
            if (direction < 1) {
                return;
            }

            viewModel.listAdapter.canHandleViewInfo(direction);
            viewModel.onPageChanged(direction);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = (GridTextBinding2) DataBindingUtil.inflate(inflater, ResourceIds2.searchGridLayout, container, false);
        binding.rootLayout.setFocusView(binding.gridView);
        binding.gridView.setItemAnimator(null);
        // Because it is scoped to the activity, the view model and its listAdapter can outlive
        // this fragment's view and be reached from other fragments of that activity.
        viewModel = ViewModelProviders.of(getActivity()).get(LeftNavSearchViewModel.class);
        binding.setViewModel(viewModel);
        viewModel.resultStatus.addOnPropertyChangedCallback(propertyListener);

        binding.gridView.setNumColumns(1);
            viewModel.listAdapter.attachLifecycle(this);
            binding.gridView.setAdapter(viewModel.listAdapter);
            binding.gridView.addOnChildViewHolderSelectedListener(selectionListener);
        binding.gridView.setOnKeyInterceptListener(new BaseGridView.OnKeyInterceptListener() {
            @Override
            public boolean onInterceptKeyEvent(KeyEvent event) {
                // When right is pressed, the holder at the selected position is looked up. A
                // report is sent only if that holder is a ComponentViewHolder; for any other
                // holder or none, nothing is sent.
                if (event!=null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode()==KeyEvent.KEYCODE_DPAD_RIGHT){
                    int position=binding.gridView.getSelectedPosition();
                    RecyclerView.ViewHolder viewHolder=binding.gridView.findViewHolderForAdapterPosition(position);
                    if(viewHolder instanceof ComponentViewHolder){
                        SearchReportUtils.reportRightClick(((ComponentViewHolder)viewHolder).getViewModel().getRootView());
                    }
                }
                if (event!=null&&event.getAction()==KeyEvent.ACTION_DOWN&&(event.getKeyCode() == KeyEvent.KEYCODE_PAGE_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)){
                    // Example: with 5 items and position 4 selected, moving focus down is blocked
                    // so it stays in the grid. At position 3 it is unblocked and moves normally.
                    if (binding.gridView.getSelectedPosition() == viewModel.listAdapter.getItemCount() - 1)
                        binding.gridView.setFocusBoundaryBlocked(true, View.FOCUS_DOWN);
                    else
                        binding.gridView.setFocusBoundaryBlocked(false, View.FOCUS_DOWN);
                }
                // Returning false lets the grid handle every key itself. This listener only
                // reports and sets the focus boundary.
                return false;
            }
        });
        View view = binding.getRoot();
        // The reporting collector gets the root view before it is returned.
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (viewModel != null) {
            // Matches the registration in onCreateView. Without it, the longer-lived view model
            // would keep calling the listener, which uses this fragment's old binding.
            viewModel.resultStatus.removeOnPropertyChangedCallback(propertyListener);
        }
        binding.gridView.setOnKeyInterceptListener(null);
        binding.gridView.removeOnChildViewHolderSelectedListener(selectionListener);
        // Removes the shared adapter from this grid so the adapter is no longer attached to the
        // destroyed view.
        binding.gridView.setAdapter(null);
        }

    public static GridPageFragment newInstance() {
        return new GridPageFragment();
    }
}
