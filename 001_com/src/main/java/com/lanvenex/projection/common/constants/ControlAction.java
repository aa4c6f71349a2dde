/*
 * Declares a public class with no members.
 */
package com.lanvenex.projection.common.constants;

public class ControlAction {
}
