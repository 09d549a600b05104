/*
 * Lists the user's saved shipping addresses and lets them pick one or open it for editing.
 * initModel supplies a HarvestAddressPreanter. initData, run again on every onResume, reads the
 * stored token and makes two requests through that presenter. When the ViewHarvestAddress callback
 * delivers the list, it builds a fresh adapter with two listeners. Picking an address posts a
 * sticky HarvestID and closes the screen. Editing opens EditShippingAddress with the address
 * fields as extras. The other view callbacks are left empty.
 */
package com.wd.master_of_arts_app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.OnClick;

import com.wd.master_of_arts_app.R;
import com.wd.master_of_arts_app.adapter.HarvestAddressAdapter;
import com.wd.master_of_arts_app.base.BaseActivity;
import com.wd.master_of_arts_app.base.BasePreantert;
import com.wd.master_of_arts_app.bean.DeleteHarvestAddress;
import com.wd.master_of_arts_app.bean.HarvestAddress;
import com.wd.master_of_arts_app.bean.HarvestID;
import com.wd.master_of_arts_app.bean.SeleteBean;
import com.wd.master_of_arts_app.bean.UpdateShipping;
import com.wd.master_of_arts_app.bean.ViewHarvestAddress;
import com.wd.master_of_arts_app.contreater.HarvestAddressContreater;
import com.wd.master_of_arts_app.preanter.HarvestAddressPreanter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SeleteHarvest extends BaseActivity implements HarvestAddressContreater.IView{
    /**
     * Found in initView; its layout manager is set in initData before any adapter arrives.
     */
    private RecyclerView rv;
    /**
     * Replaced by a new adapter on each list delivery, so both listeners are attached again every
     * load.
     */
    private HarvestAddressAdapter harvestAddressAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_selete_harvest;
    }

    @Override
    protected BasePreantert initModel() {
        return new HarvestAddressPreanter(this);
    }

    @Override
    protected void initView() {
        rv = findViewById(R.id.Harvest_rv);
    }

    @OnClick(R.id.oncDestruction)
    public void onDestrution() {
        finish();
    }
    /**
     * Both add buttons open Add_Address in the same way; the switch only tells the two ids apart.
     */
    @OnClick({R.id.add_address, R.id.add_addres})
    public void OnAdd_Address(View view) {

        switch (view.getId()) {
            case R.id.add_addres:
                startActivity(new Intent(getApplicationContext(),Add_Address.class));
                break;
            case R.id.add_address:
                startActivity(new Intent(getApplicationContext(),Add_Address.class));
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the list each time the screen returns to the front, for example
        // after adding or editing an address.
        initData();
    }

    @Override
    protected void initData() {
        BasePreantert preantert = getmPreantert();
        // The instanceof check guards the cast; a null or differently typed presenter skips both
        // requests.
        if (preantert instanceof HarvestAddressContreater.IPreanter) {
            SharedPreferences token = getSharedPreferences("token", MODE_PRIVATE);
            // If no token has been saved, the empty string default is still passed to both
            // requests.
            String string = token.getString("token", "");
            ((HarvestAddressContreater.IPreanter) preantert).ViewHarvestAddressSuccess(string);
            ((HarvestAddressContreater.IPreanter) preantert).OnSelectSucess(string);

        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(linearLayoutManager);
    }
    @Override
    public void ViewHarvestAddress(ViewHarvestAddress address) {
        ViewHarvestAddress.DataBean data = address.getData();
        List<ViewHarvestAddress.DataBean.ListBean> list = data.getList();
        harvestAddressAdapter = new HarvestAddressAdapter(getApplicationContext(), list);
        rv.setAdapter(harvestAddressAdapter);
        harvestAddressAdapter.OnId(new HarvestAddressAdapter.OnIdClick() {
            @Override
            public void OnidClick(int id,String consignee) {
                // A sticky post stays in EventBus after this activity finishes, so a subscriber
                // that registers later still receives the chosen id and consignee.
                EventBus.getDefault().postSticky(new HarvestID(id,consignee));

                finish();

            }
        });
        harvestAddressAdapter.onclick(new HarvestAddressAdapter.OnCliack() {
            @Override
            public void onclick(ViewHarvestAddress.DataBean.ListBean bean) {
                int id = bean.getId();
                String province = bean.getProvince();
                String city = bean.getCity();
                String county = bean.getCounty();
                String detail_address = bean.getDetail_address();
                String consignee = bean.getConsignee();
                String contact_number = bean.getContact_number();
                String is_default = bean.getIs_default();
                // The cast boxes the int as an Integer, so this sticky event is keyed by type
                // Integer, separately from the HarvestID event and the extras below.
                EventBus.getDefault().postSticky((Object)id);
                Intent intent = new Intent(getApplicationContext(),EditShippingAddress.class);
                // Each extra key here must match the key EditShippingAddress reads; "idc1" carries
                // the address id.
                intent.putExtra("idc1",id);
                intent.putExtra("province",province);
                intent.putExtra("city",city);
                intent.putExtra("county",county);
                intent.putExtra("detail_address",detail_address);
                intent.putExtra("consignee",consignee);
                intent.putExtra("contact_number",contact_number);
                intent.putExtra("is_default",is_default);
                startActivity(intent);

            }
        });

    }

    /**
     * This screen reacts only to the address list; the add, select, delete and update results are
     * ignored.
     */
    @Override
    public void AddHarverst(HarvestAddress address) {

    }

    @Override
    public void SelectBean(SeleteBean bean) {

    }

    @Override
    public void DeleteHarvest(DeleteHarvestAddress address) {

    }

    @Override
    public void Update(UpdateShipping shipping) {

    }


}
