/*
 * Binds a bank card through two chained requests. onClick first validates the name and the card
 * number. A first post asks the server to check the card. Only if that check returns 200 with a
 * card type other than the credit-card label does a second post bind the card with the stored
 * token and type. The bind request is started from inside the check's callback, so it can never
 * begin before the check has answered. Success shows a toast and leaves the screen; failures show
 * a toast or only log a parse error.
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

public class BindCardActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView mImgBack;
    private TextView mTitle;
    private EditText mEdtCard;
    private EditText mEdtName;
    private Button mBtnSure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_card);
        initView();
    }

    /**
     * Runs after setContentView in onCreate; onClick relies on the views found here.
     */
    private void initView() {
        mTitle = (TextView) findViewById(R.id.bar_tv_title);
        mTitle.setText("绑定银行卡");
        mImgBack = (ImageView) findViewById(R.id.bar_img_back);
        mImgBack.setOnClickListener(this);
        mEdtCard = (EditText) findViewById(R.id.bindcard_edt_input);
        mEdtName = (EditText) findViewById(R.id.bindcard_edt_name);
        mBtnSure = (Button) findViewById(R.id.bindcard_btn_sure);
        mBtnSure.setOnClickListener(this);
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

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.bar_img_back:
                onBackPressed();
                break;
            case R.id.bindcard_btn_sure:
                String content = mEdtCard.getText().toString().trim();
                // Both inputs are trimmed, so fields holding only spaces count as empty in the
                // check below.
                String name = mEdtName.getText().toString().trim();
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(content)) {
                    Toast.makeText(this, "请输入完整的信息", Toast.LENGTH_LONG).show();
                } else {
                    if (!TextUtils.isEmpty(content)) {
                        // Accepts lengths from 15 to 20 inclusive. A 16-character number passes,
                        // while 14 or 21 characters are rejected before any request. Only the
                        // character count is tested here.
                        if (content.length() > 20 || content.length() < 15) {
                            Toast.makeText(this, "请输入正确的银行卡号", Toast.LENGTH_SHORT).show();
                        } else {
                            // The check request sends only the card number, with no token or type.
                            OkHttpUtils.post()
                                    .url("http://203.0.113.10:9788/bank/check")
                                    .addParams("bank_card", content)
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e) {
                                            Toast.makeText(BindCardActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onResponse(String response) {
                                            try {
                                                JSONObject object = new JSONObject(response);
                                                int returnCode = object.getInt("APISTATUS");
                                                // A 400 shows the server's description. Codes other
                                                // than 200 and 400 fall through with no feedback.
                                                if (returnCode == 400) {
                                                    String APIDES = object.getString("APIDES");
                                                    Toast.makeText(BindCardActivity.this, APIDES, Toast.LENGTH_SHORT).show();
                                                } else if (returnCode == 200) {
                                                    // If APIDATA or card_type is missing, a
                                                    // JSONException is thrown and caught at the end of
                                                    // this callback, and no bind is attempted.
                                                    String card_type = object.getJSONObject("APIDATA").getString("card_type");
                                                    // The credit-card label gets a refusal toast and
                                                    // stops here; every other card type goes on to the
                                                    // bind request.
                                                    if (card_type.equals("贷记卡")){
                                                        Toast.makeText(BindCardActivity.this, "不支持绑定信用卡类型。", Toast.LENGTH_LONG).show();
                                                    }else{
                                                        // Connectivity is checked here, just before the bind
                                                        // request, from inside the check callback.
                                                        if (NetWorkUtils.isNetworkConnected(BindCardActivity.this)) {
                                                            // Unlike the check, the bind request carries the
                                                            // stored token and type along with the card number
                                                            // and name.
                                                            OkHttpUtils.post()
                                                                    .url("http://203.0.113.10:9788/businessaccount/bindcard")
                                                                    .addParams("token", GetToken.getToken(BindCardActivity.this))
                                                                    .addParams("type", GetType.getType(BindCardActivity.this))
                                                                    .addParams("bank_card", content)
                                                                    .addParams("bank_fullname", name)
                                                                    .build()
                                                                    .execute(new StringCallback() {
                                                                        @Override
                                                                        public void onError(Call call, Exception e) {
                                                                            Toast.makeText(BindCardActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
                                                                        }

                                                                        @Override
                                                                        public void onResponse(String response) {
                                                                            try {
                                                                                JSONObject obj = new JSONObject(response);
                                                                                // Only 200 means the card is bound; any other status
                                                                                // shows the server's APIDES text.
                                                                                if (obj.getInt("APISTATUS") == 200) {
                                                                                    Toast.makeText(BindCardActivity.this, "绑定成功", Toast.LENGTH_LONG).show();
                                                                                    // Leaves the screen only after a successful bind, so
                                                                                    // the user can retry after a failure.
                                                                                    onBackPressed();
                                                                                }else{
                                                                                    Toast.makeText(BindCardActivity.this, obj.getString("APIDES"), Toast.LENGTH_SHORT).show();
                                                                                }
                                                                            } catch (JSONException e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                        }
                                                                    });
                                                        } else {
                                                            Toast.makeText(BindCardActivity.this, "请检查网络环境", Toast.LENGTH_LONG).show();
                                                        }
                                                    }

                                                }
                                            } catch (JSONException e) {
                                                // This catch covers parsing of the check response
                                                // only; the nested bind callback has its own catch.
                                                e.printStackTrace();
                                            }

                                        }
                                    });
                        }
                    }
                }
                break;
        }
    }
}
