// Stand-in for the thumbplayer SDK's TPDecoderCapability: what the device decoders can play.
package com.tencent.thumbplayer.api.capability;

import com.tencent.thumbplayer.api.exception.TPLoadLibraryException;

/**
 * What the device's decoders can play. The stand-in has no player core to ask, so it reports
 * nothing as supported (0). The SDK declares that its native library may fail to load; here it never
 * does.
 */
public class TPDecoderCapability {

    /** Declares what the device's codec of a type can decode; the stand-in has no decoder to tell. */
    public static void addCustomizedVideoMediaCodecCapability(int mimeType, TPVideoDecoderCapabilityRange range,
            int capability) throws TPLoadLibraryException {
    }

    public static int getVideoDecoderCapability(int decoderType, int mimeType, int width, int height, int fps)
            throws TPLoadLibraryException {
        return 0;
    }
}
