/* Stand-in for xUtils 2's HttpRequest (com.lidroid.xutils is not served on Maven Central). */
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        /**
         * Only GET and POST; xUtils also has other methods.
         */
        GET, POST
    }
}
