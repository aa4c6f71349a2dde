package com.tencent.tads.immersive;

public class DefaultShortVideoSource {
}
