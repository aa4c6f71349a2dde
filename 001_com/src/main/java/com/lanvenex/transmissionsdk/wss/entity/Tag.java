package com.lanvenex.transmissionsdk.wss.entity;

/**
 * {@link Tag} 标签实体类.
 */
public class Tag {
    /**
     * Plain holder of a tag type and value, read with Device.tags.
     */
    public String value;
    public String type;
}
