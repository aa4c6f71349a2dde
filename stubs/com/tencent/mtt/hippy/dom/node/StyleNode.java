// Stand-in for the Hippy engine's StyleNode: a DOM node carrying style props.
package com.tencent.mtt.hippy.dom.node;

public class StyleNode extends b_2 {
}
