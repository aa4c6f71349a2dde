package app.monitor;

public interface MonitorListener {

    /**
     * @param monitorType 监控类型，见 {@link Monitor#getMonitorType()}
     */
    boolean shouldNotify(int monitorType);
}
