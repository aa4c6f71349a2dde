/*
 * An empty interface that declares no methods or constants.
 */
package com.tencent.qqlivetv.widget;

public interface FastQueryManager {
}
