/*
 * Builds derived LiveData streams: mapping, chained mapping, switchMap, filtering, duplicate
 * suppression, combineLatest over two or four sources, debouncing and deferred re-emission. Each
 * transform creates a MediatorLiveData, registers its source or sources with addSource, and sends
 * every emission through a private static helper that computes the output and sets it.
 * MediatorLiveData observes its sources only while it has an active observer itself, so no
 * transform runs until the returned LiveData is observed. Emissions arrive on the main thread;
 * debounce and postOnExecutor override setValue so that the real emission happens later.
 */
package app.config2;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import app.pool.ObjectsCompat;

import com.lanvenex.video.util.ThreadPoolUtils;

import java.util.concurrent.Executor;

public class LiveDataTransforms {

    /**
     * Single-input mapping used by map, mapChain, switchMap and, with Boolean output, by filter.
     */
    public static interface Function5<I, O> {
        public O apply(I i);
    }
    /**
     * Four-input combiner called by the combine4 helpers in source order.
     */
    public static interface Function42<A, B, C, D, R> {
        public R combine(A a, B b, C c, D d);
    }
    // value x value -> value
    public interface BiFunction<A, B, R> {
        /**
         * Serves as the two-source zipper in the merge helpers, and, with R as Boolean, as the
         * equality test in distinctUntilChangedWith.
         */
        public R combine(A a, B b);
    }

    /**
     * Null values fail the predicate and filter never clears its output, so the result keeps its
     * last non-null value instead of turning null.
     */
    public static <T> LiveData<T> nonNull(LiveData<T> source) {
        return filter(source, (value) -> {
            return value != null;
        });
    }

    /**
     * Adapts a plain Runnable to a Choreographer frame callback; the frame time is ignored.
     */
    private static void runOnFrame(@NonNull Runnable backed, long frameTimeNanos) {
        backed.run();
    }

    /**
     * A null result from the predicate counts as rejection. A rejected value leaves the mediator's
     * current value unchanged rather than clearing it.
     */
    private static void filterAndSet(Function5<Object, Boolean> predicate, MediatorLiveData<Object> mediatorLiveData, Object first) {
        Boolean apply = predicate.apply(first);
        if (apply != null && apply) {
            mediatorLiveData.setValue(first);
        }
    }

    /**
     * Compares the current output with the incoming value, and only Boolean.TRUE suppresses the
     * emission; FALSE or null lets it through. Before any emission getValue() is null, so a first
     * null upstream value is dropped whenever the comparator calls null equal to null.
     */
    private static <T> void setIfDistinct(MediatorLiveData<T> mediatorLiveData, BiFunction<T, T, Boolean> combine, T next) {
        T previous = mediatorLiveData.getValue();
        Boolean isEquals = combine.combine(previous, next);
        if (Boolean.TRUE.equals(isEquals)) {
            return;
        }
        mediatorLiveData.setValue(next);
    }

    private static <T> void postOnFrame(@NonNull Choreographer choreographer, @NonNull Runnable backed) {
        choreographer.postFrameCallback((frameTimeNanos) -> runOnFrame(backed, frameTimeNanos));
    }

    /**
     * The four merge helpers differ only in argument order. Callers pass the new value from the
     * first source to the helpers that put it first, and the new value from the second source to
     * those that put it second, so the zipper always sees (first source, second source). The other
     * source's getValue() is null until it has emitted, so zippers must accept null.
     */
    private static <T> void mergeInto(MediatorLiveData<T> mediator, BiFunction<T, T, T> zipper, LiveData<T> sub, T valueA) {
        mediator.setValue(zipper.combine(sub.getValue(), valueA));
    }

    private static <T> void mergeIntoReversed(MediatorLiveData<T> mediator, BiFunction<T, T, T> zipper, LiveData<T> sub, T valueA) {
        mediator.setValue(zipper.combine(valueA, sub.getValue()));
    }

