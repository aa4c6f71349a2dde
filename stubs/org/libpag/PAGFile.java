// Stand-in for libpag's PAGFile: a loaded PAG animation file. There is no decoder, so no file loads.
package org.libpag;

import android.content.res.AssetManager;

public class PAGFile extends PAGComposition {

    private PAGFile() {
    }

    /** Null: the file cannot be decoded here. */
    public static PAGFile Load(String path) {
        return null;
    }

    /** Null: the file cannot be decoded here. */
    public static PAGFile Load(AssetManager manager, String path) {
        return null;
    }
}
