/*
 * Empty marker interface in the plug-in contract package, declaring no members.
 */
package com.tencent.qqlivetv.quickplug.contract;

public interface EnvContract {
}
