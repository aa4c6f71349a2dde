/*
 * Adapter whose items, ids, view types and count come from an attached AdapterHelper, while
 * lifecycle and style calls go to a ModelLifecycleRegistry. Until setHelper is called, getItem
 * returns null, getItemCount and getItemViewType return 0, and setItems and replaceItems fall back
 * to IdListAdapter's own list. Holder creation and async bind and unbind throw, so those steps
 * have to run through the helper, not through this adapter.
 */
package app.adapter;

import android.view.ViewGroup;

import app.preload.AdapterHelper;
import app.preload.AdapterHelperHost;
import app.uikit.model.GroupHelper;
import app.uikit.model.ModelGroup;
import app.uikit.model.ModelLifecycleRegistry;
import app.uikit.model.UiModel;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.RecyclerView;

import java.util.List;

/**
 * 对{@link IdListAdapter}的UiModel改造：
 * 数据由{@link AdapterHelper}提供，生命周期与样式交由{@link ModelGroup}处理
 */
public abstract class UiAdapter<Data, VH extends RecyclerView.ViewHolder> extends IdListAdapter<Data, VH> implements UiModel,AdapterHelperHost<Data, VH> {
    private final ModelGroup lifecycleHelper;//负责生命周期的维护/反应
    private AdapterHelper<Data,VH> dataAdapter; //数据适配器实现

    public UiAdapter() {
        lifecycleHelper = new ModelLifecycleRegistry(true);//默认的LifecycleHelper
    }


    @Override
    public final Data getItem(int position) {
        if(dataAdapter == null){
            return null;
        }
        return dataAdapter.getItem(position);
    }

    @Override
    public final long getItemId(int position, Data data) {
        // Unlike getItem, there is no null check here, so a helper must be set before any id is
        // requested.
        return dataAdapter.getItemId(position);
    }

    @Override
    public final void setItems(List<Data> newItems) {
        if(dataAdapter != null){
            // With a helper, data goes to it and the adapter's own item list is left unchanged.
            dataAdapter.setData(newItems);
        }else {
            super.setItems(newItems);
        }
    }

    @Override
    public final void replaceItems(List<Data> newItems, boolean notify) {
        if(dataAdapter != null){
            // The helper gets the list through setFullData; the notify flag is not passed on.
            dataAdapter.setFullData(newItems);
        }else {
            super.replaceItems(newItems, notify);
        }
    }

    /**
     * @return 负责生命周期的{@link ModelGroup}
     */
    public ModelGroup getLifecycleHelper(){
        return lifecycleHelper;
    }


    @Override
    public final int getItemViewType(int position) {
        if(dataAdapter == null){
            return 0;
        }
        return dataAdapter.getItemViewType(position);
    }

    @Override
    public void applyStyle(String pageId, UiType type, String key,String subKey) {
        // Style is applied through the lifecycle helper only.
        lifecycleHelper.applyStyle(pageId,type,key,subKey);
    }

    @Override
    public final int getItemCount() {
        if(dataAdapter == null){
            return 0;
        }
        return dataAdapter.getItemCount();
    }

    @Override
    public boolean isReady() {
        return lifecycleHelper.isReady();
    }

    @Override
    public void bindAsync() {
        lifecycleHelper.bindAsync();
    }

    @Override
    public void unbindAsync() {
        lifecycleHelper.unbindAsync();
    }

    @Override
    public void bind(TVLifecycleOwner owner) {
        lifecycleHelper.bind(owner);
    }

    @Override
    public void unbind(TVLifecycleOwner owner) {
        lifecycleHelper.unbind(owner);
    }

    @Override
    public boolean isBlocked() {
        // Lock and model identity checks go to GroupHelper, with this adapter as the model.
        return GroupHelper.isLockedModel(this);
    }

    @Override
    public boolean matchesModel(UiModel uiModel) {
        return GroupHelper.isSameModel(this,uiModel);
    }

    @Override
    public final AdapterHelper<Data, VH> getHelper() {
        return dataAdapter;
    }

    @Override
    public final void setHelper(AdapterHelper<Data, VH> holder) {
        // Replacing the helper changes what every data getter returns, and no change notification
        // is sent here.
        this.dataAdapter = holder;
    }

    // 视图的创建、绑定与回收都由AdapterHelper负责，不允许直接调用
    @Override
    public final void onBindViewHolderAsync(VH holder, int position,
            List<Object> payloads) {
        throw new IllegalStateException("UIAdapter cannot call onBindViewHolderAsync!");
    }

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        throw new IllegalStateException("UIAdapter cannot call onCreateViewHolder!");
    }


    @Override
    public final void onUnbindViewHolderAsync(VH holder) {
        throw new IllegalStateException("UIAdapter cannot call onUnbindViewHolderAsync!");
    }

    // The plain bind call, onBindViewHolder(VH, int), is final and empty in DelegateAdapter, so it
    // has no effect here either.
}
