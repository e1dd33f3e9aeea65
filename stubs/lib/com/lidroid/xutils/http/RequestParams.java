// Stand-in for xUtils 2's RequestParams: query-string parameters, UTF-8 URL-encoded, kept in order.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestParams {
    private final StringBuilder query = new StringBuilder();

    public void addQueryStringParameter(String name, String value) {
        if (query.length() > 0) query.append('&');
        query.append(encode(name));
        // as in xUtils 2 (URLEncodedUtils): a null value is sent as the bare name
        if (value != null) query.append('=').append(encode(value));
    }

    /** The encoded parameters, "a=1&b=2", or "" when there are none. */
    public String getQueryString() {
        return query.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
