/*
 * Empty final class with no fields or methods, so it carries no state.
 */
package com.tencent.qmethod.monitor.config.bean;

public final class ConfigBean {
}
