/*
 * Abstract poster base that adds nothing to PosterComponent.
 */
package com.tencent.qqlivetv.arch.component;

public abstract class PosterLoopComponent extends PosterComponent {
}
