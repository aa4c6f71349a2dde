package com.lanvenex.video.data.jce.operationIntervene;

public class TipsShowControl {
}
