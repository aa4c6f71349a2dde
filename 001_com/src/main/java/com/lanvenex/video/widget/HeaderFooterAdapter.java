/*
 * Wraps another adapter and shows registered header views before its items and footer views after
 * them. Each position is also used as its view type, so onCreateViewHolder can tell from the type
 * alone whether to wrap a header view, ask the wrapped adapter for a holder of its real type, or
 * wrap a footer view. From the wrapped adapter, only a whole-set change is forwarded, as
 * notifyDataSetChanged.
 */
package com.lanvenex.video.widget;

import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlivetv.widget.RecyclerView;

import java.util.ArrayList;

public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private RecyclerView.Adapter wrappedAdapter;

    private ArrayList<View> headerViews = null;
    private ArrayList<View> footerViews = null;

    public HeaderFooterAdapter(RecyclerView.Adapter adapter) {
        wrappedAdapter = adapter;
        headerViews = new ArrayList<View>();
        footerViews = new ArrayList<View>();

        // With no wrapped adapter, no observer is registered and getItemCount reports 0, so
        // headers and footers are not shown either.
        if (wrappedAdapter == null)
            return;

        wrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                notifyDataSetChanged();
            }
        });
    }

    private RecyclerView.ViewHolder createHeaderHolder(View v) {
        return new RecyclerView.ViewHolder(v) {
        };
    }

    private RecyclerView.ViewHolder createFooterHolder(View v) {
        return new RecyclerView.ViewHolder(v) {
        };
    }

    private int getHeaderCount() {
        return headerViews.size();
    }

    private int getFooterCount() {
        return footerViews.size();
    }

    public void addHeaderView(View v) {
        // The same header view is never added twice, because one view cannot be attached twice.
        if (headerViews.contains(v)) {
            return;
        }
        headerViews.add(v);
        // The whole list is refreshed because adding a header shifts every later position, and
        // with it every view type.
        notifyDataSetChanged();
    }

    public void addFooterView(View v) {
        if (footerViews.contains(v)) {
            return;
        }
        footerViews.add(v);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (wrappedAdapter == null)
            return 0;
        return getHeaderCount() + getFooterCount() + wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own type; onCreateViewHolder decodes it back
        // into a header, item or footer.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer views are never bound. Only wrapped positions, shifted down by the
        // header count, reach the wrapped adapter, and they get an empty payload list.
        int headersCount = getHeaderCount();
        if (position < headersCount) {
            return;
        }
        position -= headersCount;
        if (wrappedAdapter != null && position < wrappedAdapter.getItemCount()) {
            wrappedAdapter.onBindViewHolder(holder, position, java.util.Collections.emptyList());
            return;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int headersCount = getHeaderCount();
        if (viewType < headersCount) {
            return createHeaderHolder(headerViews.get(viewType));
        }
        // Example with 2 headers and 5 items: type 8 becomes 6, which is not below 5, so footer 6
        // - 5 = 1 is used.
        viewType -= headersCount;
        int count;
        if (wrappedAdapter != null) {
            count = wrappedAdapter.getItemCount();
            if (viewType < count) {
                return wrappedAdapter.onCreateViewHolder(parent, wrappedAdapter.getItemViewType(viewType));
            }
        } else {
            count = 0;
        }
        return createFooterHolder(footerViews.get(viewType - count));
    }
}
