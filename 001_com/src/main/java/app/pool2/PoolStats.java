/*
 * Tracks whether a pooled object has been handed back, so use after release can be rejected with
 * IllegalStateException. create picks the tracing or plain variant from the static debug flag at
 * the moment of the call, so a later setDebug leaves existing verifiers unchanged. The private
 * constructor limits subclasses to the two nested ones. setReleased is package-private, so only
 * code in this package, such as the pool wrapper, changes the flag.
 */
package app.pool2;

public abstract class PoolStats {
    private static boolean debug = false;
    private static boolean enabled = true;

    public abstract boolean isReleased();

    abstract void setReleased(boolean released);

    public abstract void verifyNotReleased();
    public abstract boolean isTracing();

    public static boolean isEnabled() {
        return enabled;
    }

    public static PoolStats create() {
        return debug?new PoolStats.TracingVerifier():new PoolStats.SimpleVerifier();
    }

    public static void setDebug(boolean debugIn) {
        debug = debugIn;
    }

    public static void setEnabled(boolean enabledIn) {
        enabled = enabledIn;
    }

    private PoolStats() {}

    private static class SimpleVerifier extends PoolStats {
        private volatile boolean released;

        SimpleVerifier() {
            super();
        }

        public boolean isReleased() {
            return this.released;
        }

        public void setReleased(boolean isReleased) {
            this.released = isReleased;
        }
        @Override
        public boolean isTracing() {
            return false;
        }

        public void verifyNotReleased() {
            if(this.released) {
                throw new IllegalStateException("Already released");
            }
        }
    }

    private static class TracingVerifier extends PoolStats {
        /**
         * Holds an exception created at release time, which captures the stack of the releasing
         * call; verifyNotReleased attaches it as the cause.
         */
        private volatile RuntimeException releaseException;

        TracingVerifier() {
            super();
        }

        @Override
        public boolean isTracing() {
            return true;
        }

        public boolean isReleased() {
            return this.releaseException != null;
        }

        void setReleased(boolean isReleased) {
            if(isReleased) {
                this.releaseException = new RuntimeException("Released");
            } else {
                this.releaseException = null;
            }

        }

        public void verifyNotReleased() {
            if(this.releaseException != null) {
                throw new IllegalStateException("Already released", this.releaseException);
            }
        }
    }
}
