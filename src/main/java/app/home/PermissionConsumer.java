/*
 * Handles the outcome of a permission request: when it is granted it starts the home request
 * through the fragment, otherwise it shows a short toast saying the permission could not be
 * obtained.
 */
package app.home;

import android.widget.Toast;

import io.reactivex.functions.Consumer;

public class PermissionConsumer implements Consumer<Boolean> {
    
    public final HomeFragment page;
    
    public PermissionConsumer(HomeFragment fragment){
        page = fragment;
    }

    @Override
    public void accept(Boolean granted) {
        String tips;
        if (granted) {
            HomeFragment.requestHomeStatic(page);
        } else {
            tips = "权限获取失败！";
            Toast.makeText(page.getActivity(), tips, Toast.LENGTH_SHORT).show();
        }
    }
}
