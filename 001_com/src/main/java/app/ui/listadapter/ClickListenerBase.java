/*
 * Abstract base for listeners handling every ViewEventListener event; subclasses supply the
 * handlers.
 */
package app.ui.listadapter;

public abstract class ClickListenerBase implements ViewEventListener {}
