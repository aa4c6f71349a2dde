/*
 * Turns DelegateAdapter's create, bind and recycle callbacks into a card lifecycle for subclasses,
 * sending each holder either to placeholder hooks or to item hooks by comparing its view type with
 * one reserved placeholder type. Item binding is split in two. bindItemWithListeners runs
 * bindItem, binds the view model to the lifecycle owner and installs click listeners. onBindItem
 * tags the view with the request manager, runs onItemBound and may activate the view model.
 * releaseItemHolder and recycleItemHolder each undo one of these halves. Click and long-click
 * callbacks are wrapped in listeners that hold their data weakly and turn adapter positions into a
 * section index and a position inside that section.
 */
package com.lanvenex.video.widget;

import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.RequestManager;
import com.lanvenex.video.R;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.DelegateAdapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import app.home.layout2.LayoutHelperFinder;
import app.viewconvert.ViewTypeCodec;
import jq.ColorParser;
import ui.style.LayoutInfo;

import java.lang.ref.WeakReference;

/**
 * 具备回调(onBindItem，onRecycled等) 的Adapter
 *
 */
public abstract class BaseCardAdapter<T extends ComponentViewHolder> extends DelegateAdapter<T> {
	/**
	 * The one view type reserved for placeholders. getViewType returns it whenever
	 * isPlaceholderPosition(position, -1) holds, and every create, bind and release callback
	 * compares against it to choose between the placeholder hook and the item hook.
	 */
	private static final int placeholderViewType = ViewTypeCodec.offsetTypeBy1000(503);

	/**
	 * Read only in onBindItem to tag the item view; when it is unset or its referent has been
	 * collected, the tag is set to null instead.
	 */
	private WeakReference<RequestManager> requestManager;
	private WeakReference<TVLifecycleOwner> lifecycleOwnerRef;
	/**
	 * This same reference object is handed to every listener, so all listeners share one provider;
	 * a listener that finds it collected ignores the event.
	 */
	private WeakReference<LayoutHelperFinder> sectionProvider;
	private ClickCallback<T> clickCallback;
	private LongClickCallback<T> longClickCallback;
	/*
	 * bindWithHolder() 执行期间为 true，此时由 bindWithHolder 设置监听
	 * */
	private boolean bindingInProgress;

	public BaseCardAdapter() {
		super();
	}

	@Override
	protected final void bindViewHolder(ViewHolder holder, int position) {
		// A full bind is for top-level positions, so -1 is passed as the sub-position.
		if (getViewType(position) == placeholderViewType) {
			bindPlaceholder(holder, position);
		} else {
			final T cardHolder = (T) holder;
			bindItemWithListeners(cardHolder, position, -1);
		}
	}

	@Override
	protected final void bindWithSibling(ViewHolder holder, ViewHolder holder1, int subPosition) {
		// The sibling holder and the sub-position are passed on to bindWithHolder, so click
		// positions are later resolved through the sibling's section.
		T anchor = (T) holder;
		bindWithHolder(anchor, holder1, subPosition);
	}

	@Override
	protected final void bindPayload(ViewHolder holder, int payload) {
		// The payload value is used both for the placeholder check and as the anchor position;
		// this path runs only onBindItem, not bindItem or the listeners.
		if (getViewType(payload) == placeholderViewType) {
			bindPlaceholderData(holder, payload);
		} else {
			final T cardHolder = (T) holder;
			onBindItem(cardHolder, payload, -1);
		}
	}

	@Override
	protected final void bindAt(ViewHolder holder, int anchorPosition, int subPosition) {
		// Runs only the onBindItem half of binding; the placeholder type is not checked on this
		// path.
		final T cardHolder = (T) holder;
		onBindItem(cardHolder, anchorPosition, subPosition);
	}

	@Override
	public final ViewHolder createViewHolder(ViewGroup parent, int viewType) {
		if (viewType == placeholderViewType) {
			return createPlaceholderHolder(parent, viewType);
		} else {
			return createItemHolder(parent, viewType);
		}
	}

