/*
 * Declares a class with no fields, constructors beyond the default, or methods.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

public class PlayerPicTextEpisodeConfig {
}
