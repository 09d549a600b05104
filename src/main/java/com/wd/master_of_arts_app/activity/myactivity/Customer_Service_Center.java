/*
 * Customer service center screen: it gives its layout to BaseActivity, does no view setup or data
 * loading, has no presenter, and closes itself when the back button is tapped.
 */
package com.wd.master_of_arts_app.activity.myactivity;

import butterknife.OnClick;

import com.wd.master_of_arts_app.R;
import com.wd.master_of_arts_app.base.BaseActivity;
import com.wd.master_of_arts_app.base.BasePreantert;

/**
 * 客服中心
 */
public class Customer_Service_Center extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer__service__center;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected BasePreantert initModel() {
        // No presenter is supplied for this screen.
        return null;
    }

    //返回键
    @OnClick(R.id.oncDestruction)
    public void onDestrution() {
        finish();
    }
}
