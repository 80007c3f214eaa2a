/*
 * Sets the withdrawal password: the user types a six-character value twice, and onClick checks it
 * on the device before posting it to the server. The order of checks is fixed: both fields
 * non-empty, then equal and exactly 6 long, then a network check through NetWorkUtils, and only
 * then the request. The value goes out through Tool_MD5 together with the stored token and type.
 * On APISTATUS 200 the screen closes. On 400 an expired-login message clears the saved login and
 * opens LoginActivity; any other message is shown as it is.
 */
package com.valvatix.jiandanshops.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvatix.jiandanshops.R;
import com.valvatix.jiandanshops.utils.GetToken;
import com.valvatix.jiandanshops.utils.GetType;
import com.valvatix.jiandanshops.utils.NetWorkUtils;
import com.valvatix.jiandanshops.utils.ResetLogin;
import com.valvatix.jiandanshops.utils.Tool_MD5;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置提现密码
 */
public class SetDesPassActivity extends AppCompatActivity implements View.OnClickListener{

    private ImageView mImgBack;
    private TextView mTVTitle;
    /**
     * The first entry and its confirmation; both are cleared when validation fails, so a retry
     * always starts with empty fields.
     */
    private EditText mInput;
    private EditText mInputAgain;
    private Button mBtnSure;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_des_pass);
        initView();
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
    /**
     * Called once from onCreate after setContentView; it sets the title text and registers this
     * activity as the click listener for the back icon and the confirm button.
     */
    private void initView() {
        mImgBack = (ImageView) findViewById(R.id.bar_img_back);
        mImgBack.setOnClickListener(this);
        mTVTitle = (TextView) findViewById(R.id.bar_tv_title);
        mTVTitle.setText("设置提现密码");

        mInput = (EditText) findViewById(R.id.setpass_edt_inputfirst);
        mInputAgain = (EditText) findViewById(R.id.setpass_edt_inputagain);
        mBtnSure = (Button) findViewById(R.id.setpass_btn_sure);
        mBtnSure.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        switch (id){
            case R.id.bar_img_back:
                onBackPressed();
                break;

            case R.id.setpass_btn_sure:
                //设置提现密码
                String passOne = mInput.getText().toString().trim();
                // Both values are trimmed, so leading or trailing spaces neither count toward the
                // length nor reach the server.
                String passTwo = mInputAgain.getText().toString().trim();
                if (!TextUtils.isEmpty(passOne) && !TextUtils.isEmpty(passTwo)){
                    // Length is counted in chars after trimming: "123456" passes, while "12345" or
                    // "1234567" fail. Only the length and equality are checked, not whether the
                    // characters are digits.
                    if (passOne.equals(passTwo) && passOne.length() == 6){
                        // The network check runs only after the input passes, so an offline user
                        // with invalid input sees the input error first.
                        if (NetWorkUtils.isNetworkConnected(this)){
                            String path = "http://203.0.113.10:9788/businessaccount/setpaypwd";
                            // Only the hashed password, token and type are sent; the server has to
                            // identify the account from the token.
                            OkHttpUtils.post().url(path)
                                    .addParams("withdraw_password",new Tool_MD5().MD5(passOne))
                                    .addParams("token", GetToken.getToken(SetDesPassActivity.this))
                                    .addParams("type",GetType.getType(SetDesPassActivity.this))
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e) {
                                            Toast.makeText(SetDesPassActivity.this,"请求错误",Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onResponse(String response) {
                                            try {
                                                JSONObject obj = new JSONObject(response);
                                                int returnCode = obj.getInt("APISTATUS");
                                                if(returnCode == 200){
                                                    // The success toast uses LENGTH_LONG, and finish
                                                    // returns the user to the screen that opened this
                                                    // one.
                                                    Toast.makeText(SetDesPassActivity.this,"提现密码设置成功",Toast.LENGTH_LONG).show();
                                                    finish();
                                                }else if(returnCode == 400){
                                                    // The trimmed text is used only for the
                                                    // expired-login comparison below.
                                                    String err = obj.getString("APIDES").trim();
                                                    if(err.equals("登陆已失效")){
                                                        Toast.makeText(SetDesPassActivity.this,err+",请重新登录",Toast.LENGTH_SHORT).show();
                                                        //重置登录账号信息
                                                        ResetLogin.resetLogin(SetDesPassActivity.this);
                                                        startActivity(new Intent(SetDesPassActivity.this,LoginActivity.class));
                                                        finish();
                                                    }else {
                                                        // This branch shows APIDES read again without
                                                        // trimming, so surrounding whitespace from the
                                                        // server appears in the toast.
                                                        Toast.makeText(SetDesPassActivity.this,obj.getString("APIDES"),Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                // A body that is not valid JSON, or lacks APISTATUS,
                                                // is only logged and the screen stays open.
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                        }else {
                            // No request is built when offline, and the entered values are kept.
                            Toast.makeText(this,"请检查网络环境",Toast.LENGTH_LONG).show();
                        }
                    }else {
                        Toast.makeText(this,"输入错误，请重新输入两次相同的6位数密码",Toast.LENGTH_LONG).show();
                        // Both inputs are emptied after a mismatch or a wrong length, so the user
                        // must type the pair again.
                        mInput.setText("");
                        mInputAgain.setText("");
                    }
                }else {
                    // This is shown when either trimmed field is empty; the fields are not
                    // cleared.
                    Toast.makeText(this,"请输入完整的密码信息",Toast.LENGTH_LONG).show();

                }


                break;

            default:
                break;
        }
    }
}
