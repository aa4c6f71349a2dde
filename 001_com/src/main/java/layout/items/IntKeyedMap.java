/*
 * Declares a lookup of MediaInfo values keyed by primitive int.
 */
package layout.items;

import app.model2.MediaInfo;

/**
 * 按照int类型作为键的map
 */
public interface IntKeyedMap {

    MediaInfo get(int key);

    void clear();

    boolean containsKey(int key);

    void put(int key, MediaInfo value);
}
