package com.tencent.tads.main;

/**
 * 广告类型
 *
 */
public interface IAdType
{

}
