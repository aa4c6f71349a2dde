/*
 * Builds a drawable view of type T from a context and a view node.
 */
package app.ui.state;

import android.content.Context;

import app.ui.text.BaseDrawableView;

import com.lanvenex.video.ui.node.ViewNode;

public interface NodeFactory<T extends BaseDrawableView> {

    T create(Context context, ViewNode node);
}
