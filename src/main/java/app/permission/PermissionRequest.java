/*
 * Wraps RxPermissions for one fragment as a small builder. Set the permission name with
 * permission, then call request or subscribe; both start the request and return the subscription's
 * Disposable. permission must be called first, because subscribe passes the stored name straight
 * to RxPermissions.
 */
package app.permission;

import android.support.v4.app.Fragment;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

/**
 * Asks for one runtime permission on behalf of a fragment, through RxPermissions.
 */
public class PermissionRequest {

    private final RxPermissions permissions;
    private String permission;

    public PermissionRequest(Fragment fragment) {
        permissions = new RxPermissions(fragment);
    }

    public PermissionRequest permission(String permission) {
        this.permission = permission;
        return this;
    }

    public Disposable request() {
        // The granted flag is dropped by subscribing an empty consumer.
        return subscribe(Functions.<Boolean>emptyConsumer());
    }

    /** The consumer gets whether the permission was granted. */
    public Disposable subscribe(Consumer<Boolean> consumer) {
        return permissions.request(permission).subscribe(consumer);
    }
}