    private static <T, O> void mergeIntoRight(MediatorLiveData<O> mediator, BiFunction<T, T, O> zipper, LiveData<T> sub, T valueA) {
        mediator.setValue(zipper.combine(valueA, sub.getValue()));
    }

    private static <T, O> void mergeIntoLeft(MediatorLiveData<O> mediator, BiFunction<T, T, O> zipper, LiveData<T> sub, T valueA) {
        mediator.setValue(zipper.combine(sub.getValue(), valueA));
    }

    /**
     * A null input produces a null output without calling the mapper; a non-null input can still
     * map to null.
     */
    private static <I, O> void mapAndSet(@NonNull final MediatorLiveData<O> mediator, @NonNull final Function5<I, O> mapper, @Nullable I next) {
        if (next == null) {
            mediator.setValue(null);
        } else {
            mediator.setValue(mapper.apply(next));
        }
    }

    /**
     * A null at either stage stops the chain and sets null. E.g. if first returns null, second is
     * never called and the output becomes null. The cast to T is unchecked because the types are
     * erased here.
     */
    private static <T, O> void mapChainAndSet(@NonNull final MediatorLiveData<O> mediator, @NonNull final Function5<T, T> first, @NonNull final Function5<T, O> second, Object raw) {
        if (raw == null) {
            mediator.setValue(null);
            return;
        }
        @SuppressWarnings("unchecked") T next = first.apply((T) raw);
        if (next == null) {
            mediator.setValue(null);
            return;
        }
        mediator.setValue(second.apply(next));
    }

    public static interface Consumer<T> {
        public void accept(T value);
    }

    /**
     * Each combine4 helper takes the new value for its own slot and reads the other three through
     * getValue(), so the output is recomputed on every emission of any source, even before all
     * four have emitted; missing slots are null.
     */
    private static <A, B, C, D, R> void combine4First(final MediatorLiveData<R> mediator, Function42<A, B, C, D, R> zipper, LiveData<B> second, LiveData<C> third, LiveData<D> fourth, A first) {
        mediator.setValue(zipper.combine(first, second.getValue(), third.getValue(), fourth.getValue()));
    }

    private static <A, B, C, D, R> void combine4Second(final MediatorLiveData<R> mediator, Function42<A, B, C, D, R> zipper, LiveData<A> first, LiveData<C> third, LiveData<D> fourth, B second) {
        mediator.setValue(zipper.combine(first.getValue(), second, third.getValue(), fourth.getValue()));
    }

    private static <A, B, C, D, R> void combine4Third(final MediatorLiveData<R> mediator, Function42<A, B, C, D, R> zipper, LiveData<A> first, LiveData<B> second, LiveData<D> fourth, C third) {
        mediator.setValue(zipper.combine(first.getValue(), second.getValue(), third, fourth.getValue()));
    }

    private static <A, B, C, D, R> void combine4Fourth(final MediatorLiveData<R> mediator, Function42<A, B, C, D, R> zipper, LiveData<A> first, LiveData<B> second, LiveData<C> third, D fourth) {
        mediator.setValue(zipper.combine(first.getValue(), second.getValue(), third.getValue(), fourth));
    }


    /**
     * The casts to Function5<Object, ...> let the typed functions pass through the erased helper;
     * they rely on X and Y matching at runtime.
     */
    public static <X, Y, Z> LiveData<Z> mapChain(@NonNull final LiveData<X> source,
                                                 @NonNull final Function5<X, Y> first,
                                                 @NonNull final Function5<Y, Z> second) {
        final MediatorLiveData<Z> mediator = new MediatorLiveData<>();
        mediator.addSource(source, (next) -> {
            mapChainAndSet(mediator, (Function5<Object, Object>) first, (Function5<Object, Z>) second, next);
        });
        return mediator;
    }

    public static <X, Y> LiveData<Y> map(@NonNull final LiveData<X> source, @NonNull final Function5<X, Y> mapper) {
        final MediatorLiveData<Y> mediator = new MediatorLiveData<>();
        mediator.addSource(source, (next) -> {
                    mapAndSet(mediator, mapper, next);
                }
        );
        return mediator;
    }

