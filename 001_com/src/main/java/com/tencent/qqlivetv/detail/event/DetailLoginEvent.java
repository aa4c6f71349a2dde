/*
 * Declares no fields or methods, so only its type carries meaning.
 */
package com.tencent.qqlivetv.detail.event;

public class DetailLoginEvent {

}
