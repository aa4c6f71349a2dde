package com.tencent.qmethod.pandoraex.monitor;

/**
 * Sensor listeners enabled through the privacy monitor; passed through to the listener.
 */
public class SensorMonitor {
}
