package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.ShareWire;

/**
 * Stand-in for the old WeChat SDK's factory, which no registry serves. Its API sends each request
 * to the share site's /wx/sendReq (in place of the WeChat app), and hands WeChat's answer code to
 * the app's &lt;package&gt;.wxapi.WXEntryActivity, as WeChat does.
 */
public class WXAPIFactory {

    public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

    /**
     * checkSignature is ignored; the WeChat SDK uses it to decide whether to verify the WeChat
     * app's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context.getApplicationContext(), appId);
    }

    static class StandInApi implements IWXAPI {
        final Context context;
        String appId;

        StandInApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return appId != null;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof SendMessageToWX.Req)) {
                return false;
            }
            SendMessageToWX.Req send = (SendMessageToWX.Req) req;
            Map<String, String> params = new LinkedHashMap<String, String>();
            params.put("appid", appId);
            params.put("transaction", send.transaction);
            params.put("scene", String.valueOf(send.scene));
            params.put("title", send.message.title);
            params.put("description", send.message.description);
            if (send.message.mediaObject instanceof WXWebpageObject) {
                params.put("webpageUrl", ((WXWebpageObject) send.message.mediaObject).webpageUrl);
            } else if (send.message.mediaObject instanceof WXImageObject) {
                params.put("image", Base64.encodeToString(((WXImageObject) send.message.mediaObject).imageData, Base64.NO_WRAP));
            }
            new Thread(() -> {
                String answer = ShareWire.post("/wx/sendReq", params);
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_ERR_CODE, answer == null ? -1 : Integer.parseInt(answer.trim()));
                context.startActivity(intent);
            }).start();
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // Only an answer with the error-code extra is handled, giving a response with errCode
            // alone; unlike the WeChat SDK, requests from WeChat never reach onReq.
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResp resp = new BaseResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
            handler.onResp(resp);
            return true;
        }

        @Override
        public boolean openWXApp() {
            return false;
        }
    }
}
