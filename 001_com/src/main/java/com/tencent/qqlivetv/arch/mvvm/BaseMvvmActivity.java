package com.tencent.qqlivetv.arch.mvvm;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.arch.TVActivity;

import app.lifecycle.LifecycleViewModel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Subclasses can supply a view model through initViewModel; if it returns null, one is built from
 * the last generic type argument.
 */
public abstract class BaseMvvmActivity<VM extends LifecycleViewModel> extends TVActivity {
    public VM mViewModel;

    private void bindViewModel() {
        VM initialViewModel = initViewModel();
        this.mViewModel = initialViewModel;
        if (initialViewModel == null) {
            // Fall back to the last generic argument of the concrete subclass
            Type genericSuperclass = getClass().getGenericSuperclass();
            // The last type argument of the direct superclass is used, which is the second one when
            // two are declared. Without a parameterized superclass, LifecycleViewModel is used.
            Type[] typeArguments = genericSuperclass instanceof ParameterizedType ? ((ParameterizedType) genericSuperclass).getActualTypeArguments() : null;
            this.mViewModel = (VM) createViewModel(this, typeArguments != null ? (Class) typeArguments[typeArguments.length - 1] : LifecycleViewModel.class);
        }
        this.mViewModel.setOwner(this);
        getTVLifecycle().addObserver(this.mViewModel);
    }

    public <T extends ViewModel> T createViewModel(FragmentActivity fragmentActivity, Class<T> cls) {
        return ViewModelProviders.of(fragmentActivity, ApplicationConfig.getDefaultViewModelFactory()).get(cls);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Order matters: parameters are read before the view model is bound, and initView/initData
        // can rely on mViewModel.
        super.onCreate(bundle);
        initParam();
        bindViewModel();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Assumes bindViewModel ran, since mViewModel is dereferenced without a null check.
        this.mViewModel.setOwner(null);
        getTVLifecycle().removeObserver(this.mViewModel);
    }

    public abstract void initData();

    public void initParam() {
    }

    public abstract void initView();

    public abstract VM initViewModel();
}
