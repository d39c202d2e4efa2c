/*
 * Hands the body of an online font response, read fully as a string, to the font setting activity.
 */
package app.reader.epub.ui;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.elnoren.reader.epub.FontSettingActivity;

import java.io.IOException;

/**
 * 字体在线加载监听器
 * 负责处理在线字体下载的响应和回调
 */
public class FontLoadListener implements Callback {
    public final FontSettingActivity activity;

    public FontLoadListener(FontSettingActivity activity) {
        this.activity = activity;
    }

    /**
     * A failed request changes nothing on the page.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        //加载失败

    }

    /**
     * OkHttp calls this on its own thread, not the main thread.
     */
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        //将服务器返回结果交给页面处理
        FontSettingActivity.invokeHandleOnlineFontResponse(activity, response.body().string());
    }
}
