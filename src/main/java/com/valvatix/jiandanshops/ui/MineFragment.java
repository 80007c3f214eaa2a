/*
 * Shows the account tab for a business: the installed version name, the account balance fetched
 * from the server, and rows that open other screens or the dialer. onCreateView inflates the
 * layout, and initView binds every row to the shared onClick, then fills in version and balance.
 * onResume refreshes the balance, so on first display it is requested twice, once from each path.
 * Logging out only resets isfirst in the "shared" preferences, which makes LoginActivity show its
 * form instead of forwarding.
 */
package com.valvatix.jiandanshops.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valvatix.jiandanshops.R;
import com.valvatix.jiandanshops.beans.BussinessAcountBean;
import com.valvatix.jiandanshops.utils.GetId;
import com.valvatix.jiandanshops.utils.NetWorkUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends Fragment implements View.OnClickListener {


    private View view;
    private Button mBtnExit;
    /**
     * mVersion and mAbout get the click listener but fall into the default case, so tapping them
     * does nothing.
     */
    private RelativeLayout mMyRestMoney, mMessage, mService, mSuggestion, mCallUs, mVersion, mAbout;
    private TextView mTvVersion;
    private TextView mCount;
    private TextView mTitle;
    /**
     * Assigned only when exit is tapped.
     */
    private SharedPreferences mShared;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mine, container, false);
        initView();
        return view;
    }

    private void initView() {
        mBtnExit = (Button) view.findViewById(R.id.mine_btn_exit);
        mBtnExit.setOnClickListener(this);
        mMyRestMoney = (RelativeLayout) view.findViewById(R.id.mine_layout_myrestmoney);
        mMyRestMoney.setOnClickListener(this);
        mMessage = (RelativeLayout) view.findViewById(R.id.mine_layout_message);
        mMessage.setOnClickListener(this);
        mService = (RelativeLayout) view.findViewById(R.id.mine_layout_service);
        mService.setOnClickListener(this);
        mSuggestion = (RelativeLayout) view.findViewById(R.id.mine_layout_suggestion);
        mSuggestion.setOnClickListener(this);
        mCallUs = (RelativeLayout) view.findViewById(R.id.mine_layout_callus);
        mCallUs.setOnClickListener(this);
        mVersion = (RelativeLayout) view.findViewById(R.id.mine_layout_version);
        mVersion.setOnClickListener(this);
        mAbout = (RelativeLayout) view.findViewById(R.id.mine_layout_about);
        mAbout.setOnClickListener(this);
        mTvVersion = (TextView) view.findViewById(R.id.mine_tv_version);
        mCount = (TextView) view.findViewById(R.id.mine_tv_wallet);

        getVersion();
        getCount();

    }

    @Override
    public void onResume() {
        // Refreshes on every resume, e.g. when coming back from DepositActivity, so the shown
        // balance follows the server.
        getCount();
        super.onResume();
    }

    private void getCount() {
        if (NetWorkUtils.isNetworkConnected(getActivity())) {

            String path = "http://203.0.113.10:9788/businessaccount/info";
            OkHttpUtils.post().url(path)
                    .addParams("business_id", GetId.getId(getActivity()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject object = new JSONObject(response);
                                int apistatus = object.getInt("APISTATUS");
                                // A status other than 200 is ignored, and the balance text keeps
                                // its previous value.
                                if (apistatus == 200) {
                                    Gson gson = new Gson();
                                    BussinessAcountBean data = gson.fromJson(response, BussinessAcountBean.class);
                                    // The verify balance is turned into text by string
                                    // concatenation and shown as is.
                                    mCount.setText("" + data.getAPIDATA().getVerify_balance());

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

    private void getVersion() {
        PackageManager packageManager = getActivity().getPackageManager();
        PackageInfo packInfo = null;
        try {
            // Looks up this app's own package, so the shown version is the installed one.
            packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = packInfo.versionName;
        // A versionName of 1.2 is shown as "V1.2".
        mTvVersion.setText("V" + version);
    }

    @Override
    public void onClick(View view) {

        int clickedId = view.getId();
        switch (clickedId) {
            case R.id.mine_btn_exit:
                // Only isfirst is reset; token, bussiness_id and login_type stay stored, but
                // LoginActivity ignores login_type while isfirst is true.
                mShared = getActivity().getSharedPreferences("shared", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = mShared.edit();
                edit.putBoolean("isfirst", true);
                edit.commit();

                startActivity(new Intent(getActivity(), LoginActivity.class));
                // Finishing the host activity keeps back from returning to the logged-in screens.
                getActivity().finish();
                break;
            case R.id.mine_layout_myrestmoney:
                startActivity(new Intent(getActivity(), DepositActivity.class));
                break;
            case R.id.mine_layout_message:
                startActivity(new Intent(getActivity(), BossInformationActivity.class));
                break;
            case R.id.mine_layout_service:
                startActivity(new Intent(getActivity(), MyMessageActivity.class));
                break;
            case R.id.mine_layout_suggestion:
                startActivity(new Intent(getActivity(), SuggestionActivity.class));
                break;
            case R.id.mine_layout_callus:
                Uri uri = Uri.parse("tel:" + "01234567890");
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
                break;
            // Rows with no case, such as version and about, end up here and do nothing.
            default:

                break;
        }

    }
}
