/*
 * Immutable set of player display flags plus a scale value, built through a mutable Builder whose
 * values are copied once by build. DEFAULT holds the untouched builder values, and of falls back
 * to it when no player type is given. Every with method sets one flag to true, except
 * withoutVideoFunction, which clears needVideoFunction. None of them can undo a flag, though the
 * Builder's public fields can be written directly.
 */
package com.tencent.qqlivetv.windowplayer.base;

public class PlayerAttrs implements PlayerDisplayAttrs {

    /**
     * All flags are false except needVideoFunction, which is true, and playerScale is -1.
     */
    public static final PlayerAttrs DEFAULT = PlayerAttrs.builder().build();

    public static Builder builder() {
        return new Builder();
    }

    /**
     * A null type yields DEFAULT; otherwise the type's own attrs, which need not be a PlayerAttrs.
     */
    public static PlayerDisplayAttrs of(IPlayerType type) {
        return type == null ? DEFAULT : type.getAttrs();
    }

    private final boolean shortVideo;

    private final boolean immerse;

    private final boolean onlyFullScreen;

    private final boolean onlySmallScreen;

    private final boolean noAd;

    private final boolean supportNoPauseAd;

    private final boolean noToast;

    private final boolean autoFull;

    private final boolean supportCoverRefresh;

    private final boolean feeds;

    private final boolean supportSwitchLanguage;

    private final boolean interceptOpening;

    private final boolean singlePlayController;

    private final boolean needVideoFunction;

    /**
     * Defaults to -1; no Builder method sets it, only a direct write to the public field.
     */
    private final int playerScale;

    private final boolean noStatusBar;

    /**
     * Copies every builder field, so later changes to the builder do not affect this instance.
     */
    private PlayerAttrs(Builder builder) {
        shortVideo = builder.shortVideo;
        immerse = builder.immerse;
        onlyFullScreen = builder.onlyFullScreen;
        onlySmallScreen = builder.onlySmallScreen;
        noAd = builder.noAd;
        supportNoPauseAd = builder.supportNoPauseAd;
        noToast = builder.noToast;
        autoFull = builder.autoFull;
        supportCoverRefresh = builder.supportCoverRefresh;
        feeds = builder.feeds;
        supportSwitchLanguage = builder.supportSwitchLanguage;
        interceptOpening = builder.interceptOpening;
        singlePlayController = builder.singlePlayController;
        needVideoFunction = builder.needVideoFunction;
        playerScale = builder.playerScale;
        noStatusBar = builder.noStatusBar;
    }

    public int getPlayerScale() {
        return playerScale;
    }

    public boolean isAutoFull() {
        return autoFull;
    }

    public boolean isFeeds() {
        return feeds;
    }

    /**
     * The only getter that PlayerDisplayAttrs declares, so it is the one readable through the
     * result of of without a cast.
     */
    @Override
    public boolean isImmerse() {
        return immerse;
    }

    public boolean isInterceptOpening() {
        return interceptOpening;
    }

    public boolean isNeedVideoFunction() {
        return needVideoFunction;
    }

    public boolean isNoAd() {
        return noAd;
    }

    public boolean isNoStatusBar() {
        return noStatusBar;
    }

    public boolean isNoToast() {
        return noToast;
    }

    public boolean isOnlyFullScreen() {
        return onlyFullScreen;
    }

    public boolean isOnlySmallScreen() {
        return onlySmallScreen;
    }

    public boolean isShortVideo() {
        return shortVideo;
    }

    public boolean isSinglePlayController() {
        return singlePlayController;
    }

    public boolean isSupportCoverRefresh() {
        return supportCoverRefresh;
    }

    public boolean isSupportNoPauseAd() {
        return supportNoPauseAd;
    }

    public boolean isSupportSwitchLanguage() {
        return supportSwitchLanguage;
    }

    /**
     * Mutable and reusable: each build call snapshots the current values into a new PlayerAttrs.
     */
    public static final class Builder {
        boolean shortVideo = false;
        boolean immerse = false;
        boolean onlyFullScreen = false;
        boolean onlySmallScreen = false;
        /**
         * Public fields can be set directly; the package-private ones only through the with
         * methods or same-package code.
         */
        public boolean noAd;
        public boolean supportNoPauseAd;
        public boolean noToast;
        boolean autoFull = false;
        boolean supportCoverRefresh = false;
        public boolean feeds;
        public boolean supportSwitchLanguage;
        public boolean interceptOpening;
        public boolean singlePlayController;
        /**
         * The only flag that starts true; withoutVideoFunction is the one way to clear it.
         */
        public boolean needVideoFunction = true;
        public int playerScale = -1;
        public boolean noStatusBar;

        public PlayerAttrs build() {
            return new PlayerAttrs(this);
        }

        public Builder withFeeds() {
            this.feeds = true;
            return this;
        }

        public Builder withImmerse() {
            this.immerse = true;
            return this;
        }

        public Builder withInterceptOpening() {
            this.interceptOpening = true;
            return this;
        }

        public Builder withNoAd() {
            noAd = true;
            return this;
        }

        public Builder withoutVideoFunction() {
            this.needVideoFunction = false;
            return this;
        }

        public Builder withNoPauseAd() {
            this.supportNoPauseAd = true;
            return this;
        }

        public Builder withNoStatusBar() {
            this.noStatusBar = true;
            return this;
        }

        public Builder withNoToast() {
            this.noToast = true;
            return this;
        }

        /**
         * withOnlyFullScreen and withOnlySmallScreen are independent, so a builder may set both.
         */
        public Builder withOnlyFullScreen() {
            this.onlyFullScreen = true;
            return this;
        }

        public Builder withOnlySmallScreen() {
            this.onlySmallScreen = true;
            return this;
        }

        public Builder withShortVideo() {
            this.shortVideo = true;
            return this;
        }

        public Builder withSinglePlayController() {
            this.singlePlayController = true;
            return this;
        }

        public Builder withCoverRefresh() {
            this.supportCoverRefresh = true;
            return this;
        }

        public Builder withSwitchLanguage() {
            this.supportSwitchLanguage = true;
            return this;
        }

    }
}
