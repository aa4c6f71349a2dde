package com.tencent.httpproxy.apiinner;

/**
 * Reading and writing the download proxy's encrypted files.
 */
public interface IEncryptFileIO {
}
