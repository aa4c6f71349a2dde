/*
 * Single-method callback interface whose onResult takes no arguments and returns nothing.
 */
package app.detail4;

public interface ContentCallback {
    void onResult();
}
