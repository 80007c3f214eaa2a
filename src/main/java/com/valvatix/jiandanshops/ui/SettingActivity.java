/*
 * Personal center settings screen. initView restores the update switch from the "shared"
 * preferences file, shows the app version from PackageManager and loads the account balance from
 * the server, in that order. onClick routes rows to other screens, opens the dialer, clears cached
 * files and databases, or logs out. Logging out sets the "isfirst" flag, clears the saved login
 * through ResetLogin, and replaces this screen with LoginActivity. The switch listener writes its
 * state back under "update", so the preference and the switch always agree after any toggle.
 */
package com.valvatix.jiandanshops.ui;

import android.content.Context;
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
import com.valvatix.jiandanshops.utils.ResetLogin;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心设置界面
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    //退出
    private Button mBtnExit;
    //编辑内容
    private RelativeLayout mSuggestion , mCallUs , mVersion , mAbout , mClean , mMessage , mService, mMyRestMoney;
    //编辑控件
    private TextView mTitle , mTvVersion,mCount;
    //切换
    private Switch mSwitch;
    //界面
    private View view;
    //返回
    private ImageView mImgBack;

    /**
     * The "shared" preferences file, opened in initView; the switch reads and writes the "update"
     * key, and the exit button writes "isfirst".
     */
    private SharedPreferences mShared;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    private void initView() {
        mSwitch = (Switch) findViewById(R.id.setting_switch);
        // The listener is attached before setChecked, so restoring a true value fires
        // onCheckedChanged, which simply writes true back to "update".
        mSwitch.setOnCheckedChangeListener(this);
        //读取保存的switch选中状态
        mShared = getSharedPreferences("shared", Context.MODE_PRIVATE);
        // This defaults to false when the key has never been written, so the switch stays off on a
        // first launch.
        boolean isWifi = mShared.getBoolean("update", false);
        if (isWifi){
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
        mCount = (TextView) findViewById(R.id.mine_tv_wallet);
        //显示版本名称
        getVersion();
        getCount();
    }
    //获取余额
    private void getCount() {
        // When offline no request is made, and the balance view keeps its layout text.
        if (NetWorkUtils.isNetworkConnected(this)){
            String path = "http://203.0.113.10:9788/businessaccount/info";
            // Only business_id from GetId is sent; no token or type goes with this request.
            OkHttpUtils.post().url(path).addParams("business_id",GetId.getId(this))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            Toast.makeText(SettingActivity.this,"网络请求失败",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject object = new JSONObject(response);
                                int apistatus = object.getInt("APISTATUS");
                                // The reply is parsed twice: JSONObject reads the status, then
                                // Gson maps the full body into BussinessAcountBean. A non-200
                                // status leaves the balance unchanged and shows no message.
                                if(apistatus == 200){
                                    Gson gson = new Gson();
                                    BussinessAcountBean data = gson.fromJson(response,BussinessAcountBean.class);
                                    // Appending "" turns the balance into a String, so the
                                    // CharSequence overload of setText is used instead of
                                    // setText(int), which would treat an int as a resource id.
                                    mCount.setText(data.getAPIDATA().getVerify_balance()+"");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }else {
            Toast.makeText(this,"请检查网络环境",Toast.LENGTH_SHORT).show();
        }

    }

    //获取版本名称
    private void getVersion() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = null;
        try {
            // Flag 0 asks only for the basic package fields; versionName is the only one read
            // here.
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = packInfo.versionName;
        // The version is shown with a "V" prefix in front of the versionName string.
        mTvVersion.setText("V" + version);
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    public void onClick(View view) {
        // Ids are compared against the clickable rows, the exit button and the back icon
        // registered in initView.
        final int clickedId = view.getId();
        switch (clickedId) {
            case R.id.mine_layout_suggestion:
                //意见反馈
                startActivity(new Intent(this, SuggestionActivity.class));
                break;
            case R.id.mine_layout_callus:
                //联系我们
                Uri uri = Uri.parse("tel:02300000000");
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is required.
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
                break;
            case R.id.mine_layout_clean:
                //清空缓存
                DataCleanManager.cleanInternalCache(this);
                DataCleanManager.cleanDatabases(this);
                Toast.makeText(this, "缓存已清空", Toast.LENGTH_SHORT).show();
                break;
            case R.id.mine_btn_exit:
                //退出
                //跳转到登录界面，记录重新点击
                SharedPreferences.Editor edit = mShared.edit();
                // commit writes synchronously, so "isfirst" is stored before ResetLogin runs and
                // LoginActivity starts.
                edit.putBoolean("isfirst",true);
                edit.commit();

                //重置所有的登录信息
                ResetLogin.resetLogin(this);
                //重新登录
                startActivity(new Intent(this,LoginActivity.class));
                // finish removes this screen, so Back from LoginActivity does not return to the
                // settings of the logged-out account.
                finish();
                break;
            case R.id.bar_img_back:
                //返回
                onBackPressed();
                break;

            // Opens DepositActivity; this row and the two below start their screens without
            // passing any extras.
            case R.id.mine_layout_myrestmoney:
                startActivity(new Intent(this,DepositActivity.class));
                break;
            case R.id.mine_layout_message:
                //消息通知
                startActivity(new Intent(this,BossInformationActivity.class));
                break;
            case R.id.mine_layout_service:
                startActivity(new Intent(this,MyMessageActivity.class));
                break;

            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both branches store the new switch state under "update"; each is the same as
        // putBoolean("update", isChecked) followed by a synchronous commit.
        if (isChecked){
            //打开
            SharedPreferences.Editor edit = mShared.edit();
            edit.putBoolean("update",true);
            edit.commit();
        }else {
            //关闭
            SharedPreferences.Editor edit = mShared.edit();
            edit.putBoolean("update",false);
            edit.commit();
        }
    }


}
