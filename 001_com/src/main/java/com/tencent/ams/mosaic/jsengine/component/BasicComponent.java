package com.tencent.ams.mosaic.jsengine.component;

public class BasicComponent {
}
