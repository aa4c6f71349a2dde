package com.tencent.tads.data;

public class ChannelAdItem {
}
