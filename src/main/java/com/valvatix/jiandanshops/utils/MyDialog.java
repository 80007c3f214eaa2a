/*
 * Builds and immediately shows an input dialog with a custom layout holding a title, a hinted text
 * field and confirm and cancel buttons. The buttons do nothing until setOnclickListener is called.
 * After that, confirm passes the untrimmed field text and the dialog to the listener, and cancel
 * passes just the dialog. Neither button dismisses the dialog itself, so the listener must close
 * it.
 */
package com.valvatix.jiandanshops.utils;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valvatix.jiandanshops.R;

/**
 * 自定义dialog
 */

public class MyDialog {

    private Context context;
    private AlertDialog dialog;
    private View sure, cancle;
    private String title, edtHint, content;
    private EditText editText;
    private OnClickListener click;


    public MyDialog(String title, String editText_hint, Context context) {
        this.title = title;
        this.edtHint = editText_hint;
        this.context = context;
        showDialog();
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        dialog = builder.create();
        // The custom view is set on the window only after show(), and every view below is looked
        // up in that inflated layout rather than in the dialog.
        dialog.show();
        //设置dialog样式支持软键盘弹出
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_input, null);
        Window window = dialog.getWindow();
        window.setContentView(view);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        editText = (EditText) view.findViewById(R.id.dialog_edt_input);
        editText.setHint(edtHint);
        TextView tvTitle = (TextView) view.findViewById(R.id.dialog_tv_title);
        tvTitle.setText(title);
        sure = view.findViewById(R.id.dialog_btn_sure);
        cancle = view.findViewById(R.id.dialog_btn_cancle);
    }

    public void setOnclickListener(OnClickListener click) {
        this.click = click;
        // Both button listeners read the click field at click time, so calling this again swaps
        // the callback; passing null makes a later click throw NullPointerException.
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.this.click.
                        onClickSure(sure,editText.getText().toString(),dialog);
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.this.click.onClickCancle(cancle, dialog);
            }
        });
    }

    //对外接口
    public interface OnClickListener{
        void onClickSure(View view, String edString, Dialog dialog);
        void onClickCancle(View view, Dialog dialog);
    }
}
