/*
 * Home screen for a shop account and base class for the owner version. onCreate runs initView and
 * then loadShop; here loadShop goes straight to showShop, which requests the shop's statistics and
 * puts a fresh MineFragment in main_layout_mine. Subclasses change the flow through initView,
 * loadShop and getSettingClass, and share onFailure, which sends the user back to login when the
 * server reports the login as expired.
 */
package com.valvatix.jiandanshops.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valvatix.jiandanshops.R;
import com.valvatix.jiandanshops.beans.StatisticsBean;
import com.valvatix.jiandanshops.utils.Constans;
import com.valvatix.jiandanshops.utils.GetId;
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

/**
 * 商家首页：店铺的统计、会员、订单、员工、设置和“我的”
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Filled from the statistics response; they are looked up in initView, so initView must run
     * before any request callback arrives.
     */
    private TextView mTitle, mToday, mTotal, mMembers, mBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        loadShop();
    }

    protected void initView() {
        findViewById(R.id.bar_img_back).setVisibility(View.GONE);
        mTitle = (TextView) findViewById(R.id.bar_tv_title);
        mTitle.setText("首页");
        mToday = (TextView) findViewById(R.id.main_tv_today);
        mTotal = (TextView) findViewById(R.id.main_tv_total);
        mMembers = (TextView) findViewById(R.id.main_tv_members);
        mBalance = (TextView) findViewById(R.id.main_tv_balance);
        findViewById(R.id.main_btn_vip).setOnClickListener(this);
        findViewById(R.id.main_btn_order).setOnClickListener(this);
        findViewById(R.id.main_btn_member).setOnClickListener(this);
        findViewById(R.id.main_btn_setting).setOnClickListener(this);
    }

    /**
     * 商家账号只有自己的店铺（GetId）
     */
    protected void loadShop() {
        showShop();
    }

    /**
     * 显示当前店铺的统计和“我的”
     */
    protected void showShop() {
        getStatistics();
        // replace drops the previous MineFragment, so every shop change gets a new one.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_layout_mine, new MineFragment()).commit();
    }

    private void getStatistics() {
        if (NetWorkUtils.isNetworkConnected(this)) {
            // Every request sends the shop id, token and account type read through GetId, GetToken
            // and GetType.
            OkHttpUtils.post()
                    .url(Constans.statistics)
                    .addParams(Constans.ID, GetId.getId(this))
                    .addParams("token", GetToken.getToken(this))
                    .addParams("type", GetType.getType(this))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            Toast.makeText(MainActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // A status of 200 means success; any other value, including an
                                // expired login, is handled by onFailure.
                                if (obj.getInt("APISTATUS") == 200) {
                                    StatisticsBean.APIDATABean data = new Gson().fromJson(response, StatisticsBean.class).getAPIDATA();
                                    mToday.setText("今日收款：¥" + data.getToday_total());
                                    mTotal.setText("累计收款：¥" + data.getTotal());
                                    mMembers.setText("会员总数：" + data.getMember_total());
                                    // Balance and withdrawable amount share one line: values
                                    // printed as 100 and 80 give 余额：¥100（可提现¥80）.
                                    mBalance.setText("余额：¥" + data.getBalance() + "（可提现¥" + data.getVerify_balance() + "）");
                                } else {
                                    onFailure(obj);
                                }
                            } catch (JSONException e) {
                                // Reached when the body is not JSON or lacks APISTATUS; the error
                                // is only printed and the shown numbers stay as they were.
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            Toast.makeText(this, "请检查网络环境", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 请求失败：登录失效时重新登录，否则提示原因
     */
    protected void onFailure(JSONObject obj) throws JSONException {
        // A missing APIDES throws JSONException to the caller's catch; trim lets a description
        // with surrounding spaces still match.
        String err = obj.getString("APIDES").trim();
        if (err.equals("登陆已失效")) {
            Toast.makeText(this, err + ",请重新登录", Toast.LENGTH_SHORT).show();
            // Stored login data is reset before LoginActivity starts, and finish removes this
            // screen so back does not return to it.
            ResetLogin.resetLogin(this);
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            Toast.makeText(this, err, Toast.LENGTH_SHORT).show();
        }
    }

    protected Class<?> getSettingClass() {
        // Shop accounts get SettingActivity; BossMainActivity returns its own class instead.
        return SettingActivity.class;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_btn_vip:
                startActivity(new Intent(this, MyVipActivity.class));
                break;
            case R.id.main_btn_order:
                startActivity(new Intent(this, MyOrderActivity.class));
                break;
            case R.id.main_btn_member:
                startActivity(new Intent(this, MyMemberActivity.class));
                break;
            case R.id.main_btn_setting:
                startActivity(new Intent(this, getSettingClass()));
                break;
            // Reached only when a subclass registers this button, as BossMainActivity does.
            case R.id.main_btn_business_pass:
                startActivity(new Intent(this, ChangeBusinessPassActivity.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking; keep paired with onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
