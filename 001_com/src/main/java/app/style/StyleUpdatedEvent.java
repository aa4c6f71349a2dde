/*
 * Carries no data: its posting alone signals that a style was stored.
 */
package app.style;

/**
 * 样式更新
 */
public final class StyleUpdatedEvent {
    StyleUpdatedEvent(){}
}
