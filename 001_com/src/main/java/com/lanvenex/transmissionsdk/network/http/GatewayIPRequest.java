/*
 * Fetches the checktime page from the host given by DataManager.getVvHost and pulls the gateway IP
 * out of its XML body. The body is decoded with the header charset, re-encoded as UTF-8, and
 * parsed with a DOM builder that keeps entity references unexpanded and resolves external entities
 * to empty input. The text of the first ip element becomes the result, or an empty string when
 * there is none. NetworkConfigManager.requestGatewayIP issues this request and stores a changed
 * result.
 */
package com.lanvenex.transmissionsdk.network.http;

import com.lanvenex.icbase.data.DataManager;
import com.lanvenex.icbase.http.BaseRequest;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.tencent.volley.NetworkResponse;
import com.lanvenex.tencent.volley.ParseError;
import com.lanvenex.tencent.volley.Response;
import com.lanvenex.tencent.volley.VolleyLog;
import com.lanvenex.tencent.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class GatewayIPRequest extends BaseRequest<String> {

    public GatewayIPRequest() {
        super(0, null, 3, null);
    }

    @Override
    protected String makeRequestUrl() {
        String url = String.format("https://%s/checktime", DataManager.getVvHost());
        ICLog.i("GatewayIPRequest", "makeRequestUrl url=" + url);
        return url;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // Although it is named jsonString, this text is parsed as XML below.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            ICLog.i("GatewayIPRequest", jsonString);

            // Stays empty when the document has no ip element, and that empty value is still
            // returned as a success.
            String ip = "";
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Entity references stay as nodes rather than being replaced by their text.
            factory.setExpandEntityReferences(false);
            try {
                DocumentBuilder builder = factory.newDocumentBuilder();
                // 不加载外部实体
                builder.setEntityResolver(new EntityResolver() {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) {
                        // Every external entity or DTD lookup gets an empty reader, so nothing
                        // outside the response is read.
                        return new InputSource(new StringReader(""));
                    }
                });
                // The text is re-encoded as UTF-8 here, so the parser reads the decoded text
                // rather than the original bytes.
                Document document = builder.parse(new ByteArrayInputStream(jsonString.getBytes("UTF-8")));
                Element docEle = document.getDocumentElement();
                // Matches ip elements at any depth below the root, in document order.
                NodeList nodeList= docEle.getElementsByTagName("ip");
                if (nodeList != null) {
                    // item returns null for an empty list, which leaves ip empty.
                    Element nodeElement = (Element) nodeList.item(0);
                    if (nodeElement != null) {
                        // Takes the first child's value; for an element that holds only text, this
                        // is that text.
                        ip = nodeElement.getFirstChild().getNodeValue();

                        ICLog.i("GatewayIPRequest", "ip=" + ip);
                    }
                }
            } catch(ParserConfigurationException e) {
                ICLog.e("GatewayIPRequest", "ParserConfigurationException: " + e.getMessage());
                return Response.error(new ParseError(e));
            } catch(SAXException e) {
                ICLog.e("GatewayIPRequest", "SAXException: " + e.getMessage());
                return Response.error(new ParseError(e));
            } catch(IOException e) {
                ICLog.e("GatewayIPRequest", "IOException: " + e.getMessage());
                return Response.error(new ParseError(e));
            }

            // Parse errors are logged and returned as errors, so no address is stored for them.
            return Response.success(ip, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            VolleyLog.e(e, "parseNetworkResponse UnsupportedEncodingException, the url=%s", getUrl());
            mReturnCode = 65537;
            return Response.error(new ParseError(e));
        } catch (OutOfMemoryError e) {
            VolleyLog.e("Caught OOM for %d byte image, url=%s", response.data.length, getUrl());
            mReturnCode = 65538;
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public String getRequstName() {
        return "request_report";
    }
}
