/*
 * Lets the user reset the login password by entering an ID card number, a full name and a new
 * password twice, then posting them to the server. initView wires the back icon and the confirm
 * button to onClick, which checks the four trimmed fields on the device before any request is
 * built. The request carries the stored token and type from GetToken and GetType, the password
 * passed through Tool_MD5, a fixed rtype of "1" and the two identity fields. The asynchronous
 * callback reads APISTATUS: on 200 it clears the saved login and returns to LoginActivity. On 400
 * it shows the server's APIDES text, and sends the user to log in again only when that text
 * reports an expired login.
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
import com.valvatix.jiandanshops.utils.ResetLogin;
import com.valvatix.jiandanshops.utils.Tool_MD5;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置登陆密码
 */
public class ResetLoginPassActivity extends AppCompatActivity  implements View.OnClickListener {

    /**
     * The four inputs are read only when the confirm button is pressed, so nothing is kept in
     * fields between clicks.
     */
    private EditText mEdtCard,mEdtName,mEdtFirst,mEdtAgain;
    private Button mBtnSure;
    private TextView mTvTitle;
    private ImageView mImgBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_login_pass);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking; this call pairs with MobclickAgent.onPause in onPause, so the
        // analytics session for this screen opens and closes with the activity.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    /**
     * Must run after setContentView, because every findViewById here looks up a view in the
     * inflated layout; the activity itself is the listener for both clickable views.
     */
    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.bar_tv_title);
        mTvTitle.setText("重置登录密码");
        mImgBack = (ImageView) findViewById(R.id.bar_img_back);
        mImgBack.setOnClickListener(this);

        mBtnSure = (Button) findViewById(R.id.reset_loginpass_btn_sure);
        mBtnSure.setOnClickListener(this);

        mEdtCard = (EditText) findViewById(R.id.reset_loginpass_edt_idcard);
        mEdtName = (EditText) findViewById(R.id.reset_loginpass_edt_fullname);
        mEdtFirst = (EditText) findViewById(R.id.reset_loginpass_edt_passfirst);
        mEdtAgain = (EditText) findViewById(R.id.reset_loginpass_edt_passagain);

    }

    @Override
    public void onClick(View view) {
        // Only the back icon and the confirm button register this listener, so these two ids are
        // the only ones that arrive here.
        final int id  = view.getId();
        switch (id){
            case R.id.bar_img_back:
                onBackPressed();
                break;

            case R.id.reset_loginpass_btn_sure:
                //重置登录密码
                String card = mEdtCard.getText().toString().trim();
                // Trimming means an input of only spaces counts as empty and fails the check
                // below, and spaces around the password are dropped before hashing: " ab1 " and
                // "ab1" send the same value.
                String name = mEdtName.getText().toString().trim();
                String first = mEdtFirst.getText().toString().trim();
                String again = mEdtAgain.getText().toString().trim();
                if (!TextUtils.isEmpty(card) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(first)
                        && !TextUtils.isEmpty(again)){
                    // The comparison is case-sensitive and runs on the trimmed text, so "Ab1"
                    // against "ab1" is rejected while "ab1 " against "ab1" passes.
                    if (first.equals(again)){
                        String path = "http://203.0.113.10:9788/shopinfo/updatepasswords";
                        // The token and type come from stored login data and the password is sent
                        // through Tool_MD5 rather than as typed; idcard and fullname are sent as
                        // trimmed, with no format check on the device.
                        OkHttpUtils.post().url(path).addParams("token",GetToken.getToken(ResetLoginPassActivity.this))
                                .addParams("type",GetType.getType(ResetLoginPassActivity.this))
                                .addParams("password",new Tool_MD5().MD5(first))
                                .addParams("rtype","1")
                                .addParams("idcard",card)
                                .addParams("fullname",name)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e) {
                                        // Any failure that OkHttpUtils reports lands here with
                                        // only a generic "request error" toast; the fields keep
                                        // their values, so the user can press confirm again.
                                        Toast.makeText(ResetLoginPassActivity.this, "请求出错", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            JSONObject obj = new JSONObject(response);
                                            // getInt throws JSONException if APISTATUS is missing
                                            // or not numeric, which falls to the catch with no
                                            // message shown; codes other than 200 and 400 also
                                            // produce no feedback.
                                            final int returnCode = obj.getInt("APISTATUS");
                                            if(returnCode == 200){
                                                //跳转登录界面
                                                Toast.makeText(ResetLoginPassActivity.this,"重置登录密码成功,请重新登录",Toast.LENGTH_SHORT).show();
                                                //重置登录账号信息
                                                ResetLogin.resetLogin(ResetLoginPassActivity.this);
                                                // The saved login is cleared before navigating, so
                                                // LoginActivity starts without the old account data;
                                                // finish removes this screen so Back does not return
                                                // to it.
                                                startActivity(new Intent(ResetLoginPassActivity.this,LoginActivity.class));
                                                finish();
                                            }else if(returnCode == 400){
                                                String err = obj.getString("APIDES").trim();
                                                // This is an exact match on the trimmed APIDES text
                                                // meaning "login has expired"; any other wording is
                                                // shown as a plain error and the user stays on this
                                                // screen.
                                                if(err.equals("登陆已失效")){
                                                    Toast.makeText(ResetLoginPassActivity.this,err+",请重新登录",Toast.LENGTH_SHORT).show();
                                                    //重置登录账号信息
                                                    ResetLogin.resetLogin(ResetLoginPassActivity.this);
                                                    startActivity(new Intent(ResetLoginPassActivity.this,LoginActivity.class));
                                                    finish();
                                                }else {
                                                    Toast.makeText(ResetLoginPassActivity.this,err,Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            // A malformed response body is only logged, so the
                                            // user sees nothing and the form stays as it was.
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }else {
                        // On a mismatch both fields keep what was typed, so the user can correct
                        // either one.
                        Toast.makeText(this,"两次输入的密码不一致",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    // This is reached when any one of the four trimmed fields is empty; no request
                    // is sent.
                    Toast.makeText(this,"请输入完整信息",Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }
}
