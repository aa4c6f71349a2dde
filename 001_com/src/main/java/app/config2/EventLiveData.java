package app.config2;

import androidx.annotation.MainThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.tencent.qqlivetv.infmgr.InterfaceTools;

import app.follow.event.PassThroughEleven;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EventLiveData extends LiveData<PassThroughEleven> {
    private EventLiveData(){

    }

    public static void observeEvent(LifecycleOwner owner, Observer<PassThroughEleven> observer) {
        LiveDataTransforms.nonNull(new EventLiveData()).observe(owner, observer);
    }

    @MainThread
    public static void observeRunnable(LifecycleOwner owner, final Runnable task) {
        observeEvent(owner, ev -> runAndForward(task, ev));
    }

    private static void runAndForward(Runnable task, PassThroughEleven event) {
        task.run();
    }

    @Override
    protected void onActive() {
        super.onActive();
        InterfaceTools.getEventBus().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PassThroughEleven event) {
        setValue(event);
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        InterfaceTools.getEventBus().unregister(this);
        setValue(null);
    }
}
