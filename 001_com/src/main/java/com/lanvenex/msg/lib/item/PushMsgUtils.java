/*
 * Declares an empty final class with no fields or methods.
 */
package com.lanvenex.msg.lib.item;

public final class PushMsgUtils {

}
