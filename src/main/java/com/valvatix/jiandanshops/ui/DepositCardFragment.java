/*
 * Drives a withdraw-to-bank-card screen. On creation it fetches the shop's bound bank card and its
 * withdrawable balance in two independent POST requests, and each reply fills its own text view.
 * Pressing the confirm button with an amount entered opens a dialog holding a payment password
 * field. When that field reports completion, the MD5 hash of the password is sent for checking.
 * Only a 200 reply to that check starts the withdrawal request for the typed amount. Every request
 * carries the id, token and type read from the GetId, GetToken and GetType helpers, and every
 * failed request shows a short toast.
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

/**
 * Its fields carry state between the asynchronous callbacks: getData sets bank_card and onClick
 * reads it, onClick creates dialog and payPwdEditText, checkPass reads the password from the
 * field, and deposit's success callback dismisses the dialog.
 */
public class DepositCardFragment extends Fragment implements View.OnClickListener {
    private View view;
    private TextView mCardNumber, mDesable;
    private EditText mEdtMoney;
    private Button mBtnSure;
    private String bank_card;
    private String money;
    /**
     * Replaced each time the password dialog is built, so checkPass always reads the digits from
     * the most recently opened dialog.
     */
    private PayPwdEditText payPwdEditText;
    private boolean isPassTrue = false;
    /**
     * The password dialog currently on screen. It is dismissed only after a 200 withdrawal reply,
     * so it stays open after a 400 reply or a failed request.
     */
    private AlertDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_deposit_card, container, false);
        // initView looks up every child view from the inflated view, so it must run after
        // inflation.
        initView();
        return view;
    }

    private void initView() {
        mCardNumber = (TextView) view.findViewById(R.id.des_tv_cardnumber);
        mDesable = (TextView) view.findViewById(R.id.des_tv_desablemoney);
        mEdtMoney = (EditText) view.findViewById(R.id.des_edt_money);
        mBtnSure = (Button) view.findViewById(R.id.des_btn_sure);
        mBtnSure.setOnClickListener(this);
        // Both requests start at once without waiting for each other. Their replies may arrive in
        // either order, since each one writes only its own view and field.
        getData();
        getCount();

    }

    /**
     * 可体现金额
     */
    private void getCount() {
        // Without a network connection nothing is requested, and mDesable keeps the text set by
        // the layout.
        if (NetWorkUtils.isNetworkConnected(getActivity())) {
            OkHttpUtils.post()
                    .url("http://203.0.113.10:9788/businessaccount/info")
                    .addParams("business_id", GetId.getId(getActivity()))
                    .addParams("token", GetToken.getToken(getActivity()))
                    .addParams("type", GetType.getType(getActivity()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // The fragment may already be detached when the request fails.
                            // getActivity() then returns null and no toast can be built.
                            if (getActivity() == null) return;
                            Toast.makeText(getActivity(), "请求出错", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject res = new JSONObject(response);
                                // A status other than 200 is ignored without any message. A body
                                // that is not JSON is only logged.
                                if (res.getInt("APISTATUS") == 200) {
                                    Gson gson = new Gson();
                                    BussinessAcountBean data = gson.fromJson(response, BussinessAcountBean.class);
                                    // The balance is kept in the money field, but the text shown
                                    // uses the verify_balance value wrapped in fixed text.
                                    money = data.getAPIDATA().getBalance();
                                    mDesable.setText("可提现金额为：" + data.getAPIDATA().getVerify_balance() + "元");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            Toast.makeText(getActivity(), "请检查网络环境", Toast.LENGTH_SHORT).show();
        }
    }

    private void getData() {
        if (NetWorkUtils.isNetworkConnected(getActivity())) {
            OkHttpUtils.post()
                    .url("http://203.0.113.10:9788/shopinfo/info")
                    .addParams("id", GetId.getId(getActivity()))
                    .addParams("token", GetToken.getToken(getActivity()))
                    .addParams("type", GetType.getType(getActivity()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            if (getActivity() == null) return;
                            Toast.makeText(getActivity(), "请求出错", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject res = new JSONObject(response);
                                if (res.getInt("APISTATUS") == 200) {
                                    Gson gson = new Gson();
                                    InformationBean data = gson.fromJson(response, InformationBean.class);
                                    // bank_card keeps the card string so that onClick can tell
                                    // whether a card is bound. Until this reply arrives, the field
                                    // is still null.
                                    mCardNumber.setText(data.getAPIDATA().getBank_card());
                                    bank_card = data.getAPIDATA().getBank_card();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            Toast.makeText(getActivity(), "请检查网络环境", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // An empty card string means no card is bound. The hosting activity is finished and
        // BindCardActivity is opened instead of handling the click. A null value, before getData's
        // reply has arrived, does not match this test and falls through.
        if ("".equals(bank_card)) {
            Toast.makeText(getActivity(), "请先绑定银行卡", Toast.LENGTH_LONG).show();
            getActivity().finish();
            startActivity(new Intent(getActivity(), BindCardActivity.class));
            return;
        }
        switch (id) {
            case R.id.des_btn_sure:
                String money = mEdtMoney.getText().toString().trim();
                // bank_card is already known to be non-empty here, so only an empty or
                // whitespace-only amount stops the dialog from opening.
                if (TextUtils.isEmpty(money) && !"".equals(bank_card)) {
                    Toast.makeText(getActivity(), "请输入提现金额", Toast.LENGTH_LONG).show();
                } else {
                    // The dialog is shown before its window is configured. The custom layout_pay
                    // view then replaces the dialog's default content.
                    dialog = new AlertDialog.Builder(getActivity()).create();
                    dialog.show();
                    Window window = dialog.getWindow();
                    View windowView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pay, null);
                    window.setContentView(windowView);
                    // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the password
                    // field inside the dialog window.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    payPwdEditText = (PayPwdEditText) windowView.findViewById(R.id.ppe_pwd);
                    payPwdEditText.initStyle(R.drawable.edit_num_bg, 6, 0.33f, R.color.Black, R.color.Black, 20);
                    // Each time the widget reports finished input, a new server check starts with
                    // whatever the field holds at that moment.
                    payPwdEditText.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
                        @Override
                        public void onFinish(String str) {
                            checkPass();
                        }
                    });

                }
                break;
        }
    }

    /**
     * 验证支付密码
     */
    private void checkPass() {
        if (NetWorkUtils.isNetworkConnected(getActivity())) {
            OkHttpUtils.post()
                    .url("http://203.0.113.10:9788/businessaccount/checkpwd")
                    .addParams("withdraw_password", new Tool_MD5().MD5(payPwdEditText.getPwdText().toString().trim()))
                    .addParams("token", GetToken.getToken(getActivity()))
                    .addParams("type", GetType.getType(getActivity()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            if (getActivity() == null) return;
                            Toast.makeText(getActivity(), "请求出错", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject res = new JSONObject(response);
                                int returnCode = res.getInt("APISTATUS");
                                // The detach check comes after parsing, so a malformed body is
                                // still logged, but the UI is never touched once the fragment has
                                // no activity.
                                if (getActivity() == null) return;
                                // On success the code moves straight into deposit. On 400 the
                                // server's APIDES text is shown. Any other code does nothing, and
                                // the dialog stays open for another attempt.
                                if (returnCode == 200) {
                                    isPassTrue = true;
                                    deposit();
                                } else if (returnCode == 400) {
                                    String err = res.getString("APIDES");
                                    Toast.makeText(getActivity(), err, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            Toast.makeText(getActivity(), "请检查网络环境", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 体现功能
     */
    private void deposit() {
        isPassTrue = false;
        if (NetWorkUtils.isNetworkConnected(getActivity())) {
            OkHttpUtils.post()
                    .url("http://203.0.113.10:9788/withdrawbusiness/apply")
                    .addParams("business_id", GetId.getId(getActivity()))
                    .addParams("amount", mEdtMoney.getText().toString().trim())
                    .addParams("withdrow_to", "1")
                    .addParams("token", GetToken.getToken(getActivity()))
                    .addParams("type", GetType.getType(getActivity()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            if (getActivity() == null) return;
                            Toast.makeText(getActivity(), "请求出错", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject res = new JSONObject(response);
                                int returnCode = res.getInt("APISTATUS");
                                if (getActivity() == null) return;
                                if (returnCode == 200) {
                                    Toast.makeText(getActivity(), "提现申请成功", Toast.LENGTH_SHORT).show();
                                    // Only a successful withdrawal closes the dialog. After a 400
                                    // reply the server's message is shown as a long toast and the
                                    // dialog remains.
                                    dialog.dismiss();
                                } else if (returnCode == 400) {
                                    Toast.makeText(getActivity(), res.getString("APIDES"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            Toast.makeText(getActivity(), "请检查网络环境", Toast.LENGTH_SHORT).show();
        }
    }
}
