/*
 * Holds the playback capability flags and player parameters reported under play_info. Most
 * capabilities are FlagPair values of two ints. Alongside them sit an HevcInfo, a device config
 * label, a P2P memory figure and two parameter strings. Each FlagPair and HevcInfo field starts
 * null, the strings start empty and p2pMem starts at -1 until RunningInfoUtils fills them.
 */
package app.network3;

public class PlayInfo {
    private String devCfg = "";
    private HevcInfo hevc = null;
    private FlagPair imax = null;
    private FlagPair dolby = null;
    private FlagPair eightK = null;
    private FlagPair fourK = null;
    /**
     * Stays -1 until the first refresh copies in the P2P memory limit.
     */
    private int p2pMem = -1;
    private String playControlParam = "";
    private String playExtendParam = "";
    private FlagPair speed = null;
    private FlagPair threeD = null;
    private FlagPair zhencai = null;

    /**
     * Two int flags, both -1 until set. There are no getters, so the values leave this class only
     * through toString.
     */
    public static class FlagPair {
        private int first = -1;
        private int second = -1;

        public void setFirst(int first) {
            this.first = first;
        }

        public void setSecond(int second) {
            this.second = second;
        }

        /**
         * Renders as first|second: for example, first 1 and second -1 give "1|-1". This text is
         * what appears in the JSON report for each pair.
         */
        @Override
        public String toString() {
            return this.first + "|" + this.second;
        }
    }

    /**
     * HEVC details: a capability label and two flags, with the flags at -1 until set.
     * RunningInfoUtils serialises it as a nested object from its getters rather than through
     * toString.
     */
    public static class HevcInfo {
        private String cap = "";
        private int devFlag = -1;
        private int liveFlag = -1;

        public String getCap() {
            return this.cap;
        }

        public int getDevFlag() {
            return this.devFlag;
        }

        public int getLiveFlag() {
            return this.liveFlag;
        }

        public void setCap(String cap) {
            this.cap = cap;
        }

        public void setDevFlag(int devFlag) {
            this.devFlag = devFlag;
        }

        public void setLiveFlag(int liveFlag) {
            this.liveFlag = liveFlag;
        }

        @Override
        public String toString() {
            return "{cap='" + this.cap + "', dev_flag=" + this.devFlag + ", live_flag=" + this.liveFlag + "}";
        }
    }

    public FlagPair getThreeD() {
        return this.threeD;
    }

    /**
     * Named get4k and set4k although the field is fourK. fillPlayInfoJson writes it under the key
     * "4k".
     */
    public FlagPair get4k() {
        return this.fourK;
    }

    public FlagPair getEightK() {
        return this.eightK;
    }

    public FlagPair getDolby() {
        return this.dolby;
    }

    public FlagPair getZhencai() {
        return this.zhencai;
    }

    public FlagPair getImax() {
        return this.imax;
    }

    public FlagPair getSpeed() {
        return this.speed;
    }

    public String getDevCfg() {
        return this.devCfg;
    }

    public HevcInfo getHevc() {
        return this.hevc;
    }

    public int getP2pMem() {
        return this.p2pMem;
    }

    public String getPlayControlParam() {
        return this.playControlParam;
    }

    public String getPlayExtendParam() {
        return this.playExtendParam;
    }

    public void setThreeD(FlagPair threeD) {
        this.threeD = threeD;
    }

    public void set4k(FlagPair fourK) {
        this.fourK = fourK;
    }

    public void setEightK(FlagPair eightK) {
        this.eightK = eightK;
    }

    public void setDolby(FlagPair dolby) {
        this.dolby = dolby;
    }

    public void setZhencai(FlagPair zhencai) {
        this.zhencai = zhencai;
    }

    public void setImax(FlagPair imax) {
        this.imax = imax;
    }

    public void setSpeed(FlagPair speed) {
        this.speed = speed;
    }

    public void setDevCfg(String devCfg) {
        this.devCfg = devCfg;
    }

    public void setHevc(HevcInfo hevc) {
        this.hevc = hevc;
    }

    public void setP2pMem(int p2pMem) {
        this.p2pMem = p2pMem;
    }

    public void setPlayControlParam(String playControlParam) {
        this.playControlParam = playControlParam;
    }

    public void setPlayExtendParam(String playExtendParam) {
        this.playExtendParam = playExtendParam;
    }

    @Override
    public String toString() {
        // Uses the report's key names, with 3d and 8k standing for the threeD and eightK fields.
        return "{4k=" + this.fourK + ", zhencai=" + this.zhencai + ", dolby=" + this.dolby + ", imax=" + this.imax + ", 3d=" + this.threeD + ", 8k=" + this.eightK + ", speed=" + this.speed + ", hevc=" + this.hevc + ", dev_cfg='" + this.devCfg + "', p2p_mem=" + this.p2pMem + ", play_extend_param='" + this.playExtendParam + "', play_control_param='" + this.playControlParam + "'}";
    }
}
