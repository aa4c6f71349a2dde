package app.detail2;

/**
 * 空占位类。
 */
public class EmptyStub {
}
