package com.tencent.qqlive.tvkplayer.playerwrapper.player;

/**
 * A problem met by the player wrapper, handed to PlayerWrapperImpl.dispatchException: the base
 * info says how it is handled (category 1 warning, 2 fatal, 3 assertion, 4 retry, 5 refresh), the
 * code info carries the error numbers reported to the listener.
 */
class TVKPlayerWrapperException extends RuntimeException {

    final ErrorBaseInfo baseInfo = new ErrorBaseInfo();
    final ErrorCodeInfo codeInfo = new ErrorCodeInfo();
    /** For a retry (category 4): what to retry and with which parameters. */
    final RetryInfo retryInfo = new RetryInfo();

    static class ErrorBaseInfo {
        /** How the exception is handled: 1 warning, 2 fatal, 3 assertion, 4 retry, 5 refresh. */
        int category;
        int subType;
        int action;
        int flag;
        String message;
        TVKPlayerState playerState;
        long positionMs;
    }

    static class ErrorCodeInfo {
        /** The error model (e.g. 200), reported offset by 50000. */
        int module;
        /** The main error code. */
        int code;
        /** The detail code reported with it. */
        int detailCode;
        String detailMessage;
    }

    static class RetryInfo {
        /**
         * What the wrapper does: 1 asks the video info again with retryParam, 2 gives up and
         * dispatches the exception again as fatal (PlayerWrapperImpl.handleRetryException).
         */
        int action;
        /** Set to 1 by reportError for retry action 9 only. */
        int severity;
        final RetryParam retryParam = new RetryParam();
    }

    /** The parameters the retry runs with, as PlayerWrapperImpl.reportError fills them. */
    static class RetryParam {
        private PlayerWrapperModels.SessionParams videoParams;
        private String definition;
        private boolean canRetry;
        private boolean canSwitch;
        private int drmCap;
        private boolean needRelogin;
        private int retryAction;
        private String subMessage;
        private String message;

        void setVideoParams(PlayerWrapperModels.SessionParams videoParams) {
            this.videoParams = videoParams;
        }

        void setDefinition(String definition) {
            this.definition = definition;
        }

        String getDefinition() {
            return definition;
        }

        void setCanRetry(boolean canRetry) {
            this.canRetry = canRetry;
        }

        void setCanSwitch(boolean canSwitch) {
            this.canSwitch = canSwitch;
        }

        void setDrmCap(int drmCap) {
            this.drmCap = drmCap;
        }

        int getDrmCap() {
            return drmCap;
        }

        void setNeedRelogin(boolean needRelogin) {
            this.needRelogin = needRelogin;
        }

        void setRetryAction(int retryAction) {
            this.retryAction = retryAction;
        }

        void setSubMessage(String subMessage) {
            this.subMessage = subMessage;
        }

        void setMessage(String message) {
            this.message = message;
        }
    }

    @Override
    public String getMessage() {
        return baseInfo.message;
    }
}
