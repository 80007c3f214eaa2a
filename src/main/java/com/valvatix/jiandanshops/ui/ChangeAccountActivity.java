/*
 * Shows the account binding screen: whether a withdrawal password, a payout account and a bank
 * card are set. The labels are first filled from the cached Constans.card and Constans.alipay,
 * then refreshed by two server requests, isPassExist and getInformation. Both requests run on
 * create and again on every resume, so coming back from a bind screen reloads the state.
 * getInformation writes non-empty server values back into Constans and isPassExist sets the
 * isPassExist flag. onClick reads both to decide whether to open a setup screen or only report
 * that the item is already set, and an expired-login reply from either request sends the user to
 * LoginActivity.
 */
package com.valvatix.jiandanshops.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valvatix.jiandanshops.R;
import com.valvatix.jiandanshops.beans.BussinessInformationBean;
import com.valvatix.jiandanshops.beans.GetBossInformationBean;
import com.valvatix.jiandanshops.utils.Constans;
import com.valvatix.jiandanshops.utils.GetBusinessIndex;
import com.valvatix.jiandanshops.utils.GetToken;
import com.valvatix.jiandanshops.utils.GetType;
import com.valvatix.jiandanshops.utils.NetWorkUtils;
import com.valvatix.jiandanshops.utils.ResetLogin;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeAccountActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mTvTitle;
    private ImageView mImgBack;
    private TextView mTvPassword;
    private TextView mTvPayid;
    private TextView mTvCard;
    private RelativeLayout mChangePass;
    private RelativeLayout mChangePayId;
    private RelativeLayout mChangeCard;
    /**
     * Starts false, so until isPassExist gets its reply, a tap on the password row opens
     * SetDesPassActivity. It is set true only on APISTATUS 200, and back to false on a 400
     * carrying any message other than the expiry text.
     */
    private boolean isPassExist=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_account);
        initView();
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.bar_tv_title);
        mTvTitle.setText("账号设置");
        mImgBack = (ImageView) findViewById(R.id.bar_img_back);
        mImgBack.setOnClickListener(this);
        mTvPassword= (TextView) findViewById(R.id.mine_tv_depositpass);
        mTvPayid= (TextView) findViewById(R.id.mine_tv_payid);
        mTvCard= (TextView) findViewById(R.id.mine_tv_wechatid);

        // The cached values give an immediate label before the network replies. Only the empty
        // string counts as not bound; any other content counts as bound.
        if (!Constans.card.equals("")){
            mTvCard.setText("已绑定");
        }else {
            mTvCard.setText("未绑定");
        }
        if (!Constans.alipay.equals("")){
            mTvPayid.setText("已绑定");
        }else {
            mTvPayid.setText("未绑定");
        }
        mChangePass= (RelativeLayout) findViewById(R.id.mine_msg_depositpass);
        mChangePass.setOnClickListener(this);
        mChangePayId= (RelativeLayout) findViewById(R.id.mine_msg_payid);
        mChangePayId.setOnClickListener(this);
        mChangeCard= (RelativeLayout) findViewById(R.id.mine_msg_wechatid);
        mChangeCard.setOnClickListener(this);
        // Because these calls also run in onResume, which always follows onCreate, the first start
        // sends each request twice.
        isPassExist();
        getInformation();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying again on each resume picks up changes made on the bind and password screens
        // after they finish and this screen comes back.
        isPassExist();
        getInformation();
        MobclickAgent.onResume(this);//统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    /**
     * Sends only token and type. Status 200 means a withdrawal password exists. A 400 means either
     * an expired login or, for any other message, that no password is set. Any other code leaves
     * both the label and the flag as they were.
     */
    private void isPassExist(){
        if (NetWorkUtils.isNetworkConnected(this)) {
            OkHttpUtils
                    .post()
                    .url("http://203.0.113.10:9788/businessaccount/isset")
                    .addParams("token", GetToken.getToken(this))
                    .addParams("type", GetType.getType(this))
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e) {
                            Toast.makeText(ChangeAccountActivity.this, "网络请求错误", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                int returnCode = obj.getInt("APISTATUS");
                                if (returnCode == 200) {
                                    mTvPassword.setText("已设置");
                                    isPassExist=true;
                                }else if (returnCode==400){
                                    // The message is trimmed before the comparison, so surrounding
                                    // whitespace in APIDES still matches the expiry text.
                                    String err = obj.getString("APIDES").trim();
                                    Log.i("===err==",err);
                                    if (err.equals("登陆已失效")) {
                                        Toast.makeText(ChangeAccountActivity.this, err + ",请重新登录", Toast.LENGTH_SHORT).show();
                                        // Login state is reset before LoginActivity starts, and
                                        // finish drops this screen so Back cannot return to a
                                        // screen without a valid session.
                                        ResetLogin.resetLogin(ChangeAccountActivity.this);
                                        startActivity(new Intent(ChangeAccountActivity.this, LoginActivity.class));
                                        finish();
                                    } else {
                                        mTvPassword.setText("未设置");
                                        isPassExist=false;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            Toast.makeText(this, "请检查网络环境", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches shop info with token and type. How the reply is read depends on the stored type: "1"
     * parses into GetBossInformationBean, "2" into BussinessInformationBean, and any other type is
     * ignored even on 200. Both branches update the same two labels and the Constans cache in the
     * same way.
     */
    private void getInformation() {
        if (NetWorkUtils.isNetworkConnected(this)) {
            String path = "http://203.0.113.10:9788/shopinfo/info";
            OkHttpUtils
                    .post()
                    .url(path)
                    .addParams("token", GetToken.getToken(this))
                    .addParams("type", GetType.getType(this))
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e) {
                            Toast.makeText(ChangeAccountActivity.this,"网络请求错误", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                int returnCode = obj.getInt("APISTATUS");
                                Log.i("===response", "APISTATUS " + returnCode);
                                // The type is read again when the reply arrives, not taken from
                                // the moment the request was sent.
                                String typeValue = GetType.getType(ChangeAccountActivity.this);
                                if (returnCode == 200) {
                                    if (typeValue.equals("1")) {
                                        Gson gson = new Gson();
                                        GetBossInformationBean informations = gson.fromJson(response, GetBossInformationBean.class);
                                        // A non-empty account marks the row bound and caches the
                                        // account in Constans.alipay. An empty one changes only
                                        // the label and leaves any earlier cached value in place,
                                        // which onClick will still treat as bound.
                                        if (!informations.getAPIDATA().getAlipay_account().equals("")) {
                                            mTvPayid.setText("已绑定");
                                            Constans.alipay=informations.getAPIDATA().getAlipay_account();
                                        } else {
                                            mTvPayid.setText("未绑定");
                                        }
                                        if (!informations.getAPIDATA().getBank_card().equals("")){
                                            mTvCard.setText("已绑定");
                                            Constans.card=informations.getAPIDATA().getBank_card();
                                        }else {
                                            mTvCard.setText("未绑定");
                                        }
                                        // The stored business index is parsed with Integer.valueOf
                                        // and used to index business_list. A non-numeric index
                                        // throws NumberFormatException and an out-of-range index
                                        // throws IndexOutOfBoundsException; neither is caught by
                                        // the JSONException handler.
                                        GetBossInformationBean.APIDATABean.BusinessListBean bean = informations.getAPIDATA().getBusiness_list().get(Integer.valueOf(GetBusinessIndex.getBusinessIndex(ChangeAccountActivity.this)));
                                    } else if (typeValue.equals("2")) {
                                        Gson gson = new Gson();
                                        BussinessInformationBean information = gson.fromJson(response, BussinessInformationBean.class);
                                        BussinessInformationBean.APIDATABean data = information.getAPIDATA();
                                        if (!data.getAlipay_account().equals("")) {
                                            mTvPayid.setText("已绑定");
                                            Constans.alipay=data.getAlipay_account();
                                        } else {
                                            mTvPayid.setText("未绑定");
                                        }
                                        if (!data.getBank_card().equals("")){
                                            mTvCard.setText("已绑定");
                                            Constans.card=data.getBank_card();
                                        }else {
                                            mTvCard.setText("未绑定");
                                        }
                                    }
                                } else if (returnCode == 400) {
                                    String err = obj.getString("APIDES").trim();
                                    Log.i("===err==",err);
                                    if (err.equals("登陆已失效")) {
                                        Toast.makeText(ChangeAccountActivity.this, err + ",请重新登录", Toast.LENGTH_SHORT).show();
                                        ResetLogin.resetLogin(ChangeAccountActivity.this);
                                        startActivity(new Intent(ChangeAccountActivity.this, LoginActivity.class));
                                        finish();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            Toast.makeText(this, "请检查网络环境", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch reads the cache and the flag as they are at tap time, which can lag the
        // server while replies are still pending.
        switch (id){
            case R.id.bar_img_back:
                onBackPressed();
                break;
            case R.id.mine_msg_payid:
                // An empty cached account opens BindAlipayActivity. Otherwise only a toast says
                // the account is already bound, so a bound account cannot be changed from this
                // screen.
                if (Constans.alipay.equals("")){
                    startActivity(new Intent(this,BindAlipayActivity.class));
                }else {
                    Toast.makeText(this,"已绑定支付宝账号",Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.mine_msg_wechatid:
                // Same rule as the payout row: an empty Constans.card opens BindCardActivity, and
                // a non-empty one only shows a toast.
                if (Constans.card.equals("")){
                    startActivity(new Intent(this,BindCardActivity.class));
                }else {
                    Toast.makeText(this,"已绑定银行卡",Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.mine_msg_depositpass:
                // Relies on the last isPassExist reply. Before any reply arrives the flag is still
                // false, so the setup screen opens.
                if (isPassExist){
                    Toast.makeText(this,"已设置提现密码",Toast.LENGTH_SHORT).show();
                }else {
                    startActivity(new Intent(this,SetDesPassActivity.class));
                }
                break;
        }
    }
}
