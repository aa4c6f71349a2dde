package com.tencent.ads.canvasad.service;

public class CanvasAdService {
}
