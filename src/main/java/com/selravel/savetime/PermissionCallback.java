package com.selravel.savetime;

import java.util.List;

/**
 * Result of a {@link PermissionRequest}. Written in Java so that implementations may take the
 * permission list either as a List or as a MutableList.
 */
public interface PermissionCallback {
    /**
     * Called when at least one of the asked permissions is granted.
     *
     * @param permissions the granted permissions
     * @param all         whether every asked permission is granted
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * Called when at least one of the asked permissions is refused.
     *
     * @param permissions the refused permissions
     * @param never       whether the system will not ask again for one of them
     */
    void onDenied(List<String> permissions, boolean never);
}
