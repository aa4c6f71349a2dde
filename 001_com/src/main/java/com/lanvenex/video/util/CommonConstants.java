/*
 * Declares an empty class with no fields, methods or constants.
 */
package com.lanvenex.video.util;

public class CommonConstants {
}
