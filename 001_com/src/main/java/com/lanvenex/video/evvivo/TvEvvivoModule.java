/*
 * Declares an empty class with no fields or methods.
 */
package com.lanvenex.video.evvivo;

public class TvEvvivoModule {
}