	/**
	 * 绑定item，点击位置按传入的viewHolder计算
	 */
	public final void bindWithHolder(T holder, ViewHolder viewHolder, int payload) {
		// Set before bindItemWithListeners so that it skips installing listeners without a
		// sibling, which would be replaced just below; cleared at the end so later plain binds
		// install their own listeners.
		bindingInProgress = true;
		bindItemWithListeners(holder, viewHolder.getAdapterPosition(), payload);
		if (clickCallback != null) {
			holder.getViewModel().setOnClickListener(new ClickListener<>(clickCallback, holder, viewHolder, sectionProvider));
		}
		if (longClickCallback != null) {
			holder.getViewModel().setOnLongClickListener(new LongClickListener<>(longClickCallback, holder, viewHolder, sectionProvider));
		}
		bindingInProgress = false;
	}

	public final void bindItemWithListeners(T holder, int anchorPosition, int subPosition) {
		bindItem(holder, anchorPosition, subPosition);
		// The owner comes from a weak reference and may be null; releaseItemHolder unbinds using
		// the same getter.
		holder.getViewModel().bind(getLifecycleOwner());
		if (!bindingInProgress) {
			if (clickCallback != null) {
				holder.getViewModel().setOnClickListener(new ClickListener<>(clickCallback, holder, null, sectionProvider));
			}
			if (longClickCallback != null) {
				holder.getViewModel().setOnLongClickListener(new LongClickListener<>(longClickCallback, holder, null, sectionProvider));
			}
		}
	}

	public final void onBindItem(T holder, int anchorPosition, int subPosition) {
		WeakReference<RequestManager> requestReference = this.requestManager;
		RequestManager manager = requestReference != null ? requestReference.get() : null;
		// The tag holds the request manager, or null when none is available; recycleItemHolder
		// clears the same tag.
		ColorParser.setViewTag(holder.itemView, R.id.requestManagerTag, manager);
		holder.setClickListener(getCallback());
		onItemBound(holder, anchorPosition, subPosition);
		// Activation depends only on getViewPosition() returning 1; recycleItemHolder deactivates
		// any view model that is still active.
		if (holder.getViewPosition() == 1) {
			holder.getViewModel().activate();
		}
	}

	@Override
	protected final void onRecycled(ViewHolder holder) {
		// Non-placeholder holders are released through releaseItemHolder, which undoes
		// bindItemWithListeners.
		if (holder.getItemViewType() == placeholderViewType) {
			onPlaceholderAttached(holder);
		} else {
			releaseItemHolder((T) holder);
		}
	}

	@Override
	public final void onAttached(ViewHolder holder) {
		// Non-placeholder holders go through recycleItemHolder, which undoes onBindItem.
		if (holder.getItemViewType() == placeholderViewType) {
			onPlaceholderDetached(holder);
		} else {
			recycleItemHolder((T) holder);
		}
	}

	/**
	 * 解绑数据，子类尽量解绑数据层的引用
	 */
	public final void releaseItemHolder(T holder) {
		// The subclass release runs first; then the listeners are cleared and the view model is
		// unbound, the reverse of bindItemWithListeners.
		releaseItem(holder);
		holder.getViewModel().setOnClickListener(null);
		holder.getViewModel().setOnLongClickListener(null);
		holder.getViewModel().unbind(getLifecycleOwner());
	}

	public final void recycleItemHolder(T holder) {
		releaseItemData(holder);
		// Deactivates only when the view model is active, because onBindItem activates only
		// holders whose view position is 1.
		if (holder.getViewModel().isActive()) {
			holder.getViewModel().deactivate();
		}
		ColorParser.setViewTag(holder.itemView, R.id.requestManagerTag, null);
		holder.setClickListener(null);
	}

	@Override
	protected final void onViewDetached(ViewHolder holder) {
		// Placeholder holders go to onPlaceholderRecycled and items go to onItemRecycled; both are
		// no-ops unless overridden.
		if (holder.getItemViewType() == placeholderViewType) {
			onPlaceholderRecycled(holder);
		} else {
			onItemRecycled((T) holder);
		}
	}

