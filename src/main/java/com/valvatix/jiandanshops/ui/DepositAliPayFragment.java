/*
 * Withdrawal form that pays out to the account stored in the shop profile. On view creation it
 * starts two independent requests. One loads the shop info and stores the payout account in the
 * alipay field; the other loads the business account and shows the withdrawable balance. Confirm
 * opens a dialog with a password entry; when entry finishes, checkPass() verifies its hash on the
 * server and, on success, deposit() posts the typed amount. While alipay is empty, any click sends
 * the user to the binding screen instead.
 */
package com.valvatix.jiandanshops.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valvatix.jiandanshops.R;
import com.valvatix.jiandanshops.beans.BussinessAcountBean;
import com.valvatix.jiandanshops.beans.InformationBean;
import com.valvatix.jiandanshops.myview.PayPwdEditText;
import com.valvatix.jiandanshops.utils.GetId;
import com.valvatix.jiandanshops.utils.GetToken;
import com.valvatix.jiandanshops.utils.GetType;
import com.valvatix.jiandanshops.utils.NetWorkUtils;
import com.valvatix.jiandanshops.utils.Tool_MD5;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class DepositAliPayFragment extends Fragment implements View.OnClickListener {


    /**
     * Root of the inflated layout. initView looks up its child views through it, so it must be set
     * first.
     */
    private View view;
    private TextView mTvNumber;
    /**
     * Shows the withdrawable amount from the account-info reply.
     */
    private TextView mDesable;
    private EditText mEdtMoney;
    private Button mBtnSure;
    /**
     * Created again on each confirm tap. It is dismissed on a successful withdrawal or when
     * redirecting to password setup.
     */
    private AlertDialog dialog;
    /**
     * Set true when the password check succeeds, and reset to false at the start of deposit().
     */
    private boolean isPassTrue = false;
    /**
     * Starts empty, so until the shop-info reply arrives the click handler treats the payout
     * account as unbound.
     */
    private String alipay = "";
    /**
     * Password entry inside the current dialog. Each confirm tap replaces it.
     */
    private PayPwdEditText payPwdEditText;
    /**
     * Holds the balance field of the account-info reply.
     */
    private String money;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_deposit_ali_pay, container, false);
            initView();
        return view;
    }

    private void initView() {
        mTvNumber = (TextView) view.findViewById(R.id.des_tv_pay_cardnumber);
        mDesable = (TextView) view.findViewById(R.id.des_tv_pay_desablemoney);
        mEdtMoney = (EditText) view.findViewById(R.id.des_edt_pay_money);
        mBtnSure = (Button) view.findViewById(R.id.des_btn_pay_sure);
        mBtnSure.setOnClickListener(this);
        // The two requests run at the same time and neither depends on the other, so their replies
        // may arrive in either order.
        getData();
        getCount();
    }

    /**
     * Posts the business id, token and type. On status 200 the same reply text is parsed again
     * with Gson into BussinessAcountBean.
     */
    private void getCount() {
        if (NetWorkUtils.isNetworkConnected(getActivity())){
            OkHttpUtils.post()
                    .url("http://203.0.113.10:9788/businessaccount/info")
                    .addParams("business_id",GetId.getId(getActivity()))
                    .addParams("token", GetToken.getToken(getActivity()))
                    .addParams("type",GetType.getType(getActivity()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // getActivity() is null when the fragment was detached before the
                            // reply arrived. Returning here avoids making a toast with no context.
                            if (getActivity() == null) return;
                            Toast.makeText(getActivity(),"请求出错",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                int returnCode = obj.getInt("APISTATUS");
                                // Non-200 replies leave the balance text unchanged, with no
                                // message.
                                if (returnCode == 200){
                                    Gson gson = new Gson();
                                    BussinessAcountBean data = gson.fromJson(response,BussinessAcountBean.class);
                                    money = data.getAPIDATA().getBalance();
                                    // The screen shows verify_balance as the withdrawable amount,
                                    // not the balance stored above.
                                    mDesable.setText("可提现金额为："+data.getAPIDATA().getVerify_balance()+"元");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            Toast.makeText(getActivity(),"请检查网络环境",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the shop profile using only the token and type, and fills in the payout account.
     */
    private void getData() {
        if (NetWorkUtils.isNetworkConnected(getActivity())){
            OkHttpUtils.post()
                    .url("http://203.0.113.10:9788/shopinfo/info")
                    .addParams("token", GetToken.getToken(getActivity()))
                    .addParams("type",GetType.getType(getActivity()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            if (getActivity() == null) return;
                            Toast.makeText(getActivity(),"请求出错",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                int returnCode = obj.getInt("APISTATUS");
                                if (returnCode == 200){
                                    Gson gson = new Gson();
                                    InformationBean data = gson.fromJson(response,InformationBean.class);
                                    mTvNumber.setText(data.getAPIDATA().getAlipay_account());
                                    // Once this is non-empty, clicks go on to the amount check.
                                    alipay = data.getAPIDATA().getAlipay_account();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            Toast.makeText(getActivity(),"请检查网络环境",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 检查密码
     */
    private void checkPass() {
        // Called from the dialog's finish listener with the entered password, so the dialog is
        // open whenever this runs.
        if (NetWorkUtils.isNetworkConnected(getActivity())){
            OkHttpUtils.post()
                    .url("http://203.0.113.10:9788/businessaccount/checkpwd")
                    .addParams("withdraw_password" , new Tool_MD5().MD5(payPwdEditText.getPwdText().toString().trim()))
                    .addParams("token" , GetToken.getToken(getActivity()))
                    .addParams("type" , GetType.getType(getActivity()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            if (getActivity() == null) return;
                            Toast.makeText(getActivity(),"请求出错",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                int returnCode = obj.getInt("APISTATUS");
                                // The detached check happens after parsing but before any UI work
                                // or further request.
                                if (getActivity() == null) return;
                                if (returnCode == 200) {
                                    isPassTrue = true;
                                    // A successful check starts the withdrawal straight away,
                                    // inside the same callback.
                                    deposit();
                                } else if (returnCode == 400){
                                    String err = obj.getString("APIDES");
                                    Toast.makeText(getActivity(), err , Toast.LENGTH_SHORT).show();
                                    // When no withdrawal password exists, the user is sent to set
                                    // one, and the dialog and host activity are closed.
                                    if (err.equals("提现密码不存在")) {
                                        Toast.makeText(getActivity(), "请设置提现密码" , Toast.LENGTH_LONG).show();
                                        startActivity(new Intent(getActivity(),SetDesPassActivity.class));
                                        // The dialog is dismissed before the activity finishes, so
                                        // its window does not outlive the activity.
                                        dialog.dismiss();
                                        getActivity().finish();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            Toast.makeText(getActivity(),"请检查网络环境",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {

        // This check runs for any clicked view, before the switch.
        if (alipay.equals("")){
            Toast.makeText(getActivity() , "请先绑定支付宝" , Toast.LENGTH_LONG).show();
            startActivity(new Intent(getActivity(),BindAlipayActivity.class));
            // The host activity is finished, so returning from binding does not show this form
            // with the stale empty account.
            getActivity().finish();
            return;
        }

        switch (v.getId()){
            case R.id.des_btn_pay_sure:
                // This local shadows the money field. The amount is only checked for being
                // non-empty, and its format is left to the server.
                String money = mEdtMoney.getText().toString().trim();
                // The alipay part of the condition is always true here, because the empty case
                // already returned above.
                if (TextUtils.isEmpty(money)&&!alipay.equals("")){
                    Toast.makeText(getActivity(),"请输入提现金额", Toast.LENGTH_LONG).show();
                } else{
                    // 提现
                        dialog = new AlertDialog.Builder(getActivity()).create();
                        dialog.show();
                        final Window window = dialog.getWindow();
                        // 设置布局
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pay, null);
                        // The custom layout is set on the window after show(), which replaces the
                        // dialog's default content.
                        window.setContentView(view);
                        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the
                        // password entry inside the AlertDialog.
                        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        payPwdEditText = (PayPwdEditText) view.findViewById(R.id.ppe_pwd);
                        payPwdEditText.initStyle(R.drawable.edit_num_bg, 6, 0.33f, R.color.Black, R.color.Black, 20);
                        payPwdEditText.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
                            @Override
                            public void onFinish(String str) {
                                // Each completed entry starts one password check request.
                                checkPass();
                            }
                        });
                }
                break;
        }
    }

    /**
     * 申请提现
     */
    private void deposit() {
        // Resets the flag set by the successful check before the withdrawal request is sent.
        isPassTrue = false;
        if (NetWorkUtils.isNetworkConnected(getActivity())){
            OkHttpUtils.post()
                    .url("http://203.0.113.10:9788/withdrawbusiness/apply")
                    .addParams("business_id" , GetId.getId(getActivity()))
                    .addParams("amount" , mEdtMoney.getText().toString().trim())
                    .addParams("withdrow_to" , "2")
                    .addParams("token" , GetToken.getToken(getActivity()))
                    .addParams("type" , GetType.getType(getActivity()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            if (getActivity() == null) return;
                            Toast.makeText(getActivity(),"请求出错",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject object = new JSONObject(response);
                                int returnCode = object.getInt("APISTATUS");
                                if (getActivity() == null) return;
                                if (returnCode == 200){
                                    Toast.makeText(getActivity() , "提现申请成功" , Toast.LENGTH_SHORT).show();
                                    // The dialog closes only on success. On a 400 reply it stays
                                    // open while the error message is shown.
                                    dialog.dismiss();
                                } else if (returnCode == 400) {
                                    Toast.makeText(getActivity() , object.getString("APIDES") , Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            Toast.makeText(getActivity(),"请检查网络环境",Toast.LENGTH_SHORT).show();
        }
    }
}
