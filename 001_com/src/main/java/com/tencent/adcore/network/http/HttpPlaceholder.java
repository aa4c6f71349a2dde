/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.tencent.adcore.network.http;

class HttpPlaceholder {
}
