/*
 * Handles the upload fragment's two outcome messages: the code equal to its fail value stores the
 * form's text fields in user preferences, the code equal to its success value collects and submits
 * the form. Other message codes are ignored.
 */
package app.library.gallery;

import android.os.Handler;
import android.os.Message;

import app.login.UserPreferences;

public class SaveInfoHandler extends Handler {

    public final ImageUploadFragment fragment;

    public SaveInfoHandler(ImageUploadFragment imageUploadFragment) {
        this.fragment = imageUploadFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Each field goes to one preference: the name edit to school, the title edit to name, the
        // phone edit to email, and the tag edit, parsed as a long, to phone.
        if (msg.what == ImageUploadFragment.getFailMsgWhat(fragment)) {
            String id = ImageUploadFragment.getTextOf(fragment, ImageUploadFragment.getTagEdit(fragment));
            String contribute = ImageUploadFragment.getTextOf(fragment, ImageUploadFragment.getTitleEdit(fragment));
            String schoolName = ImageUploadFragment.getTextOf(fragment, ImageUploadFragment.getNameEdit(fragment));
            String schoolId = ImageUploadFragment.getTextOf(fragment, ImageUploadFragment.getPhoneEdit(fragment));
            UserPreferences.setSchool(ImageUploadFragment.getHostActivity(fragment), schoolName);
            UserPreferences.setName(ImageUploadFragment.getHostActivity(fragment), contribute);
            UserPreferences.setEmail(ImageUploadFragment.getHostActivity(fragment), schoolId);
            // A phone typed with other signs than digits goes with the form but is not kept.
            try {
                // Long.valueOf turns "123" into 123 but throws on "12-3", which is caught below.
                UserPreferences.setPhone(ImageUploadFragment.getHostActivity(fragment), Long.valueOf(id));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (msg.what == ImageUploadFragment.getSuccessMsgWhat(fragment)) {
            ImageUploadFragment.collectAndSubmitOf(fragment);
        }
    }
}
