/*
 * Runs a WifiServer for the shelf while this fragment's view exists and reports its state through
 * a UiHandler. onViewCreated binds the views, builds the handler and the server and starts the
 * server, and onDestroyView stops it. Upload callbacks from HttpServer.UploadListener only forward
 * the event as a message code with its data. The public static accessors let other classes read
 * the views and counters and raise the counters.
 */
package com.elnoren.bookshelf.wifi;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.base.BaseFragment;
import app.db.BookDao;
import app.db.ShelfDao;
import app.wifi.HttpServer;
import app.wifi.UiHandler;
import app.wifi.WifiServer;

import com.app.base.util.AppStorage;
import com.elnoren.bookshelf.R;
import com.google.inject.Inject;

import java.io.IOException;

/**
 * Sends the shelf's books to a browser over Wi-Fi: starts WifiServer and shows its address and
 * how each upload goes (messages to UiHandler).
 */
public class WifiSendFragment extends BaseFragment implements HttpServer.UploadListener {
    @Inject
    public ShelfDao shelfDao;
    @Inject
    public BookDao bookDao;

    public WifiServer server;
    public UiHandler handler;
    public TextView wifiNameView;
    public TextView hintView;
    public TextView addressView;
    public TextView messageView;
    public TextView summaryView;
    public TextView serviceStateView;
    public ProgressBar progressBar;
    public AnimationDrawable transferIndicator;
    public View transferPanel;
    /**
     * Counters start at 0 for each fragment instance, and this class raises them only through
     * increaseSentCount and increaseFailedCount.
     */
    public int sentCount;
    public int failedCount;

    public static Context getHostContext(WifiSendFragment f) {
        return f.getActivity();
    }

    public static TextView getWifiNameView(WifiSendFragment f) {
        return f.wifiNameView;
    }

    public static TextView getHintView(WifiSendFragment f) {
        return f.hintView;
    }

    public static TextView getAddressView(WifiSendFragment f) {
        return f.addressView;
    }

    public static TextView getMessageView(WifiSendFragment f) {
        return f.messageView;
    }

    public static TextView getSummaryView(WifiSendFragment f) {
        return f.summaryView;
    }

    public static TextView getServiceStateView(WifiSendFragment f) {
        return f.serviceStateView;
    }

    public static ProgressBar getProgressBar(WifiSendFragment f) {
        return f.progressBar;
    }

    public static AnimationDrawable getTransferIndicator(WifiSendFragment f) {
        return f.transferIndicator;
    }

    public static View getTransferPanel(WifiSendFragment f) {
        return f.transferPanel;
    }

    public static int getSentCount(WifiSendFragment f) {
        return f.sentCount;
    }

    public static int getFailedCount(WifiSendFragment f) {
        return f.failedCount;
    }

    public static void increaseSentCount(WifiSendFragment f) {
        f.sentCount++;
    }

    public static void increaseFailedCount(WifiSendFragment f) {
        f.failedCount++;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wifi_send, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        wifiNameView = (TextView) view.findViewById(R.id.wifi_name);
        hintView = (TextView) view.findViewById(R.id.wifi_hint);
        addressView = (TextView) view.findViewById(R.id.wifi_address);
        serviceStateView = (TextView) view.findViewById(R.id.wifi_service_state);
        transferPanel = view.findViewById(R.id.wifi_transfer_panel);
        messageView = (TextView) view.findViewById(R.id.wifi_message);
        summaryView = (TextView) view.findViewById(R.id.wifi_summary);
        progressBar = (ProgressBar) view.findViewById(R.id.wifi_progress);
        // The indicator ImageView's drawable must be an AnimationDrawable, or this cast fails.
        transferIndicator = (AnimationDrawable) ((ImageView) view.findViewById(R.id.wifi_indicator)).getDrawable();
        // The handler is built before the server starts so the start result can be posted to it
        // right away.
        handler = new UiHandler(this);
        Context context = getActivity();
        // The server gets both DAOs, this fragment as its upload listener, and AppStorage's unique
        // id.
        server = new WifiServer("WifiServer", shelfDao, bookDao, this, AppStorage.getUniqueId(context), context);
        try {
            server.startServer();
            // On success, code 0 carries the server's port as the message object and is followed
            // by code 1; a failed start logs the exception and sends code 7 instead.
            handler.obtainMessage(0, server.port).sendToTarget();
            handler.sendEmptyMessage(1);
        } catch (IOException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(7);
        }
    }

    @Override
    public void onDestroyView() {
        // Stopped together with the view it reports to.
        server.stop();
        super.onDestroyView();
    }

    @Override
    public void setTotal(int total) {
        // Sends code 2 with no data.
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onProgress(int count, int total) {
        // Code 4, with count and total as arg1 and arg2.
        handler.obtainMessage(4, count, total).sendToTarget();
    }

    @Override
    public void onFileSaved(String fileName) {
        // Code 6, with the saved file's name as the message object.
        handler.obtainMessage(6, fileName).sendToTarget();
    }

    @Override
    public void onFileError(Exception e, String fileName) {
        // Code 5, with the file name; the exception goes no further than this method.
        handler.obtainMessage(5, fileName).sendToTarget();
    }
}
