/*
 * Value object for the process restart and resource monitor settings, filled by OperationMonitor
 * from a JSON config or from defaults. equals and hashCode both cover all ten fields, so two
 * configs parsed from the same content compare equal.
 */
package operation.monitor;

public class OperationConfig {
	/**
	 * When built by OperationMonitor.parseConfig, the three times are in milliseconds because the
	 * configured seconds are multiplied by 1000; memoryCheckInterval is stored as read, without
	 * conversion.
	 */
	public long appAliveTime;
	public long noOperationTime;
	public long operationIntervalTime;
	public boolean enabled;
	public float vmSizeMaxRatio;
	public long fdMaxCountBackground;
	public long fdMaxCountForeground;
	public long memoryCheckInterval;
	public boolean memoryReportEnabled;
	public int memoryReportRatio;

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		OperationConfig config = (OperationConfig) o;

		if (appAliveTime != config.appAliveTime) return false;
		if (noOperationTime != config.noOperationTime) return false;
		if (operationIntervalTime != config.operationIntervalTime) return false;
		if (vmSizeMaxRatio != config.vmSizeMaxRatio) return false;
		if (fdMaxCountBackground != config.fdMaxCountBackground) return false;
		if (fdMaxCountForeground != config.fdMaxCountForeground) return false;
		if (memoryCheckInterval != config.memoryCheckInterval) return false;
		if (memoryReportEnabled != config.memoryReportEnabled) return false;
		if (memoryReportRatio != config.memoryReportRatio) return false;

		return enabled == config.enabled;
	}

	@Override
	public int hashCode() {
		// Each long is folded to an int by XOR-ing its high and low 32 bits, as Long.hashCode
		// does, and the float contributes its bit pattern. The fields are combined with the usual
		// multiplier 31.
		int result = (int) (appAliveTime ^ (appAliveTime >>> 32));
		result = 31 * result + (int) (noOperationTime ^ (noOperationTime >>> 32));
		result = 31 * result + (int) (operationIntervalTime ^ (operationIntervalTime >>> 32));
		result = 31 * result + (int) (fdMaxCountBackground ^ (fdMaxCountBackground >>> 32));
		result = 31 * result + (int) (fdMaxCountForeground ^ (fdMaxCountForeground >>> 32));
		result = 31 * result + (int) (memoryCheckInterval ^ (memoryCheckInterval >>> 32));
		result = 31 * result + (enabled ? 1 : 0);
		result = 31 * result + Float.floatToIntBits(vmSizeMaxRatio);
		result = 31 * result + (memoryReportEnabled ? 1 : 0);
		result = 31 * result + memoryReportRatio;
		return result;
	}

	@Override
	public String toString() {
		// The log labels isEnable and memoryReportEnable differ from the field names enabled and
		// memoryReportEnabled, which matters when searching logs.
		return "OperationConfig{" +
				"appAliveTime=" + appAliveTime +
				", noOperationTime=" + noOperationTime +
				", operationIntervalTime=" + operationIntervalTime +
				", isEnable=" + enabled +
				", vmSizeMaxRatio=" + vmSizeMaxRatio +
				", fdMaxCountBackground=" + fdMaxCountBackground +
				", fdMaxCountForeground=" + fdMaxCountForeground +
				", memoryCheckInterval=" + memoryCheckInterval +
				", memoryReportEnable=" + memoryReportEnabled +
				", memoryReportRatio=" + memoryReportRatio +
				'}';
	}
}
