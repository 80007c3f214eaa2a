/*
 * Lets the user bind an Alipay account. initView routes the back icon and the confirm button to
 * onClick. onClick checks that both inputs are filled, checks connectivity and posts them along
 * with the stored token and type. The response's APISTATUS decides between a success toast that
 * closes the screen and a toast showing the server's APIDES text. Analytics sessions open in
 * onResume and close in onPause.
 */
package com.valvatix.jiandanshops.ui;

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
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BindAlipayActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView mImgBack;
    private TextView mTitle;
    private EditText mEdtAlipay, mName;
    private Button mBtnSure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_alipay);
        initView();
    }

    /**
     * Must run after setContentView, because every findViewById here searches that layout and the
     * listener registrations need the views to be found.
     */
    private void initView() {
        mTitle = (TextView) findViewById(R.id.bar_tv_title);
        mTitle.setText("绑定支付宝");
        mImgBack = (ImageView) findViewById(R.id.bar_img_back);
        mImgBack.setOnClickListener(this);
        mEdtAlipay = (EditText) findViewById(R.id.bindalipay_edt_input);
        mName = (EditText)findViewById(R.id.bindalipay_edt_alipayname);
        mBtnSure = (Button) findViewById(R.id.bindalipay_btn_sure);
        mBtnSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.bar_img_back:
                onBackPressed();
                break;
            case R.id.bindalipay_btn_sure:
                // Trimming makes input of only spaces count as empty, so "   " fails the check
                // below just like an empty field.
                String content = mEdtAlipay.getText().toString().trim();
                String name = mName.getText().toString().trim();
                // If either field is empty, a toast is shown and no request is sent.
                if (TextUtils.isEmpty(content)||TextUtils.isEmpty(name)) {
                    Toast.makeText(BindAlipayActivity.this, "请输入完整的支付宝账号和用户名", Toast.LENGTH_SHORT).show();
                } else {
                    if (NetWorkUtils.isNetworkConnected(this)) {
                        // The request runs asynchronously. Its result is handled only in the
                        // callback below, so nothing after execute waits for it.
                        OkHttpUtils.post()
                                .url("http://203.0.113.10:9788/businessaccount/bindalipay")
                                .addParams("token", GetToken.getToken(this))
                                .addParams("type", GetType.getType(this))
                                .addParams("alipay_account", content)
                                .addParams("alipay_fullname",name)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e) {
                                        Toast.makeText(BindAlipayActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            JSONObject obj = new JSONObject(response);
                                            // Only status 200 counts as success. Any other status
                                            // shows the server's APIDES text, so a 400 shows its
                                            // description.
                                            if (obj.getInt("APISTATUS") == 200) {
                                                Toast.makeText(BindAlipayActivity.this, "绑定成功", Toast.LENGTH_LONG).show();
                                                // The screen closes only on success, so after a
                                                // failure the user stays here and can correct the
                                                // input.
                                                onBackPressed();
                                            }else{
                                                Toast.makeText(BindAlipayActivity.this, obj.getString("APIDES"), Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    } else {
                        Toast.makeText(this, "请检查网络环境", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause, so the analytics session covers only the time this
        // screen is visible.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
