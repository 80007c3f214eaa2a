/*
 * Feedback screen: the user types a suggestion, and pressing submit trims it, rejects empty text,
 * checks connectivity, then posts the stored business id and the text to the SUGGESTION endpoint.
 * The reply is parsed as JSON: an APISTATUS of 200 thanks the user and clears the box, and any
 * other status shows the server's APIDES text. The back arrow in the title bar behaves like the
 * system back key.
 */
package com.valvatix.jiandanshops.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvatix.jiandanshops.R;
import com.valvatix.jiandanshops.utils.Constans;
import com.valvatix.jiandanshops.utils.GetId;
import com.valvatix.jiandanshops.utils.NetWorkUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见与反馈
 */

public class SuggestionActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        initView();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Paired with the MobclickAgent.onPause call below so the analytics agent sees when this
        // screen is in front and when it leaves.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    /**
     * 控件相关
     */
    private TextView mTitle;
    private ImageView mImgBack;
    private void initView() {
        mTitle = (TextView) findViewById(R.id.bar_tv_title);
        mTitle.setText("意见与反馈");

        mImgBack = (ImageView) findViewById(R.id.bar_img_back);
        mImgBack.setOnClickListener(this);

        mEdit = (EditText) findViewById(R.id.suggestion_edt);
        mBtnSubmit = (Button) findViewById(R.id.suggestion_btn_submit);
        mBtnSubmit.setOnClickListener(this);
    }

    /**
     * Assigned in initView, which onCreate calls; onClick and the response callback both read
     * mEdit, so it is set before the submit button can fire.
     */
    private EditText mEdit;
    private Button mBtnSubmit;
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bar_img_back:
                onBackPressed();
                break;
            case R.id.suggestion_btn_submit:
                // Trimming means input of only spaces or newlines counts as empty and is rejected
                // below; the trimmed text is what gets sent.
                String s = mEdit.getText().toString().trim();
                if (TextUtils.isEmpty(s)) {
                    Toast.makeText(this, "请输入意见内容", Toast.LENGTH_SHORT).show();
                } else {
                    if (NetWorkUtils.isNetworkConnected(this)) {
                        String path = Constans.SUGGESTION;
                        OkHttpUtils
                                .post()
                                .url(path)
                                .addParams(Constans.ID, GetId.getId(this))
                                .addParams("content", s)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e) {
                                        Toast.makeText(SuggestionActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
                                    }
                                    @Override
                                    public void onResponse(String s) {
                                        try {
                                            // A reply that is not JSON, or that lacks APISTATUS as
                                            // an int, throws JSONException and is only logged, so
                                            // the user sees no message.
                                            JSONObject jsonObject = new JSONObject(s);
                                            int status = jsonObject.getInt("APISTATUS");
                                            if (status == 200) {
                                                Toast.makeText(SuggestionActivity.this, "提交成功，感谢您的建议！", Toast.LENGTH_LONG).show();
                                                // Clearing the box only on success keeps the typed
                                                // text for another try after a failed or rejected
                                                // submit.
                                                mEdit.setText("");
                                            } else {
                                                Toast.makeText(SuggestionActivity.this, jsonObject.getString("APIDES"), Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    } else {
                        // No request is made while offline, and the text stays in the box.
                        Toast.makeText(this, "请检查网络环境", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }
}
