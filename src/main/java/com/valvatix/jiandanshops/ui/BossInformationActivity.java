/*
 * Shows the signed-in account's business details. initView finds seven text views and then
 * immediately requests the information from the server with the stored token and type. Gson parses
 * the response into one of two bean shapes, chosen by the stored type, and both shapes fill the
 * same text views. A 400 carrying the login-expired message clears the login state and returns to
 * LoginActivity. Analytics sessions open in onResume and close in onPause.
 */
package com.valvatix.jiandanshops.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valvatix.jiandanshops.R;
import com.valvatix.jiandanshops.beans.BussinessInformationBean;
import com.valvatix.jiandanshops.beans.GetBossInformationBean;
import com.valvatix.jiandanshops.utils.GetBusinessIndex;
import com.valvatix.jiandanshops.utils.GetToken;
import com.valvatix.jiandanshops.utils.GetType;
import com.valvatix.jiandanshops.utils.NetWorkUtils;
import com.valvatix.jiandanshops.utils.ResetLogin;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BossInformationActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView mTitle;
    private ImageView mBack;
    private TextView mTvId, mTvName, mTvType, mTvTime, mTvPhone, mTvArea, mTvAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boss_information);
        initView();
    }

    /**
     * getInformation runs last because its callback writes into the text views found above, so
     * they must already be assigned.
     */
    private void initView() {
        mBack = (ImageView) findViewById(R.id.bar_img_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.bar_tv_title);
        mTitle.setText("个人信息");
        mTvId = (TextView) findViewById(R.id.mine_tv_id);
        mTvName = (TextView) findViewById(R.id.mine_tv_salename);
        mTvType = (TextView) findViewById(R.id.mine_tv_service_classify);
        mTvTime = (TextView) findViewById(R.id.mine_tv_service_time);
        mTvPhone = (TextView) findViewById(R.id.mine_tv_callus);
        mTvArea = (TextView) findViewById(R.id.mine_tv_area_address);
        mTvAddress = (TextView) findViewById(R.id.mine_tv_address);
        getInformation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_img_back:
                onBackPressed();
                break;
        }
    }


    /**
     * Without connectivity, only a toast appears and the text views keep their layout contents.
     */
    private void getInformation() {
        if (NetWorkUtils.isNetworkConnected(this)) {
            String path = "http://203.0.113.10:9788/shopinfo/info";
            OkHttpUtils.post()
                    .url(path)
                    .addParams("token", GetToken.getToken(this))
                    .addParams("type", GetType.getType(this))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            Toast.makeText(BossInformationActivity.this, "网络请求错误", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // getInt throws if APISTATUS is missing; the JSONException handler
                                // below catches it, and nothing is shown.
                                int returnCode = obj.getInt("APISTATUS");
                                Log.i("===response", "APISTATUS " + returnCode);
                                // The type is read again when the response arrives. Only "1" and
                                // "2" pick a bean shape; any other value leaves the views
                                // untouched.
                                String typeValue = GetType.getType(BossInformationActivity.this);
                                if (returnCode == 200) {
                                    if (typeValue.equals("1")) {
                                        Gson gson = new Gson();
                                        // Type 1 responses carry a list of businesses, and the
                                        // stored business index is a string parsed with
                                        // Integer.valueOf, so "1" selects the second entry. A
                                        // non-numeric index, or one past the end of the list,
                                        // throws an exception that the JSONException handler does
                                        // not catch.
                                        GetBossInformationBean informations = gson.fromJson(response, GetBossInformationBean.class);
                                        // pick the business selected by the stored index
                                        GetBossInformationBean.APIDATABean.BusinessListBean data = informations.getAPIDATA().getBusiness_list().get(Integer.valueOf(GetBusinessIndex.getBusinessIndex(BossInformationActivity.this)));
                                        // Concatenating with "" turns any getter result into a
                                        // String before setText, so a null value appears as the
                                        // text null.
                                        mTvId.setText("" + data.getId());
                                        mTvName.setText("" + data.getTitle());
                                        mTvType.setText("" + data.getCategory_name());
                                        mTvTime.setText("" + data.getServer_time());
                                        mTvPhone.setText("" + data.getServer_tel());
                                        mTvArea.setText("" + data.getStreet());
                                        mTvAddress.setText(data.getAddress());
                                    } else if (typeValue.equals("2")) {
                                        Gson gson = new Gson();
                                        BussinessInformationBean information = gson.fromJson(response, BussinessInformationBean.class);
                                        BussinessInformationBean.APIDATABean data = information.getAPIDATA();
                                        mTvId.setText("" + data.getId());
                                        mTvName.setText("" + data.getTitle());
                                        mTvType.setText("" + data.getCategory_name());
                                        mTvTime.setText("" + data.getServer_time());
                                        mTvPhone.setText("" + data.getServer_tel());
                                        mTvArea.setText("" + data.getStreet());
                                        mTvAddress.setText(data.getAddress());
                                    }
                                } else if (returnCode == 400) {
                                    // Every 400 description is trimmed and logged, but only the
                                    // login-expired message leads to any action; other 400s give
                                    // the user no feedback.
                                    String err = obj.getString("APIDES").trim();
                                    Log.i("===err==", err);
                                    if (err.equals("登陆已失效")) {
                                        Toast.makeText(BossInformationActivity.this, err + ",请重新登录", Toast.LENGTH_SHORT).show();
                                        // The stored login is cleared before the login screen
                                        // opens, and finish removes this screen so Back cannot
                                        // return to it.
                                        ResetLogin.resetLogin(BossInformationActivity.this);
                                        startActivity(new Intent(BossInformationActivity.this, LoginActivity.class));
                                        finish();
                                    }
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


    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause, so the analytics session covers only the time this
        // screen is visible.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
