package com.lanvenex.tencent.volley;

/**
 * 因CGI频率限制而失败。
 *
 */
public class RateLimitError extends VolleyError {
}
