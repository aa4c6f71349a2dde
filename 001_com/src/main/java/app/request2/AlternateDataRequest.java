/*
 * Base for requests fetched through an alternate path. Each one holds a convertor from the raw
 * DataType to T, and subclasses deliver the outcome as a Volley Response from sendRequest.
 */
package app.request2;

import com.lanvenex.tencent.volley.Response;
import com.tencent.qqlivetv.tvnetwork.alterdata.IAlternateDataConvertor;

/**
 * 替代数据下的网络获取
 */
public abstract class AlternateDataRequest<DataType, T> {

    /**
     * The convertor which should convert datatype to T
     */
    protected final IAlternateDataConvertor<DataType, T> convertor;


    protected AlternateDataRequest(IAlternateDataConvertor<DataType, T> convertor) {
        this.convertor = convertor;
    }

    public abstract Response<?> sendRequest();

}
