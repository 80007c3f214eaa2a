/*
 * Lets a signed-in merchant change the withdrawal password in two server round trips. A tap on the
 * confirm button first sends the MD5 hash of the old password to the check endpoint. Only if that
 * succeeds does changePass() send the old and new hashes to the change endpoint. Both requests
 * carry the session token and account type from the helper classes, and the APISTATUS field of
 * each JSON reply decides what the user sees. A reply saying the login has expired clears the
 * stored session and opens the login screen.
 */
package com.valvatix.jiandanshops.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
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

public class ChangeDesPassActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mTitle;
    private ImageView mImgBack;
    /**
     * Old password input. It is cleared when the server rejects the old password, so the user must
     * type it again.
     */
    private EditText mOldPass;
    /**
     * New password input. After trimming it must be exactly six characters long before the change
     * request is sent.
     */
    private EditText mNewPass;
    private Button mBtnSure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_des_pass);
        // initView() must run after setContentView(), because findViewById only finds views in the
        // layout that has already been set.
        initView();
    }

    /**
     * Binds the title bar and both password fields, and sends back-icon and confirm-button taps to
     * the shared onClick handler.
     */
    private void initView() {
        mImgBack = (ImageView) findViewById(R.id.bar_img_back);
        mImgBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.bar_tv_title);
        mTitle.setText("修改提现密码");

        mOldPass = (EditText) findViewById(R.id.changepass_edt_inputfirst);
        mNewPass = (EditText) findViewById(R.id.changepass_edt_inputagain);
        mBtnSure = (Button) findViewById(R.id.changepass_btn_sure);
        mBtnSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
            switch (v.getId()){
                case R.id.bar_img_back:
                    onBackPressed();
                    break;
                case R.id.changepass_btn_sure:
                    // Both inputs are trimmed, so input made only of spaces counts as empty, and
                    // surrounding spaces are never part of what gets hashed.
                    String oldpass = mOldPass.getText().toString().trim();
                    // Declared final because the anonymous callback below reads it when the reply
                    // arrives.
                    final String newpass = mNewPass.getText().toString().trim();
                    if (TextUtils.isEmpty(oldpass) || TextUtils.isEmpty(newpass) ){
                        Toast.makeText(this, "请输入完整的密码信息" , Toast.LENGTH_LONG).show();
                    } else{
                        // When offline, only a toast is shown and no request is made.
                        if (NetWorkUtils.isNetworkConnected(this)){                            
                            // Step one sends only the hash of the old password. The new password
                            // is not sent until the check succeeds.
                            OkHttpUtils.post()
                                    .url("http://203.0.113.10:9788/businessaccount/checkpwd")
                                    .addParams("withdraw_password" , new Tool_MD5().MD5(oldpass))
                                    .addParams("token" , GetToken.getToken(this))
                                    .addParams("type" , GetType.getType(this))
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e) {
                                            Toast.makeText(ChangeDesPassActivity.this, "请求错误" , Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onResponse(String response) {
                                            JSONObject obj = null;
                                            try {
                                                obj = new JSONObject(response);
                                                // getInt throws JSONException if APISTATUS is
                                                // missing, which skips straight to the catch block
                                                // with no message to the user.
                                                int returnCode = obj.getInt("APISTATUS");
                                                // The six-character rule is checked only after the
                                                // server accepts the old password. For example, a
                                                // five-digit new password still costs one check
                                                // request and then shows the length toast.
                                                if (returnCode == 200) {
                                                    if (newpass.length() == 6){
                                                        changePass();
                                                    } else {
                                                        Toast.makeText(ChangeDesPassActivity.this, "请输入正确的6位数密码" , Toast.LENGTH_SHORT).show();
                                                    }
                                                } else {
                                                    Toast.makeText(ChangeDesPassActivity.this, "原密码错误，请重新输入" , Toast.LENGTH_SHORT).show();
                                                    // Any status other than 200 is treated as a wrong
                                                    // old password.
                                                    mOldPass.setText("");
                                                }
                                            } catch (JSONException e) {
                                                // A reply that is not valid JSON is only logged, and
                                                // the user sees nothing.
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        } else {
                            Toast.makeText(this, "请检查网络环境" , Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
            }
    }

    /**
     * Step two, called only after a successful check. It reads both fields again instead of taking
     * parameters, so the text in the fields when this runs is what gets hashed and sent.
     */
    private void changePass() {
        OkHttpUtils.post()
                .url("http://203.0.113.10:9788/businessaccount/changepaypwd")
                .addParams("withdraw_password" , new Tool_MD5().MD5(mNewPass.getText().toString().trim()))
                .addParams("token" , GetToken.getToken(this))
                .addParams("type" , GetType.getType(this))
                .addParams("old_withdraw_password" , new Tool_MD5().MD5(mOldPass.getText().toString().trim()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(ChangeDesPassActivity.this, "请求错误" , Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            int returnCode = obj.getInt("APISTATUS");
                            if (returnCode == 200) {
                                Toast.makeText(ChangeDesPassActivity.this, "修改成功" , Toast.LENGTH_LONG).show();
                                // After success, going back closes this screen and returns to the
                                // previous one.
                                onBackPressed();
                            } else if (returnCode == 400){
                                String err = obj.getString("APIDES").trim();
                                Log.i("===err==" , err);
                                // The comparison is an exact match on the trimmed message text.
                                // Any other 400 message is simply shown.
                                if (err.equals("登陆已失效")){
                                    Toast.makeText(ChangeDesPassActivity.this, err+",请重新登录" , Toast.LENGTH_SHORT).show();
                                    // The stored session is cleared before the login screen
                                    // starts, and finish() removes this screen so back does not
                                    // return to it.
                                    ResetLogin.resetLogin(ChangeDesPassActivity.this);
                                    startActivity(new Intent(ChangeDesPassActivity.this,LoginActivity.class));
                                    finish();
                                } else {
                                    Toast.makeText(ChangeDesPassActivity.this, obj.getString("APIDES") , Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Paired with onPause so the analytics agent can track the time spent on this screen.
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
