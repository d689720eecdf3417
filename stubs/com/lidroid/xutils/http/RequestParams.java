/* Stand-in for xUtils 2's RequestParams (com.lidroid.xutils is not served on Maven Central). */
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final List<String[]> bodyParams = new ArrayList<String[]>();
    private final List<String[]> queryParams = new ArrayList<String[]>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value});
    }

    /** The body parameters, form-urlencoded in UTF-8 ("" when none). */
    public String getBodyString() {
        return encode(bodyParams);
    }

    /** The query-string parameters, urlencoded in UTF-8 ("" when none). */
    public String getQueryString() {
        return encode(queryParams);
    }

    private static String encode(List<String[]> pairs) {
        StringBuilder sb = new StringBuilder();
        try {
            for (String[] p : pairs) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(p[0], "UTF-8"));
                // A null value is sent as the bare name.
                if (p[1] != null) sb.append('=').append(URLEncoder.encode(p[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }
}
