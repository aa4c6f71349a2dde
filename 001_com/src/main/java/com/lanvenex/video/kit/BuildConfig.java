package com.lanvenex.video.kit;

public final class BuildConfig {

}
