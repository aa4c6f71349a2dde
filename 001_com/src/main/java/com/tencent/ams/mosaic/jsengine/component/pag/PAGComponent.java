package com.tencent.ams.mosaic.jsengine.component.pag;

public interface PAGComponent {
}
