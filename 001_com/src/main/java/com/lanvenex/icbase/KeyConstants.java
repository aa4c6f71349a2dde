/*
 * Declares an empty interface with no constants or methods.
 */
package com.lanvenex.icbase;

public interface KeyConstants {
}
