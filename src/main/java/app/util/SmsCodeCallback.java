/*
 * Drives the SMS code button from the countdown timer. onStart disables it and shows the full
 * countdown, onTick shows the seconds left, and onFinish re-enables it with its normal label. All
 * state is read from the owning SmsCodeController, whose button must be set before the timer
 * starts.
 */
package app.util;

import com.gartetor.R;

public class SmsCodeCallback implements CountdownTimer.Listener {
    public final SmsCodeController controller;

    public SmsCodeCallback(SmsCodeController controller) {
        this.controller = controller;
    }

    @Override
    public void onStart() {
        SmsCodeController.getButton(controller).setEnabled(false);
        String text = SmsCodeController.getContext(controller).getString(R.string.request_seconds_later, SmsCodeController.getCountdownSeconds(controller));
        SmsCodeController.getButton(controller).setText(text);
    }

    @Override
    public void onFinish() {
        SmsCodeController.getButton(controller).setEnabled(true);
        String text = SmsCodeController.getContext(controller).getString(R.string.get_random_password);
        SmsCodeController.getButton(controller).setText(text);
    }

    @Override
    public void onTick(int leftSeconds) {
                String text = SmsCodeController.getContext(controller).getString(R.string.request_seconds_later, leftSeconds);
        SmsCodeController.getButton(controller).setText(text);
    }
}
