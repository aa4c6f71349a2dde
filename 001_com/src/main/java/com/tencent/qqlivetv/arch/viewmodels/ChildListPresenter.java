/*
 * Renders an entry card that holds a list of child items over a repeating pattern background.
 * setGridInfo reads the entry's extra data into the shared childListEntryInfo, keeps the item list
 * and loads the pattern image through Glide. The inner adapter builds a CoverTextModel for each
 * position from that shared info and the item's own extra data. onBind attaches the adapter and a
 * layout listener and onUnbind removes both and clears the background, so binding only works after
 * onCreateView. A child click records the focused child as the item info and then forwards the
 * click to the outer listener.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.databinding.DataBindingUtil;

import app.adapter.NoOpViewListener;
import app.databinding.ChildListItemBinding;
import app.ui.PresenterBindListAdapter;
import app.viewstate.CoverTextModel;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.DrawableSetter;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.observable.ChildListEntryInfo;
import com.tencent.qqlivetv.arch.yjviewutils.RoundRectPathUtils;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.ModelRecycledPool;

import java.util.List;

public class ChildListPresenter extends BaseItemViewModel<String> {
    /**
     * One instance that is updated through copyFrom rather than replaced, so the binding set in
     * setGridInfo and the adapter both read the current title, subtitle and type.
     */
    public final ChildListEntryInfo childListEntryInfo = new ChildListEntryInfo();
    public ChildListItemBinding binding;
    public TVLifecycleOwner lifecycleOwner;
    public List<ItemInfo> items;
    private ChildListAdapter childAdapter;
    /**
     * Re-applies the cached pattern drawable after each list layout, because applyBackground clips
     * to the background view's current drawing rect; a drawable that arrives before the first
     * layout is only stored in the tag until this runs.
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            Object d = binding.repeatBackground.getTag(R.id.repeatBgDrawableTag);
            if (d instanceof Drawable) {
                applyBackground((Drawable) d);
            }
        }
    };

    @Override
    public void onBindData(String data) {
        super.onBindData(data);
    }

    /**
     * Listener handed to the child adapter; focus changes do nothing and hover reports the event
     * as not handled.
     */
    private NoOpViewListener clickListener = new NoOpViewListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

        }

        @Override
        public boolean onHover(View v, MotionEvent event) {
            return false;
        }

        @Override
        public void onClick(View v) {
            EventCollector.getInstance().onViewClicked(v);
            // With no outer listener set, the click is only logged. Otherwise the focused child
            // becomes the item info, so the outer listener sees that child's action; if the focus
            // position is past the end of items, the previous item info stays. The outer listener
            // always receives the whole card view, not the child view.
            if (getOnClickListener() != null) {
                if (binding != null && binding.listLayout != null) {
                    int index = binding.listLayout.getFocusPosition();
                    if (items != null && items.size() > index) {
                        setItemInfo(items.get(index));
                    }
                }
                getOnClickListener().onClick(getItemView());
            }
        }
    };

    /**
     * Clips the background to a rounded rectangle of its current drawing rect, with a 48
     * design-pixel corner radius converted to device pixels, then sets the repeating drawable. The
     * rect comes from the current layout, which is why callers wait until the view is laid out.
     */
    public void applyBackground(Drawable drawable) {
        Rect rect = new Rect();
        binding.repeatBackground.getDrawingRect(rect);
        binding.repeatBackground.setClipPath(RoundRectPathUtils.createRoundRectPathFromRect(rect, AutoDesignUtils.designpx2px(48.0F)));
        binding.repeatBackground.setBgRepeatDrawable(drawable);
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        // Inflated without attaching to the parent; the adapter is created once here, reused
        // across binds, and gets the click listener before any item exists.
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), ResourceIds2.childListEntryLayout, parent, false);
        childAdapter = new ChildListAdapter();
        childAdapter.addListener(clickListener);
        onViewCreated(binding.getRoot());
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        // Starts the adapter's async binding after the base lifecycle update; onStop2 reverses it
        // with unbindAsync.
        childAdapter.bindAsync();
    }

    @Override
    public void onFocusChange(View view, boolean gainFocus) {
        super.onFocusChange(view, gainFocus);
    }

    @Override
    public void setGridInfo(GridInfo data) {
        binding.setEntryInfo(childListEntryInfo);
        // The first item becomes the default item info, so the card has an action before any child
        // is clicked; an empty list leaves the item info unchanged.
        if (data.items.size() > 0) {
            setItemInfo(data.items.get(0));
        }
        Value bg1 = data.extraData.get("child_list_entry_bg_pic2");
        Value bg2 = data.extraData.get("child_list_pattern_bg_pic");
        Value type = data.extraData.get("child_list_entry_type");

        // Built as a temporary and copied in so all fields of the shared info change together. The
        // title slot carries the child_list_entry_bg_pic2 string and the subtitle slot the pattern
        // url; a missing key gives an empty string. The type is SHORT only when
        // child_list_entry_type has intVal 1, so a missing key or a value such as 0 or 2 gives
        // LONG.
        ChildListEntryInfo info = new ChildListEntryInfo();
        info.setTitle(bg1 == null ? "" : bg1.strVal);
        info.setType(type != null && type.intVal == 1 ? ChildListEntryInfo.Type.SHORT : ChildListEntryInfo.Type.LONG);
        String patternUrl = bg2 == null ? "" : bg2.strVal;
        info.setSubtitle(patternUrl);
        childListEntryInfo.copyFrom(info);
        items = data.items;
        // The same placeholder is used while loading and on error. The delivered drawable is
        // always cached in the view tag for the layout listener, and it is applied at once only if
        // the view is already laid out.
        GlideServiceHelper.getGlideService().into(this,
                GlideServiceHelper.getGlideService().with(this).asDrawable()
                        .load(patternUrl)
                        .placeholder(R.drawable.childListPatternPlaceholder)
                        .error(R.drawable.childListPatternPlaceholder),
                binding.repeatBackground,
                new DrawableSetter() {

                    @Override
                    public void setDrawable(Drawable drawable) {
                        binding.repeatBackground.setTag(R.id.repeatBgDrawableTag, drawable);
                        if (ViewCompat.isLaidOut(binding.repeatBackground)) {
                            applyBackground(drawable);
                        }
                    }
                });

        // Refreshes the list after items and type change, since getItemCount depends on both.
        childAdapter.notifyDataSetChanged();
        super.setGridInfo(data);
    }

    @Override
    protected void onBind(TVLifecycleOwner owner) {
        lifecycleOwner = owner;
        // The list and the adapter's getConfig share the same recycled pool; the adapter is set
        // only when it is not already attached, so rebinding does not reset the list.
        binding.listLayout.setRecycledViewPool(getRecycleModel());
        if (binding.listLayout.getAdapter() != childAdapter) {
            binding.listLayout.setAdapter(childAdapter);
        }
        childAdapter.attachLifecycle(owner);
        // Paired with the removal in onUnbind, so the listener is added once per bind.
        binding.listLayout.addOnLayoutChangeListener(layoutChangeListener);
        super.onBind(owner);
    }

    @Override
    public Action getAction() {
        return super.getAction();
    }

    @Override
    protected void onUnbind(TVLifecycleOwner owner) {
        // Undoes what onBind set up and also clears the cached drawable tag, so a later layout
        // cannot re-apply an old pattern.
        childAdapter.setLifecycleOwner(null);
        binding.repeatBackground.setBgRepeatDrawable(null);
        binding.repeatBackground.setTag(R.id.repeatBgDrawableTag, null);
        binding.listLayout.removeOnLayoutChangeListener(layoutChangeListener);
        binding.listLayout.setAdapter(null);
        lifecycleOwner = null;
        super.onUnbind(owner);
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        childAdapter.unbindAsync();
    }

    /**
     * Builds models on demand from items and the shared entry info instead of storing them; the
     * lifecycle owner is whatever onBind last set, and it is null after unbind.
     */
    private class ChildListAdapter extends PresenterBindListAdapter<CoverTextModel> {
        @Override
        public TVLifecycleOwner getLifecycleOwner() {
            return lifecycleOwner;
        }

        @Override
        public int getItemCount() {
            // LONG entries show at most 10 children and SHORT entries at most 5; for example, 7
            // items give 7 rows for LONG and 5 for SHORT.
            if (childListEntryInfo.getType() == ChildListEntryInfo.Type.LONG) {
                return Math.min(items.size(), 10);
            }
            return Math.min(items.size(), 5);
        }

        @Override
        public int getItemViewType(int position) {
            // Builds a fresh model only to read its note, so the view type depends on whether
            // child_list_entry_logo is present and non-empty.
            CoverTextModel model = getItem(position);
            // items carrying a corner logo use their own view type
            if (model != null && !TextUtils.isEmpty(model.getNote())) {
                return 15;
            }
            return 14;
        }

        @Override
        public ModelRecycledPool getConfig() {
            return getRecycleModel();
        }

        @Override
        public CoverTextModel getItem(int position) {
            // Every model gets the entry-wide strings, the entry title as its subtitle and the
            // entry subtitle as its button tips, plus the item's name and logo when those keys
            // exist; a missing key leaves that model field at its default.
            CoverTextModel model = new CoverTextModel();
            model.setSubtitle(childListEntryInfo.getTitle());
            model.setButtonTips(childListEntryInfo.getSubtitle());
            Value name = items.get(position).extraData.get("child_list_entry_name");
            if (name != null) {
                model.setTitle(name.strVal);
            }
            Value corner = items.get(position).extraData.get("child_list_entry_logo");
            if (corner != null) {
                model.setNote(corner.strVal);
            }
            return model;
        }

        @Override
        public long getItemId(int position, CoverTextModel model) {
            // Ids are positions, so an item's id follows its slot, not its content.
            return position;
        }
    }
}
