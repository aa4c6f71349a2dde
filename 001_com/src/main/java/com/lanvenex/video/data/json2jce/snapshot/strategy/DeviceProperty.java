/*
 * Lists the device properties that can be queried and ties each one to a DevicePropertyProvider
 * method that supplies its string value.
 */
package com.lanvenex.video.data.json2jce.snapshot.strategy;

public enum DeviceProperty {
    VN("VN", DevicePropertyProvider::getAppVersion),
    LEFT_RIGHT_LAYOUT("LEFT_RIGHT_LAYOUT", DevicePropertyProvider::getLeftRightLayout),
    SUPPORT_PIC_ENTRY("SUPPORT_PIC_ENTRY", DevicePropertyProvider::getSupportPicEntry),

    APP_TYPE("APP_TYPE", DevicePropertyProvider::getAppType),
    ;

    private final String propertyName;

    private final DevicePropertyProvider.PropertySupplier propertySource;

    DeviceProperty(String propertyName, DevicePropertyProvider.PropertySupplier propertySource) {
        this.propertyName = propertyName;
        this.propertySource = propertySource;
    }

    public String getName() {
        return propertyName;
    }

    /**
     * Calls the supplier on every request, so the value is read fresh each time rather than
     * stored.
     */
    public String resolveValue() {
        return propertySource.getProperty();
    }
}
