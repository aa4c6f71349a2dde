package com.tencent.qqlivetv.ecommercelive.fragment;

import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.ecommercelive.data.ProductItem;
import com.tencent.qqlivetv.ecommercelive.data.datamodel.ProductListDataModel;
import com.tencent.qqlivetv.ecommercelive.view.ProductView;
import com.tencent.qqlivetv.ecommercelive.viewmodel.ProductItemViewModel;
import com.tencent.qqlivetv.ecommercelive.viewmodel.ProductListViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The product list that EcommerceLiveActivity slides in beside the player: the list's title and
 * its products, as ProductListViewModel publishes them. Focus on an item updates its state (and
 * may load the next or previous page), a click asks for the product's QR code; the host page
 * (a ProductView) shows the code. The page report info it is given rides on the list's reports.
 */
public class ProductListFragment extends Fragment {
    private static final String ARG_CID = "arg.cid";
    private static final String ARG_VID = "arg.vid";
    private static final String ARG_DT_REPORT_INFO = "arg.dt_report_info";
    private static final String ARG_TITLE = "arg.title";
    private static final String ARG_PAGE_REPORT_INFO = "arg.page_report_info";

    private boolean autoFocus;
    private ProductListViewModel viewModel;
    private TextView titleView;
    private RecyclerView listView;
    private final ProductAdapter adapter = new ProductAdapter();

    public static ProductListFragment newInstance(String cid, String vid, String dtReportInfo, String title,
            Map<String, String> pageReportInfo) {
        ProductListFragment fragment = new ProductListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CID, cid);
        args.putString(ARG_VID, vid);
        args.putString(ARG_DT_REPORT_INFO, dtReportInfo);
        args.putString(ARG_TITLE, title);
        if (pageReportInfo != null) {
            args.putSerializable(ARG_PAGE_REPORT_INFO, new HashMap<>(pageReportInfo));
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With auto focus the list takes the focus once its first products are shown.
     */
    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        final ProductListDataModel dataModel = new ProductListDataModel(args.getString(ARG_CID),
                args.getString(ARG_VID), args.getString(ARG_DT_REPORT_INFO), args.getString(ARG_TITLE));
        final Application application = requireActivity().getApplication();
        viewModel = ViewModelProviders.of(this, new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return modelClass.cast(new ProductListViewModel(application, dataModel));
            }
        }).get(ProductListViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        titleView = new TextView(inflater.getContext());
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        listView = new RecyclerView(inflater.getContext());
        listView.setLayoutManager(new LinearLayoutManager(inflater.getContext(), RecyclerView.VERTICAL, false));
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        Object pageReportInfo = args != null ? args.getSerializable(ARG_PAGE_REPORT_INFO) : null;
        if (pageReportInfo instanceof Map) {
            DatongReportHelper.setElementParams(view, (Map<String, ?>) pageReportInfo);
        }
        if (getActivity() instanceof ProductView) {
            viewModel.setView((ProductView) getActivity());
        }
        viewModel.getTitle().observe(getViewLifecycleOwner(), title -> titleView.setText(title));
        viewModel.getProducts().observe(getViewLifecycleOwner(), products -> {
            adapter.setItems(products);
            if (autoFocus && !adapter.items.isEmpty()) {
                autoFocus = false;
                listView.post(() -> listView.requestFocus());
            }
        });
        viewModel.refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewModel.setView(null);
    }

    private class ProductAdapter extends RecyclerView.Adapter<ProductHolder> {
        private List<ProductItem> items = Collections.emptyList();

        void setItems(List<ProductItem> items) {
            // A copy: the data model keeps changing its own list while pages load.
            this.items = items != null ? new ArrayList<>(items) : Collections.emptyList();
            notifyDataSetChanged();
        }

        @Override
        public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout card = new FrameLayout(parent.getContext());
            card.setFocusable(true);
            card.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ProductHolder(card);
        }

        @Override
        public void onBindViewHolder(ProductHolder holder, int position) {
            holder.itemViewModel.setItem(items.get(position));
            viewModel.bindItem(position, holder.itemViewModel);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private class ProductHolder extends RecyclerView.ViewHolder {
        final ProductItemViewModel itemViewModel = new ProductItemViewModel();

        ProductHolder(View itemView) {
            super(itemView);
            itemView.setOnFocusChangeListener((v, hasFocus) -> viewModel.updateItemState(itemViewModel, hasFocus));
            itemView.setOnClickListener(v -> viewModel.showQrCode(itemViewModel));
        }
    }
}
