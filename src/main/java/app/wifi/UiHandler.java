/*
 * Turns numbered messages into updates of a send fragment's views, running on the thread whose
 * Looper this Handler is bound to. Each msg.what selects one screen change: 0 shows the network
 * name, the hint and the server address, 1 reveals the transfer panel, 2 to 6 follow one file from
 * start through progress to success or failure, and 7 marks the service as stopped. The sent and
 * failed counts are kept in the fragment and read back after each update.
 */
package app.wifi;

import app.base.ResourceUtils;
import app.network.util.FormatUtil;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.elnoren.bookshelf.wifi.WifiSendFragment;

public class UiHandler extends Handler {
    /**
     * The fragment whose views and counters every branch reads and writes, always through the
     * fragment class's static accessors.
     */
    public final WifiSendFragment fragment;

    public UiHandler(WifiSendFragment wifiSendFragment) {
        this.fragment = wifiSendFragment;
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 0:
                // obj must carry the port as an Integer; the cast and unboxing fail on any other
                // type or on null.
                int port = (Integer) msg.obj;
                String ssid = FormatUtil.getWifiSsid(WifiSendFragment.getHostContext(fragment));
                StringBuilder builder = new StringBuilder();
                builder.append("已连接WI-FI名称为").append(ssid);
                WifiSendFragment.getWifiNameView(fragment).setText(builder);
                WifiSendFragment.getHintView(fragment).setText(ResourceUtils.getResourceId(WifiSendFragment.getHostContext(fragment), "string", "pc_input"));
                String ipaddr = FormatUtil.getWifiIpAddress(WifiSendFragment.getHostContext(fragment));
                WifiSendFragment.getAddressView(fragment).setText("http://" + ipaddr + ":" + port);
                break;

            case 2:
                WifiSendFragment.getTransferIndicator(fragment).start();
                WifiSendFragment.getProgressBar(fragment).setVisibility(View.VISIBLE);
                WifiSendFragment.getProgressBar(fragment).setMax(100);
                break;

            case 3:
                String fileName = (String) msg.obj;
                WifiSendFragment.getMessageView(fragment).setText(fileName);
                break;

            case 4:
                // Dividing in double keeps the fraction: arg1 250 of arg2 1000 gives 0.25 × 100 =
                // 25, where int division would give 0 before the multiply.
                double progress = (double) msg.arg1 / msg.arg2 * 100;
                WifiSendFragment.getProgressBar(fragment).setProgress((int) progress);
                break;

            case 5:
                // The failure branch hides and stops the indicators, shows the failed file name,
                // counts the failure and rewrites the summary from the updated counts.
                fileName = (String) msg.obj;
                WifiSendFragment.getProgressBar(fragment).setVisibility(View.INVISIBLE);
                WifiSendFragment.getTransferIndicator(fragment).stop();
                WifiSendFragment.getMessageView(fragment).setText("传输失败" + fileName);
                WifiSendFragment.increaseFailedCount(fragment);
                WifiSendFragment.getSummaryView(fragment).setText(fragment.getString(ResourceUtils.getResourceId(WifiSendFragment.getHostContext(fragment), "string", "wifi_send_over"), WifiSendFragment.getSentCount(fragment) + WifiSendFragment.getFailedCount(fragment), WifiSendFragment.getFailedCount(fragment)));
                break;

            case 6:
                WifiSendFragment.getTransferIndicator(fragment).stop();
                WifiSendFragment.getProgressBar(fragment).setVisibility(View.INVISIBLE);
                // Resetting the bar to 0 lets the next file start from an empty bar; the failure
                // branch leaves the last value in place.
                WifiSendFragment.getProgressBar(fragment).setProgress(0);
                fileName = (String) msg.obj;
                WifiSendFragment.getMessageView(fragment).setText("传输完成" + fileName);
                WifiSendFragment.increaseSentCount(fragment);
                WifiSendFragment.getSummaryView(fragment).setText(fragment.getString(ResourceUtils.getResourceId(WifiSendFragment.getHostContext(fragment), "string", "wifi_send_over"), WifiSendFragment.getSentCount(fragment), WifiSendFragment.getFailedCount(fragment)));
                break;

            case 7:
                WifiSendFragment.getServiceStateView(fragment).setText("WIFI服务已关闭");
                WifiSendFragment.getAddressView(fragment).setText("网络连接异常");
                break;

            case 1:
                // Shows the transfer panel, then the "noclose" text as summary and
                // "wifi_connected" as message, both looked up by name through ResourceUtils.
                WifiSendFragment.getTransferPanel(fragment).setVisibility(View.VISIBLE);
                WifiSendFragment.getSummaryView(fragment).setText(fragment.getString(ResourceUtils.getResourceId(WifiSendFragment.getHostContext(fragment), "string", "noclose")));
                WifiSendFragment.getMessageView(fragment).setText(ResourceUtils.getResourceId(WifiSendFragment.getHostContext(fragment), "string", "wifi_connected"));
                break;
        }
    }
}
