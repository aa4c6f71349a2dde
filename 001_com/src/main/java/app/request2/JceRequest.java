/*
 * Fetches a JCE-encoded body from url and decodes its bytes into T with the convertor. JceHandler
 * is an inner class, so every handler reads the enclosing url, request and convertor fields.
 */
package app.request2;

import com.lanvenex.tencent.volley.Request;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.BaseRequestHandler;
import com.tencent.qqlive.core.JceRequestHandler;
import com.tencent.qqlivetv.tvnetwork.alterdata.IAlternateDataConvertor;

public class JceRequest<T> extends HandlerDataRequest<byte[], T> {


    public JceRequest(String url, IAlternateDataConvertor<byte[], T> convertor, Request<T> request) {
        super(url, convertor, request);
    }

    @Override
    protected BaseRequestHandler<?> createHandler() {
        return new JceHandler();
    }


    private class JceHandler extends JceRequestHandler<T> {

        /**
         * The cookie is read from the Volley request each time a handler asks for it.
         */
        @Override
        public String getCommonCookie() {
            return request.getCookie();
        }

        @Override
        protected String makeRequestUrl() {
            return url;
        }

        /**
         * Decoding is left wholly to the convertor. The raw bytes are passed to it as received.
         */
        @Override
        public T parseJce(byte[] jce) throws JceDecodeException {
            return convertor.convert(jce);
        }

        @Override
        public String getRequstName() {
            return "CdnRequest-Jce";
        }
    }

}
