// Stand-in for the danmaku engine's NormalDanmakuDispatcher: the dispatcher of the ordinary (non-special) comment layer; it draws like the base stand-in.
package com.tencent.qqlivetv.model.danmaku.view;

public class NormalDanmakuDispatcher extends DanmakuDispatcher {
}
