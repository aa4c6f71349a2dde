package com.tencent.qqlivetv.ecommercelive.data.detail;

/**
 * Reply of the goods (cp list) load; null cpList means the reply held no list.
 */
public class CpListResult {
    public CpList cpList;
}
