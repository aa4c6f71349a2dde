package com.tencent.ams.mosaic.jsengine;

public class JSEngine {
}
