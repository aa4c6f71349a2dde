/*
 * Holds per-session playback counters and player descriptors; PlayInfo stores it as its config and
 * prints it under infos. The int counters default to 0 and the strings to empty. A fresh config
 * therefore reports zero counts, not the -1 that PlayInfo uses for unset fields. No value is
 * validated, so any int, negatives included, is stored as given.
 */
package app.feedback.event;

public class PlaybackConfig {
    private int buffering;

    //当前播放session的重试次数
    private int retryPlayer;

    /**
     * Starts as an empty string, so player_type and inner_switch print as '' rather than null
     * until they are set.
     */
    private String playerType = "";

    private String innerSwitch = "";

    /**
     * dropFrame, threadBlock, lowFrame and vlRender are plain counters with no upper bound; their
     * value is whatever the caller last set.
     */
    private int dropFrame;

    private int threadBlock;

    private int lowFrame;

    private int vlRender;

    //VL渲染错误次数,默认值0
    private int vlRenderErr;

    //AT渲染错误次数,默认值0
    private int aRenderErr;

    public int getARenderErr() {
        return aRenderErr;
    }

    public int getBuffering() {
        return buffering;
    }

    public int getDropFrame() {
        return dropFrame;
    }

    public String getInnerSwitch() {
        return innerSwitch;
    }

    public int getLowFrame() {
        return lowFrame;
    }

    public String getPlayerType() {
        return playerType;
    }

    public int getRetryPlayer() {
        return retryPlayer;
    }

    public int getThreadBlock() {
        return threadBlock;
    }

    public int getVlRenderErr() {
        return vlRenderErr;
    }

    public int getVlRender() {
        return vlRender;
    }

    public void setARenderErr(int pARenderErr) {
        this.aRenderErr = pARenderErr;
    }

    public void setBuffering(int pBuffering) {
        this.buffering = pBuffering;
    }

    public void setDropFrame(int pDropFrame) {
        this.dropFrame = pDropFrame;
    }

    public void setInnerSwitch(String pInnerSwitch) {
        this.innerSwitch = pInnerSwitch;
    }

    public void setLowFrame(int pLowFrame) {
        this.lowFrame = pLowFrame;
    }

    public void setPlayerType(String pPlayerType) {
        this.playerType = pPlayerType;
    }

    public void setRetryPlayer(int pRetryPlayer) {
        this.retryPlayer = pRetryPlayer;
    }

    public void setThreadBlock(int pThreadBlock) {
        this.threadBlock = pThreadBlock;
    }

    public void setVlRenderErr(int pVlRenderErr) {
        this.vlRenderErr = pVlRenderErr;
    }

    public void setVlRender(int pVlRender) {
        this.vlRender = pVlRender;
    }

    /**
     * Uses the same snake_case key style as PlayInfo.toString, so the nested object reads
     * consistently inside its infos entry; aRenderErr prints as a_render_err.
     */
    @Override
    public String toString() {
        return "{" +
                "buffering=" + buffering +
                ", retry_player=" + retryPlayer +
                ", player_type='" + playerType + '\'' +
                ", inner_switch='" + innerSwitch + '\'' +
                ", drop_frame=" + dropFrame +
                ", thread_block=" + threadBlock +
                ", low_frame=" + lowFrame +
                ", vl_render=" + vlRender +
                ", vl_render_err=" + vlRenderErr +
                ", a_render_err=" + aRenderErr +
                '}';
    }
}
