/*
 * Shows the shop's staff in an expandable list whose adapter reads the shared list `datas`
 * directly. `initView` wires up the views and then calls `getData`, which posts the shop id, type
 * and token to the server. On a successful reply the staff are parsed with Gson and appended to
 * `datas`, and the adapter is told to redraw. A swipe refresh empties `datas` and the adapter
 * first and then calls `getData` again, so each load replaces the rows instead of adding to them.
 * The swipe spinner is stopped on every path that returns: no network, request error, parse error
 * and success.
 */
package com.valvatix.jiandanshops.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valvatix.jiandanshops.R;
import com.valvatix.jiandanshops.adapter.MyWaiterAdapter;
import com.valvatix.jiandanshops.beans.MyMemberBean;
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

public class MyMemberActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView mBack;
    private TextView mTitle;
    private TextView mHead;
    private ExpandableListView mListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private MyWaiterAdapter mAdapter;
    /**
     * Shared with `MyWaiterAdapter` by reference. The adapter is built on this same list, so rows
     * change only by mutating it here and then calling `notifyDataSetChanged`.
     */
    private List<MyMemberBean.APIDATABean> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_member);
        initView();

    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.bar_img_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.bar_tv_title);
        mTitle.setText("我的员工");
        mHead = (TextView) findViewById(R.id.main_tv_myxxx);
        mHead.setText("员工名");

        mListView = (ExpandableListView) findViewById(R.id.mymember_listview);
        // Passing null removes the default expand/collapse arrow from group rows.
        mListView.setGroupIndicator(null);
        mAdapter = new MyWaiterAdapter(datas, this);
        mListView.setAdapter(mAdapter);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mymember_swiperefreshlayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.bg_green, R.color.colorAccen, R.color.btn_bg, R.color.blue);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is cleared before the request is sent. If the reload fails or returns a
                // non-200 status, the screen shows an empty list, not the old rows.
                datas.clear();
                mAdapter.notifyDataSetChanged();
                getData();
            }
        });
        // The first load runs as soon as the views exist. `setRefreshing(true)` is never called,
        // so no spinner is shown for it.
        getData();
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

    /**
     * 刷新——
     * <p>
     * 列表为多级，点击会展开或者收起
     */
    private void getData() {
        if (NetWorkUtils.isNetworkConnected(this)) {
            String path = "http://203.0.113.10:9788/shopinfo/waiter";
            OkHttpUtils.post().url(path)
                    .addParams("business_id", GetId.getId(this))
                    .addParams("type", GetType.getType(this))
                    .addParams("token", GetToken.getToken(this))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // A transport error only stops the spinner. No message is shown, and
                            // `datas` keeps whatever it held.
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // The status is read from the raw JSON before the full Gson parse.
                                // A missing or non-integer APISTATUS throws `JSONException`, which
                                // skips the update.
                                int returnCode = obj.getInt("APISTATUS");
                                // Any status other than 200 is ignored silently, leaving the list
                                // as it was after the clear.
                                if (returnCode == 200) {
                                    Gson gson = new Gson();
                                    MyMemberBean data = gson.fromJson(response, MyMemberBean.class);
                                    datas.addAll(data.getAPIDATA());
                                    mAdapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // This sits outside the try, so the spinner stops both after a
                            // successful update and after a `JSONException`.
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    });
        } else {
            Toast.makeText(this, "请检查网络环境", Toast.LENGTH_SHORT).show();
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the back arrow is registered with this listener, so it is the only id expected
        // here.
        switch (id) {
            case R.id.bar_img_back:
                onBackPressed();
                break;
        }
    }
}
