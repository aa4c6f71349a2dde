/*
 * Base type joining a TV component with the menu item color and checkable contracts.
 */
package com.lanvenex.msg.lib.hive;

import menu.MenuItemColors;
import menu.MenuItemCheckable;

import com.lanvenex.video.ui.view.component.TVBaseComponent;

public abstract class  AbstractVerticalMenuComponent extends TVBaseComponent  implements MenuItemColors, MenuItemCheckable{
}
