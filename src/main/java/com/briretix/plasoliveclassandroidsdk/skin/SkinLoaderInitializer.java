/*
 * Runs library start-up work from a ContentProvider's onCreate, which Android calls during process
 * start before Application.onCreate. It initializes SkinManager, then records whether the device
 * is a pad, then registers pie-chart attributes. It serves no data: its query, insert, update,
 * delete and getType methods return null or 0.
 */
package com.briretix.plasoliveclassandroidsdk.skin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import cn.briretix.Globals;

import com.briretix.plasoliveclassandroidsdk.skin.custom.PieChartAttrRegister;
import com.briretix.plasoliveclassandroidsdk.util.CommUtil;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SkinLoaderInitializer extends ContentProvider {

    @Override
    public boolean onCreate() {
        Log.i("SkinLoaderInitializer","onCreate: ");
        // Runs first, so SkinManager has its context before anything else here runs.
        SkinManager.get().init(getContext());
        Globals.INSTANCE.setPad(CommUtil.isPad(getContext()));
        PieChartAttrRegister.init();
        // Returning true reports the provider as loaded.
        return true;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Nothing is stored, so no rows are ever affected.
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
