/*
 * Adapts a list of card data to a DelegateAdapter: each outer position yields a Data item, and its
 * sub-items are counted, typed and bound through abstract hooks that subclasses implement. Each
 * create, bind, attach, detach and recycle callback first checks the view type. Data for which
 * isSpecialType is true goes to the special-holder hooks. Other data takes the VH path, which
 * binds the data, binds the view model to the lifecycle owner and installs click listeners. Those
 * listeners turn adapter positions into a group index and an in-group position through a
 * LayoutHelperFinder. The Glide manager, lifecycle owner and group resolver are set from outside
 * and held weakly, so they may read as null.
 */
package app.rows;

import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.RequestManager;
import com.lanvenex.video.R;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewHolder;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.DelegateAdapter;
import com.tencent.qqlivetv.widget.RecyclerView;

import java.lang.ref.WeakReference;

import app.home.layout2.LayoutHelperFinder;
import ui.style.LayoutInfo;
import app.viewconvert.ViewTypeCodec;
import jq.ColorParser;

/**
 * 卡片数据的adapter基类，普通数据用VH处理，特殊数据用单独的holder处理
 *
 * @param <Data>
 * @param <VH>
 */
public abstract class CardAdapter<Data, VH extends ItemViewHolder> extends DelegateAdapter<VH> {
  /**
   * Optional; while null, the bind methods leave the view model's click listener as it was.
   */
  private OnItemClickListener<VH> clickListener;
  private OnItemLongClickListener<VH> longClickListener;
  /**
   * View type reserved for special data; the create, recycle, attach and detach callbacks compare
   * against it to choose the special branch, and resolveItemType returns 0 for all other data.
   */
  private static final int specialViewType = ViewTypeCodec.offsetTypeBy1000(503);
  private WeakReference<LayoutHelperFinder> groupResolver;
  /**
   * Null when setGlideManager was given null; bindViewHolder then stores a null tag.
   */
  private WeakReference<RequestManager> glideManager;
  private WeakReference<TVLifecycleOwner> lifecycleOwner;
  /**
   * True only while bindItemWithListeners runs, so its nested bindItem call skips installing
   * listeners without a parent holder that would be replaced straight after.
   */
  private boolean bindingInProgress;

  public interface OnItemClickListener<VH extends RecyclerView.ViewHolder> {
    /**
     * position is the group index found through LayoutHelperFinder; innerPosition is the holder's
     * position inside that group, or its adapter position when a parent holder is known.
     */
    void onItemClick(VH holder, int position, int innerPosition);
  }
  public interface OnItemLongClickListener<VH extends RecyclerView.ViewHolder> {
    boolean onItemLongClick(VH holder, int position, int innerPosition);
  }


  public final void bindAtPosition(VH itemHolder, RecyclerView.ViewHolder holder, int innerPosition) {
    // The outer item is read at the outer holder's current adapter position, and its sub-item at
    // innerPosition is the one bound.
    Data data = getItem(holder.getAdapterPosition());
    Data innerData = getSubItem(data, innerPosition);
    bindItemWithListeners(itemHolder, holder, innerData);
  }


  /**
   * 绑定ViewHolder和数据，同时给ViewHolder的viewModel设置点击和长按监听器
   */
  public final void bindItemWithListeners(VH itemHolder, RecyclerView.ViewHolder holder, Data data) {
    bindingInProgress = true;
    bindItem(itemHolder, data);
    if(clickListener != null) {
      // The outer holder is passed so a click finds its group from the outer holder's adapter
      // position rather than the item holder's.
      itemHolder.getViewModel().setOnClickListener(new ItemClickListener<>(clickListener, itemHolder, holder, groupResolver));
    }
    if(longClickListener != null) {
      itemHolder.getViewModel().setOnLongClickListener(new ItemLongClickListener<>(longClickListener, itemHolder, holder, groupResolver));
    }
    bindingInProgress = false;
  }

  /**
   * 绑定ViewHolder和数据以及ViewModel的lifecycleOwner
   */
  public final void bindItem(VH itemHolder,  Data data) {
    bindData(itemHolder, data);
    // Runs after bindData so the view model already has its data when bound to the lifecycle
    // owner, which may be null if never set or already collected.
    itemHolder.getViewModel().bind(getLifecycleOwner());
    // Outside bindItemWithListeners the listeners get no parent holder, so a click derives both
    // group and in-group position from this holder's own adapter position.
    if(!bindingInProgress) {
      if(clickListener != null) {
        itemHolder.getViewModel().setOnClickListener(new ItemClickListener<>(clickListener, itemHolder, null, groupResolver));
      }
      if(longClickListener != null) {
        itemHolder.getViewModel().setOnLongClickListener(new ItemLongClickListener<>(longClickListener, itemHolder, null, groupResolver));
      }
    }
  }

