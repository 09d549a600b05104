/*
 * Screen inflated from activity_notice with no view or data setup; tapping the oncDestruction
 * control ends the activity.
 */
package com.wd.master_of_arts_app.activity.myactivity;

import butterknife.OnClick;

import com.wd.master_of_arts_app.R;
import com.wd.master_of_arts_app.base.BaseActivity;
import com.wd.master_of_arts_app.base.BasePreantert;

public class Notice extends BaseActivity {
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

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice;
    }

    @OnClick(R.id.oncDestruction)
    public void onDestrution() {
        // Reached through Notice_ViewBinding, whose listener calls this method on a click.
        finish();
    }
}
