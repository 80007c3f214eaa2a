/*
 * Shows applications to join as staff in a list, one row per BeWaiterBean.APIDATABean, and lets
 * the user accept or reject the pending ones. getView builds or reuses a row through ViewHolder
 * and writes the applicant text. It then labels and wires the two buttons by the row's status: 0
 * pending, 1 accepted, -1 rejected. A button press posts the row's id and the new status to the
 * server. When the reply's APISTATUS is 200, the callback writes the new status into the list item
 * and calls notifyDataSetChanged, so later rebinds show the decided state without listeners.
 */
package com.valvatix.jiandanshops.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.valvatix.jiandanshops.R;
import com.valvatix.jiandanshops.beans.BeWaiterBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BeWaiterAdapter extends BaseAdapter {
    /**
     * Backing list, held by reference; getCount, getItem and getView all read it, and the click
     * callbacks change status on its items in place.
     */
    private List<BeWaiterBean.APIDATABean> datas;
    private Context context;

    public BeWaiterAdapter(List<BeWaiterBean.APIDATABean> datas, Context context) {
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
        // The row position doubles as its id, so an item's id changes if the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder myViewHolder;
        // A null view means no recycled row is available, so a new one is inflated and its three
        // views are cached in the tag so later calls skip findViewById.
        if (view == null) {
            myViewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_othermsg, null);
            myViewHolder.phone = view.findViewById(R.id.othermsg_tv_content);
            myViewHolder.sure = view.findViewById(R.id.othermsg_btn_sure);
            myViewHolder.cancle = view.findViewById(R.id.othermsg_btn_cancle);
            view.setTag(myViewHolder);
        } else {
            myViewHolder = (ViewHolder) view.getTag();
        }
        // Final so the click listeners and their callbacks can still use this row's item after
        // getView returns.
        final BeWaiterBean.APIDATABean data = datas.get(i);
        // String concatenation prints a null phone or nickname as "null".
        myViewHolder.phone.setText("用户" + data.getPhone() + "【" + data.getNickname() + "】申请成为你的员工，是否同意?");

        // Only 0, 1 and -1 set the button text; any other status sets nothing, so a recycled view
        // keeps its previous labels. Only a pending row keeps listeners, its own.
        myViewHolder.sure.setOnClickListener(null);
        myViewHolder.cancle.setOnClickListener(null);
        int status = data.getStatus();
        if (status == 0) {
            myViewHolder.sure.setText("同意");
            myViewHolder.cancle.setText("拒绝");
            final ViewHolder finalMyViewHolder = myViewHolder;
            myViewHolder.sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Accepting sends status "1" for this item's id, and the reject handler below
                    // sends "-1" to the same endpoint; these are the same values the status
                    // branches test.
                    OkHttpUtils.post().url("http://203.0.113.10:9788/waiter/check")
                            .addParams("id",data.getId()+"")
                            .addParams("status","1")
                            .build().execute(new StringCallback() {
                        // A failed request only shows a toast, and the status and listeners stay
                        // as they were, so the row can be tried again.
                        @Override
                        public void onError(Call call, Exception e) {
                            Toast.makeText(context, "请求出错", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject=new JSONObject(response);
                                // getInt throws JSONException when APISTATUS is missing or not a
                                // number, and the catch below only logs it. Any code other than
                                // 200 also leaves the row unchanged and shows nothing.
                                int code = jsonObject.getInt("APISTATUS");
                                if (code == 200){
                                    Toast.makeText(context, "提交成功，已同意该申请。", Toast.LENGTH_SHORT).show();
                                    // The status changes too and the rows are bound again, so each row shows its own decision.
                                    data.setStatus(1);
                                    finalMyViewHolder.sure.setText("已处理");
                                    finalMyViewHolder.cancle.setText("已同意");
                                    notifyDataSetChanged();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
            myViewHolder.cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OkHttpUtils.post().url("http://203.0.113.10:9788/waiter/check")
                            .addParams("id",data.getId()+"")
                            .addParams("status","-1")
                            .build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            Toast.makeText(context, "请求出错", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject=new JSONObject(response);
                                int code = jsonObject.getInt("APISTATUS");
                                if (code == 200){
                                    Toast.makeText(context, "提交成功，已拒绝该申请。", Toast.LENGTH_SHORT).show();
                                    data.setStatus(-1);
                                    finalMyViewHolder.sure.setText("已处理");
                                    finalMyViewHolder.cancle.setText("已拒绝");
                                    notifyDataSetChanged();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        } else if (status == 1) {
            myViewHolder.sure.setText("已处理");
            myViewHolder.cancle.setText("已同意");


        } else if (status == -1) {
            myViewHolder.sure.setText("已处理");
            myViewHolder.cancle.setText("已拒绝");

        }


        return view;
    }

    class ViewHolder {
        TextView phone, sure, cancle;
    }
}
