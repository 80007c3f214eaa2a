/*
 * Changes the login password for the account that is already logged in: the user types the new
 * password twice and onClick posts it with the stored token and type. Validation happens on the
 * device first: both trimmed fields must be non-empty and equal. The response is read through
 * APISTATUS: 200 closes the screen, and 400 shows the server's APIDES text. An expired-login
 * message also opens LoginActivity.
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
import com.valvatix.jiandanshops.utils.GetId;
import com.valvatix.jiandanshops.utils.GetToken;
import com.valvatix.jiandanshops.utils.GetType;
import com.valvatix.jiandanshops.utils.Tool_MD5;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置登陆密码
 */
public class SetLoginPassActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mTitle;
    private ImageView mImgBack;
    /**
     * The new password and its confirmation, read and trimmed on every confirm click.
     */
    private EditText mPassFirst;
    private EditText mPassAgain;
    private Button mBtnSure;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_login_pass);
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
    private void initView() {
        mTitle = (TextView) findViewById(R.id.bar_tv_title);
        mTitle.setText("设置登录密码");
        mImgBack = (ImageView) findViewById(R.id.bar_img_back);
        mImgBack.setOnClickListener(this);

        // These ids belong to activity_set_login_pass, so the lookups must follow setContentView
        // in onCreate.
        mPassFirst = (EditText) findViewById(R.id.setloginpass_edt_inputfirst);
        mPassAgain = (EditText) findViewById(R.id.setloginpass_edt_inputagain);

        mBtnSure = (Button) findViewById(R.id.setloginpass_btn_sure);
        mBtnSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        final int id =  view.getId();
        switch (id){
            case R.id.bar_img_back:
                onBackPressed();
                break;

            case R.id.setloginpass_btn_sure:
                //提交登陆密码，修改密码
                String passFirst = mPassFirst.getText().toString().trim();
                String passAgain = mPassAgain.getText().toString().trim();
                // Logs the stored id from GetId on every confirm click, before any validation
                // runs.
                Log.i("====id===", GetId.getId(this));
                if (!TextUtils.isEmpty(passFirst) && !TextUtils.isEmpty(passAgain)){
                    // This is a case-sensitive comparison of the trimmed values; there is no
                    // length rule here, unlike the six-character rule for the withdrawal password.
                    if(passFirst.equals(passAgain)){
                        String path = "http://203.0.113.10:9788/shopinfo/updatepassword";
                        // The payload is the token, the type and the hashed new password; no old
                        // password or identity fields are sent, so the account is known only
                        // through the token.
                        OkHttpUtils.post().url(path)
                                .addParams("token",GetToken.getToken(SetLoginPassActivity.this))
                                .addParams("type", GetType.getType(SetLoginPassActivity.this))
                                .addParams("password",new Tool_MD5().MD5(passFirst))
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e) {
                                        Toast.makeText(SetLoginPassActivity.this,"请求出错",Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            // The raw server reply is logged before parsing,
                                            // including replies that later fail to parse.
                                            Log.i("==response===",response);
                                            JSONObject object = new JSONObject(response);
                                            int returnCode = object.getInt("APISTATUS");
                                            // Any code other than 200 or 400 leaves the screen
                                            // open with no message.
                                            if(returnCode == 200){
                                                Toast.makeText(SetLoginPassActivity.this,"设置成功！",Toast.LENGTH_SHORT).show();
                                                finish();
                                            }else if(returnCode == 400){
                                                // APIDES is not trimmed here, so the expired-login
                                                // branch below matches only the exact text with no
                                                // surrounding whitespace.
                                                String err = object.getString("APIDES");
                                                if(err.equals("登陆已失效")){
                                                    Toast.makeText(SetLoginPassActivity.this,err+",请重新登录",Toast.LENGTH_SHORT).show();
                                                    // This only opens LoginActivity; the saved login is
                                                    // not cleared and this screen stays in the back
                                                    // stack beneath it.
                                                    startActivity(new Intent(SetLoginPassActivity.this,LoginActivity.class));
                                                }else{
                                                    Toast.makeText(SetLoginPassActivity.this,err,Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                    }else {
                        // Both fields keep their text after a mismatch.
                        Toast.makeText(this,"两次输入密码不一致",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    // This is reached when either trimmed field is empty; no request is made.
                    Toast.makeText(this,"请输入完整的登录密码",Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }
}
