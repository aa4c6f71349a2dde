package com.tencent.qqlive.mediaplayer.plugin;

import java.util.ArrayList;

/**
 * A dynamic logo: scenes that each show one logo between an in and an out time of a cycle of
 * duration ms. The cycle starts at startTime, is repeated repeat times (0 without end) and runmode
 * chooses how it runs; scale is the reference width the logo sizes are given in.
 */
public class DynamicsLogo {
    private int duration;
    private int runmode;
    private int repeat;
    private int scale;
    private int startTime;
    private final ArrayList<Scenes> scenes = new ArrayList<Scenes>();

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getRunmode() {
        return runmode;
    }

    public void setRunmode(int runmode) {
        this.runmode = runmode;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public ArrayList<Scenes> getScenes() {
        return scenes;
    }

    public void addScenes(Scenes scene) {
        scenes.add(scene);
    }

    /**
     * One scene: its logo, shown from inTime to outTime (ms in the cycle) during the repeats start
     * to end (end 0: all), and the view that shows it.
     */
    public static class Scenes {
        private int start;
        private int end;
        private int inTime;
        private int outTime;
        private Logo logoInfo;
        private LogoImageView mImageView;

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getEnd() {
            return end;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public int getInTime() {
            return inTime;
        }

        public void setInTime(int inTime) {
            this.inTime = inTime;
        }

        public int getOutTime() {
            return outTime;
        }

        public void setOutTime(int outTime) {
            this.outTime = outTime;
        }

        public Logo getLogoInfo() {
            return logoInfo;
        }

        public void setLogoInfo(Logo logoInfo) {
            this.logoInfo = logoInfo;
        }

        public LogoImageView getmImageView() {
            return mImageView;
        }

        public void setmImageView(LogoImageView imageView) {
            this.mImageView = imageView;
        }
    }
}
