package com.lanvenex.video.evvivo.constants;

/**
 * 更新方式
 */
public class UpdateType {

}
