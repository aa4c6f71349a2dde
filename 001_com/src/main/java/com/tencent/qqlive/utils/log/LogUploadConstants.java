/*
 * Declares an empty class with no fields, constants or methods.
 */
package com.tencent.qqlive.utils.log;

public class LogUploadConstants {
}
