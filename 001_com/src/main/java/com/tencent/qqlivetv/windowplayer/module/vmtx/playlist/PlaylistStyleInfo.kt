/*
 * Mutable playlist flags for page tab and button visibility, both defaulting to true.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.playlist

data class PlaylistStyleInfo(var showPageTab: Boolean = true, var showButton: Boolean = true)
