// Stand-in for the native QUIC engine's per-request statistics: the engine never runs here, so nothing is collected.
package com.tencent.qqlive.modules.vb.tquic.impl;

public class TnetStats {
}
