package com.lanvenex.video.ui.detail.lifecycle;

/**
 * Implemented by objects that can hand out the OneIxvaRen of their page.
 */
public interface OneIxvaRenOwner {

    OneIxvaRen getOneIxvaRen();
}
