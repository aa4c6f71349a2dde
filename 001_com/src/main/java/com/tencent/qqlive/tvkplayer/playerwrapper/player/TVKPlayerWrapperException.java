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
        // Each retry action (PlayerWrapperHelper.errorActionName) turns one of these off: 2, 9 and
        // 16 the h265, 3 the dolby, 5 the hdr, 8 the audio track (set to ""); the rest stay on.
        private boolean h265Enabled = true;
        private boolean dolbyEnabled = true;
        private int drmCap;
        private boolean hdrEnabled = true;
        private int retryAction;
        private String audioTrack;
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

        void setH265Enabled(boolean h265Enabled) {
            this.h265Enabled = h265Enabled;
        }

        boolean isH265Enabled() {
            return h265Enabled;
        }

        void setDolbyEnabled(boolean dolbyEnabled) {
            this.dolbyEnabled = dolbyEnabled;
        }

        boolean isDolbyEnabled() {
            return dolbyEnabled;
        }

        void setDrmCap(int drmCap) {
            this.drmCap = drmCap;
        }

        int getDrmCap() {
            return drmCap;
        }

        void setHdrEnabled(boolean hdrEnabled) {
            this.hdrEnabled = hdrEnabled;
        }

        boolean isHdrEnabled() {
            return hdrEnabled;
        }

        void setRetryAction(int retryAction) {
            this.retryAction = retryAction;
        }

        void setAudioTrack(String audioTrack) {
            this.audioTrack = audioTrack;
        }

        String getAudioTrack() {
            return audioTrack;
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
