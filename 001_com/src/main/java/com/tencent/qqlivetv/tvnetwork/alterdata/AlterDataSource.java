package com.tencent.qqlivetv.tvnetwork.alterdata;

/**
 * Marker interface for alternate data sources.
 */
public interface AlterDataSource {

}
