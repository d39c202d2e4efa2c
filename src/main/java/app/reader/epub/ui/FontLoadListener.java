package app.reader.epub.ui;

import http.HttpCall;
import http.HttpResponse;
import http.ResponseCallback;

import com.elnoren.reader.epub.FontSettingActivity;

import java.io.IOException;

/**
 * 字体在线加载监听器
 * 负责处理在线字体下载的响应和回调
 */
public class FontLoadListener implements ResponseCallback {
    public final FontSettingActivity activity;

    public FontLoadListener(FontSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFontLoadFailed(HttpCall call, IOException e) {
        //加载失败

    }

    @Override
    public void onFontLoaded(HttpCall call, HttpResponse response) throws IOException {
        //将服务器返回结果交给页面处理
        FontSettingActivity.invokeHandleOnlineFontResponse(activity, response.getBody().readString());
    }
}
