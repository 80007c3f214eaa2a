/*
 * Resets the business login password. The user types the new password twice, and onClick checks
 * that both fields are filled and equal. It then posts the result of Tool_MD5.MD5 on that text,
 * together with the token, the business id, a fixed type "2" and rtype "1". A 200 reply shows
 * success and closes the screen; a 400 either forces a new login when the session has expired or
 * shows the server's message.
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
import com.valvatix.jiandanshops.utils.ResetLogin;
import com.valvatix.jiandanshops.utils.Tool_MD5;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeBusinessPassActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mTvTitle;
    private ImageView mImgBack;
    private Button mBtnSure;
    private EditText mEdtFirst;
    private EditText mEdtAgain;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_business_pass);
        initView();
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.bar_tv_title);
        mTvTitle.setText("重置商家登录密码");
        mImgBack = (ImageView) findViewById(R.id.bar_img_back);
        mImgBack.setOnClickListener(this);
        mBtnSure= (Button) findViewById(R.id.changebusiness_loginpass_btn_sure);
        mBtnSure.setOnClickListener(this);
        mEdtFirst= (EditText) findViewById(R.id.changebusiness_loginpass_edt_passfirst);
        mEdtAgain= (EditText) findViewById(R.id.changebusiness_loginpass_edt_passagain);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.bar_img_back:
                onBackPressed();
                break;
            case R.id.changebusiness_loginpass_btn_sure:
                // Both inputs are trimmed, so leading and trailing spaces are neither compared nor
                // sent; "  abc " and "abc" count as the same entry.
                String first=mEdtFirst.getText().toString().trim();
                String again=mEdtAgain.getText().toString().trim();
                // If either field is empty after trimming, the method stops here, before any
                // comparison or request.
                if (TextUtils.isEmpty(first)||TextUtils.isEmpty(again)){
                    Toast.makeText(this,"请输入完整的信息",Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.i("===in==","in");
                // This log shows the stored type, while the request below always sends "2".
                Log.i("===response===","id="+GetId.getId(this)+",type="+GetType.getType(this));
                // The comparison is exact and case-sensitive: "Abc" against "abc" shows the
                // mismatch toast and sends nothing.
                if (first.equals(again)) {
                    OkHttpUtils
                            .post()
                            .url("http://203.0.113.10:9788/shopinfo/updatepasswords")
                            .addParams("token", GetToken.getToken(this))
                            .addParams("type", "2")
                            .addParams("password", new Tool_MD5().MD5(first))
                            .addParams("business_id", GetId.getId(this))
                            .addParams("rtype", "1")
                            .build()
                            .execute(new StringCallback() {

                                @Override
                                public void onError(Call call, Exception e) {
                                    Toast.makeText(ChangeBusinessPassActivity.this, "请求出错", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject obj = new JSONObject(response);
                                        int returnCode = obj.getInt("APISTATUS");
                                        if (returnCode == 200) {
                                            Toast.makeText(ChangeBusinessPassActivity.this,"重置商家登录密码成功",Toast.LENGTH_SHORT).show();
                                            // On success the screen closes and the user returns to
                                            // the previous one.
                                            finish();
                                        } else if (returnCode == 400) {
                                            String err = obj.getString("APIDES").trim();
                                            if (err.equals("登陆已失效")) {
                                                Toast.makeText(ChangeBusinessPassActivity.this, err + ",请重新登录", Toast.LENGTH_SHORT).show();
                                                // The login state is reset before LoginActivity
                                                // starts, and finish removes this screen from the
                                                // back stack.
                                                ResetLogin.resetLogin(ChangeBusinessPassActivity.this);
                                                startActivity(new Intent(ChangeBusinessPassActivity.this, LoginActivity.class));
                                                finish();
                                            } else {
                                                // Any other 400 shows the server's APIDES text as is
                                                // and keeps the screen open for another try. Codes
                                                // other than 200 and 400 give no feedback at all.
                                                Toast.makeText(ChangeBusinessPassActivity.this, err, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        // A body that is not JSON, or one without APISTATUS, is
                                        // only logged, and the screen stays open with no message
                                        // to the user.
                                        e.printStackTrace();
                                    }
                                }
                            });
                }else {
                    Toast.makeText(this,"两次输入不一致，请重新输入",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every screen in this set pairs MobclickAgent.onResume here with onPause below so the
        // time spent on the screen is counted.
        MobclickAgent.onResume(this);//统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
