/*
 * Declares an empty class with no fields or methods.
 */
package com.lanvenex.icbase;

public class ICBaseContants {
}
