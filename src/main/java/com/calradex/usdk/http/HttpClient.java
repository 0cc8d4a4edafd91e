/*
 * Sends requests to the SDK server by HTTP POST. The static execute does the network work for
 * every request type: it posts the request's parameter text to the address in its tag, then hands
 * the raw bytes and the result object to a ResponseCallback. The instance request methods wrap a
 * parameter table in a request tagged with the target URL, and return the raw response, or null
 * when nothing came back.
 */
package com.calradex.usdk.http;

import com.calradex.usdk.base.BaseRequest;
import com.calradex.usdk.base.BaseResponse;
import com.calradex.usdk.base.BaseResponseParser;
import com.calradex.usdk.core.NetInterfaceManager;
import com.calradex.usdk.net.HttpRequest;
import com.calradex.usdk.net.ResponseCallback;
import com.calradex.usdk.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

/**
 * hgsdk服务器的http请求。
 */
public class HttpClient {

    /**
     * Used for both the connect and the read timeout, in milliseconds, so each is 15 seconds.
     */
    private static final int TIMEOUT = 15000;

    public static class HttpResponse {
        private String content;

        HttpResponse(String content) {
            this.content = content;
        }

        /**
         * 响应的原始内容。
         */
        public String getContent() {
            return content;
        }
    }

    /**
     * 向当前的sdk地址发送请求。
     */
    public HttpResponse request(Hashtable<String, Object> params) {
        // Uses whatever SDK URL NetInterfaceManager returns at call time.
        return request(NetInterfaceManager.getSdkUrl(), params);
    }

    /**
     * 把params作为一个请求项签名后发送到url。
     * 
     * @return 响应，失败时为null（出错的url已降级）。
     */
    public HttpResponse request(final String requestUrl, Hashtable<String, Object> params) {
        // The anonymous request returns requestUrl as its tag, and that tag is the address execute
        // posts to.
        BaseRequest request = new BaseRequest() {
            @Override
            public String getTag() {
                return requestUrl;
            }
        };
        request.setRequest(params);

        BaseResponse resp = new BaseResponse() {
        };
        boolean sent = execute(request, new BaseResponseParser<BaseResponse>() {
            @Override
            protected void parseBody(BaseResponse resp, String rawResp) {
                // Any body that reaches parseBody marks the response successful, with no check of
                // its content here.
                resp.setSuccess(true);
            }
        }, resp);
        // A null result tells the caller that the connection or the read failed, or that the
        // status was not 200.
        return sent ? new HttpResponse(resp.getSrcResp()) : null;
    }

    /**
     * 把请求的参数串POST到请求的tag地址。成功时把响应交给callback的onBytes、onSuccess(resp)，
     * 连接或读取失败时交给onFailure。
     * 
     * @return 是否收到了响应。
     */
    public static <T> boolean execute(HttpRequest request, ResponseCallback<T> callback, T resp) {
        String url = request.getTag();
        HttpURLConnection conn = null;
        try {
            // The text from getUrl is the POST body, encoded as UTF-8; the address that is opened
            // comes from the tag.
            byte[] body = request.getUrl().getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream os = conn.getOutputStream();
            os.write(body);
            os.close();
            int status = conn.getResponseCode();
            // Any status other than 200, e.g. 404 or 500, becomes an IOException so it takes the
            // failure path.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("http status " + status);
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // Reads in 1024-byte chunks until the end of the stream, so a body of any length is
            // collected whole before the callback sees it.
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            is.close();
            // onBytes receives the whole body before onSuccess is called with the caller's result
            // object.
            callback.onBytes(bos.toByteArray());
            callback.onSuccess(resp);
            return true;
        } catch (Exception e) {
            // Every exception lands here and ends with onFailure and a false result instead of a
            // throw. This includes a bad URL, a non-200 status, and an exception thrown by onBytes
            // or onSuccess.
            Logger.logDebug("request", "--failed. url=" + url + ", " + e);
            callback.onFailure(request, e.toString());
            return false;
        } finally {
            // conn is still null when the failure came before openConnection, e.g. a malformed
            // URL.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
