/*
 * Lists the shop's members in a pull-to-refresh list. It follows the same load cycle as the orders
 * screen but has no event-driven reload. `getData` sends the shop id, type and token. On status
 * 200 the Gson-parsed members are appended to `datas`, which `MyVipAdapter` reads directly, and
 * the list is redrawn. Both pull gestures clear `datas` and then reload. The indicator is released
 * on every path that returns: no network, request error, parse error and success.
 */
package com.valvatix.jiandanshops.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvatix.jiandanshops.R;
import com.valvatix.jiandanshops.adapter.MyVipAdapter;
import com.valvatix.jiandanshops.beans.MyVipBean;
import com.valvatix.jiandanshops.utils.GetId;
import com.valvatix.jiandanshops.utils.GetToken;
import com.valvatix.jiandanshops.utils.GetType;
import com.valvatix.jiandanshops.utils.NetWorkUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台会员
 */
public class MyVipActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView mBack;
    private TextView mTitle;
    private TextView mHead;
    private PullToRefreshListView mListView;
    private MyVipAdapter mAdapter;
    /**
     * The adapter holds this exact list. It must be mutated in place, not reassigned, for the
     * adapter to see changes.
     */
    private List<MyVipBean.APIDATABean> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vip);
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
        mBack = (ImageView) findViewById(R.id.bar_img_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.bar_tv_title);
        mTitle.setText("我的会员");
        mHead = (TextView) findViewById(R.id.main_tv_myxxx);
        mHead.setText("会员");
        mListView = (PullToRefreshListView) findViewById(R.id.myvip_listview);
        mAdapter = new MyVipAdapter(datas, this);
        mListView.setAdapter(mAdapter);
        // `BOTH` lets either pull gesture fire the listener below.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The rows disappear at once, before any reply arrives. A slow or failed request
                // therefore shows an empty list.
                datas.clear();
                mAdapter.notifyDataSetChanged();
                getData();
            }

            // Same as pull-down. No offset or page is sent, so a pull-up replaces the list with
            // the same full result instead of adding more.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                datas.clear();
                mAdapter.notifyDataSetChanged();
                getData();
            }
        });
        // Initial load, made with `datas` still empty.
        getData();

    }

    private void getData() {
        if (NetWorkUtils.isNetworkConnected(this)) {
            String path = "http://203.0.113.10:9788/shopinfo/member";
            OkHttpUtils.post().url(path)
                    .addParams("business_id", GetId.getId(this))
                    .addParams("type", GetType.getType(this))
                    .addParams("token", GetToken.getToken(this))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // A failed request shows a toast and releases the pull indicator.
                            Toast.makeText(MyVipActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
                            mListView.onRefreshComplete();
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // APISTATUS is read first, and only 200 goes on to the Gson parse.
                                // A body without it throws `JSONException`, which is handled in
                                // the catch below.
                                int returnCode = obj.getInt("APISTATUS");
                                if (returnCode == 200) {
                                    Gson gson = new Gson();
                                    MyVipBean bean = gson.fromJson(response, MyVipBean.class);
                                    // Appending produces a fresh list only because every caller of
                                    // `getData` either clears `datas` first or runs while it is
                                    // still empty.
                                    datas.addAll(bean.getAPIDATA());
                                    mAdapter.notifyDataSetChanged();
                                }
                                mListView.onRefreshComplete();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mListView.onRefreshComplete();
                            }

                        }
                    });
        } else {
            // No request is sent when offline. The indicator is still released so a pull gesture
            // does not stay spinning.
            Toast.makeText(this, "请检查网络环境", Toast.LENGTH_SHORT).show();
            mListView.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow is registered here, so it is the only id expected.
        int id = view.getId();
        switch (id) {
            case R.id.bar_img_back:
                onBackPressed();
                break;
        }
    }
}
