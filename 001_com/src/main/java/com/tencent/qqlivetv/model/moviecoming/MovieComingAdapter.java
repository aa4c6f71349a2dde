package com.tencent.qqlivetv.model.moviecoming;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.widget.RecyclerView;

import java.util.List;

/**
 * Poster list of the coming movies (one vertical poster per elem_list entry). Focus and clicks
 * are passed to the OnItemListener; the selected position is shown as the selected item.
 */
public class MovieComingAdapter extends RecyclerView.Adapter<MovieComingAdapter.PosterHolder> {

    public interface OnItemListener {
        void onItemFocused(View view, int position);

        void onItemClick(View view, int position);
    }

    private final Context context;
    private MovieComingSidebarDataInfo data;
    private OnItemListener onItemListener;
    private int selection = -1;

    public MovieComingAdapter(Context context, MovieComingSidebarDataInfo data) {
        this.context = context;
        this.data = data;
    }

    public void setOnItemListener(OnItemListener listener) {
        this.onItemListener = listener;
    }

    public void setData(MovieComingSidebarDataInfo data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Marks the given position as the selected one; the old and new items are redrawn.
     */
    public void setSelection(int position) {
        int old = selection;
        selection = position;
        if (old >= 0 && old < getItemCount()) {
            notifyItemChanged(old);
        }
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    private List<MovieComingElemInfo> getMovies() {
        return data == null ? null : data.getElem_list();
    }

    @Override
    public int getItemCount() {
        List<MovieComingElemInfo> movies = getMovies();
        return movies == null ? 0 : movies.size();
    }

    @Override
    public PosterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NetworkImageView poster = new NetworkImageView(context);
        poster.setFocusable(true);
        poster.setFocusableInTouchMode(true);
        return new PosterHolder(poster);
    }

    @Override
    public void onBindViewHolder(PosterHolder holder, int position) {
        MovieComingElemInfo movie = getMovies().get(position);
        holder.poster.setImageUrl(movie.getPic_url_v());
        holder.poster.setSelected(position == selection);
    }

    public class PosterHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnFocusChangeListener {
        final NetworkImageView poster;

        PosterHolder(NetworkImageView poster) {
            super(poster);
            this.poster = poster;
            poster.setOnClickListener(this);
            poster.setOnFocusChangeListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemListener != null) {
                onItemListener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus && onItemListener != null) {
                onItemListener.onItemFocused(v, getAdapterPosition());
            }
        }
    }
}
