/*
 * Collects feedback text, keeps it within 200 characters through a watcher that shows the
 * remaining or excess count and disables submit when over the limit, and checks the stored email.
 * On submit, the progress view is shown, the text is URL-encoded into ApiUrls.feedbackUrl, and a
 * ResultCodeTask is run with SuggestionSubmitTask as its callback. Size changes of the root
 * ResizeLayout switch the tip view between gone and invisible.
 */
package com.gartetor.ui.settings;

import app.download.util.StringUtils;
import app.ApiUrls;
import app.home.SwipeBackActivity;
import app.feedback.view.SuggestionSubmitTask;
import app.login.UserPreferences;
import app.rss.task.ResultCodeTask;
import app.util.AppLog;
import app.util.ToastUtils;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gartetor.R;
import com.gartetor.widget.ResizeLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

/**
 * 用户反馈界面
 *
 */
public class SuggestionActivity extends SwipeBackActivity
        implements View.OnClickListener, ResizeLayout.OnSizeChangedListener {

    public EditText contentEdit; // 反馈内容输入框
    public View progressView; // 反馈提交进度条
    public TextView countView; // 字数统计控件
    public Button submitButton; // 反馈提交按钮
    public View tipView; // 提示信息
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        injectViews();
    }

    /**
     * 提交反馈内容
     */
    public void submitSuggestion() {
        String content = contentEdit.getText().toString();
        // The contact comes from the stored user email, not from anything typed on this screen.
        String contact = UserPreferences.getEmail(this);

        // 判断是否输入了反馈内容
        if (StringUtils.isEmpty(content)) {
            ToastUtils.showMessage(this, "反馈内容不能为空");
            return;
        }

        // 判断email是否有效
        if (!StringUtils.isEmpty(contact) && !isValidEmail(contact)) {
            ToastUtils.showMessage(this, "您输入的不是有效的邮箱地址");
            return;
        }

        // 设置反馈进度
        progressView.setVisibility(View.VISIBLE);
        try {
            // Encoding lets the free text sit inside the URL; UTF-8 is a standard charset, so the
            // catch is not expected to run.
            content = URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 执行提交反馈任务
        String url = String.format(ApiUrls.feedbackUrl, content, contact, "", "");
        ResultCodeTask task = new ResultCodeTask();
        task.setCallback(new SuggestionSubmitTask(this));
        task.execute(new String[] {url});
    }

    public final void injectViews() {
        TextView titleView = (TextView) findViewById(R.id.txtTitle);
        titleView.setText(R.string.setting_suggestion);

        countView = (TextView) findViewById(R.id.txtWordCount);

        tipView = findViewById(R.id.tvTip);
        ResizeLayout rootLayout = (ResizeLayout) findViewById(R.id.suggestionRoot);
        rootLayout.setOnSizeChangedListener(this);

        contentEdit = (EditText) findViewById(R.id.etSuggestion); // 输入反馈内容输入框

        // 输入字符数通知
        contentEdit.addTextChangedListener(new ContentLengthWatcher());

        submitButton = (Button) findViewById(R.id.btnRightNavigation); // 提交按钮
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setOnClickListener(this);

        // 返回按钮
        Button backButton = (Button) findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);

        progressView = findViewById(R.id.rlProgress);

    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.btnRightNavigation:
                submitSuggestion();
                break;
            case R.id.btnBack:
                finish();
                break;
        }
    }

    /**
     * 检验email地址是否可用
     *
     * @param email 要检验的email地址
     * @return 是否有效
     */
    public final boolean isValidEmail(String email) {
        Pattern emailPattern = Pattern
                .compile("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");// 复杂匹配
        return emailPattern.matcher(email).matches();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Example: oldh 800 → h 1200 increases the height, so the tip is removed from layout; any
        // shrink or equal height only makes it INVISIBLE, which keeps its space.
        boolean heightIncreased = h > oldh;
        AppLog.infoDefault("h:" + h + ", oldh:" + oldh);
        if (heightIncreased) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onLayoutDone() {

    }

    /**
     * 输入反馈内容变化监听器
     */
    class ContentLengthWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Length is read from the whole field, not from the count argument. With 150
            // characters, 50 remain; with 230, the count shows 30 over in red and submit is
            // disabled.
            int length = contentEdit.getText().toString().length(); // 已输入的字符数
            if (length <= 200) {
                int revalLength = 200 - length; // 还允许输入的字符数
                countView.setTextColor(getResources().getColor(
                        android.R.color.black));
                // The enabled state is flipped only when it differs, so typing within the limit
                // does not call setEnabled on every keystroke.
                if (!submitButton.isEnabled()) {
                    submitButton.setEnabled(true);
                }

                countView.setText(getString(R.string.words_remaining, revalLength));
            } else {
                length = length - 200; // 已超出的字符数
                countView.setTextColor(Color.RED);
                if (submitButton.isEnabled()) {
                    submitButton.setEnabled(false);
                }
                countView.setText(getString(R.string.words_exceeded, length));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    public static EditText getContentEdit(SuggestionActivity activity) {
        return activity.contentEdit;
    }

    public static View getProgressView(SuggestionActivity activity) {
        return activity.progressView;
    }
}
