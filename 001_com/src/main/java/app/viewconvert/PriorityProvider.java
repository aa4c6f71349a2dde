package app.viewconvert;

/**
 * 优先级提供商
 */
public interface PriorityProvider {
    /**
     * 优先级
     */
    int getPriority();
}
