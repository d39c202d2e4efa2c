package com.renn.rennsdk;

import android.os.Handler;
import android.os.Looper;

import com.renn.rennsdk.exception.RennException;
import com.renn.rennsdk.param.PutFeedParam;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.ShareWire;

/**
 * Stand-in for the Renren SDK's service, which no registry serves: sends a feed to the share site's
 * /renren/v2/feed/put with the client's token and answers on the main thread.
 */
public class RennService {
    final RennClient client;

    RennService(RennClient client) {
        this.client = client;
    }

    public void sendAsynRequest(PutFeedParam param, RennExecutor.CallBack callBack) throws RennException {
        Map<String, String> params = new LinkedHashMap<String, String>(param.params);
        params.put("access_token", client.isLogin() ? client.getAccessToken().accessToken : null);
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String answer = ShareWire.post("/renren/v2/feed/put", params);
            main.post(() -> {
                if (answer != null) {
                    callBack.onSuccess(new RennResponse(answer));
                } else {
                    callBack.onFailed("-1", "network");
                }
            });
        }).start();
    }
}
