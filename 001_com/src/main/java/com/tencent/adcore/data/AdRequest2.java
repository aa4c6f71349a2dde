package com.tencent.adcore.data;

public class AdRequest2 {
}