  /**
   * 绑定viewHolder和它的数据
   */
  public final void bindViewHolder(VH itemHolder, Data data) {
    // Stores the Glide request manager as a tag on the item view; detachItem clears the same tag.
    ColorParser.setTag(itemHolder.itemView, R.id.glide_request_manager, glideManager != null ? glideManager.get() : null);
    itemHolder.setClickListener(getCallback());
    bindDetail(itemHolder, data);
    // A holder whose view position is 1 requests focus for its view model's root view on every
    // detail bind.
    if(itemHolder.getViewPosition() == 1) {
      itemHolder.getViewModel().getRootView().requestFocus();
    }
  }

  /**
   * 特殊数据返回特殊的view类型，否则返回0
   */
  public int resolveItemType(Data data) {
    return isSpecialType(data) ? specialViewType : 0;
  }

  /**
   * 创建代理data中子项的adapter
   */
  public ViewHolderAdapter createSubAdapter(RecyclerView.ViewHolder holder, Data data) {
    // holder is set after construction so sub-items bound through this adapter can resolve their
    // group from the outer holder.
    ViewHolderAdapter adapter = new SubItemAdapter<>(this, data);
    adapter.holder = holder;
    return adapter;
  }

  /**
   * 绑定data到holder中
   */
  public abstract void bindData(VH itemHolder, Data data);

  /**
   * 绑定详细数据
   */
  public abstract void bindDetail(VH itemHolder, Data data);

  /**
   * 根据parentView创建对应的ViewHolder
   */
  public abstract VH createPlayerViewHolder(ViewGroup parentView, int type);

  /**
   * 判断data是否需要用特殊类型的holder处理
   */
  protected abstract boolean isSpecialType(Data data);

  /**
   * 绑定特殊类型的holder
   */
  public abstract void bindSpecialHolder(RecyclerView.ViewHolder holder, Data data);

  /**
   * 创建特殊类型的holder
   */
  public abstract RecyclerView.ViewHolder createSpecialViewHolder(ViewGroup parentView, int type);

  /**
   * 特殊类型的holder回收时调用
   */
  public abstract void onSpecialViewRecycled(RecyclerView.ViewHolder viewHolder);

  public void onSpecialViewAttached(RecyclerView.ViewHolder viewHolder) {
  }

  public abstract void onSpecialViewDetached(RecyclerView.ViewHolder viewHolder);

  public void onSpecialViewFailedToRecycle(RecyclerView.ViewHolder viewHolder) {
  }

  /**
   * 更新特殊类型holder的数据
   */
  public abstract void bindSpecialHolderData(RecyclerView.ViewHolder holder, Data data);

  /**
   * 获取指定位置的数据
   */
  public abstract Data getItem(int index);

  /**
   * 获取item中对应的子项
   */
  public abstract Data getSubItem(Data item, int index);


  /**
   * 获取item的子项个数
   */
  public abstract int getSubItemCount(Data count);

  public TVLifecycleOwner getLifecycleOwner() {
    return lifecycleOwner != null ? lifecycleOwner.get() : null;
  }

  public void setLifecycleOwner(WeakReference<TVLifecycleOwner> owner) {
    lifecycleOwner = owner;
  }

  @Override
  protected final void bindViewHolder(RecyclerView.ViewHolder holder, int pos) {
    Data item = getItem(pos);
    // Non-special data is cast to VH, so createPlayerViewHolder must produce a VH for every
    // non-special type.
    if(resolveItemType(item) == specialViewType) {
      bindSpecialHolder(holder, item);
    } else {
      bindItem((VH) holder, item);
    }
  }

  @Override
  protected final void bindWithSibling(RecyclerView.ViewHolder holder, RecyclerView.ViewHolder innerHolder, int pos) {
    // pos is used as the inner position; the outer position is read from innerHolder's adapter
    // position inside bindAtPosition.
    bindAtPosition((VH)holder, innerHolder, pos);
  }

  @Override
  protected final void bindPayload(RecyclerView.ViewHolder holder, int pos) {
    // Payload updates go through bindHolder, which binds details via bindViewHolder rather than
    // calling bindData again.
    bindHolder(holder, getItem(pos));
  }

  @Override
  protected final void bindAt(RecyclerView.ViewHolder holder, int pos, int innerPos) {
    Data item = getItem(pos);
    Data data = getSubItem(item, innerPos);
    // Binds only the details of the sub-item at innerPos of the item at pos, with no type check,
    // so the holder must be a VH.
    bindViewHolder((VH) holder, data);
  }

  public void setGroupResolver(LayoutHelperFinder resolver) {
    // A new WeakReference replaces the old one; listeners created earlier keep the reference they
    // were given.
    groupResolver = new WeakReference<>(resolver);
  }

