/*
 * Lists the reader's fonts and returns the one the user picks to the caller. onCreate puts a
 * default entry first, shows the list and sends one request through a client carrying the
 * user-agent and signature interceptors. The response handler appends the server's fonts after the
 * default entry and selects the one matching the EXTRA_FONT_ID the activity was started with.
 * Selection and back go through helper listeners, which reach the list and finishWithFontId
 * through the static accessors.
 */
package com.elnoren.reader.epub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elnoren.reader.CReader;
import com.elnoren.reader.R;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.epub.api.ApiUrls;
import app.net.http.HttpClientBuilder;
import app.net.http.SignatureInterceptor;
import app.net.http.UserAgentInterceptor;
import app.reader.epub.ui.FontListAdapter;
import app.reader.epub.ui.FontLoadListener;
import app.reader.epub.ui.FontSelectionHandler;
import app.reader.epub.ui.FontSettingBackListener;
import okhttp3.Request;

/**
 * The reader's fonts: the default font, then the fonts the reader server offers
 * (/apis/font/getBookFont), which download on a tap; picking one returns its id (EXTRA_FONT_ID,
 * "" for the default font).
 */
public class FontSettingActivity extends Activity {

    public static final String EXTRA_FONT_ID = "fontId";

    /**
     * Index 0 always holds the default font; server fonts are only ever appended after it.
     */
    private final List<BookFont> fonts = new ArrayList<>();
    private FontListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_reader_activity_font_setting);
        findViewById(R.id.ib_back).setOnClickListener(new FontSettingBackListener(this));
        // The default entry has only a name, which is why the matching loop below starts at 1.
        BookFont defaultFont = new BookFont();
        defaultFont.setName(getString(R.string.lib_reader_default_font));
        fonts.add(defaultFont);
        adapter = new FontListAdapter(fonts, getResources().getDisplayMetrics().density);
        adapter.setOnFontSelectListener(new FontSelectionHandler(this));
        RecyclerView list = findViewById(R.id.rv_font);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        HttpClientBuilder builder = HttpClientBuilder.create();
        builder.addInterceptors(new UserAgentInterceptor(), new SignatureInterceptor());
        // enqueue runs the call off the main thread and reports the outcome to FontLoadListener.
        builder.build().newCall(new Request.Builder()
                .url(ApiUrls.buildBookFontUrl(CReader.get().getUserPuid(), 1, 100)).build())
                .enqueue(new FontLoadListener(this));
    }

    public static List<BookFont> getFonts(FontSettingActivity activity) {
        return activity.fonts;
    }

    public static void finishWithFontId(FontSettingActivity activity, String fontId) {
        // The chosen id goes back with RESULT_OK under EXTRA_FONT_ID.
        activity.setResult(RESULT_OK, new Intent().putExtra(EXTRA_FONT_ID, fontId));
        activity.finish();
    }

    /** The server's font list ({"result":1,"data":{"list":[fonts]}}), added after the default font. */
    public static void invokeHandleOnlineFontResponse(FontSettingActivity activity, String response) {
        try {
            JSONObject json = new JSONObject(response);
            // Any result other than 1 leaves the list holding only the default font.
            if (json.getInt("result") != 1) {
                return;
            }
            String list = json.getJSONObject("data").getString("list");
            BookFont[] online = new Gson().fromJson(list, BookFont[].class);
            // The list and the adapter are changed only on the UI thread, where the RecyclerView
            // reads them.
            activity.runOnUiThread(() -> {
                String current = activity.getIntent().getStringExtra(EXTRA_FONT_ID);
                activity.fonts.addAll(Arrays.asList(online));
                // Starts at 1 to skip the default entry. If several fonts match, the last match
                // ends up selected.
                for (int i = 1; i < activity.fonts.size(); i++) {
                    if (activity.fonts.get(i).getObjectId().equals(current)) {
                        activity.adapter.setSelectedPosition(i);
                    }
                }
                activity.adapter.notifyDataSetChanged();
            });
        } catch (JSONException e) {
            // A malformed response is only logged, and the list keeps just the default font.
            e.printStackTrace();
        }
    }
}
