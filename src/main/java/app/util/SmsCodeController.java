/*
 * Requests an SMS password for a mobile number and manages the request button around the call.
 * sendRequest runs RequestPasswordTask: the button is disabled, the network call runs in the
 * background, and the JSON reply decides whether the countdown timer starts or the button is
 * re-enabled. The timer reports to SmsCodeCallback, which reads this controller's button, context
 * and countdownSeconds, so setButton must be called before sendRequest.
 */
package app.util;

import app.download.util.StringUtils;

import android.content.Context;
import android.widget.Button;

import com.gartetor.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.asynctask.AsyncTask2;

public class SmsCodeController {
    public Context context;
    /**
     * The length of the wait shown on the button, passed to the timer on each successful request.
     */
    public int countdownSeconds = 150;
    public CountdownTimer.Listener countdownListener;
    public CountdownTimer timer;
    public Button button;

    public SmsCodeController(Context context) {
        this.context = context;
        this.countdownListener = new SmsCodeCallback(this);
        timer = new CountdownTimer();
        timer.setListener(countdownListener);
    }

    public static Button getButton(SmsCodeController controller) {
        return controller.button;
    }

    public static int getCountdownSeconds(SmsCodeController controller) {
        return controller.countdownSeconds;
    }

    public static CountdownTimer getTimer(SmsCodeController controller) {
        return controller.timer;
    }

    public static Context getContext(SmsCodeController controller) {
        return controller.context;
    }

    public String requestRandomPassword(String mobile) {
        return NetworkUtils.fetchResponse(mobile);
    }

    public void sendRequest(String mobile) {
        new RequestPasswordTask().execute(mobile);
    }

    public void setButton(Button button) {
        this.button = button;
    }

    private class RequestPasswordTask extends AsyncTask2<String, Void, String> {

        @Override
        public void notifyPreExecute() {
            SmsCodeController.getButton(SmsCodeController.this).setEnabled(false);
        }

        @Override
        public String doInBackground(String... mobiles) {
            String mobile = mobiles[0];
            return requestRandomPassword(mobile);
        }

        @Override
        public void onPostExecute(String response) {
            // result stays 0 for an empty or unparseable response, which is handled as a failure.
            int result = 0;
            String msg = null;

            if (!StringUtils.isEmpty(response)) {
                try {
                    JSONObject jo = new JSONObject(response);
                    result = jo.optInt("result");
                    // Success messages come from "msg" and failures from "errorMsg". A missing key
                    // gives an empty string, which is later replaced by the generic error text.
                    if (result == 1) {
                        msg = jo.optString("msg");
                    } else {
                        msg = jo.optString("errorMsg");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (result== 1) {
                // Only result 1 starts the countdown, and the button then stays disabled until
                // SmsCodeCallback.onFinish re-enables it.
                getTimer(SmsCodeController.this).start(SmsCodeController.getCountdownSeconds(SmsCodeController.this), 1);
            } else {
                getButton(SmsCodeController.this).setEnabled(true);
            }

            if (StringUtils.isEmpty(msg)) {
                msg = getContext(SmsCodeController.this).getString(R.string.get_random_password_error);
            }
            // A toast is shown for every outcome.
            ToastUtils.showMessage(getContext(SmsCodeController.this), msg);
        }
    }
}
