package com.tencent.qqlivetv.modules.ottglideservice;

/**
 * url处理器
 */
public interface UrlTransformer {
    /**
     * Transform url according to enableTransform and canvas size
     * <p>
     * 根据参数进行Url转换
     *
     * @param url             url
     * @param enableTransform 是否允许转换
     * @param canvasWidth     画布宽
     * @param canvasHeight    画布高
     * @return the new url
     */
    String transform(String url, boolean enableTransform, int canvasWidth, int canvasHeight);
}
