package com.tencent.ams.mosaic.jsengine.component.image.drawable;

public interface IAnimatableDrawable {
}
