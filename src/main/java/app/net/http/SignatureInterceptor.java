/*
 * Signs each request. Every header name and value, plus a token and the current millisecond time,
 * are joined in order, suffixed with a key and hashed with Md5Util. The token, the time and the
 * hash are then added as the headers token, _time and inf_enc. Only headers present when this
 * interceptor runs are signed, so its place in the chain decides which headers count.
 */
package app.net.http;

import app.util.Md5Util;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SignatureInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        long time = System.currentTimeMillis();
        Map<String, String> requestParams = new LinkedHashMap<>();
        Headers headers = request.headers();
        // A LinkedHashMap keeps the header order; a header name that repeats keeps its first
        // position but only its last value.
        for (int i = 0; i < headers.size(); i++) {
            requestParams.put(headers.name(i),headers.value(i));
        }
        String infC = buildSignature(requestParams, time);
        headers = headers.newBuilder()
                .add("token", "YOUR_API_TOKEN")
                .add("_time", time + "")
                .add("inf_enc", infC)
                .build();
        Request.Builder builder = request.newBuilder();
        builder.headers(headers);
        return chain.proceed(builder.build());
    }

    /**
     * 生成signature
     *
     * @param params    原Params
     * @param timestamp 时间
     * @return signature
     */
    public final String buildSignature(Map<String, String> params, long timestamp) {
        StringBuilder sb = new StringBuilder();
        // Works on a copy with token and _time added. Because put keeps an existing key's
        // position, a header already named token or _time is overwritten in place rather than
        // moved to the end.
        params = addSystemParams(params, timestamp);
        int index = 0;
        Iterator iterator = params.entrySet().iterator();

        iteration:
        while (true) {
            while (true) {
                if (!iterator.hasNext()) {
                    break iteration;
                }

                Map.Entry<String, String> entry = (Map.Entry) iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                if (value != null) {
                    try {
                        // index counts only entries actually appended, so no separator leads the
                        // string even when null values are skipped. Example: a header A with value
                        // x y and time 1000 give A=x+y&token=...&_time=1000 before the key suffix.
                        if (index > 0) {
                            sb.append("&");
                        }

                        ++index;
                        sb.append(key);
                        sb.append("=");
                        // Only values are URL-encoded, with spaces becoming +; keys are appended
                        // as they are.
                        sb.append(URLEncoder.encode(value, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        sb.append("&DESKey=").append("YOUR_DES_KEY");
        return Md5Util.md5(sb.toString());
    }

    private Map<String, String> addSystemParams(Map<String, String> params, long timestamp) {
        if (params == null) {
            params = new LinkedHashMap<>();
        } else {
            params = new LinkedHashMap<>(params);
        }

        ((Map) params).put("token", "YOUR_API_TOKEN");
        ((Map) params).put("_time", timestamp + "");
        return (Map) params;
    }
}
