package app.ui.holder;

import com.lanvenex.video.ui.view.component.TVBaseComponent;

/**
 * The plain component binder ({@link BaseComponentBinder}) under the name the rank-list menu
 * presenters use.
 */
public class BaseBinder<Component extends TVBaseComponent, Data> extends BaseComponentBinder<Component, Data> {
}
