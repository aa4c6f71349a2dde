/*
 * Abstract lifecycle that reports a current State and accepts observers. It also defines the event
 * vocabulary: ordered states, a pooled event object Callback2 that carries a type and a payload
 * list, and EventType with two classifications. Callback2 objects are meant to go through obtain,
 * then fill, then recycle, and the pool reuses recycled instances.
 */
package com.tencent.qqlivetv.uikit.lifecycle;

import app.pool.SynchronizedPool;

import java.util.ArrayList;
import java.util.List;

public abstract class TVLifecycle {
    public abstract State getCurrentState();

    public State getState() {
        return getCurrentState();
    }

    public abstract void addObserver(TvLifecycleObserver observer);

    public abstract void removeObserver(TvLifecycleObserver observer);

    public enum State {
        DESTROYED,
        INITIALIZED,
        CREATED,
        STARTED,
        RESUMED,
        SHOWED;

        /**
         * Compares by declaration order, so the order DESTROYED to SHOWED is the rule:
         * RESUMED.isAtLeast(STARTED) is true and CREATED.isAtLeast(STARTED) is false, and
         * inserting a constant shifts these comparisons.
         */
        public boolean isAtLeast(State state) {
            return compareTo(state) >= 0;
        }
    }

    public static class Callback2 {
        private static final SynchronizedPool<Callback2> POOL = new SynchronizedPool<>(10);
        List<Object> payloads = new ArrayList<>();
        EventType type = EventType.ON_ANY;

        /**
         * Returns a pooled instance when acquire gives one, else a new one; either way it starts
         * with no payloads and type ON_ANY, since recycle clears an instance before releasing it.
         */
        public static Callback2 obtain() {
            Callback2 instance = POOL.acquire();
            if (instance == null) {
                return new Callback2();
            }
            return instance;
        }

        /**
         * After recycle the caller must drop the object, because a later obtain may hand it out
         * again, and any list taken from getPayloads has been cleared with it.
         */
        public static void recycle(Callback2 c) {
            c.clear();
            POOL.release(c);
        }

        public void addPayload(Object o) {
            this.payloads.add(o);
        }

        public List<Object> getPayloads() {
            return this.payloads;
        }

        /**
         * getType, getEventType, getEvent and getState all read this same field, and getPayloads,
         * getArgs and getArguments return the same live list.
         */
        public EventType getType() {
            return this.type;
        }

        public EventType getEventType() {
            return this.type;
        }

        public EventType getEvent() {
            return this.type;
        }

        public EventType getState() {
            return this.type;
        }

        public List<Object> getArgs() {
            return this.payloads;
        }

        public List<Object> getArguments() {
            return this.payloads;
        }

        public void clear() {
            this.payloads.clear();
            this.type = EventType.ON_ANY;
        }

        public void setType(EventType type) {
            this.type = type;
        }
    }

    public enum EventType {
        ON_CREATE,
        ON_START,
        ON_RESUME,
        ON_PAUSE,
        ON_STOP,
        ON_DESTROY,
        ON_ANDROID_ANY,
        ON_SHOW,
        ON_HIDE,
        ON_ACTIVITY_RESULT,
        ON_WINDOWFOCUS_CHANGED,
        ON_SCROLLING_START,
        ON_LONG_SCROLLING_START,
        ON_SCROLLING_END,
        ON_ANY;

        /**
         * ON_DESTROY counts as both lifecycle and view; ON_ANDROID_ANY counts only as lifecycle,
         * ON_SHOW and ON_HIDE only as view, and the scrolling, activity-result, window-focus and
         * ON_ANY types as neither.
         */
        public boolean isLifecycleEvent() {
            switch (this) {
                case ON_CREATE:
                case ON_START:
                case ON_RESUME:
                case ON_PAUSE:
                case ON_STOP:
                case ON_DESTROY:
                case ON_ANDROID_ANY:
                    return true;
                default:
                    return false;
            }
        }

        public boolean isViewEvent() {
            switch (this) {
                case ON_CREATE:
                case ON_START:
                case ON_RESUME:
                case ON_PAUSE:
                case ON_STOP:
                case ON_DESTROY:
                case ON_SHOW:
                case ON_HIDE:
                    return true;
                default:
                    return false;
            }
        }
    }
}
