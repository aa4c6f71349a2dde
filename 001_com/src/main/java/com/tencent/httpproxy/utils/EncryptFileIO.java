package com.tencent.httpproxy.utils;

import com.tencent.httpproxy.apiinner.IEncryptFileIO;

/**
 * The download proxy's encrypted file access, handed out by FactoryManager.
 */
public class EncryptFileIO implements IEncryptFileIO {
}
