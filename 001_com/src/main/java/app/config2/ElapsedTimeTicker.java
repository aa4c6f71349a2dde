/*
 * A periodic task, running on the main looper unless another is given, that publishes the
 * presenter's current position in milliseconds to a LiveData on each tick, for observers of
 * getElapsedLiveData.
 */
package app.config2;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.tencent.qqlivetv.utils.PeriodicTask;

import java.util.concurrent.TimeUnit;

public class ElapsedTimeTicker extends PeriodicTask {
    private final AbstractPlayPresenter clock;
    private final MutableLiveData<Long> elapsedLiveData;

    public ElapsedTimeTicker(AbstractPlayPresenter clock) {
        this(clock, Looper.getMainLooper());
    }

    public ElapsedTimeTicker(AbstractPlayPresenter clock, Looper looper) {
        super(looper, TimeUnit.SECONDS);
        this.clock = clock;
        elapsedLiveData = new MutableLiveData<>();
    }

    @Override
    public long getIntervalMillis() {
        return clock.getPositionMs();
    }

    @Override
    public void onTick() {
        // setValue is LiveData's main-thread setter, which matches the main looper that the
        // one-argument constructor uses.
        elapsedLiveData.setValue(clock.getPositionMs());
    }

    public LiveData<Long> getElapsedLiveData() {
        return elapsedLiveData;
    }
}
