package com.tencent.qqlivetv.tvnetwork.alterdata;

/**
 * Converts alternate data of type AlterT into the requested data type T.
 *
 * @param <AlterT>
 * @param <T>
 */
public interface IAlternateDataConvertor<AlterT, T> {
    /**
     * Returns the converted value; the generic signature alone does not rule out a null result.
     */
    T convert(AlterT alterData);
}
