/*
 * Reuses SystemMsgFragment's request and list flow for employee applications, changing only the
 * adapter, the URL and how a response is parsed.
 */
package com.valvatix.jiandanshops.ui;

import android.widget.BaseAdapter;

import com.google.gson.Gson;
import com.valvatix.jiandanshops.adapter.BeWaiterAdapter;
import com.valvatix.jiandanshops.beans.BeWaiterBean;
import com.valvatix.jiandanshops.utils.Constans;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心：员工申请，列表和请求同收款消息
 */
public class OtherMsgFragment extends SystemMsgFragment {
    /**
     * Separate from the parent's private list; it is ready before onCreateView calls
     * createAdapter, because field initializers run at construction.
     */
    private List<BeWaiterBean.APIDATABean> datas = new ArrayList<>();

    @Override
    protected BaseAdapter createAdapter() {
        return new BeWaiterAdapter(datas, getActivity());
    }

    @Override
    protected String getUrl() {
        return Constans.WAITER_LIST;
    }

    @Override
    protected void addData(String response) {
        datas.addAll(new Gson().fromJson(response, BeWaiterBean.class).getAPIDATA());
    }
}
