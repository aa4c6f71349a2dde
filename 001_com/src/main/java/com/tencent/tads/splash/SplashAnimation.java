package com.tencent.tads.splash;

public class SplashAnimation {
}
