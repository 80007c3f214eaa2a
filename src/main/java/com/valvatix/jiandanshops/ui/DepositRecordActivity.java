/*
 * Shows the shop's withdrawal records in a pull-to-refresh list, loading ten items per page from
 * the server. Pulling down clears the list and reloads page 1, and pulling up requests the next
 * page and appends it. The datas list backs the adapter, mPage holds the last requested page,
 * isDown records the direction of the load in progress, and mResTemp holds the last appended raw
 * reply. Every path through getData ends in onRefreshComplete, so the refresh indicator is always
 * released.
 */
package com.valvatix.jiandanshops.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvatix.jiandanshops.R;
import com.valvatix.jiandanshops.adapter.DepRecodeAdapter;
import com.valvatix.jiandanshops.beans.DesRecodeBean;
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

public class DepositRecordActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView mImgBack;
    private PullToRefreshListView mListView;
    private DepRecodeAdapter mAdapter;
    /**
     * The page number starts at 1. A failed pull-up rolls it back by one so that the next pull-up
     * asks for the same page again.
     */
    private int mPage = 1;
    /**
     * The adapter receives this same list object and reads it directly, so every change here must
     * be followed by notifyDataSetChanged.
     */
    private List<DesRecodeBean.APIDATABean.ItemsBean> datas = new ArrayList<DesRecodeBean.APIDATABean.ItemsBean>();
    /**
     * A reply whose body exactly equals this string is skipped, so identical items are not
     * appended twice. Pull-down resets it to empty so that page 1 always loads.
     */
    private String mResTemp = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_record);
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
        mImgBack = (ImageView) findViewById(R.id.desrecode_img_back);
        mImgBack.setOnClickListener(this);

        mListView = (PullToRefreshListView) findViewById(R.id.desrecode_listview);
        mAdapter = new DepRecodeAdapter(datas, this);
        mListView.setAdapter(mAdapter);
        //设置刷新模式
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        //刷新接口回调
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPage = 1;
                // The list is cleared and redrawn before the request goes out, so old rows are not
                // left on screen under the new page-1 data.
                datas.clear();
                mAdapter.notifyDataSetChanged();
                // Clearing the last reply makes sure page 1 is appended even if its body matches
                // the previous reply.
                mResTemp = "";
                isDown = true;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPage++;
                isDown = false;
                getData();
            }
        });
        getData();
    }

    /**
     * true for the first load and for pull-down, false for pull-up. Only pull-up failures change
     * mPage. Example: after page 2 has loaded, a pull-up sets mPage to 3; if that request fails,
     * mPage drops back to 2 and the next pull-up asks for page 3 again.
     */
    private boolean isDown = true;

    private void getData() {
        if (NetWorkUtils.isNetworkConnected(this)) {
            OkHttpUtils.post()
                    .url("http://203.0.113.10:9788/withdrawbusiness/lists")
                    .addParams("business_id", GetId.getId(this))
                    .addParams("page", mPage + "")
                    .addParams("limit", "10")
                    .addParams("token", GetToken.getToken(this))
                    .addParams("type", GetType.getType(this))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            Toast.makeText(DepositRecordActivity.this, "请求出错", Toast.LENGTH_SHORT).show();
                            if (!isDown) mPage--;
                            mListView.onRefreshComplete();
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.i("==response==", response);
                            try {
                                JSONObject res = new JSONObject(response);
                                if (res.getInt("APISTATUS") == 200) {
                                    Gson gson = new Gson();
                                    DesRecodeBean data = gson.fromJson(response, DesRecodeBean.class);
                                    // The whole raw response string is compared, not the parsed
                                    // items.
                                    if (!response.equals(mResTemp)) {
                                        datas.addAll(data.getAPIDATA().getItems());
                                        mResTemp = response;
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                                // This runs whether or not the status was 200, so the indicator
                                // stops even on a non-200 reply. A non-200 pull-up still leaves
                                // mPage advanced.
                                mListView.onRefreshComplete();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mListView.onRefreshComplete();
                            }
                        }
                    });
        } else {
            Toast.makeText(this, "请检查网络环境", Toast.LENGTH_SHORT).show();
            if (!isDown) mPage--;
            mListView.onRefreshComplete();
        }


    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.desrecode_img_back:
                onBackPressed();
                break;
        }
    }
}