	@Override
	protected final void onDetachedFromWindow(ViewHolder holder) {
		// Placeholder holders go to onPlaceholderFailedToRecycle and items go to
		// onItemFailedToRecycle; both default to doing nothing.
		if (holder.getItemViewType() == placeholderViewType) {
			onPlaceholderFailedToRecycle(holder);
		} else {
			onItemFailedToRecycle((T) holder);
		}
	}

	public void onItemRecycled(T holder) {
		// do nothing
	}

	public void onItemFailedToRecycle(T holder) {
		// do nothing
	}

	@Override
	public int getViewType(int position) {
		// Only top-level positions are checked for placeholders; getViewTypeAt passes
		// sub-positions straight to getViewTypeFor.
		if (isPlaceholderPosition(position, -1)) {
			return placeholderViewType;
		}
		return getViewTypeFor(position, -1);
	}

	@Override
	public int getViewTypeAt(int anchorPosition, int subPosition) {
		return getViewTypeFor(anchorPosition, subPosition);
	}

	public abstract int getViewTypeFor(int anchorPosition, int subPosition);

	protected abstract boolean isPlaceholderPosition(int anchorPosition, int subPosition);

	public abstract T createItemHolder(ViewGroup parent, int viewType);

	public abstract void bindItem(T holder, int anchorPosition, int subPosition);

	public abstract void onItemBound(T holder, int anchorPosition, int subPosition);

	public abstract void releaseItem(T holder);

	public abstract void releaseItemData(T holder);

	public abstract ViewHolder createPlaceholderHolder(ViewGroup parent, int viewType);

	public abstract void bindPlaceholder(ViewHolder holder, int position);

	public abstract void bindPlaceholderData(ViewHolder holder, int position);

	public void onPlaceholderRecycled(ViewHolder holder) {
		// do nothing
	}

	public void onPlaceholderFailedToRecycle(ViewHolder holder) {
		// do nothing
	}

	public abstract void onPlaceholderAttached(ViewHolder holder);

	public abstract void onPlaceholderDetached(ViewHolder holder);

	public void setClickCallback(ClickCallback<T> clickCallback) {
		this.clickCallback = clickCallback;
	}

	public void setSectionProvider(LayoutHelperFinder sectionProvider) {
		// Wrapped once here, and every listener created later shares this same reference.
		this.sectionProvider = new WeakReference<>(sectionProvider);
	}

	public interface ClickCallback<VH extends ViewHolder> {
		void onItemClick(VH viewHolder, int sectionIndex, int itemPosition);
	}

	public TVLifecycleOwner getLifecycleOwner() {
		// Returns null when no owner was set or the owner has been collected.
		return lifecycleOwnerRef != null ? lifecycleOwnerRef.get() : null;
	}

	public void setLifecycleOwner(WeakReference<TVLifecycleOwner> lifecycleOwnerRef) {
		this.lifecycleOwnerRef = lifecycleOwnerRef;
	}

	/**
	 * Holds the callback, the holder and an optional sibling holder weakly, so a listener left on
	 * a view model keeps none of them alive; the sibling is null for plain binds.
	 */
	private static class ClickListener<VH extends ViewHolder> implements View.OnClickListener {
		private final WeakReference<ClickCallback<VH>> callbackRef;
		private final WeakReference<VH> holderRef;
		private final WeakReference<ViewHolder> holderRef1;
		private final WeakReference<LayoutHelperFinder> sectionRef;

		private ClickListener(ClickCallback<VH> callback, VH holder, ViewHolder viewHolder,
				WeakReference<LayoutHelperFinder> sectionProvider) {
			this.callbackRef = new WeakReference<>(callback);
			this.holderRef = new WeakReference<>(holder);
			this.holderRef1 = viewHolder == null ? null : new WeakReference<>(viewHolder);
			this.sectionRef = sectionProvider;
		}

