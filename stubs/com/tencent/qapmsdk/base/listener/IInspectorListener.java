// Stand-in for the QAPM SDK's IInspectorListener: told of monitoring results, of which there are none.
package com.tencent.qapmsdk.base.listener;

public interface IInspectorListener {
}
