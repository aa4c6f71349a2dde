package com.tencent.qqlivetv.ecommercelive.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tencent.qqlivetv.ecommercelive.activity.EcommerceLiveActivity;
import com.tencent.qqlivetv.ecommercelive.view.ProductView;
import com.tencent.qqlivetv.ecommercelive.viewmodel.ProductPanelViewModel;

/**
 * The product panel that EcommerceLiveActivity shows in fragment_container over the live: an
 * entry with the panel's title that opens the product list. It shows the activity's
 * ProductPanelViewModel; while the activity holds none (the detail had no product info) the
 * entry stays hidden.
 */
public class ProductPanelFragment extends Fragment {
    public static final String FRAGMENT_TAG = "ProductPanelFragment";

    private ProductPanelViewModel viewModel;
    private TextView entryView;

    public static ProductPanelFragment newInstance() {
        return new ProductPanelFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        entryView = new TextView(inflater.getContext());
        entryView.setFocusable(true);
        entryView.setVisibility(View.GONE);
        root.addView(entryView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof EcommerceLiveActivity) {
            viewModel = ((EcommerceLiveActivity) getActivity()).getProductPanelViewModel();
        }
        if (viewModel == null) {
            return;
        }
        if (getActivity() instanceof ProductView) {
            viewModel.setView((ProductView) getActivity());
        }
        entryView.setText(viewModel.getDataModel().getTitle());
        entryView.setOnClickListener(v -> viewModel.openProductList());
        viewModel.getShowContent().observe(getViewLifecycleOwner(),
                shown -> entryView.setVisibility(Boolean.TRUE.equals(shown) ? View.VISIBLE : View.GONE));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (viewModel != null) {
            viewModel.setView(null);
        }
    }

    /**
     * Puts the focus on the entry while it is shown, else on the panel itself.
     */
    public void requestDefaultFocus() {
        View root = getView();
        if (entryView != null && entryView.getVisibility() == View.VISIBLE) {
            entryView.requestFocus();
        } else if (root != null) {
            root.requestFocus();
        }
    }
}
