/*
 * Supplies the orientation helper that strategies read item edges through.
 */
package layout;

/**
 * 返回布局的helper
 */
public interface HelperProvider {
    OrientationHelper onFinished();
}
