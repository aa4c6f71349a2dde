/*
 * Declares an empty public class with no fields or methods.
 */
package com.lanvenex.video.shell;

public class DataBindingInfo {
}
