/*
 * Ties a model group to an owner's lifecycle: when the owner reports its create state the group is
 * bound to that owner, and on destroy it is unbound. Every other state is ignored, and adding
 * states is not ignored.
 */
package app.uikit.model;

import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;

/**
 * 绑定生命周期有关的分组管理
 */
public class ModelLifecycleObserver extends ModelGroupImpl implements TvLifecycleObserver {
    @Override
    public void onStateChanged(TVLifecycleOwner owner, TVLifecycle.Callback2 event) {
        switch (event.getState()) {
            case ON_CREATE:
                bind(owner);
                break;
            case ON_DESTROY:
                unbind(owner);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isIgnoreAddingStates() {
        return false;
    }
}
