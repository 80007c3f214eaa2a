/*
 * Owner-account home screen built on MainActivity's flow. initView adds a row of shop radio
 * buttons and the business-password button; loadShop, which MainActivity's onCreate calls after
 * initView, fetches the owner's shops and builds one button per shop. The saved index picks the
 * first selection, and each selection stores the shop's index and id in shared preferences before
 * calling the inherited showShop, which reloads the statistics and the mine fragment.
 */
package com.valvatix.jiandanshops.ui;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valvatix.jiandanshops.R;
import com.valvatix.jiandanshops.beans.GetBossInformationBean;
import com.valvatix.jiandanshops.utils.Constans;
import com.valvatix.jiandanshops.utils.GetBusinessIndex;
import com.valvatix.jiandanshops.utils.GetToken;
import com.valvatix.jiandanshops.utils.GetType;
import com.valvatix.jiandanshops.utils.NetWorkUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 总店首页：先选择店铺，再显示该店铺的首页；另有商家设置和重置商家登录密码
 */
public class BossMainActivity extends MainActivity {

    private RadioGroup mShops;

    @Override
    protected void initView() {
        super.initView();
        mShops = (RadioGroup) findViewById(R.id.main_radgroup_shops);
        mShops.setVisibility(View.VISIBLE);
        View businessPass = findViewById(R.id.main_btn_business_pass);
        businessPass.setVisibility(View.VISIBLE);
        // MainActivity.onClick already routes this id to ChangeBusinessPassActivity, but the base
        // initView never registers it, so it is wired here.
        businessPass.setOnClickListener(this);
    }

    @Override
    protected Class<?> getSettingClass() {
        // Makes the inherited settings button open the owner's settings screen.
        return BossSettingActivity.class;
    }

    /**
     * 获取总店的店铺列表，选中上次选择的店铺（默认第一个）
     */
    @Override
    protected void loadShop() {
        if (NetWorkUtils.isNetworkConnected(this)) {
            OkHttpUtils.post()
                    .url(Constans.GET_MESSAGE)
                    .addParams("token", GetToken.getToken(this))
                    .addParams("type", GetType.getType(this))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            Toast.makeText(BossMainActivity.this, "网络请求错误", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // Only APISTATUS is read from this JSONObject; the full body is
                                // then parsed again with Gson, and any other status goes to
                                // MainActivity.onFailure.
                                if (obj.getInt("APISTATUS") == 200) {
                                    showShops(new Gson().fromJson(response, GetBossInformationBean.class).getAPIDATA().getBusiness_list());
                                } else {
                                    onFailure(obj);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            Toast.makeText(this, "请检查网络环境", Toast.LENGTH_SHORT).show();
        }
    }

    private void showShops(final List<GetBossInformationBean.APIDATABean.BusinessListBean> shops) {
        // Clears buttons from an earlier load so a reload does not add them twice.
        mShops.removeAllViews();
        for (int i = 0; i < shops.size(); i++) {
            final int index = i;
            RadioButton button = new RadioButton(this);
            button.setText(shops.get(i).getTitle());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseShop(shops, index);
                }
            });
            mShops.addView(button);
        }
        // A saved index outside the new list, for example 2 when only two shops come back, falls
        // back to the first shop.
        int index = Integer.valueOf(GetBusinessIndex.getBusinessIndex(this));
        if (index < 0 || index >= shops.size()) {
            index = 0;
        }
        // With no shops nothing is checked and showShop is never called, so no statistics are
        // requested.
        if (!shops.isEmpty()) {
            ((RadioButton) mShops.getChildAt(index)).setChecked(true);
            // setChecked does not fire the button's click listener, so the selection is applied by
            // calling chooseShop directly.
            chooseShop(shops, index);
        }
    }

    /**
     * 保存选择的店铺（序号和id），之后的请求都针对该店铺
     */
    private void chooseShop(List<GetBossInformationBean.APIDATABean.BusinessListBean> shops, int index) {
        // commit writes synchronously, so the new index and id are stored before showShop starts
        // its requests.
        getSharedPreferences(Constans.SHARED_NAME, MODE_PRIVATE).edit()
                .putString(Constans.BUSINESSINDEXKEY, index + "")
                .putString(Constans.IDKEY, shops.get(index).getId() + "")
                .commit();
        showShop();
    }
}
