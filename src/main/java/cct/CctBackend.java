/*
 * Sends a BatchRequest to a URL with an API key and follows redirects, routing each attempt
 * through a CallbackDispatcher built around this backend. Its encoder writes a batch as one
 * logRequest field and fails on any other unregistered type.
 */
package cct;

import app.callbacks.CallbackDispatcher;

import encoders.EncodeFailure;
import encoders.RequestEncoder;

import java.net.URL;
import java.util.Map;

import jsonencoding.JsonEncoderSettings;
import jsonencoding.JsonRequestEncoder;

import logmodel.BatchRequest;

public final class CctBackend {
    public int readTimeout = 40000;
    /**
     * Map.of rejects null values, so a batch whose logRequests is null makes this encoder throw
     * NullPointerException; other null fields are dropped because ignoreNullValues is true.
     */
    public final RequestEncoder encoder = new JsonRequestEncoder(new JsonEncoderSettings(
            Map.of(BatchRequest.class, batch -> Map.of("logRequest", ((BatchRequest) batch).logRequests)),
            Map.of(),
            value -> {
                throw new EncodeFailure("No encoder for " + value.getClass().getName());
            },
            true));

    public static final class SendRequest {
        public final URL url;
        public final String apiKey;
        public final BatchRequest body;

        public SendRequest(URL url, String apiKey, BatchRequest body) {
            this.url = url;
            this.apiKey = apiKey;
            this.body = body;
        }
    }

    public static final class SendResponse {
        public final int code;
        public final URL redirect;
        public final long waitMillis;

        public SendResponse(int code, URL redirect, long waitMillis) {
            this.code = code;
            this.redirect = redirect;
            this.waitMillis = waitMillis;
        }
    }

    public SendResponse send(URL url, String apiKey, BatchRequest body) {
        SendResponse response;
        int redirects = 0;
        // At most six sends: the first plus five redirects. After the fifth redirect the last
        // response is returned even if it still names a redirect.
        do {
            response = (SendResponse) new CallbackDispatcher(this).apply(new SendRequest(url, apiKey, body));
            url = response.redirect;
        } while (url != null && ++redirects <= 5);
        return response;
    }
}
