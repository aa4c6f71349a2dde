/*
 * Immutable key built from a scene number, a cid and a vid, used as a map key through equals and
 * hashCode. newKey maps every key whose cid and vid are both empty to the shared DEFAULT, whatever
 * scene was passed.
 */
package alritro;

import android.text.TextUtils;

import app.pool.ObjectsCompat;

public class SceneKey {

    private final int scene;
    private final String cid;
    private final String vid;
    /**
     * newKey runs here while DEFAULT is still null, but the non-empty ids skip the early return,
     * so the constructor builds it.
     */
    public static SceneKey DEFAULT = newKey(0, "common_scene_cid", "common_scene_vid");

    private SceneKey(int mScene, String mCid, String mVid) {
        this.scene = mScene;
        this.cid = mCid;
        this.vid = mVid;
    }

    public static SceneKey newKey(int scene, String cid, String vid) {
        // Example: newKey(3, "", null) returns DEFAULT, whose scene is 0, so the scene 3 is lost
        // and the key lands in scene 0's group.
        if (TextUtils.isEmpty(cid) && TextUtils.isEmpty(vid)) {
            return DEFAULT;
        }
        return new SceneKey(scene, cid, vid);
    }

    public String getCid() {
        return cid;
    }

    public int getScene() {
        return scene;
    }

    public String getVid() {
        return vid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SceneKey sceneKey = (SceneKey) o;
        // All three parts must match; null ids compare equal only to null, and hashCode combines
        // the same three parts to stay consistent with this.
        return scene == sceneKey.scene
                && ObjectsCompat.objectsEqual(cid, sceneKey.cid)
                && ObjectsCompat.objectsEqual(vid, sceneKey.vid);
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hashAll(scene, cid, vid);
    }

    @Override
    public String toString() {
        return "SceneKey{" +
                "mScene=" + scene +
                ", mCid='" + cid + '\'' +
                ", mVid='" + vid + '\'' +
                '}';
    }
}
