/*
 * Feeds a ListView with one order row per element of the list given at construction. getView
 * reuses recycled rows through a ViewHolder kept in the row's tag, then fills three fields from
 * the order at that position: nickname over phone, the amount, and the add time written out
 * through both ChangeDateMore and ChangeDate.
 */
package com.valvatix.jiandanshops.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvatix.jiandanshops.R;
import com.valvatix.jiandanshops.beans.MyOrderBean;
import com.valvatix.jiandanshops.utils.ChangeDate;
import com.valvatix.jiandanshops.utils.ChangeDateMore;

import java.util.List;

/**
 * Lists the shop's orders: the member, the amount and when it was paid.
 */
public class MyOrderAdapter extends BaseAdapter {
    /**
     * Kept by reference, not copied, so the owner can add to this list and then call
     * notifyDataSetChanged to refresh the rows.
     */
    private List<MyOrderBean.APIDATABean> datas;
    private Context context;

    public MyOrderAdapter(List<MyOrderBean.APIDATABean> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so they change when the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder myViewHolder;
        if (view == null) {
            myViewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_list_row, null);
            myViewHolder.name = view.findViewById(R.id.row_tv_name);
            myViewHolder.money = view.findViewById(R.id.row_tv_money);
            myViewHolder.time = view.findViewById(R.id.row_tv_time);
            view.setTag(myViewHolder);
        } else {
            myViewHolder = (ViewHolder) view.getTag();
        }
        MyOrderBean.APIDATABean data = datas.get(i);
        myViewHolder.name.setText(data.getNickname() + "\n" + data.getPhone());
        myViewHolder.money.setText("¥" + data.getAmount());
        // add_time is an int turned into its decimal string before it goes to both formatters,
        // whose outputs are joined by one space.
        myViewHolder.time.setText(ChangeDateMore.changeTime(data.getAdd_time() + "") + " " + ChangeDate.changeTime(data.getAdd_time() + ""));
        return view;
    }

    class ViewHolder {
        TextView name, money, time;
    }
}
