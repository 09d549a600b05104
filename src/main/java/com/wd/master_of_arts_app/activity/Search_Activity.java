/*
 * Shows the activity_search_ layout and has no presenter and no view or data setup. Its only
 * behaviour is decote, which closes the screen.
 */
package com.wd.master_of_arts_app.activity;

import android.view.View;

import com.wd.master_of_arts_app.R;
import com.wd.master_of_arts_app.base.BaseActivity;
import com.wd.master_of_arts_app.base.BasePreantert;

public class Search_Activity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_;
    }

    @Override
    protected BasePreantert initModel() {
        return null;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
    /**
     * Public, void and taking a single View, which is the signature Android requires for a method
     * named in a layout's onClick attribute.
     */
    public void decote(View view) {
        finish();
    }
}
