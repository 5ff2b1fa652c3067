/*
 * Each request is built with permissionGroup, given a result listener with callback, then started
 * with request; the process listener is static and shared by every request. request first collects
 * the permissions still missing, reports them to the process listener, and then lets the library
 * ask. The library's answer goes through answered, which pairs each progress call with exactly one
 * result call before the result listener runs.
 */
package cn.com.branerio.microSign.utils;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for permission groups (blankj's PermissionConstants names, e.g. "CAMERA", "STORAGE") through
 * blankj's PermissionUtils. While the system prompt is up, the registered process callback is told
 * which permissions are asked, so a screen can explain them, and told again when the answer comes.
 */
public class PermissionHelp {
    /**
     * Static, so the registered screen stays reachable until it is replaced or set to null.
     */
    private static PermissionProcessCallback processCallback;

    private final String[] groups;
    private SimpleCallback callback;

    public interface SimpleCallback {
        void onGranted();

        void onDenied();
    }

    public interface PermissionProcessCallback {
        void progress(List<String> permissionArray);

        void result();
    }

    private PermissionHelp(String... groups) {
        this.groups = groups;
    }

    public static PermissionHelp permissionGroup(String... groups) {
        return new PermissionHelp(groups);
    }

    /** One screen at a time listens; null stops listening. */
    public static void permissionProcessCallback(PermissionProcessCallback callback) {
        processCallback = callback;
    }

    public PermissionHelp callback(SimpleCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        List<String> asked = new ArrayList<>();
        // A permission that appears in two of the given groups is checked and listed once per
        // group.
        for (String group : groups) {
            for (String permission : PermissionConstants.getPermissions(group)) {
                if (!PermissionUtils.isGranted(permission)) {
                    asked.add(permission);
                }
            }
        }
        // Read once here, so registering or clearing a listener while the prompt is up does not
        // change who gets result.
        final PermissionProcessCallback process = processCallback;
        // If nothing is missing there is no prompt to explain, so progress is skipped, and through
        // wasAsked so is result.
        if (process != null && !asked.isEmpty()) {
            process.progress(asked);
        }
        PermissionUtils.permission(groups).callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                // The anonymous class captures asked, which is not changed after this point, so
                // !asked.isEmpty() matches the earlier progress check.
                answered(process, !asked.isEmpty(), true);
            }

            @Override
            public void onDenied() {
                answered(process, !asked.isEmpty(), false);
            }
        }).request();
    }

    private void answered(PermissionProcessCallback process, boolean wasAsked, boolean granted) {
        // result is called before the caller's onGranted or onDenied runs.
        if (process != null && wasAsked) {
            process.result();
        }
        // With no listener set, the answer is dropped once result has been called.
        if (callback != null && granted) {
            callback.onGranted();
        } else if (callback != null) {
            callback.onDenied();
        }
    }
}
