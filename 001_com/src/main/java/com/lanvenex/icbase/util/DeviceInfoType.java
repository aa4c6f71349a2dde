/*
 * Empty class with no fields or methods, only the implicit default constructor.
 */
package com.lanvenex.icbase.util;

public class DeviceInfoType {
}
