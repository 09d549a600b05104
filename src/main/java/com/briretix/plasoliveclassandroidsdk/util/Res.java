/*
 * Static helpers for the SDK's views: pixel and screen-size lookups, date and remaining-time text,
 * and a rounded background drawable. It also covers bitmap work: Base64 JPEG encoding, a greyscale
 * copy and square text tiles. getRealImgUrl expands a relative image path into a download URL,
 * choosing the host and path from the OEM name and server name held by BriretixProp. getDevice
 * maps a JSON device descriptor to one of the drawable icons. None of the methods keeps state
 * between calls.
 */
package com.briretix.plasoliveclassandroidsdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.util.BriretixProp;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;

public class Res {

    private final static String IOS_DEVICE="ios";
    private final static String ANDROID_DEVICE="android";

    public final static String DOWNLOAD_BRIRETIX="https://download.briretix.cn";
    public final static String DOWNLOAD_YANGGUAN="https://zhibodownload.eduyun.cn";

    private final static String PAD="pad";
    private final static String PHONE="phone";

    public static String Date2StringYMDd(long longtime){
        Date date = new Date(longtime);
        // The formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads. It uses the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        String time = format.format(date);
        return time;
    }

    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10 dp at
        // density 2.75 gives 27.5 + 0.5, which becomes 28 px.
        return (int) (dp * scale + 0.5f);
    }

    //获取屏幕的宽度
    public static int getScreenWidth(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    //获取屏幕的高度
    public static int getScreenHeight(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public static String bitmap2String(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encoding as JPEG at quality 80 drops any alpha channel. NO_WRAP keeps the Base64 text on
        // a single line.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        return Base64.encodeToString(baos.toByteArray(),Base64.NO_WRAP).toString();
    }

    public static String getRealImgUrl(String img_url) {
        // Null or empty input returns null. Anything already starting with "http", including
        // https, is returned unchanged.
        if (img_url != null && !img_url.equals("")) {
            if (img_url.startsWith("http")) {
                return img_url;
            }
            String url;
            String oem = BriretixProp.getOem();
            // Only the "yangguan" OEM uses the second download host; every other OEM uses the
            // first.
            if(oem.equals("yangguan")) {
                url = DOWNLOAD_YANGGUAN + "/briretix";
            }else{
                url = DOWNLOAD_BRIRETIX + "/briretix";
            }
            String oem_server=BriretixProp.getOem_server();
            String type="";
            // "dev" is checked before "test", so a server name containing both gets the dev
            // segment. A name containing neither adds no segment.
            if(oem_server.contains("dev")){
                type="/dev-briretix";
            }else if(oem_server.contains("test")){
                type="/test-briretix";
            }
            // Paths starting with "default" skip the environment segment. For example,
            // "default/a.png" becomes host + "/briretix/default/a.png", while "img/a.png" on a dev
            // server becomes host + "/briretix/dev-briretix/img/a.png".
            if(img_url.startsWith("default")){
                url+="/"+img_url;
            }else {
                url += type + "/" + img_url;
            }
            return url;
        } else {
            return null;
        }
    }

    public static String getTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        Date date = new Date(System.currentTimeMillis());
        String nowTimeString = formatter.format(date);
        return nowTimeString;
    }

    /**
     * The result is a rectangle with a 60 px corner radius; no fill colour is set here.
     */
    public static GradientDrawable background( int width, int height) {
        GradientDrawable gd = new GradientDrawable();
        // 设置shape类型 - 矩形（默认）
        gd.setShape(GradientDrawable.RECTANGLE);
        // 设置圆角半径
        gd.setCornerRadius(60);
        return  gd;
    }

    public static Bitmap grey(Bitmap img) {
        //new一个与原图像相同大小的bitmap
        Bitmap bmp = Bitmap.createBitmap(img.getWidth(), img.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        //设置饱和度
        colorMatrix.setSaturation(0);
        //设置矩阵
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(img, 0, 0, paint);
        return bmp;
    }


    public static String getSurplusTime(Context context,long surplus_time){
        int min;
        String result;
        // Below one hour, the result is truncated whole minutes: 125,000 ms gives 2 plus the
        // minute string. From one hour up, it is hours with at most one decimal: 5,400,000 ms
        // gives "1.5" and 3,600,000 ms gives "1", each followed by the hour string.
        if(surplus_time<60*60*1000){
            // The int cast applies before the divisions; the value always fits because this branch
            // only sees values under one hour in milliseconds.
            min=(int)surplus_time/1000/60;
            result=min+context.getString(R.string.minute);
        }else {
            double h=(double)surplus_time/1000/60/60;
            DecimalFormat df=new DecimalFormat("#.#");
            result=df.format(h)+context.getString(R.string.hour);
        }
        return result;
    }

    public static Bitmap createTextImage(String text) {
        // Keeps at most the first three characters, and null or empty text becomes "". The text is
        // drawn on a 200x200 tile at text size 60.
        return createTextImage(200,200,60,TextUtils.isEmpty(text) ? "":text.length()>=3?
                text.substring(0,3):text);
    }

    public static Bitmap createTextImage(int width, int height, int textSize,String text) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        //背景颜色
        canvas.drawColor(Color.parseColor("#2aa6c6"));

        Paint paint = new Paint();
        //文字颜色
        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);

        Rect rect = new Rect();
        // The measured bounds width centres the text horizontally; the baseline is fixed at y =
        // 124.
        paint.getTextBounds(text, 0, text.length(), rect);
        int textWidth = rect.width();
        rect.height();
        canvas.drawText(text,
                width / 2 - textWidth / 2,
                124, paint);
        return bitmap;
    }

    /**
     * Reads type as a JSON array whose first element is the platform and second the form factor,
     * compared case-insensitively. "android" gives the pad icon unless the second is "phone".
     * "ios" gives the mac icon, or the phone or pad icon as the second says. Any other first value
     * gives the pc icon. A parse failure or fewer than two elements keeps the phone icon.
     */
    public static int getDevice(String type) {
        int device = R.drawable.image_phone;
        try {
            JSONArray arrays = new JSONArray(type);
            String first = arrays.getString(0);
            String second = arrays.getString(1);
            if (!TextUtils.isEmpty(first) && first.equalsIgnoreCase(Res.ANDROID_DEVICE)) {
                device = R.drawable.image_ipad;
                if (!TextUtils.isEmpty(second) && second.equalsIgnoreCase(Res.PHONE)) {
                    device = R.drawable.image_phone;
                }
            } else if (!TextUtils.isEmpty(first) && first.equalsIgnoreCase(Res.IOS_DEVICE)) {
                device = R.drawable.image_mac;
                if (!TextUtils.isEmpty(second) && second.equalsIgnoreCase(Res.PHONE)) {
                    device = R.drawable.image_phone;
                } else if (!TextUtils.isEmpty(second) && second.equalsIgnoreCase(Res.PAD)) {
                    device = R.drawable.image_ipad;
                }
            } else {
                device = R.drawable.image_pc;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return device;
    }
}
