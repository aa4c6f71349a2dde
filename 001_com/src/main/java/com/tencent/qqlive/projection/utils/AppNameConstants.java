/*
 * Declares a class with no members, so it holds no constants.
 */
package com.tencent.qqlive.projection.utils;

public class AppNameConstants {
}
