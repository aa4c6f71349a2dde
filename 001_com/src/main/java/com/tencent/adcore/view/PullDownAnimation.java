package com.tencent.adcore.view;

public class PullDownAnimation {
}
