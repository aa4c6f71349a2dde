/*
 * Empty serializable class with no fields or methods.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

public final class SectionTitleGroupTabsLayoutType implements Serializable {
}
