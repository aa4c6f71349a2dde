package com.tencent.tads.view;

public class LoadingService {
}
