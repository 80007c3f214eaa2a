/*
 * Lists the shop's orders in a pull-to-refresh list whose adapter reads the shared `datas` list
 * directly. `getData` posts the shop id, type and token; on status 200 it appends the parsed
 * orders and redraws. Three triggers reload the list, and each clears `datas` first: a pull down,
 * a pull up, and any `SendMsg` posted on the default EventBus. The activity registers with
 * EventBus while building its views and unregisters in `onDestroy`. Events are therefore delivered
 * for its whole lifetime, including while it is in the background.
 */
package com.valvatix.jiandanshops.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvatix.jiandanshops.R;
import com.valvatix.jiandanshops.adapter.MyOrderAdapter;
import com.valvatix.jiandanshops.beans.MyOrderBean;
import com.valvatix.jiandanshops.utils.GetId;
import com.valvatix.jiandanshops.utils.GetToken;
import com.valvatix.jiandanshops.utils.GetType;
import com.valvatix.jiandanshops.utils.NetWorkUtils;
import com.valvatix.jiandanshops.utils.SendMsg;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台，我的订单
 */
public class MyOrderActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView mBack;
    private TextView mTitle;
    private TextView mHead;
    private PullToRefreshListView mListView;
    private MyOrderAdapter myOrderAdapter;

    /**
     * Shared with `MyOrderAdapter`. Every list change goes through this list followed by
     * `notifyDataSetChanged`.
     */
    private List<MyOrderBean.APIDATABean> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        initView();

    }

    private void initView() {
        // Registration here pairs with the unregister in `onDestroy`. `initView` runs once per
        // `onCreate`, so the activity registers only once.
        EventBus.getDefault().register(this);
        mBack = (ImageView) findViewById(R.id.bar_img_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.bar_tv_title);
        mTitle.setText("我的订单");
        mHead = (TextView) findViewById(R.id.main_tv_myxxx);
        mHead.setText("会员");
        mListView = (PullToRefreshListView) findViewById(R.id.myorder_listview);
        // `BOTH` enables the pull-down and pull-up gestures. Both are handled identically below.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        myOrderAdapter = new MyOrderAdapter(datas, this);
        mListView.setAdapter(myOrderAdapter);

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                datas.clear();
                myOrderAdapter.notifyDataSetChanged();
                getData();
            }

            // Pull-up does not fetch a further page: the request carries no paging parameter. It
            // empties `datas` and reloads the same full list.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                datas.clear();
                myOrderAdapter.notifyDataSetChanged();
                getData();
            }
        });
        // Initial load. `onRefreshComplete` is still called when it finishes, even though no
        // gesture started it.
        getData();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * No thread mode is given, so EventBus calls this on the thread that posted the event. The
     * message text is only logged, and every event triggers a full clear and reload.
     */
    @Subscribe
    public void onEventMainThread(SendMsg event) {
        String msg = "onEventMainThread收到了消息：" + event.getMsg();
        Log.d("===tester==", msg);
        datas.clear();
        myOrderAdapter.notifyDataSetChanged();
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

    private void getData() {
        if (NetWorkUtils.isNetworkConnected(this)) {
            String path = "http://203.0.113.10:9788/shopinfo/orders";
            OkHttpUtils.post().url(path)
                    .addParams("business_id", GetId.getId(this))
                    .addParams("type", GetType.getType(this))
                    .addParams("token", GetToken.getToken(this))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // Unlike the staff screen, a failed request here shows a toast. The
                            // pull indicator is released either way.
                            Toast.makeText(MyOrderActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
                            mListView.onRefreshComplete();
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                int returnCode = obj.getInt("APISTATUS");
                                // Other statuses leave the list as it was cleared before the call,
                                // with no message.
                                if (returnCode == 200) {
                                    Gson gson = new Gson();
                                    MyOrderBean bean = gson.fromJson(response, MyOrderBean.class);
                                    datas.addAll(bean.getAPIDATA());
                                    myOrderAdapter.notifyDataSetChanged();
                                }
                                // `onRefreshComplete` is called in both this branch and the
                                // `JSONException` branch, so the indicator is released after any
                                // reply, whether it parses or not.
                                mListView.onRefreshComplete();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mListView.onRefreshComplete();
                            }

                        }
                    });
        } else {
            Toast.makeText(this, "请检查网络环境", Toast.LENGTH_SHORT).show();
            mListView.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.bar_img_back:
                onBackPressed();
                break;
        }

    }
}
