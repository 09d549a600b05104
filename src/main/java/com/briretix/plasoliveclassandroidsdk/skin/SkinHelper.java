/*
 * Keeps a fixed table of thirteen paper skins keyed by id (101–107 and 201–206) and tracks the
 * current id, which starts at 206. It maps between ids, SkinBean values and a "theme" list that it
 * puts into caller maps. setSkin(int) records the new id and sends a BkPaperRequest carrying the
 * skin's image, border and color. setSkin(Context, SkinBean) instead switches the loaded resource
 * skin. It either copies a bundled skin package from assets into the cache dir and loads it, or
 * restores SkinManager's default skin.
 */
package com.briretix.plasoliveclassandroidsdk.skin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.briretix.bridge.SubjectManager;
import cn.briretix.server.req.dealtool.BkPaperRequest;

import com.briretix.plasoliveclassandroidsdk.skin.util.AssetFileUtils;
import com.briretix.plasoliveclassandroidsdk.view.data.SkinBean;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class SkinHelper {
    /**
     * Fallback theme values for setDefaultTheme; they equal skin 206's image, border and color.
     */
    private static final String DEFAULT_THEME_BORDER="border_bg_blackboard.png";
    private static final String DEFAULT_THEME_BKIMAGE="paper_bg_blackboard.png";
    private static final String DEFAULT_THEME_BKCOLOR="#2E3038";
    /**
     * Minimum version code for the cached skin package; a cached file with a lower code is
     * replaced from assets.
     */
    private static final int SKIN_VERSION_CODE=5;


    /**
     * Id of the active skin; both setSkin overloads change it.
     */
    private static int currentSkin=206;
    private static final Map<Integer, SkinBean> skinList;
    static{
        skinList=new HashMap<>();
        skinList.put(101,new SkinBean(101, "paper_bg_blank.png", "", "#F5F8FA", "极简白", "空白"));
        skinList.put(102,new SkinBean(102, "paper_bg_line.png", "", "#F5F8FA", "极简白", "横线"));
        skinList.put(103,new SkinBean(103, "paper_bg_square.png", "", "#F5F8FA", "极简白", "方格"));
        skinList.put(104,new SkinBean(104, "paper_bg_dot.png", "", "#F5F8FA", "极简白", "圆点"));
        skinList.put(105,new SkinBean(105, "paper_bg_english.png", "", "#F5F8FA", "极简白", "英语"));
        skinList.put(106,new SkinBean(106, "paper_bg_whiteboard.png", "border_bg_whiteboard.png", "#F5F8FA", "极简白", "白板"));
        skinList.put(107,new SkinBean(107, "paper_bg_blackboard.png", "border_bg_blackboard.png", "#F5F8FA", "极简白", "黑板"));
        skinList.put(201,new SkinBean(201, "paper_bg_blank.png", "", "#2E3038", "炫酷黑", "空白"));
        skinList.put(202,new SkinBean(202, "paper_bg_line-black.png", "", "#2E3038", "炫酷黑", "横线"));
        skinList.put(203,new SkinBean(203, "paper_bg_square-black.png", "", "#2E3038", "炫酷黑", "方格"));
        skinList.put(204,new SkinBean(204, "paper_bg_dot-black.png", "", "#2E3038", "炫酷黑", "圆点"));
        skinList.put(205,new SkinBean(205, "paper_bg_english-black.png", "", "#2E3038", "炫酷黑", "英语"));
        skinList.put(206,new SkinBean(206, "paper_bg_blackboard.png", "border_bg_blackboard.png", "#2E3038", "炫酷黑", "黑板"));
    }
    /**
     * Set once the cached package has been checked in this process, so later setLocalLightSkin
     * calls skip the version check.
     */
    private static boolean skinIsNew=false;
    /**
     * Returns the table's own instance equal to the given skin, per SkinBean.equals, or null if
     * none matches.
     */
    public static SkinBean findSkin(SkinBean skin){
        Iterator<Integer> iterable=skinList.keySet().iterator();
        while(iterable.hasNext()){
            final int id = iterable.next();
            SkinBean skinBean=skinList.get(id);
            if (skinBean.equals(skin)) {
                return skinBean;
            }
        }
        return null;
    }
    @Nullable
    public static SkinBean findSkin(@Nullable String bkImag,@Nullable String border,@Nullable String bkColor){
        if (bkImag==null||border==null||bkColor==null) return null;
        Iterator<Integer> iterable=skinList.keySet().iterator();
        while(iterable.hasNext()){
            final int id = iterable.next();
            SkinBean skinBean = skinList.get(id);
            if (TextUtils.equals(bkImag.toLowerCase(),skinBean.getBgImag().toLowerCase())&&(TextUtils.equals(border.toLowerCase(),skinBean.getBorder().toLowerCase())&&TextUtils.equals(bkColor.toLowerCase(),skinBean.getBgColor().toLowerCase()))) {
                return skinBean;
            }
        }
        return null;
    }
    public static void setDefaultTheme(Map<String, Object> map) {
        // The list order is flag, background image, flag, border, background color.
        map.put("theme", Arrays.asList(0x1, DEFAULT_THEME_BKIMAGE, 0x1, DEFAULT_THEME_BORDER, DEFAULT_THEME_BKCOLOR));
    }
    public static void setDefaultTheme(Map<String, Object> map,int id) {
        // These ranges cover exactly the table's keys, so get never returns null here.
        if ((id>=101&&id<=107)||(id>=201&&id<=206)) {
            SkinBean skinBean=skinList.get(id);
            map.put("theme", Arrays.asList(0x1, skinBean.getBgImag(), 0x1, skinBean.getBorder(), skinBean.getBgColor()));
        }else{
            map.put("theme", Arrays.asList(0x1, DEFAULT_THEME_BKIMAGE, 0x1, DEFAULT_THEME_BORDER, DEFAULT_THEME_BKCOLOR));
        }
    }

    /**
     * If 206 is already current, setSkin returns it without sending a paper request.
     */
    public static SkinBean resetSkin() {
        setLocalDarkSkin();
        return setSkin(206);
    }
    public static SkinBean setSkin(int id){
       // Reselecting the current id sends no request.
       if (currentSkin==id)return skinList.get(id);
       if (!skinList.containsKey(id)) {
            return null;
        }
        currentSkin=id;
        SkinBean skin = skinList.get(id);
        // The id is stored before the request is sent.
        changUpimeBg(skin);
        return skin;
    }
    private static void changUpimeBg(SkinBean skin) {
      new BkPaperRequest(skin.getBgImag(),skin.getBorder(),skin.getBgColor()).send();
    }
    public static void setLocalLightSkin(final Context context) {
        final String skinFileDir = context.getCacheDir().getAbsolutePath()+"/skins";
        final File skinFile=new File(skinFileDir+File.separator+"/plasoskin.skin");
        Observable.just(SKIN_VERSION_CODE).map(new Function<Integer, Boolean>() {
            @Override
            public Boolean apply(Integer s) throws Throwable {
                // First use in this process with no cached file: copy the bundled package from
                // assets.
                if (!skinFile.exists()) {
                    AssetFileUtils.copyAssetFile(context,"skins/plasomipmap.apk",skinFileDir,"/plasoskin.skin");
                    skinIsNew=true;
                }else if (!skinIsNew){
                    // An unreadable archive reads as version 0, so it is always recopied.
                    if (getVersionCode(context,skinFile.getAbsolutePath())<s){
                      AssetFileUtils.copyAssetFile(context,"skins/plasomipmap.apk",skinFileDir,"/plasoskin.skin");
                    }
                    skinIsNew=true;
                }
                // The copy and check run on the io scheduler; this result tells the main-thread
                // observer whether there is a file to load.
                return skinFile.exists();
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SubjectManager.HelperObserver<Boolean>() {
            @Override
            public void onNext(@NonNull Boolean aBoolean) {
             if (aBoolean){
                 SkinManager.get().loadSkin(skinFile.getAbsolutePath());
             }
            }
        });
    }
    public static long getVersionCode(Context context,String skinFile){
        // A missing file or non-archive yields null, mapped to 0.
        PackageInfo packageArchiveInfo = context.getPackageManager().getPackageArchiveInfo(skinFile, PackageManager.GET_ACTIVITIES);
        return packageArchiveInfo==null?0:packageArchiveInfo.versionCode;
    }
    /**
     * 恢复默认（深色）皮肤
     */
    public static void setLocalDarkSkin() {
        SkinManager.get().restoreToDefaultSkin();
    }

    public static SkinBean getCurrentSkin() {
        return skinList.get(currentSkin);
    }
    public static void setSkinId(Context context,int id){
        // An unknown id gives null, which setSkin treats as skin 206 and restores the default
        // skin.
        SkinBean skin = skinList.get(id);
        setSkin(context,skin);
    }
    public static void setSkin(Context context,SkinBean skin){
       // Unlike setSkin(int), no paper request is sent; only the resource skin and current id
       // change.
       int _id=skin==null?206:skin.getId();
       if (skin!=null&&skin.isWhiteSkin()){
           setLocalLightSkin(context);
       }else{
           setLocalDarkSkin();
       }
       currentSkin=_id;
    }
}
