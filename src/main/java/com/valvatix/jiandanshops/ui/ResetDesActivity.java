/*
 * Lets the shop reset its withdrawal password after confirming identity with an ID card number and
 * full name. Tapping confirm trims all four fields and checks that none is empty. It then requires
 * the two password entries to match and to be exactly six characters long. Only then is the
 * request posted, carrying the token, the type, rtype 1, the MD5 of the password, the ID card
 * number and the name. A 200 reply closes the screen. A 400 reply shows the server's APIDES text;
 * if that text marks the login as expired, the saved login data is reset and the login screen is
 * opened.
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
 * 重置提现密码
 * <p/>
 * 密码以MD5加密后提交
 */
public class ResetDesActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView mImgBack;
    private TextView mTvTitle;
    private EditText mEdtCard;
    private EditText mEdtName;
    private EditText mEdtFirst;
    private EditText mEdtAgain;
    private Button mBtnSure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_des);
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
        mTvTitle = (TextView) findViewById(R.id.bar_tv_title);
        mTvTitle.setText("重置提现密码");
        mImgBack = (ImageView) findViewById(R.id.bar_img_back);
        mImgBack.setOnClickListener(this);
        mEdtCard = (EditText) findViewById(R.id.reset_des_edt_idcard);
        mEdtName = (EditText) findViewById(R.id.reset_des_edt_fullname);
        mEdtFirst = (EditText) findViewById(R.id.reset_des_edt_passfirst);
        mEdtAgain = (EditText) findViewById(R.id.reset_des_edt_passagain);
        mBtnSure = (Button) findViewById(R.id.reset_des_btn_sure);
        mBtnSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.bar_img_back:
                onBackPressed();
                break;
            case R.id.reset_des_btn_sure: {
                // Fields are trimmed before any check. Input of only spaces counts as empty, and
                // spaces around a password are dropped before it is hashed.
                String idCard = mEdtCard.getText().toString().trim();
                String fullName = mEdtName.getText().toString().trim();
                String first = mEdtFirst.getText().toString().trim();
                String again = mEdtAgain.getText().toString().trim();
                // If any field is empty, the flow stops here with a single generic toast. The
                // match and length rules are checked only once all four fields are filled.
                if (TextUtils.isEmpty(idCard) || TextUtils.isEmpty(fullName) || TextUtils.isEmpty(first) || TextUtils.isEmpty(again)) {
                    Toast.makeText(this, "请输入完整的信息", Toast.LENGTH_SHORT).show();
                } else {
                    // Example: 123456 with 123456 passes. 12345 with 12345 fails the length test,
                    // and 123456 with 123457 fails the match; both show the same retry toast.
                    // `length()` counts characters of any kind, so abcdef also passes.
                    if (first.equals(again) && first.length() == 6) {
                        String path = "http://203.0.113.10:9788/shopinfo/updatepasswords";
                        // Unlike the list screens, no network check is made first and no business
                        // id is sent. When offline, the failure arrives through `onError`.
                        OkHttpUtils.post().url(path)
                                .addParams("token", GetToken.getToken(this))
                                .addParams("type", GetType.getType(this))
                                .addParams("rtype", "1")
                                .addParams("password", new Tool_MD5().MD5(first))
                                .addParams("idcard", idCard)
                                .addParams("fullname", fullName)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e) {
                                        // Errors only show a toast. The form stays filled, so the
                                        // user can tap confirm again.
                                        Toast.makeText(ResetDesActivity.this, "请求出错", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            JSONObject obj = new JSONObject(response);
                                            int returnCode = obj.getInt("APISTATUS");
                                            // Only 200 and 400 are handled. Any other status gives
                                            // the user no feedback and leaves the form open.
                                            if (returnCode == 200) {
                                                Toast.makeText(ResetDesActivity.this, "重置提现密码成功", Toast.LENGTH_SHORT).show();
                                                finish();
                                            } else if (returnCode == 400) {
                                                // The message is trimmed before comparison, so stray
                                                // whitespace from the server does not break the
                                                // expired-login match below.
                                                String err = obj.getString("APIDES").trim();
                                                // This exact text is the only signal treated as an
                                                // expired login. Any other 400 message is simply
                                                // shown.
                                                if (err.equals("登陆已失效")) {
                                                    Toast.makeText(ResetDesActivity.this, err + ",请重新登录", Toast.LENGTH_SHORT).show();
                                                    //删除相关的保存数据
                                                    ResetLogin.resetLogin(ResetDesActivity.this);
                                                    // Runs after the saved login data is reset just
                                                    // above. This screen then finishes, so pressing back
                                                    // does not return to the form.
                                                    startActivity(new Intent(ResetDesActivity.this, LoginActivity.class));
                                                    finish();
                                                } else {
                                                    Toast.makeText(ResetDesActivity.this, err, Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            // A reply that is not JSON, lacks APISTATUS, or is a
                                            // 400 without APIDES is only logged; the user sees no
                                            // message.
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    } else {
                        Toast.makeText(this, "输入错误，请重新输入两次相同的6位密码", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }

        }
    }
}
