/*
 * Lists messages about received payments, one SystemMsgBean.APIDATABean per row, reusing rows
 * through ViewHolder. Each row shows the formatted add_time and a sentence that repeats the time
 * in the other format, together with the amount.
 */
package com.valvatix.jiandanshops.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvatix.jiandanshops.R;
import com.valvatix.jiandanshops.beans.SystemMsgBean;
import com.valvatix.jiandanshops.utils.ChangeDate;
import com.valvatix.jiandanshops.utils.ChangeDateMore;

import java.util.List;

public class SystemMsgAdapter extends BaseAdapter {
    private List<SystemMsgBean.APIDATABean> datas;
    private Context context;

    public SystemMsgAdapter(List<SystemMsgBean.APIDATABean> datas, Context context) {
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder myViewholder;
        // Without a recycled view, item_sysmsg is inflated and its two text views are kept in the
        // tag for reuse.
        if (view == null) {
            myViewholder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_sysmsg, null);
            myViewholder.time = view.findViewById(R.id.sysmsg_time);
            myViewholder.content = view.findViewById(R.id.sysmsg_content);
            view.setTag(myViewholder);
        } else {
            myViewholder = (ViewHolder) view.getTag();
        }
        SystemMsgBean.APIDATABean data = datas.get(i);
        myViewholder.time.setText(ChangeDateMore.changeTime(data.getAdd_time()+""));
        // The amount string goes in as received, with no number formatting, and a null amount
        // prints as "null". ChangeDate here and ChangeDateMore above give the two time forms.
        myViewholder.content.setText("您于"+ChangeDate.changeTime(data.getAdd_time()+"")+"收到了一笔付款¥"+data.getAmount()+"如有疑问请联系提供方！");
        return view;
    }

    class ViewHolder {
        TextView time, content;
    }
}
