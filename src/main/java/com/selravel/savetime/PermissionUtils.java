package com.selravel.savetime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Static helpers for runtime and special permissions. Below API 23, every check reports granted
 * and nothing counts as permanently denied.
 */
final class PermissionUtils {

    /**
     * 将数组转为集合
     */
    static <T> ArrayList<T> toArrayList(T... array) {
        // Returns null, not an empty list, for a null or empty array, so callers must check for
        // null.
        if (array == null || array.length == 0) {
            return null;
        }
        ArrayList<T> list = new ArrayList<>(array.length);
        for (T t : array) {
            list.add(t);
        }
        return list;
    }

    /**
     * 是否有特殊权限的申请
     */
    static boolean hasSpecialPermission(List<String> permissions) {
        if (permissions != null && !permissions.isEmpty()) {
            for (String permission : permissions) {
                if (isSpecialPermission(permission)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 给 AssetManager 添加资源路径
     *
     * @param context           当前的上下文
     *
     * @return                  插入下标，从一开始计算
     */
    @SuppressLint("PrivateApi")
    static int getAssetPathCookie(Context context) {

        AssetManager manager = context.getAssets();
        int result = 0;

        String manifestPath = context.getApplicationInfo().sourceDir;

        try {
            // This is tried first. On any failure the path search below runs, and if both fail the
            // result stays 0.
            Method addAssetPathMethod = manager.getClass().getDeclaredMethod("addOverlayPath", String.class);
            result = (Integer) addAssetPathMethod.invoke(manager, new Object[]{manifestPath});

        } catch (Exception e) {

            e.printStackTrace();
            try {
                // 反射调用隐藏的 API，获取已加载的资源路径
                String[] availableAssetPaths = (String[]) manager.getClass().getDeclaredMethod("getApkPaths").invoke(manager);
                for (int i = 0; i < availableAssetPaths.length; i++) {
                    // 找到当前安装包的路径后返回其下标
                    if (availableAssetPaths[i].equals(manifestPath)) {
                        // getApkPaths indexes from 0 but the result counts from 1. A match at
                        // index 2 gives 3, and 0 means no match.
                        result = i + 1;
                        break;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 查询 FragmentActivity 对象
     */
    static FragmentActivity findFragmentActivity(Context context) {
        // Unwraps ContextWrapper layers until a FragmentActivity appears. A null base context or a
        // context that is not a wrapper ends the search with null.
        while (!(context instanceof FragmentActivity)) {
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
                if (context == null) {
                    return null;
                }
            } else {
                return null;
            }
        }
        return (FragmentActivity) context;
    }

    /**
     * 过滤出未授权的权限
     */
    static List<String> filterUngranted(Context context, List<String> deniedPermissions) {

        // Below API 23 the result is always empty, since every permission counts as granted there.
        List<String> permissions = new ArrayList<>(deniedPermissions.size());
        if (!PermissionUtils.isAndroid6Plus()) {
            return permissions;
        }

        for (String permission : deniedPermissions) {
            if (!PermissionUtils.isPermissionGranted(context, permission)) {
                permissions.add(permission);
            }
        }
        return permissions;
    }

    /**
     * 获取被拒绝的权限列表
     */
    static List<String> getDeniedPermissions(String[] permissions, int[] grantResults) {
        List<String> deniedPermissions = new ArrayList<>();
        // The two arrays are paired by index, so permissions must be at least as long as
        // grantResults.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(permissions[i]);
            }
        }
        return deniedPermissions;
    }

    /**
     * 获取被允许的权限列表
     */
    static List<String> getGrantedPermissions(String[] permissions, int[] grantResults) {
        List<String> grantedPermissions = new ArrayList<>();
        // Uses the same index pairing as getDeniedPermissions.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grantedPermissions.add(permissions[i]);
            }
        }
        return grantedPermissions;
    }

    /**
     * 获取清单文件中已经注册的权限列表（包括没有申请的危险权限和安全权限）
     */
    static List<String> getRequestedPermissions(Context context) {
        try {
            // Gives null when the package is not found. It also gives null when the manifest
            // declares no permissions, because toArrayList returns null for an empty array.
            return PermissionUtils.toArrayList(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS)
                    .requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 判断是否有安装权限
     *
     * <uses-permission android:name="android.permission.REQUEST_INSTALL_PACKAGES"/>
     */
    static boolean canInstallPackages(Context context) {
        if (PermissionUtils.isAndroid8Plus()) {
            return context.getPackageManager().canRequestPackageInstalls();
        }
        return true;
    }

    /**
     * 判断是否有通知权限
     *
     * <uses-permission android:name="android.permission.NOTIFICATION_SERVICE"/>
     */
    static boolean canPostNotifications(Context context) {
        if (PermissionUtils.isAndroid7Plus()) {
            return context.getSystemService(NotificationManager.class)
                    .areNotificationsEnabled();
        }

        // On API 23 the app-op is read through reflection. If any reflective step fails,
        // notifications count as enabled.
        if (PermissionUtils.isAndroid6Plus()) {
            // 安卓 7.0 以下通过反射调用 AppOpsManager 判断
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Class<?> clazz = manager.getClass();
                Method method = clazz.getMethod("checkOpNoThrow", int.class, int.class, String.class);
                Field field = manager.getClass().getDeclaredField("OP_POST_NOTIFICATION");
                int value = (int) field.get(Integer.class);
                return ((int) method.invoke(manager, value, context.getApplicationInfo().uid,
                        context.getPackageName())) == AppOpsManager.MODE_ALLOWED;
            } catch (NoSuchMethodException | NoSuchFieldException |
                    InvocationTargetException | IllegalAccessException |
                    RuntimeException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 判断某个权限是否授予
     *
     * @param permission    当前需要校验的权限
     * @return              当前权限有没有被授予
     */
    static boolean isPermissionGranted(Context context, String permission) {

        // 适配安卓 6.0 动态权限
        if (!PermissionUtils.isAndroid6Plus()) {
            return true;
        }

        // Special permissions are checked through their own system settings before any version
        // rule. Each name here must also appear in isSpecialPermission.
        if ("android.permission.MANAGE_EXTERNAL_STORAGE".equals(permission)) {
            return PermissionUtils.canManageExternalStorage(context);

        } else if ("android.permission.REQUEST_INSTALL_PACKAGES".equals(permission)) {
            return PermissionUtils.canInstallPackages(context);

        } else if ("android.permission.SYSTEM_ALERT_WINDOW".equals(permission)) {
            return PermissionUtils.canDrawOverlays(context);

        } else if ("android.permission.NOTIFICATION_SERVICE".equals(permission)) {
            return PermissionUtils.canPostNotifications(context);

        } else if ("android.permission.WRITE_SETTINGS".equals(permission)) {
            return PermissionUtils.canWriteSystemSettings(context);
        }

        // On releases older than a permission, that permission counts as granted, or the older
        // permission checked in its place decides.
        if (!PermissionUtils.isAndroid10Plus()) {
            // 判断这个权限是否是在安卓 10.0 新增的，如果是则当成已经授予
            if ("android.permission.ACCESS_BACKGROUND_LOCATION".equals(permission) ||
                    "android.permission.ACCESS_MEDIA_LOCATION".equals(permission)) {
                return true;
            }

            if ("android.permission.ACTIVITY_RECOGNITION".equals(permission)) {
                return context.checkSelfPermission("android.permission.BODY_SENSORS") == PackageManager.PERMISSION_GRANTED;
            }
        }

        if (!PermissionUtils.isAndroid9Plus()) {
            // 判断这个权限是否是在安卓 9.0 新增的，如果是则当成已经授予
            if ("android.permission.ACCEPT_HANDOVER".equals(permission)) {
                return true;
            }
        }

        if (!PermissionUtils.isAndroid8Plus()) {
            // 判断这个权限是否是在安卓 8.0 新增的，如果是则当成已经授予
            if ("android.permission.ANSWER_PHONE_CALLS".equals(permission)) {
                return true;
            }

            if ("android.permission.READ_PHONE_NUMBERS".equals(permission)) {
                return context.checkSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED;
            }
        }

        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 判断某些权限是否都授予了
     *
     * @param permissions       请求的权限组
     * @return                  请求的这些权限有没有被完全授予
     */
    static boolean areAllGranted(Context context, List<String> permissions) {

        // An empty list counts as all granted.
        if (!PermissionUtils.isAndroid6Plus()) {
            return true;
        }

        for (String permission : permissions) {
            if (!PermissionUtils.isPermissionGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否有系统设置权限
     *
     * <uses-permission android:name="android.permission.WRITE_SETTINGS"/>
     */
    static boolean canWriteSystemSettings(Context context) {
        // 6.0 以上才有这个判断
        if (PermissionUtils.isAndroid6Plus()) {
            return Settings.System.canWrite(context);
        }
        return true;
    }

    /**
     * 判断是否有存储权限
     *
     * <uses-permission android:name="android.permission.MANAGE_EXTERNAL_STORAGE"/>
     */
    static boolean canManageExternalStorage(Context context) {

        // 安卓 11.0 及以上才使用 MANAGE_EXTERNAL_STORAGE 来判断是否有存储权限
        if (PermissionUtils.isAndroid11Plus()) {
            return Environment.isExternalStorageManager();
        }
        // Below API 30, the STORAGE group check decides instead.
        return PermissionHelper.isGranted(context, Permission.Group.STORAGE);
    }

    /**
     * 判断是否有悬浮窗权限
     *
     * <uses-permission android:name="android.permission.SYSTEM_ALERT_WINDOW"/>
     */
    static boolean canDrawOverlays(Context context) {
        // 6.0 以上才有这个判断
        if (PermissionUtils.isAndroid6Plus()) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    /**
     * 判断权限是否被永久拒绝了
     *
     * @param activity          授权所在的安卓Activity
     * @param permission        当前的权限
     * @return                  当前权限有没有被永久拒绝
     */
    static boolean isPermanentlyDenied(Activity activity, String permission) {

        // 适配安卓 6.0 动态权限
        if (!PermissionUtils.isAndroid6Plus()) {
            return false;
        }

        // 特殊权限不做判断处理
        if (isSpecialPermission(permission)) {
            return false;
        }

        if (!PermissionUtils.isAndroid10Plus()) {
            // 判断这个权限是否是在安卓 10.0 新增的
            if ("android.permission.ACCESS_BACKGROUND_LOCATION".equals(permission) ||
                    "android.permission.ACCESS_MEDIA_LOCATION".equals(permission)) {
                return false;
            }

            if ("android.permission.ACTIVITY_RECOGNITION".equals(permission)) {
                return activity.checkSelfPermission("android.permission.BODY_SENSORS") == PackageManager.PERMISSION_DENIED &&
                        !activity.shouldShowRequestPermissionRationale(permission);
            }
        }

        if (!PermissionUtils.isAndroid9Plus()) {
            // 判断这个权限是否是在安卓 9.0 新增的
            if ("android.permission.ACCEPT_HANDOVER".equals(permission)) {
                return false;
            }
        }

        if (!PermissionUtils.isAndroid8Plus()) {
            // 判断这个权限是否是在安卓 8.0 新增的
            if ("android.permission.ANSWER_PHONE_CALLS".equals(permission)) {
                return true;
            }

            if ("android.permission.READ_PHONE_NUMBERS".equals(permission)) {
                return activity.checkSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_DENIED &&
                        !activity.shouldShowRequestPermissionRationale(permission);
            }
        }

        // A denied permission with no rationale to show counts as permanently denied. A permission
        // that was never requested also matches this test.
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED &&
                !activity.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * 判断一些权限中有没有被永久拒绝的
     *
     * @param   activity                    安卓的Activity
     * @param   permissions                 请求的权限组
     * @return                              当前权限组有没有被永久拒绝
     */
    static boolean anyPermanentlyDenied(Activity activity, List<String> permissions) {

        // Stops at the first permanently denied permission. An empty list gives false.
        for (String permission : permissions) {
            if (PermissionUtils.isPermanentlyDenied(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断权限是否属于特殊权限
     */
    static boolean isSpecialPermission(String permission) {
        // Keep this list in step with the branches in isPermissionGranted. A name added here
        // without a branch there falls through to checkSelfPermission.
        return "android.permission.MANAGE_EXTERNAL_STORAGE".equals(permission) ||
                "android.permission.REQUEST_INSTALL_PACKAGES".equals(permission) ||
                "android.permission.SYSTEM_ALERT_WINDOW".equals(permission) ||
                "android.permission.NOTIFICATION_SERVICE".equals(permission) ||
                "android.permission.WRITE_SETTINGS".equals(permission);
    }

    /**
     * 获取某一个权限的状态
     */
    static int getPermissionState(Context context, String permission) {
        return PermissionUtils.isPermissionGranted(context, permission) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
    }

    /**
     * 生产一个随机的请求码
     *
     * @return                              请求码的范围：8 位整型
     */
    static int randomRequestCode() {
        // 2^8 = 256, so codes run from 0 to 255. Two calls can return the same code.
        return new Random().nextInt((int) Math.pow(2, 8));
    }

    /**
     * 当前是否是安卓 10.0 或以上版本
     */
    static boolean isAndroid10Plus() {
        // API 29 is Android 10, 30 is 11, 23 is 6.0, 24 is 7.0, 26 is 8.0 and 28 is 9.0.
        return Build.VERSION.SDK_INT >= 29;
    }

    /**
     * 当前是否是安卓 11.0 或以上版本
     */
    static boolean isAndroid11Plus() {
        return Build.VERSION.SDK_INT >= 30;
    }

    /**
     * 当前是否是安卓 6.0 或以上版本
     */
    static boolean isAndroid6Plus() {
        return Build.VERSION.SDK_INT >= 23;
    }

    /**
     * 当前是否是安卓 7.0 或以上版本
     */
    static boolean isAndroid7Plus() {
        return Build.VERSION.SDK_INT >= 24;
    }

    /**
     * 当前是否是安卓 8.0 或以上版本
     */
    static boolean isAndroid8Plus() {
        return Build.VERSION.SDK_INT >= 26;
    }

    /**
     * 当前是否是安卓 9.0 或以上版本
     */
    static boolean isAndroid9Plus() {
        return Build.VERSION.SDK_INT >= 28;
    }
}