  @Override
  public final RecyclerView.ViewHolder createViewHolder(ViewGroup parentView, int type) {
    return type == specialViewType ? createSpecialViewHolder(parentView, type)
            : createPlayerViewHolder(parentView, type);
  }

  public void setOnItemClickListener(OnItemClickListener clickListener) {
    // Takes effect on the next bind; view models that are already bound keep the listener they
    // had.
    this.clickListener = clickListener;
  }

  @Override
  protected final void onRecycled(RecyclerView.ViewHolder holder) {
    // Decides by the type the holder was created with, so no data lookup is needed for a holder
    // that may no longer have a position.
    if(holder.getItemViewType() == specialViewType) {
      onSpecialViewRecycled(holder);
    } else {
      recycleItem((VH) holder);
    }
  }

  public void setGlideManager(RequestManager manager) {
    glideManager = manager != null ? new WeakReference<>(manager) : null;
  }

  @Override
  public final void onAttached(RecyclerView.ViewHolder holder) {
    if(holder.getItemViewType() == specialViewType) {
      onSpecialViewAttached(holder);
    } else {
      onPlayerViewAttached((VH) holder);
    }
  }

  @Override
  protected final void onViewDetached(RecyclerView.ViewHolder holder) {
    if(holder.getItemViewType() == specialViewType) {
      // When the delegate detaches a holder, this routes it to the failed-to-recycle hooks.
      onSpecialViewFailedToRecycle(holder);
    } else {
      onPlayerViewFailedToRecycle((VH) holder);
    }
  }

  /**
   * 解除VH的数据绑定和监听器
   */
  public final void recycleItem(VH itemHolder) {
    // Undoes bindItem: clears data, drops both listeners and unbinds the view model from the
    // current lifecycle owner.
    unbindData(itemHolder);
    itemHolder.getViewModel().setOnClickListener(null);
    itemHolder.getViewModel().setOnLongClickListener(null);
    itemHolder.getViewModel().unbind(getLifecycleOwner());
  }

  /**
   * 更新VH的内容
   */
  public final void bindHolder(RecyclerView.ViewHolder itemHolder, Data data) {
    if(resolveItemType(data) == specialViewType) {
      bindSpecialHolderData(itemHolder, data);
    } else {
      bindViewHolder((VH)itemHolder, data);
    }
  }

  /**
   * 卸载VH中的绑定关系
   */
  public final void detachItem(VH itemHolder) {
    unbindDetail(itemHolder);
    // Only an active view model is deactivated.
    if (itemHolder.getViewModel().isActive()) {
      itemHolder.getViewModel().deactivate();
    }
    // Clears the tag set in bindViewHolder so the view stops referring to the request manager.
    ColorParser.setTag(itemHolder.itemView, R.id.glide_request_manager, null);
    itemHolder.setClickListener(null);
  }

  public abstract void unbindData(VH viewHolder);

  public abstract void unbindDetail(VH itemHolder);

  public void onPlayerViewFailedToRecycle(VH viewHolder) {
  }

  public void onPlayerViewAttached(VH viewHolder) {
  }

  @Override
  protected final void onDetachedFromWindow(RecyclerView.ViewHolder holder) {
    if(holder.getItemViewType() == specialViewType) {
      onSpecialViewDetached(holder);
    } else {
      // A non-special holder leaving the window has its detail bindings, Glide tag and holder
      // click callback removed through detachItem.
      detachItem((VH) holder);
    }
  }

  @Override
  public final int getCountAt(int pos) {
    final Data data = getItem(pos);
    // Number of inner slots at pos; for example, an item with three sub-items reports 3.
    return getSubItemCount(data);
  }

  @Override
  public final int getViewType(int pos) {
    final Data data = getItem(pos);
    return resolveItemType(data);
  }

  @Override
  public final int getViewTypeAt(int pos, int innerPosition) {
    final Data data = getSubItem(getItem(pos), innerPosition);
    // Typed per sub-item, so sub-items of one card can mix special and normal holders.
    return resolveItemType(data);
  }

  /**
   * 把data中子项的处理代理给CardAdapter
   * @param <Data>
   * @param <VH>
   */
  public static class SubItemAdapter<Data, VH extends ItemViewHolder> extends ViewHolderAdapter<VH> {
    private CardAdapter<Data, VH> adapter;
    private Data data;


    public SubItemAdapter(CardAdapter<Data, VH> adapter, Data data) {
      super(adapter);
      this.adapter = adapter;
      this.data = data;
    }

    private Data getSubItem(int index) {
      return adapter.getSubItem(data, index);
    }

    @Override
    public void onBindViewHolder(VH holder, int pos) {
      // this.holder is the outer holder set in createSubAdapter; the listeners use it to find the
      // group.
      adapter.bindItemWithListeners(holder, this.holder, getSubItem(pos));
    }