		@Override
		public void onClick(View view) {
			// The click is reported before any check, so it is recorded even when the callback is
			// not run.
			EventCollector.getInstance().onViewClicked(view);
			ClickCallback<VH> callback = callbackRef.get();
			VH holder = holderRef.get();
			LayoutHelperFinder section = sectionRef.get();
			if (callback == null || holder == null
					|| section == null) {
				return;
			}
			int position = -1;
			int sectionIndex = -1;
			// Without a sibling, the position is made relative to its section. For example,
			// adapter position 12 in a component with index 3 that starts at 10 gives
			// onItemClick(holder, 3, 2).
			if (holderRef1 == null || holderRef1.get() == null) {
				// 未关联其他Holder时按自身位置计算
				position = holder.getAdapterPosition();
				// -1 means the holder has no adapter position, so no callback is made.
				if (position == -1) {
					return;
				}
				LayoutInfo layoutComponent = section.getComponent(position);
				if (layoutComponent == null) {
					return;
				}
				sectionIndex = layoutComponent.getIndex();
				position = position - layoutComponent.getStartPosition();
			} else {
				// With a sibling, the section comes from the sibling's adapter position, and the
				// holder's own adapter position is passed on unchanged.
				ViewHolder viewHolder = holderRef1.get();
				LayoutInfo layoutInfo = section.getComponent(viewHolder.getAdapterPosition());
				if (layoutInfo == null) {
					return;
				}
				sectionIndex = layoutInfo.getIndex();
				position = holder.getAdapterPosition();
			}
			callback.onItemClick(holder, sectionIndex, position);
		}
	}

	public interface LongClickCallback<VH extends ViewHolder> {
		boolean onItemLongClick(VH viewHolder, int sectionIndex, int itemPosition);
	}

	public void setLongClickCallback(LongClickCallback<T> longClickCallback) {
		this.longClickCallback = longClickCallback;
	}

	/**
	 * Resolves positions the same way as ClickListener but does not report the event; every
	 * unresolved case returns false, so the long press is not consumed.
	 */
	private static class LongClickListener<VH extends ViewHolder> implements View.OnLongClickListener {
		private final WeakReference<LongClickCallback<VH>> callback;
		private final WeakReference<VH> holderRef;
		private final WeakReference<ViewHolder> holderRef1;
		private final WeakReference<LayoutHelperFinder> sectionRef;

		private LongClickListener(LongClickCallback<VH> callback, VH holder, ViewHolder viewHolder,
				WeakReference<LayoutHelperFinder> sectionProvider) {
			this.callback = new WeakReference<>(callback);
			this.holderRef = new WeakReference<>(holder);
			this.holderRef1 = viewHolder == null ? null : new WeakReference<>(viewHolder);
			this.sectionRef = sectionProvider;
		}

		@Override
		public boolean onLongClick(View view) {
			LongClickCallback<VH> callback = this.callback.get();
			VH holder = this.holderRef.get();
			LayoutHelperFinder section = this.sectionRef.get();
			if (callback == null || holder == null
					|| section == null) {
				return false;
			}
			int position = -1;
			int sectionIndex = -1;
			if (holderRef1 == null || holderRef1.get() == null) {
				position = holder.getAdapterPosition();
				if (position == -1) {
					return false;
				}
				// As in the click path, a position without a component is ignored.
				LayoutInfo section2 = section.getComponent(position);
				if (section2 == null) {
					return false;
				}
				sectionIndex = section2.getIndex();
				position = position - section2.getStartPosition();
			} else {
				ViewHolder viewHolder = holderRef1.get();
				LayoutInfo componentLayoutHelper = section.getComponent(viewHolder.getAdapterPosition());
				if (componentLayoutHelper == null) {
					return false;
				}
				sectionIndex = componentLayoutHelper.getIndex();
				position = holder.getAdapterPosition();
			}
			// The callback's result decides whether the long press is consumed.
			return callback.onItemLongClick(holder, sectionIndex, position);
		}
	}

}
