/*
 * RxJava consumer for a permission request result: when granted it continues with
 * SchoolDistrictActivity.onLocateDone, otherwise it shows a short toast and leaves the activity's
 * state unchanged.
 */
package app.login;

import android.widget.Toast;

import com.gartetor.school.SchoolDistrictActivity;

import io.reactivex.functions.Consumer;

public class PermissionResultConsumer implements Consumer<Boolean>{
    
    public final SchoolDistrictActivity activity;
    
    public PermissionResultConsumer(SchoolDistrictActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Boolean granted) {
        if (granted) {
            SchoolDistrictActivity.onLocateDone(activity);
        } else {
            Toast.makeText(activity, "权限获取失败！", Toast.LENGTH_SHORT).show();
        }
    }

}
