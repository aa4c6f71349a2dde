// Stand-in for the monet video post-processing SDK's TPMonetNativeLibraryLoader: loads the native engine library.
package com.tencent.monet;

/** Loads the native engine library; the stand-in has none, so loading always fails. */
public class TPMonetNativeLibraryLoader {
    public static void loadLibrary(String libName) throws UnsatisfiedLinkError {
        throw new UnsatisfiedLinkError("no native monet library");
    }
}
