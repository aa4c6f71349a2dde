/*
 * Declares a public class with no fields or methods.
 */
package com.lanvenex.projection.common.util;

public class ProjectionStatus {
}
