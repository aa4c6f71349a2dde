package com.tencent.qqlive.mediaplayer.drm;

/**
 * Abstraction over a media crypto object.
 */
public interface ExoMediaCrypto {
  /**
   * True when content of this MIME type must use a secure decoder.
   */
  boolean requiresSecureDecoderComponent(String mimeType);

}
