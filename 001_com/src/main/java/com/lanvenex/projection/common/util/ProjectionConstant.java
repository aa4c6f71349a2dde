/*
 * Declares no members; it exposes the constants of Constants and NetConstant under this name.
 */
package com.lanvenex.projection.common.util;

public class ProjectionConstant extends Constants {
}