    @Override
    public void onBindPayload(VH holder, int pos) {
      adapter.bindHolder(holder, getSubItem(pos));
    }

    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
      return (VH) adapter.createViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
      // Reports 0 when no owning adapter is present.
      return adapter == null ? 0 : adapter.getSubItemCount(data);
    }

    @Override
    public int getItemViewType(int position) {
      Data data = getSubItem(position);
      return adapter.resolveItemType(data);
    }
  }

  /**
   * Long-click counterpart of ItemClickListener; it returns false, leaving the long click
   * unconsumed, when the listener, holder or resolver has been collected or the holder has no
   * position.
   */
  private static class ItemLongClickListener<VH extends RecyclerView.ViewHolder> implements View.OnLongClickListener {
    private final WeakReference<OnItemLongClickListener<VH>> listenerRef;
    private final WeakReference<VH> holderRef;
    private final WeakReference<RecyclerView.ViewHolder> positionHolderRef;
    private final WeakReference<LayoutHelperFinder> resolverRef;

    @Override
    public boolean onLongClick(View view) {
      VH holder = holderRef.get();
      OnItemLongClickListener<VH> listener = listenerRef.get();
      LayoutHelperFinder resolver = resolverRef.get();
      if (listener == null || holder == null || resolver == null) return false;
      int index;
      int position;
      // 有parentHolder时用它的位置查找分组，否则由holder的位置换算出组内位置
      if (positionHolderRef.get() != null) {
        // With a parent holder, the group comes from the parent's position and the item's own
        // adapter position is reported unchanged as the inner position.
        index = resolver.getComponent(positionHolderRef.get().getAdapterPosition()).getIndex();
        position = holder.getAdapterPosition();
      } else {
        position = holder.getAdapterPosition();
        if (position == -1) return false;
        LayoutInfo info = resolver.getComponent(position);
        index = info.getIndex();
        // Example: a holder at adapter position 12, in a group with index 2 that starts at 10,
        // reports (2, 2).
        position -= info.getStartPosition();
      }
      return listener.onItemLongClick(holder, index, position);
    }

    private ItemLongClickListener(OnItemLongClickListener<VH> itemListener, VH holder, RecyclerView.ViewHolder parentHolder, WeakReference<LayoutHelperFinder> resolverFinder) {
      listenerRef = new WeakReference<>(itemListener);
      holderRef = new WeakReference<>(holder);
      positionHolderRef = parentHolder != null ? new WeakReference<>(parentHolder) : null;
      // Keeps the adapter's own WeakReference, so it reads whatever resolver that reference still
      // holds.
      resolverRef = resolverFinder;
    }
  }

  /**
   * Holds the listener, holder and parent holder weakly, so an installed click listener does not
   * keep them reachable.
   */
  private static class ItemClickListener<VH extends RecyclerView.ViewHolder> implements View.OnClickListener {
    private final WeakReference<OnItemClickListener<VH>> clickListenerRef;
    private final WeakReference<VH> holderRef;
    private final WeakReference<RecyclerView.ViewHolder> positionHolderRef;
    private final WeakReference<LayoutHelperFinder> resolverRef;

    @Override
    public void onClick(View v) {
      // Reported before the checks below, so the collector also sees clicks that go on to be
      // dropped.
      EventCollector.getInstance().onViewClicked(v);
      VH holder = holderRef.get();
      OnItemClickListener<VH> clickListener = clickListenerRef.get();
      LayoutHelperFinder  groupResolver = resolverRef.get();
      if (clickListener == null || holder == null || groupResolver == null) return;
      int index, position;
      // 有parentHolder时用它的位置查找分组，否则由holder的位置换算出组内位置
      if (positionHolderRef != null && positionHolderRef.get() != null) {
        index = groupResolver.getComponent(positionHolderRef.get().getAdapterPosition()).getIndex();
        position = holder.getAdapterPosition();
      } else {
        position = holder.getAdapterPosition();
        // -1 marks a holder with no adapter position; the click is then dropped.
        if(position == -1) return;
        LayoutInfo info = groupResolver.getComponent(position);
        // A position that maps to no layout component drops the click.
        if(info == null) return;
        index = info.getIndex();
        position -= info.getStartPosition();
      }
      clickListener.onItemClick(holder, index, position);
    }

    private ItemClickListener(OnItemClickListener<VH> itemListener, VH holder, RecyclerView.ViewHolder parentHolder,
                              WeakReference<LayoutHelperFinder> groupResolver) {
      clickListenerRef = new WeakReference<>(itemListener);
      holderRef = new WeakReference<>(holder);
      this.positionHolderRef = parentHolder != null ? new WeakReference<>(parentHolder) : null;
      this.resolverRef = groupResolver;
    }
  }
}
