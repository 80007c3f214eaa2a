/*
 * Binds withdrawal records, one DesRecodeBean.APIDATABean.ItemsBean per row, into
 * item_desrecode_list rows reused through ViewHolder. Each row shows the record's time in two
 * formats, the withdrawal channel, the amount and the outcome. getView maps the integer codes for
 * channel and outcome to fixed labels.
 */
package com.valvatix.jiandanshops.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvatix.jiandanshops.R;
import com.valvatix.jiandanshops.beans.DesRecodeBean;
import com.valvatix.jiandanshops.utils.ChangeDate;
import com.valvatix.jiandanshops.utils.ChangeDateMore;

import java.util.List;

public class DepRecodeAdapter extends BaseAdapter {
    /**
     * Backing list held by reference; changes to it show once the adapter is notified and the rows
     * are bound again.
     */
    private List<DesRecodeBean.APIDATABean.ItemsBean> datas;
    private Context context;

    public DepRecodeAdapter(List<DesRecodeBean.APIDATABean.ItemsBean> datas, Context context) {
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
        ViewHolder myViewHolder;
        if (view == null) {
            myViewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_desrecode_list, null);
            myViewHolder.year = view.findViewById(R.id.recode_tv_time_year);
            myViewHolder.hour = view.findViewById(R.id.recode_tv_time_hour);
            myViewHolder.way = view.findViewById(R.id.recode_tv_way);
            myViewHolder.money = view.findViewById(R.id.recode_tv_money);
            myViewHolder.success = view.findViewById(R.id.recode_tv_issuccess);
            view.setTag(myViewHolder);
        } else {
            myViewHolder = (ViewHolder) view.getTag();
        }
        // The same add_time, turned into a string, feeds two formatters: ChangeDateMore for the
        // year view and ChangeDate for the hour view.
        DesRecodeBean.APIDATABean.ItemsBean data = datas.get(i);
        //时间
        myViewHolder.year.setText(ChangeDateMore.changeTime(data.getAdd_time() + ""));
        myViewHolder.hour.setText(ChangeDate.changeTime(data.getAdd_time() + ""));
        //提现方式
        int way = data.getWithdrow_to();
        // Only withdraw codes 1 and 2 map to the two channel labels. Any other code sets no text,
        // so a recycled row keeps the label it had.
        if (way == 1) {
            myViewHolder.way.setText("银行卡");
        } else if (way == 2) {
            myViewHolder.way.setText("支付宝");
        }
        //金额
        myViewHolder.money.setText(data.getMoney() + "");
        //提现是否成功
        int success = data.getStatus();
        // Status 1 reads success, 2 pending review and -1 failure. As with the channel, any other
        // code leaves the previous text in place.
        if (success == 1){
            myViewHolder.success.setText("成功");
        }else if (success == 2){
            myViewHolder.success.setText("待审核");
        }else if (success == -1){
            myViewHolder.success.setText("失败");
        }

        return view;
    }

    class ViewHolder {
        TextView year, hour, way, money, number, success;
    }
}
