/*
 * Top-level holder of an array of scene groups, with no behavior.
 */
package logo.data;

public class SceneConfig {

    public SceneGroup[] groups;
}
