package com.tencent.qqlive.tvkplayer.playerwrapper.player;

/**
 * A problem met by the player wrapper, handed to PlayerWrapperImpl.dispatchException: the base
 * info says how it is handled (category 1 warning, 2 fatal, 3 assertion, 4 retry, 5 refresh), the
 * code info carries the error numbers reported to the listener.
 */
class TVKPlayerWrapperException extends RuntimeException {

    final ErrorBaseInfo baseInfo = new ErrorBaseInfo();
    final ErrorCodeInfo codeInfo = new ErrorCodeInfo();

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

    @Override
    public String getMessage() {
        return baseInfo.message;
    }
}
