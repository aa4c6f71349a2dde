package com.tencent.ads.legonative;

public class ModulePresenter {
}
