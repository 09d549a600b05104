/*
 * Express inquiry screen: it gives its layout to BaseActivity, does no view setup or data loading,
 * has no presenter, and closes on the back button.
 */
package com.wd.master_of_arts_app.activity.myactivity;

import butterknife.OnClick;

import com.wd.master_of_arts_app.R;
import com.wd.master_of_arts_app.base.BaseActivity;
import com.wd.master_of_arts_app.base.BasePreantert;

/**
 * 快递查询
 */
public class Express_Inquiry extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_express__inquiry;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected BasePreantert initModel() {
        return null;
    }

    //返回键
    @OnClick(R.id.oncDestruction)
    public void onDestrution() {
        // Ends this activity, returning to the screen below it on the back stack.
        finish();
    }
}
