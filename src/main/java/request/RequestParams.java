/*
 * Collects query parameters in insertion order and renders them as a query string with UTF-8 form
 * encoding; an empty set yields an empty builder with no question mark.
 */
package request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：按加入顺序拼成 url 后面的查询串（"?k1=v1&k2=v2"，值做 UTF-8 编码）
 */
public class RequestParams {
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        // Putting an existing key replaces its value but keeps its first position, as
        // LinkedHashMap does.
        params.put(key, value);
    }

    public StringBuilder build() {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // A null value becomes an empty one: putting a as "x y" and then b as null gives
                // ?a=x+y&b=.
                query.append(query.length() == 0 ? '?' : '&').append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return query;
    }
}
