/*
 * Defines three tab switch modes, each a singleton reached through its instance field. Modes are
 * told apart by class, using equals, a fixed hashCode and a short name for toString.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist.node;

/**
 * 用于配置当前 TabSwitchMode 的类别。
 */
public interface TabSwitchMode {

    public static final class VolatileTabSwitchMode implements TabSwitchMode {
        /**
         * Sole instance; the private constructor keeps it unique, so callers can compare modes
         * with equals or with ==.
         */
        public static final VolatileTabSwitchMode instance = new VolatileTabSwitchMode();

        private VolatileTabSwitchMode() {
        }

        /**
         * Any object of this class is equal, and the constant hashCode keeps hashing consistent
         * with that.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof VolatileTabSwitchMode)) return false;
            VolatileTabSwitchMode that = (VolatileTabSwitchMode) o;
            return true;
        }

        @Override
        public int hashCode() {
            return -1739519826;
        }

        /**
         * Prints the mode name, Volatile, instead of the default class-and-hash form.
         */
        @Override
        public String toString() {
            return "Volatile";
        }
    }

    public static final class NormalTabSwitchMode implements TabSwitchMode {
        /**
         * Same singleton pattern as the volatile mode: one instance, class-based equals, a
         * constant hashCode and the name Normal.
         */
        public static final NormalTabSwitchMode instance = new NormalTabSwitchMode();

        private NormalTabSwitchMode() {
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof NormalTabSwitchMode)) return false;
            NormalTabSwitchMode that = (NormalTabSwitchMode) o;
            return true;
        }

        @Override
        public int hashCode() {
            return 497837177;
        }

        @Override
        public String toString() {
            return "Normal";
        }
    }

    public static final class DeprecatedTabSwitchMode implements TabSwitchMode {
        /**
         * Same pattern again, with the name Deprecated.
         */
        public static final DeprecatedTabSwitchMode instance = new DeprecatedTabSwitchMode();

        private DeprecatedTabSwitchMode() {
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof DeprecatedTabSwitchMode)) return false;
            DeprecatedTabSwitchMode that = (DeprecatedTabSwitchMode) o;
            return true;
        }

        @Override
        public int hashCode() {
            return -650644411;
        }

        @Override
        public String toString() {
            return "Deprecated";
        }
    }

}
