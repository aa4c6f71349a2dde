/*
 * Binds one Video item into a list row backed by a HiveView and a MultiAngleListComponent. bind
 * records the adapter position, then pushes the title, the live-state overlay, the cover and the
 * first bottom-tag badge into the component. Images load asynchronously through the Glide service
 * and are applied in callbacks only while the component is created. Clicks and focus changes are
 * forwarded, with the stored position, to an optional adapter listener.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.BottomTag;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.helper.autosize.utils.AutoSizeUtils;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.modules.ottglideservice.TVCustomTarget;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.MultiAngleListViewAdapter;

public class MultiAngleListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {

    private MultiAngleListComponent component;

    /**
     * Set by each bind; the click and focus callbacks report this value, so it is only as current
     * as the last bind.
     */
    public int position;

    private MultiAngleListViewAdapter.OnRecyclerViewListener listener;
    /**
     * Target of the latest badge image request, kept so cancelLoad can cancel it; it is null
     * before the first badge request and after cancelLoad.
     */
    private TVCustomTarget loadTarget = null;

    public MultiAngleListViewHolder(HiveView view) {
        super(view);
        // Makes the row focusable so it can take focus and reach onFocusChange below.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        component = new MultiAngleListComponent();
        // Attaches the component to this HiveView once; later binds only change its content.
        view.bind(component, null);
    }

    public final void bind(Video data, int position) {
        this.position = position;
        updateContent(data);
    }

    /**
     * Cancels through the Glide service and clears the field, so a second call does nothing.
     */
    public void cancelLoad() {
        if (loadTarget != null) {
            GlideServiceHelper.getGlideService().cancel(loadTarget);
            loadTarget = null;
        }
    }

    private void updateContent(Video data) {
        // The listeners are set again on every bind; each set replaces the previous one, so
        // repeating it is harmless.
        itemView.setOnClickListener(this);
        itemView.setOnFocusChangeListener(this);
        component.setTitle(data.title);

        // liveStatus 1: not started, 3: ended
        if (data.liveStatus == 1) {
            component.setHighlighted(true);
            component.setSubtitle(itemView.getContext().getString(R.string.multi_angel_live_not_start_text));
        } else if (data.liveStatus == 3) {
            component.setHighlighted(true);
            component.setSubtitle(itemView.getContext().getString(R.string.multi_angel_live_end_text));
        } else {
            // Any other status hides the overlay and the subtitle, while the previous subtitle
            // text stays on the node.
            component.setHighlighted(false);
        }

        // Loads the image URL into the cover node's target and applies the result through
        // onCoverLoaded.
        GlideServiceHelper.getGlideService().into(itemView, GlideServiceHelper.getGlideService().with(itemView).load(data.imageUrl),
                component.getCover(), drawable -> onCoverLoaded(drawable));

        loadBadge(data);

        // Each bind sets the row size to 332 by 186 through AutoSizeUtils.
        AutoSizeUtils.setViewSize(itemView, 332, 186);
    }

    private void onCoverLoaded(Drawable drawable) {
        // A load callback can arrive after the component is destroyed; the isCreated check drops
        // the drawable in that case.
        if (component.isCreated()) {
            component.setCover(drawable);
        }
    }

    private void loadBadge(Video data) {
        // A null or empty tag list, or a null first entry, clears the badge with a zero-size rect;
        // otherwise only the first tag is used.
        if (data.bottomTags == null || data.bottomTags.size() == 0) {
            component.setBadge(null, 0, 0);
            return;
        }
        BottomTag bottomTag = data.bottomTags.get(0);
        if (bottomTag == null) {
            component.setBadge(null, 0, 0);
            return;
        }
        loadTarget = GlideServiceHelper.getGlideService().into(itemView,
                GlideServiceHelper.getGlideService().with(itemView).load(bottomTag.picUrl),
                component.getBadge(),
                drawable -> onBadgeLoaded(bottomTag, drawable));
    }

    private void onBadgeLoaded(BottomTag bottomTag, Drawable drawable) {
        if (component.isCreated()) {
            // The tag's width and height are converted from pixels to design units before setBadge
            // positions the badge.
            component.setBadge(drawable, AutoDesignUtils.px2designpx(bottomTag.width), AutoDesignUtils.px2designpx(bottomTag.height));
        }
    }

    public void setPlaying(boolean playing) {
        component.setPlaying(playing);
    }

    public void setListener(MultiAngleListViewAdapter.OnRecyclerViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        // Reading the listener into a local lets the null check and the call use the same
        // reference.
        MultiAngleListViewAdapter.OnRecyclerViewListener listener = this.listener;
        if (listener != null) {
            listener.onItemClicked(v, position);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        MultiAngleListViewAdapter.OnRecyclerViewListener listener = this.listener;
        if (listener != null) {
            listener.onItemFocusChanged(v, position, hasFocus);
        }
    }
}
