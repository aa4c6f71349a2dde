/*
 * Public class with no fields or methods; instances carry no state.
 */
package com.tencent.qqlivetv.tvnetwork.constants;

public class HttpErrorCode {
}
