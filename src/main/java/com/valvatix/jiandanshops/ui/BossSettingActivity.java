/*
 * Builds the boss settings screen. initView binds the rows and the switch, fills the version label
 * from the package info, and asks the server for the account balance by business id. Every row
 * click goes through one onClick switch on the view id, which opens another screen, dials a
 * number, clears caches or logs out. The "shared" SharedPreferences is opened once in initView and
 * later written by both the switch handler and the logout branch, so initView must run before
 * either of them. Umeng session timing is tied to onResume and onPause.
 */
package com.valvatix.jiandanshops.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valvatix.jiandanshops.R;
import com.valvatix.jiandanshops.beans.BussinessAcountBean;
import com.valvatix.jiandanshops.utils.DataCleanManager;
import com.valvatix.jiandanshops.utils.GetId;
import com.valvatix.jiandanshops.utils.NetWorkUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BossSettingActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ImageView mImgBack;
    private TextView mTitle;
    private RelativeLayout mSuggestion;
    private RelativeLayout mMessage;
    private RelativeLayout mService;
    private RelativeLayout mVersion;
    private RelativeLayout mCallUs;
    private RelativeLayout mAbout;
    private RelativeLayout mClean;
    private TextView mTvVersion;
    private RelativeLayout mAccount;
    private RelativeLayout mPass;
    private View view;
    private RelativeLayout mMyRestMoney;
    private Button mBtnExit;
    private TextView mCount;
    /**
     * Opened in initView under the name "shared". It holds the "update" flag driven by mSwitch and
     * the "isfirst" flag written on logout.
     */
    private SharedPreferences mShared;
    private Switch mSwitch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boss_setting);
        initView();
    }

    private void initView() {
        mSwitch = (Switch) findViewById(R.id.setting_switch);
        // The listener is attached before the stored value is applied, so setChecked(true) below
        // fires onCheckedChanged and writes "update"=true again, which rewrites the same value.
        mSwitch.setOnCheckedChangeListener(this);
        mShared = getSharedPreferences("shared", MODE_PRIVATE);
        // Defaults to false when the key was never written, so on a fresh install the switch stays
        // off.
        boolean isWifi = mShared.getBoolean("update", false);
        if (isWifi) {
            mSwitch.setChecked(true);
        }

        mImgBack = (ImageView) findViewById(R.id.bar_img_back);
        mImgBack.setOnClickListener(this);
        mBtnExit = (Button) findViewById(R.id.mine_btn_exit);
        mBtnExit.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.bar_tv_title);
        mTitle.setText("个人中心");
        mSuggestion = (RelativeLayout) findViewById(R.id.mine_layout_suggestion);
        mSuggestion.setOnClickListener(this);
        mCallUs = (RelativeLayout) findViewById(R.id.mine_layout_callus);
        mCallUs.setOnClickListener(this);
        mVersion = (RelativeLayout) findViewById(R.id.mine_layout_version);
        mVersion.setOnClickListener(this);
        mAbout = (RelativeLayout) findViewById(R.id.mine_layout_about);
        mAbout.setOnClickListener(this);
        mTvVersion = (TextView) findViewById(R.id.mine_tv_version);
        mClean = (RelativeLayout) findViewById(R.id.mine_layout_clean);
        mClean.setOnClickListener(this);
        mCount= (TextView) findViewById(R.id.mine_tv_wallet);
        mAccount= (RelativeLayout) findViewById(R.id.boss_setting_account);
        mAccount.setOnClickListener(this);
        mPass= (RelativeLayout) findViewById(R.id.boss_setting_password);
        mPass.setOnClickListener(this);
        // Both lookups run only after every view is bound, because they write into mTvVersion and
        // mCount. getCount only starts the request; the balance appears later, when the callback
        // fires.
        getVersion();
        getCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);//统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void getCount() {
        // With no connection nothing is sent and mCount keeps its layout text; the only feedback
        // is a toast asking the user to check the network.
        if (NetWorkUtils.isNetworkConnected(this)) {
            String path = "http://203.0.113.10:9788/businessaccount/info";
            OkHttpUtils
                    .post()
                    .url(path)
                    .addParams("business_id", GetId.getId(this))
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e) {
                            // Any transport failure shows a generic "request failed" toast and
                            // leaves mCount unchanged.
                            Toast.makeText(BossSettingActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // The body is parsed twice: first as a JSONObject only to read
                                // APISTATUS, then as a whole into BussinessAcountBean by Gson. Any
                                // status other than 200 is silently ignored.
                                int returnCode = obj.getInt("APISTATUS");
                                if (returnCode == 200) {
                                    Gson gson = new Gson();
                                    BussinessAcountBean data = gson.fromJson(response, BussinessAcountBean.class);
                                    // Concatenating with "" turns whatever getVerify_balance
                                    // returns into its string form, so a value of 12.5 shows as
                                    // "12.5".
                                    mCount.setText("" + data.getAPIDATA().getVerify_balance());
                                }
                            } catch (JSONException e) {
                                // A body that is not JSON, or one without APISTATUS, ends up here
                                // and is only logged; the label is not touched.
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            Toast.makeText(this, "请检查网络环境", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the versionName of this app's own package, with flags 0 so no extra info is requested,
     * and shows it with a "V" prefix. For example, versionName "1.2.0" displays as "V1.2.0".
     */
    private void getVersion() {
        //获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = packInfo.versionName;
        mTvVersion.setText("V" + version);
    }

    @Override
    public void onClick(View v) {
        // All clickable rows share this listener and the branch is picked by view id. An id with
        // no matching case does nothing.
        int id = v.getId();
        Intent intent = null;
        switch (id) {
            case R.id.mine_layout_myrestmoney:
                startActivity(new Intent(this, DepositActivity.class));
                break;
            case R.id.mine_layout_message:
                startActivity(new Intent(this, BossInformationActivity.class));
                break;
            case R.id.mine_layout_service:
                startActivity(new Intent(this, MyMessageActivity.class));
                break;
            case R.id.mine_layout_suggestion:
                startActivity(new Intent(this, SuggestionActivity.class));
                break;
            case R.id.mine_layout_callus:
                // ACTION_DIAL only opens the dialer with the number filled in, and the user still
                // has to place the call.
                Uri uri = Uri.parse("tel:02300000000");
                intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
                break;
            case R.id.mine_layout_clean:
                // Clears the internal cache and the databases through DataCleanManager, then
                // confirms with a toast without checking the result.
                DataCleanManager.cleanInternalCache(this);
                DataCleanManager.cleanDatabases(this);
                Toast.makeText(this, "缓存已清空", Toast.LENGTH_SHORT).show();
                break;
            case R.id.mine_btn_exit:
                // Logout sets "isfirst" to true and commits it synchronously before the login
                // screen starts. finish then removes this screen from the back stack, so Back does
                // not return here.
                SharedPreferences.Editor edit = mShared.edit();
                edit.putBoolean("isfirst", true);
                edit.commit();
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            case R.id.bar_img_back:
                onBackPressed();
                break;
            case R.id.boss_setting_account:
                startActivity(new Intent(this, ChangeAccountActivity.class));
                break;
            case R.id.boss_setting_password:
                startActivity(new Intent(this, ChangePassActivity.class));
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each toggle stores the new state under "update" with a synchronous commit. The two
        // branches differ only in the value written, so after the call the stored flag always
        // equals isChecked.
        if (isChecked) {
            SharedPreferences.Editor edit = mShared.edit();
            edit.putBoolean("update", true);
            edit.commit();
        } else {
            SharedPreferences.Editor edit = mShared.edit();
            edit.putBoolean("update", false);
            edit.commit();
        }
    }
}
