package com.tencent.oma.push.util;

/**
 * Helper for toString methods: "Name{key=value, key=value}".
 */
public final class Objects {

    private Objects() {
    }

    public static ToStringHelper toStringHelper(Object self) {
        return new ToStringHelper(self instanceof Class ? ((Class<?>) self).getSimpleName()
                : self.getClass().getSimpleName());
    }

    public static final class ToStringHelper {

        private final String className;
        private final StringBuilder fields = new StringBuilder();

        private ToStringHelper(String className) {
            this.className = className;
        }

        public ToStringHelper add(String name, Object value) {
            if (fields.length() > 0) {
                fields.append(", ");
            }
            fields.append(name).append('=').append(value);
            return this;
        }

        @Override
        public String toString() {
            return className + "{" + fields + "}";
        }
    }
}
