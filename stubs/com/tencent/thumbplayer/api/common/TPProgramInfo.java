// Stand-in for the thumbplayer SDK's TPProgramInfo: one program of a multi-program stream.
package com.tencent.thumbplayer.api.common;

/** One program of a multi-program stream. */
public class TPProgramInfo {
}
