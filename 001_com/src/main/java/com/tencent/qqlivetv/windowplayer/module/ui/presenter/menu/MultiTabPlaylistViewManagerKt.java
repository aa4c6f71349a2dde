/*
 * Declares an empty final class with no members at all.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

public final class MultiTabPlaylistViewManagerKt {}
