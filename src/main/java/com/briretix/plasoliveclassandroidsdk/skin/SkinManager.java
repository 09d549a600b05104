/*
 * Keeps a registry of skinnable attribute appliers and a weak map from views to their
 * attribute-to-resource-id pairs. Values go through resolve, which maps an app resource id to the
 * same type and entry name in the loaded skin package and falls back to the app's own resources.
 * loadSkin and restoreToDefaultSkin swap the skin Resources and then re-apply every registered
 * view. init, or the first registration of a view, must supply the Context before any lookup.
 */
package com.briretix.plasoliveclassandroidsdk.skin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 换肤: 皮肤是一个只含资源的 APK (如 assets/skins/plasomipmap.apk, 浅色皮肤), 其中的资源与本 SDK 的同名.
 * <p>
 * 登记过的 View 属性 (布局里经 {@link SkinInflaterFactory} 创建的 View 的 background / textColor / src,
 * 以及 {@link #setSkinViewResource} 设置的) 按资源名在已加载的皮肤里取值, 皮肤里没有的用应用自己的;
 * 没有加载皮肤 (默认的深色皮肤) 时都用应用自己的资源. 加载皮肤或恢复默认时, 所有登记的 View 重新取值.
 */
public class SkinManager {
    private static final String TAG = "SkinManager";

    /** 一种可换肤的属性: 把资源 resId (应用的资源 id) 按当前皮肤设到 view 上 */
    public interface SkinAttr {
        void apply(View view, int resId);
    }

    private static final SkinManager INSTANCE = new SkinManager();
    /**
     * Static registry shared by the inflater factory and setSkinViewResource; registering a name
     * again replaces its applier.
     */
    private static final Map<String, SkinAttr> ATTRS = new HashMap<>();

    static {
        // The appliers call get() when they run, not when they are registered, so they always use
        // the current skin.
        registerAttr("background", (view, resId) -> view.setBackground(get().getDrawable(resId)));
        registerAttr("textColor", (view, resId) -> {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(get().getColorStateList(resId));
            }
        });
        registerAttr("src", (view, resId) -> {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(get().getDrawable(resId));
            }
        });
    }

    private Context context;
    /** 已加载皮肤的资源; null 表示默认皮肤 (应用自己的资源) */
    private Resources skinResources;
    /**
     * Package name passed to getIdentifier; it is set and cleared together with skinResources.
     */
    private String skinPackageName;
    /** 登记的 View -> (属性名 -> 应用资源 id) */
    private final Map<View, Map<String, Integer>> skinViews = new WeakHashMap<>();

    public static SkinManager get() {
        return INSTANCE;
    }

    /** 注册一种可换肤属性 (如 PieChartAttrRegister 的 "color") */
    public static void registerAttr(String attrName, SkinAttr attr) {
        ATTRS.put(attrName, attr);
    }

    static boolean isSupported(String attrName) {
        return ATTRS.containsKey(attrName);
    }

    public void init(Context context) {
        // The application context keeps the singleton from holding an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * 加载皮肤 APK 并刷新所有登记的 View. 失败时保持当前皮肤.
     */
    public void loadSkin(String apkPath) {
        if (context == null) {
            Log.e(TAG, "init(Context) not called (SkinLoaderInitializer not created): can't load " + apkPath);
            return;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
        if (info == null || info.applicationInfo == null) {
            Log.e(TAG, "Not a skin package: " + apkPath);
            return;
        }
        ApplicationInfo appInfo = info.applicationInfo;
        // Pointing both source dirs at the archive lets getResourcesForApplication load resources
        // from that file rather than from an installed package.
        appInfo.sourceDir = apkPath;
        appInfo.publicSourceDir = apkPath;
        try {
            // Both fields change only when this call succeeds, so a failed load leaves the
            // previous skin and the views untouched.
            skinResources = pm.getResourcesForApplication(appInfo);
            skinPackageName = info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Failed to load skin " + apkPath, e);
            return;
        }
        refreshViews();
    }

    /** 恢复默认皮肤 (应用自己的资源) 并刷新所有登记的 View */
    public void restoreToDefaultSkin() {
        skinResources = null;
        skinPackageName = null;
        refreshViews();
    }

    /** 设置文字颜色并登记, 换肤时跟着变 */
    public void setTextViewColor(TextView textView, int colorRes) {
        setSkinViewResource(textView, "textColor", colorRes);
    }

    /** 按当前皮肤设置 view 的属性 attrName (如 "background", "textColor", "src") 为资源 resId, 并登记 */
    public void setSkinViewResource(View view, String attrName, int resId) {
        // Unknown attribute names are logged and are neither stored nor applied.
        SkinAttr attr = ATTRS.get(attrName);
        if (attr == null) {
            Log.w(TAG, "Unsupported skin attribute: " + attrName);
            return;
        }
        if (context == null) {
            init(view.getContext());
        }
        Map<String, Integer> attrs = skinViews.get(view);
        if (attrs == null) {
            attrs = new LinkedHashMap<>();
            skinViews.put(view, attrs);
        }
        // Setting the same attribute again replaces its resource id for later refreshes.
        attrs.put(attrName, resId);
        attr.apply(view, resId);
    }

    /** 登记布局创建的 View 的可换肤属性; 已加载皮肤时立即按皮肤取值 */
    void addSkinView(View view, Map<String, Integer> attrs) {
        if (context == null) {
            init(view.getContext());
        }
        skinViews.put(view, attrs);
        // Without a skin, the inflater has already applied the app's values, so only registration
        // is needed. Replacing the map drops any earlier setSkinViewResource entries for the same
        // view.
        if (skinResources != null) {
            apply(view, attrs);
        }
    }

    public int getColor(int resId) {
        return resolve(resId, (res, id) -> ResourcesCompat.getColor(res, id, null));
    }

    public ColorStateList getColorStateList(int resId) {
        return resolve(resId, (res, id) -> ResourcesCompat.getColorStateList(res, id, null));
    }

    public Drawable getDrawable(int resId) {
        return resolve(resId, (res, id) -> ResourcesCompat.getDrawable(res, id, null));
    }

    private interface Lookup<T> {
        T get(Resources res, int id);
    }

    /** 皮肤里同名的资源, 皮肤里没有时用应用自己的 */
    private <T> T resolve(int resId, Lookup<T> lookup) {
        // Example: for an app color named text_color_title, the skin's color/text_color_title is
        // used if it exists. With a skin id of 0, or a NotFoundException from the skin, the app's
        // own value is returned.
        int skinId = getSkinId(resId);
        if (skinId != 0) {
            try {
                return lookup.get(skinResources, skinId);
            } catch (Resources.NotFoundException e) {
                // 用应用自己的
            }
        }
        return lookup.get(context.getResources(), resId);
    }

    /** 应用资源 resId 在皮肤里同类型同名的资源 id; 没有加载皮肤或皮肤里没有时为 0 */
    private int getSkinId(int resId) {
        if (skinResources == null) {
            return 0;
        }
        try {
            Resources res = context.getResources();
            // getIdentifier returns 0 when the skin has no entry of that type and name.
            return skinResources.getIdentifier(res.getResourceEntryName(resId), res.getResourceTypeName(resId), skinPackageName);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    private void refreshViews() {
        // The registry has weak keys, so views can be collected without being unregistered;
        // copying the keys first makes the loop hold strong references instead of iterating the
        // weak map while entries may drop out.
        List<View> views = new ArrayList<>(skinViews.keySet());
        for (View view : views) {
            Map<String, Integer> attrs = skinViews.get(view);
            if (attrs != null) {
                apply(view, attrs);
            }
        }
    }

    private void apply(View view, Map<String, Integer> attrs) {
        for (Map.Entry<String, Integer> entry : attrs.entrySet()) {
            SkinAttr attr = ATTRS.get(entry.getKey());
            if (attr != null) {
                try {
                    // Caught per attribute, so one missing resource does not stop the other
                    // attributes or views.
                    attr.apply(view, entry.getValue());
                } catch (Resources.NotFoundException e) {
                    Log.w(TAG, "Skin resource not found: " + entry.getKey() + " of " + view, e);
                }
            }
        }
    }
}