    /**
     * when source post, consume.
     */
    public static <T> Observer<T> bindSink(@Nullable final T oldValue, @NonNull final Consumer<T> consumer) {
        return newValue -> {
            if (newValue == null) {
                consumer.accept(oldValue);
            } else {
                consumer.accept(newValue);
            }
        };
    }


    /**
     * activeSources is a one-element array so the lambda in switchMap can reassign the current
     * inner source. If the function returns the same LiveData, nothing changes. Otherwise the old
     * source is removed before the new one is added, so values from the old source stop. A null
     * input, or a null result from the function, sets the output to null.
     */
    private static <X, Y> void switchStep(Function5<X, LiveData<Y>> switchMapFunction, LiveData<Y>[] activeSources, MediatorLiveData<Y> result, X x) {
        LiveData<Y> newLiveData = x == null ? null : switchMapFunction.apply(x);
        if (activeSources[0] == newLiveData) {
            return;
        }
        if (activeSources[0] != null) {
            result.removeSource(activeSources[0]);
        }
        activeSources[0] = newLiveData;
        if (activeSources[0] != null) {
            result.addSource(activeSources[0], result::setValue);
        } else {
            result.setValue(null);
        }
    }

    public static <X, Y> LiveData<Y> switchMap(@NonNull final LiveData<X> source, @NonNull final Function5<X, LiveData<Y>> switchMapFunction) {
        final MediatorLiveData<Y> result = new MediatorLiveData<>();
        @SuppressWarnings("unchecked") final LiveData<Y>[] activeSources = new LiveData[]{null};
        result.addSource(source, (x) -> {
            switchStep(switchMapFunction, activeSources, result, x);
        });
        return result;
    }

    /**
     * proxy mode, only define zip function, nothing care of live data, this just zip to c.
     */
    public static <A, B, C> LiveData<C> combineLatest2(@NonNull final LiveData<A> se0, @NonNull final LiveData<B> se1,
                                                       @NonNull final BiFunction<A, B, C> zipper) {
        final MediatorLiveData<C> mediatorLiveData = new MediatorLiveData<C>();
        //noinspection unchecked,rawtypes
        mediatorLiveData.addSource(se0, (Object a) -> mergeIntoReversed((MediatorLiveData) mediatorLiveData, (BiFunction) zipper, (LiveData) se1, a));
        //noinspection unchecked,rawtypes
        mediatorLiveData.addSource(se1, (Object b) -> mergeIntoLeft((MediatorLiveData) mediatorLiveData, (BiFunction) zipper, (LiveData) se0, b));
        return mediatorLiveData;
    }

    /**
     * combineLatest 2 to one.
     */
    public static <T> void bindCombine(@NonNull final LiveData<T> se0, @NonNull final LiveData<T> se1,
                                       @NonNull final MediatorLiveData<T> res,
                                       @NonNull final BiFunction<T, T, T> zipper) {

        res.addSource(se0, (T a) -> mergeIntoRight(res, zipper, se1, a));
        res.addSource(se1, (T b) -> mergeInto(res, zipper, se0, b));
    }


    /**
     * combineLatest 4.
     */
    public static <A, B, C, D, R> LiveData<R> combineLatest4(@NonNull final LiveData<A> se0,
                                                             @NonNull final LiveData<B> se1,
                                                             @NonNull final LiveData<C> se2,
                                                             @NonNull final LiveData<D> se3,
                                                             @NonNull final Function42<A, B, C, D, R> zipper) {
        final MediatorLiveData<R> mediatorLiveData = new MediatorLiveData<R>();
        mediatorLiveData.addSource(se0, (A a) -> combine4First(mediatorLiveData, zipper, se1, se2, se3, a));
        mediatorLiveData.addSource(se1, (B b) -> combine4Second(mediatorLiveData, zipper, se0, se2, se3, b));
        mediatorLiveData.addSource(se2, (C c) -> combine4Third(mediatorLiveData, zipper, se0, se1, se3, c));
        mediatorLiveData.addSource(se3, (D d) -> combine4Fourth(mediatorLiveData, zipper, se0, se1, se2, d));
        return mediatorLiveData;
    }

