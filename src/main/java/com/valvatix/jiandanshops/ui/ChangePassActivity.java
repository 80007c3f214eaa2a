/*
 * Menu screen for password settings. Each of four rows opens its own activity for changing or
 * resetting the withdrawal or login password, and the back icon returns to the previous screen. No
 * extras are put on the intents, so this screen passes no data to the screens it opens.
 */
package com.valvatix.jiandanshops.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvatix.jiandanshops.R;
import com.umeng.analytics.MobclickAgent;

public class ChangePassActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout mChangeDes;
    private RelativeLayout mChangeLogin;
    private TextView mTvTitle;
    private ImageView mImgBack;
    private RelativeLayout mResetDes;
    private RelativeLayout mResetLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pass);
        initView();
    }

    /**
     * Sets the title and registers this activity as the click listener for the back icon and all
     * four rows.
     */
    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.bar_tv_title);
        mTvTitle.setText("密码设置");
        mImgBack = (ImageView) findViewById(R.id.bar_img_back);
        mImgBack.setOnClickListener(this);

        mChangeDes = (RelativeLayout) findViewById(R.id.boss_changepass_des);
        mChangeDes.setOnClickListener(this);

        mChangeLogin = (RelativeLayout) findViewById(R.id.boss_changepass_login);
        mChangeLogin.setOnClickListener(this);

        mResetDes = (RelativeLayout) findViewById(R.id.boss_resetpass_des);
        mResetDes.setOnClickListener(this);

        mResetLogin = (RelativeLayout) findViewById(R.id.boss_resetpass_login);
        mResetLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view. Taps on unlisted ids do nothing.
        switch (v.getId()){
            case R.id.bar_img_back:
                onBackPressed();
                break;
            // 修改提现密码
            case R.id.boss_changepass_des:
                startActivity(new Intent(ChangePassActivity.this,ChangeDesPassActivity.class));
                break;
            // Opens the withdrawal password reset screen.
            case R.id.boss_resetpass_des:
                startActivity(new Intent(ChangePassActivity.this,ResetDesActivity.class));
                break;
            // 修改登录密码
            case R.id.boss_changepass_login:
                startActivity(new Intent(ChangePassActivity.this,ChangeLoginPassActivity.class));
                break;
            // 重置登录密码
            case R.id.boss_resetpass_login:
                startActivity(new Intent(ChangePassActivity.this, ResetLoginPassActivity.class));
                break;
        }
    }

    /**
     * Reports screen start and stop to the analytics agent, paired with onPause.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
