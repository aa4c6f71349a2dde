package com.lanvenex.aiagent.base;

public final class R {
    private R() {
    }

    public static final class ResourceIds {

        private ResourceIds() {
        }
    }
}
