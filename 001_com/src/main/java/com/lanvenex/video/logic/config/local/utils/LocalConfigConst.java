/*
 * Declares no fields or methods.
 */
package com.lanvenex.video.logic.config.local.utils;

public class LocalConfigConst {
}
