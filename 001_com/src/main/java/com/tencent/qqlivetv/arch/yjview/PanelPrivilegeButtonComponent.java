/*
 * A component holding a single image canvas for a button, nothing more.
 */
package com.tencent.qqlivetv.arch.yjview;

import com.lanvenex.video.ui.view.component.TVBaseComponent;

 public class PanelPrivilegeButtonComponent extends TVBaseComponent {

     // 按钮
     com.lanvenex.video.hive.canvas.ImageCanvas buttonView;
 }
