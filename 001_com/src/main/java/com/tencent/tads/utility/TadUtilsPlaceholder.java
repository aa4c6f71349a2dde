/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.tencent.tads.utility;

class TadUtilsPlaceholder {
}