    /** @noinspection unchecked*/
    public static <T> LiveData<T> debounce(@NonNull final LiveData<T> upstream,
                                           final long wait, @Nullable final T... immediateTags) {

        final MediatorLiveData<T> newInstance = new MediatorLiveData<T>() {

            final Handler handler = new Handler(Looper.getMainLooper());

            // The Runnable is created once, in the initializer, so removeCallbacks can cancel the
            // exact instance that was posted; a fresh method reference on each call would not
            // match the posted one.
            private final Runnable flushTask;

            private T pending = null;

            private boolean scheduled = false;

            {
                flushTask = this::flush;
            }

            private void flush() {
                scheduled = false;
                // An immediate-tag flush cancels the pending timer, so the value that was waiting
                // is not emitted afterwards.
                handler.removeCallbacks(flushTask);
                super.setValue(pending);
            }

            @Override
            public void setValue(T value) {
                pending = value;
                if (immediateTags != null) {
                    for (T immediateTag : immediateTags) {
                        if (pending == immediateTag) {
                            flush();
                            return;
                        }
                    }
                }
                handler.removeCallbacks(flushTask);
                scheduled = true;
                handler.postDelayed(flushTask, wait);
            }
        };
        newInstance.addSource(upstream, newInstance::setValue);
        return newInstance;
    }

    public static <T> LiveData<T> postToFrame(@NonNull final LiveData<T> source) {
        // On API 16 and above, each value is deferred to the next frame of the Choreographer of
        // the thread that calls postToFrame. Below that, values are posted to the main thread
        // through ThreadPoolUtils.
        if (Build.VERSION.SDK_INT >= 16) {
            final Choreographer choreographer = Choreographer.getInstance();
            return postOnExecutor(source, (backed) -> postOnFrame(choreographer, backed));
        } else {
            return postOnExecutor(source, ThreadPoolUtils::postRunnableOnMainThread);
        }
    }

    /**
     * 在Executor中延后一次。
     */
    public static <T> LiveData<T> postOnExecutor(LiveData<T> source, final Executor executor) {
        final MediatorLiveData<T> newInstance = new MediatorLiveData<T>() {
            private T pending;

            private void flush() {
                super.setValue(pending);
            }

            @Override
            public void setValue(T value) {
                pending = value;
                executor.execute(this::flush);
            }
        };
        newInstance.addSource(source, newInstance::setValue);
        return newInstance;
    }

    /**
     * filter first, post data to end.
     */
    public static <T> LiveData<T> filter(@NonNull final LiveData<T> source,
                                         @NonNull final Function5<T, Boolean> predicate) {
        final MediatorLiveData<Object> mediatorLiveData = new MediatorLiveData<>();
        mediatorLiveData.addSource(source, (first) -> {
                    //noinspection unchecked
                    filterAndSet((Function5<Object, Boolean>) predicate, mediatorLiveData, first);
                }
        );
        return (LiveData<T>) mediatorLiveData;
    }

    public static <T> LiveData<T> distinctUntilChanged(@NonNull final LiveData<T> source) {
        return distinctUntilChangedWith(ObjectsCompat::objectsEqual, source);
    }

    /**
     * The comparator gets the current output value first and the incoming value second.
     */
    public static <T> LiveData<T> distinctUntilChangedWith(@NonNull final BiFunction<T, T, Boolean> combine,
                                                           @NonNull final LiveData<T> source) {
        final MediatorLiveData<T> mediatorLiveData = new MediatorLiveData<>();
        mediatorLiveData.addSource(source, (T next) -> {
                    setIfDistinct(mediatorLiveData, combine, next);
                }
        );
        return mediatorLiveData;
    }
}
