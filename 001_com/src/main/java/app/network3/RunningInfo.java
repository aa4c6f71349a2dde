/*
 * Aggregates the five parts of the running-info report: settings, device levels, playback,
 * projection and network. Every field is null until init or a setter assigns it. RunningInfoUtils
 * fills the parts and reads them back.
 */
package app.network3;

public class RunningInfo {
    private DeviceInfo2 deviceInfo;
    private NetInfo netInfo;
    private PlayInfo playInfo;
    private ProjectInfo projectInfo;
    private PlaybackOptions setting;

    public DeviceInfo2 getDeviceInfo() {
        return this.deviceInfo;
    }

    public NetInfo getNetInfo() {
        return this.netInfo;
    }

    public PlayInfo getPlayInfo() {
        return this.playInfo;
    }

    public ProjectInfo getProjectInfo() {
        return this.projectInfo;
    }

    public PlaybackOptions getSettingInfo() {
        return this.setting;
    }

    /**
     * Replaces all five parts with fresh default objects. Calling it again would therefore discard
     * any recorded network events and the agent start label, which is why RunningInfoModule allows
     * only one call.
     */
    public void init() {
        this.setting = new PlaybackOptions();
        this.deviceInfo = new DeviceInfo2();
        this.playInfo = new PlayInfo();
        this.projectInfo = new ProjectInfo();
        this.netInfo = new NetInfo();
    }

    public void setDeviceInfo(DeviceInfo2 deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setNetInfo(NetInfo netInfo) {
        this.netInfo = netInfo;
    }

    public void setPlayInfo(PlayInfo playInfo) {
        this.playInfo = playInfo;
    }

    public void setProjectInfo(ProjectInfo projectInfo) {
        this.projectInfo = projectInfo;
    }

    public void setSettingInfo(PlaybackOptions setting) {
        this.setting = setting;
    }

    @Override
    public String toString() {
        return "{setting_info=" + this.setting + ", device_info=" + this.deviceInfo + ", play_info=" + this.playInfo + ", project_info=" + this.projectInfo + ", net_info=" + this.netInfo + "}";
    }
}
