// Stand-in for the player SDK's VR library director factory: perspective (DefaultImpl) and orthogonal directors, both plain MD360Director stand-ins.
package com.tencent.qqlive.mediaplayer.vr.vrlib;

public abstract class MD360DirectorFactory {
    public abstract MD360Director createDirector(int index);

    public static class DefaultImpl extends MD360DirectorFactory {
        @Override
        public MD360Director createDirector(int index) {
            return new MD360Director();
        }
    }

    public static class OrthogonalImpl extends MD360DirectorFactory {
        @Override
        public MD360Director createDirector(int index) {
            return new MD360Director();
        }
    }
}
