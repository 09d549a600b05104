/*
 * Creates each inflated view, asking the Activity first and then trying the platform package
 * prefixes or the full class name. It then scans the view's XML attributes for supported
 * android-namespace attributes that reference the app's own resources, and hands them to
 * SkinManager.addSkinView so they can be resolved again later. setFactory installs it only on an
 * inflater with no factory yet, because LayoutInflater accepts a factory only once.
 */
package com.briretix.plasoliveclassandroidsdk.skin;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.view.LayoutInflaterCompat;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Activity 的 LayoutInflater 工厂: 照常创建 View, 并把引用了资源的可换肤属性 (background, textColor, src)
 * 登记到 {@link SkinManager}, 换肤时按资源名重新取值. 需在 Activity 的 super.onCreate 之前设置.
 */
public class SkinInflaterFactory implements LayoutInflater.Factory2 {
    /**
     * Tried in this order for tag names without a dot; for example, "TextView" resolves to
     * android.widget.TextView.
     */
    private static final String[] CLASS_PREFIXES = {"android.widget.", "android.webkit.", "android.app.", "android.view."};

    private final Activity activity;

    private SkinInflaterFactory(Activity activity) {
        this.activity = activity;
    }

    public static void setFactory(Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        if (inflater.getFactory() == null) {
            LayoutInflaterCompat.setFactory2(inflater, new SkinInflaterFactory(activity));
        }
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // <fragment> 等由 Activity 自己创建
        View view = activity.onCreateView(parent, name, context, attrs);
        // A null result from both paths goes back to LayoutInflater, which then creates the view
        // itself, and such a view is not registered for skinning.
        if (view == null) {
            view = createView(name, context, attrs);
        }
        if (view != null) {
            collectSkinAttrs(view, attrs);
        }
        return view;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return onCreateView(null, name, context, attrs);
    }

    private View createView(String name, Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A dotted name is already a full class name, so it is tried once with a null prefix.
        String[] prefixes = name.indexOf('.') != -1 ? new String[]{null} : CLASS_PREFIXES;
        for (String prefix : prefixes) {
            try {
                return createView(inflater, context, name, prefix, attrs);
            } catch (ClassNotFoundException e) {
                // 试下一个包
            }
        }
        return null;
    }

    private static View createView(LayoutInflater inflater, Context context, String name, String prefix, AttributeSet attrs) throws ClassNotFoundException {
        // From API 29 the overload that takes a context is used, so the view is built with the
        // given context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return inflater.createView(context, name, prefix, attrs);
        }
        return inflater.createView(name, prefix, attrs);
    }

    /** 登记 android: 命名空间里引用了资源 (@...) 的可换肤属性 */
    private static void collectSkinAttrs(View view, AttributeSet attrs) {
        Map<String, Integer> skinAttrs = null;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String attrName = attrs.getAttributeName(i);
            // The attribute name's resource id has package byte 0x01 only for android: framework
            // attributes, so custom-namespace attributes with the same name are skipped.
            if (!SkinManager.isSupported(attrName) || (attrs.getAttributeNameResource(i) >>> 24) != 0x01) {
                continue;
            }
            String value = attrs.getAttributeValue(i);
            if (value == null || !value.startsWith("@")) {
                continue;
            }
            int resId;
            try {
                // Values whose text after "@" is not a decimal resource id fail to parse and are
                // skipped.
                resId = Integer.parseInt(value.substring(1));
            } catch (NumberFormatException e) {
                continue;
            }
            if ((resId >>> 24) != 0x7f) {
                // 只换应用自己的资源
                continue;
            }
            // The map is created only for views with at least one match, so views without
            // skinnable attributes are never registered.
            if (skinAttrs == null) {
                skinAttrs = new LinkedHashMap<>();
            }
            skinAttrs.put(attrName, resId);
        }
        if (skinAttrs != null) {
            SkinManager.get().addSkinView(view, skinAttrs);
        }
    }
}
