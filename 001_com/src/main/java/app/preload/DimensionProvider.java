/*
 * Supplies a width and height to callers that need a size.
 */
package app.preload;

/**
 * 尺寸提供器接口
 */
public interface DimensionProvider {

	int getWidth();

	int getHeight();
}
