/*
 * Loads a message list once per created view: onCreateView builds the adapter through
 * createAdapter, attaches it to the ListView and then calls getData. getData posts the shop id,
 * token and type to getUrl(), and on status 200 passes the body to addData and refreshes the
 * adapter. Subclasses change the list by overriding those three hooks, while the request itself
 * stays private.
 */
package com.valvatix.jiandanshops.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valvatix.jiandanshops.R;
import com.valvatix.jiandanshops.adapter.SystemMsgAdapter;
import com.valvatix.jiandanshops.beans.SystemMsgBean;
import com.valvatix.jiandanshops.utils.Constans;
import com.valvatix.jiandanshops.utils.GetId;
import com.valvatix.jiandanshops.utils.GetToken;
import com.valvatix.jiandanshops.utils.GetType;
import com.valvatix.jiandanshops.utils.NetWorkUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心：收款消息
 */
public class SystemMsgFragment extends Fragment {
    /**
     * Used only by this class's own adapter and addData; a subclass that overrides both keeps its
     * own list.
     */
    private List<SystemMsgBean.APIDATABean> datas = new ArrayList<>();
    private BaseAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msg_list, container, false);
        // The adapter must exist before getData runs, since the response callback calls
        // notifyDataSetChanged on it.
        mAdapter = createAdapter();
        ((ListView) view.findViewById(R.id.msg_listview)).setAdapter(mAdapter);
        getData();
        return view;
    }

    protected BaseAdapter createAdapter() {
        return new SystemMsgAdapter(datas, getActivity());
    }

    protected String getUrl() {
        return Constans.MESSAGE_ORDER;
    }

    /**
     * 把返回的消息加入列表
     */
    protected void addData(String response) {
        // Appends, never clears, so the list grows with each successful response.
        datas.addAll(new Gson().fromJson(response, SystemMsgBean.class).getAPIDATA());
    }

    private void getData() {
        if (NetWorkUtils.isNetworkConnected(getActivity())) {
            OkHttpUtils.post()
                    .url(getUrl())
                    .addParams(Constans.ID, GetId.getId(getActivity()))
                    .addParams("token", GetToken.getToken(getActivity()))
                    .addParams("type", GetType.getType(getActivity()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            Toast.makeText(getActivity(), "请求出错", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                if (obj.getInt("APISTATUS") == 200) {
                                    addData(response);
                                    // addData must run first so the adapter sees the new entries
                                    // when it redraws.
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    // Any other status only shows APIDES; unlike
                                    // MainActivity.onFailure it never sends the user back to
                                    // login.
                                    Toast.makeText(getActivity(), obj.getString("APIDES"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // A body that is not JSON or lacks APISTATUS or APIDES is only
                                // logged.
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            Toast.makeText(getActivity(), "请检查网络环境", Toast.LENGTH_SHORT).show();
        }
    }
}
