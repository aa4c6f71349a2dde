/*
 * Abstract poster component that adds one package-visible ClearNode field, anchorView, for
 * subclasses to position.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.score.ClearNode;

import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;

public abstract class AbsPosterAnchorComponent extends CPPosterComponent {
    ClearNode anchorView;
}
