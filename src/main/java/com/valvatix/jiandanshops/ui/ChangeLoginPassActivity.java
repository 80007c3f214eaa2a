/*
 * Changes the merchant's login password with a single request. Once both fields are non-empty, it
 * posts the MD5 hashes of the old and new passwords, the session token, the account type and a
 * fixed rtype of "2". Both a successful change and an expired-session reply clear the stored login
 * and move to the login screen. There is no network pre-check and no length rule on the new
 * password. A failed connection reaches onError instead.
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
import com.valvatix.jiandanshops.utils.ResetLogin;
import com.valvatix.jiandanshops.utils.Tool_MD5;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeLoginPassActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mTvTitle;
    private ImageView mImgBack;
    /**
     * Holds the current login password. Its hash is sent as ypassword.
     */
    private EditText mEdtOldPass;
    /**
     * Holds the new login password. Its hash is sent as password.
     */
    private EditText mEdtNewPass;
    private Button mBtnSure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_login_pass);
        initView();
    }

    /**
     * Binds the title bar and inputs, and sends back-icon and confirm taps to onClick.
     */
    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.bar_tv_title);
        mTvTitle.setText("修改登录密码");
        mImgBack = (ImageView) findViewById(R.id.bar_img_back);
        mImgBack.setOnClickListener(this);

        mEdtOldPass = (EditText) findViewById(R.id.changeloginpass_edt_inputfirst);
        mEdtNewPass = (EditText) findViewById(R.id.changeloginpass_edt_inputagain);
        mBtnSure = (Button) findViewById(R.id.changeloginpass_btn_sure);
        mBtnSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bar_img_back:
                onBackPressed();
                break;
            case R.id.changeloginpass_btn_sure:
                // Trimmed, so input made only of spaces is rejected by the emptiness check below.
                String oldpass = mEdtOldPass.getText().toString().trim();
                String newpass = mEdtNewPass.getText().toString().trim();
                if (TextUtils.isEmpty(oldpass) || TextUtils.isEmpty(newpass)){
                    Toast.makeText(this, "请输入完整的信息" , Toast.LENGTH_SHORT).show();
                } else {
                    // The request starts right away. Connection failures show the generic error
                    // toast from onError.
                    OkHttpUtils.post()
                            .url("http://203.0.113.10:9788/shopinfo/updatepasswords")
                            .addParams("token" , GetToken.getToken(this))
                            .addParams("type" , GetType.getType(this))
                            .addParams("ypassword" , new Tool_MD5().MD5(oldpass))
                            .addParams("password" , new Tool_MD5().MD5(newpass))
                            .addParams("rtype" , "2")
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e) {
                                    Toast.makeText(ChangeLoginPassActivity.this, "请求出错", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject object = new JSONObject(response);
                                        int returnCode = object.getInt("APISTATUS");
                                        // After a successful change the stored session is cleared,
                                        // so the user must log in again with the new password.
                                        if (returnCode == 200){
                                            Toast.makeText(ChangeLoginPassActivity.this, "修改登录密码成功，请重新登录" , Toast.LENGTH_SHORT).show();
                                            ResetLogin.resetLogin(ChangeLoginPassActivity.this);
                                            startActivity(new Intent(ChangeLoginPassActivity.this,LoginActivity.class));
                                            // finish() removes this screen, so pressing back on
                                            // the login screen does not return here.
                                            finish();
                                        } else if (returnCode == 400) {
                                            String err = object.getString("APIDES").trim();
                                            Log.i("===err==" , err);
                                            // Exact match on the session-expired text. It is
                                            // handled like a successful change: reset, then go to
                                            // login.
                                            if (err.equals("登陆已失效")){
                                                Toast.makeText(ChangeLoginPassActivity.this, err+",请重新登录" , Toast.LENGTH_SHORT).show();
                                                ResetLogin.resetLogin(ChangeLoginPassActivity.this);
                                                startActivity(new Intent(ChangeLoginPassActivity.this,LoginActivity.class));
                                                finish();
                                            } else {
                                                // Any other 400 message, such as a wrong old
                                                // password, is shown as it is and the screen stays
                                                // open.
                                                Toast.makeText(ChangeLoginPassActivity.this, err , Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        // Malformed JSON is only logged.
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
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
