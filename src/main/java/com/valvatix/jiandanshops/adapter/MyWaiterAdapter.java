/*
 * Feeds an ExpandableListView with one group per employee and exactly one child under each group.
 * The group row shows the nickname; expanding it shows a child row built from the same bean, with
 * the phone and the add time passed through ChangeDateMore, each after a fixed label. Child rows
 * reuse a recycled view through a holder kept in its tag.
 */
package com.valvatix.jiandanshops.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.valvatix.jiandanshops.R;
import com.valvatix.jiandanshops.beans.MyMemberBean;
import com.valvatix.jiandanshops.utils.ChangeDateMore;

import java.util.List;

/**
 * One group per employee, showing the name; expanding it shows the employee's phone and join date.
 */
public class MyWaiterAdapter extends BaseExpandableListAdapter {
    private List<MyMemberBean.APIDATABean> datas;
    private Context context;

    public MyWaiterAdapter(List<MyMemberBean.APIDATABean> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return datas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, so childPosition is always 0 in the methods below.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return datas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child is the same bean as its group, since phone and join date belong to that
        // employee.
        return datas.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, not tied to the data, so they are reported as unstable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        if (view == null) {
            // The root of item_waiter_group is used directly as a TextView below, so it must be a
            // TextView or the cast fails.
            view = LayoutInflater.from(context).inflate(R.layout.item_waiter_group, null);
        }
        ((TextView) view).setText(datas.get(groupPosition).getNickname());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        ChildHolder holder;
        if (view == null) {
            holder = new ChildHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_waiter_child, null);
            holder.phone = view.findViewById(R.id.waiter_tv_phone);
            holder.time = view.findViewById(R.id.waiter_tv_time);
            view.setTag(holder);
        } else {
            holder = (ChildHolder) view.getTag();
        }
        MyMemberBean.APIDATABean data = datas.get(groupPosition);
        holder.phone.setText("电话：" + data.getPhone());
        holder.time.setText("入职时间：" + ChangeDateMore.changeTime(data.getAdd_time() + ""));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows only show details and do not react to taps.
        return false;
    }

    class ChildHolder {
        TextView phone, time;
    }
}
