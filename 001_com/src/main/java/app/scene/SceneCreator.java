/*
 * Factory that builds one scene config from the given host.
 */
package app.scene;

interface SceneCreator<T extends SceneConfigBase> {
    T create(SceneOperateHost sceneOperateHost);
}
