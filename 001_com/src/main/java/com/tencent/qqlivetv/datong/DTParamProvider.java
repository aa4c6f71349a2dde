package com.tencent.qqlivetv.datong;

/**
 * A name under which callers reach AppEnvironment2.
 */
public class DTParamProvider extends AppEnvironment2 {
}
