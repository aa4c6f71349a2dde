/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.tencent.adcore.service;

class EmptyServiceTag {
}
