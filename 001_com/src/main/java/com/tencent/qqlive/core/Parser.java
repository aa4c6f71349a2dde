/*
 * Turns a whole network response into T; SimpleRequestHandler treats a null result as a parse
 * error.
 */
package com.tencent.qqlive.core;

import com.lanvenex.tencent.volley.NetworkResponse;

public interface Parser<T> {
	T parse(NetworkResponse response);
}
