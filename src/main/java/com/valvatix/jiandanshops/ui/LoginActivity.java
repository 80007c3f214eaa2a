/*
 * Signs a shop user in and, on launch, either skips straight to the matching home screen or checks
 * the server for a newer app build. onCreate runs initView, which starts push and reads the
 * "shared" preferences. When isfirst is false and login_type is "1" or "2", it forwards to
 * BossMainActivity or MainActivity and finishes before any view is bound. Otherwise getVersion
 * asks the server for the latest version, which may lead to downFile, isOwnPackage and installApk
 * on a background thread. The login button posts the phone, the hashed password and the push
 * registration ID, with the checkbox choosing the account type. It stores token, id and login_type
 * in the same preferences that the next launch reads back.
 */
package com.valvatix.jiandanshops.ui;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.valvatix.jiandanshops.R;
import com.valvatix.jiandanshops.beans.LoginBean;
import com.valvatix.jiandanshops.utils.Constans;
import com.valvatix.jiandanshops.utils.NetWorkUtils;
import com.valvatix.jiandanshops.utils.Tool_MD5;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves the delete icon, the show-password icon and the login button, told apart by
 * view id.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Checked means an owner login (type "1", saved login_type "1", opens BossMainActivity);
     * unchecked means a business login (type "2", opens MainActivity).
     */
    private CheckBox mCheckBox;
    private EditText mUserTel;
    private EditText mUserPass;
    private ImageView mDelete;
    private ImageView mShowPass;
    /**
     * Time in milliseconds of the last back press that showed the exit warning; it stays 0 until
     * then, so the first press can only warn.
     */
    private long mExitTime;
    /**
     * False while the next tap on mShowPass should mask the password; it flips on every tap.
     */
    private boolean mPassFlag = false;
    /**
     * version_str, data_url and must_update are filled from the version endpoint's response and
     * read later by the dialog buttons and the Wi-Fi auto-download.
     */
    private String version_str;
    private String data_url;
    private int must_update;
    /**
     * Kept in a field so the button listeners built inside the same builder chain can dismiss the
     * dialog they belong to.
     */
    private AlertDialog dialog;
    /**
     * Download target, assigned on the download thread and read by installApk on that same thread.
     */
    private File file;
    private Button mBtnSureBussiness;//登录按钮
    private LoginBean data;
    /**
     * The "shared" preferences, assigned in initView before getVersion and any click can use them.
     */
    private SharedPreferences mShared;
    private Button mBtnSureBoss;
    private TextView mGetNumber;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {

        // Push is initialised before the early redirect, so it runs on every launch, whether the
        // form is shown or not.
        initJpush();

        mShared = getSharedPreferences("shared", Context.MODE_PRIVATE);
        // isfirst defaults to true, so a fresh install, or a state after MineFragment's exit wrote
        // true, always shows the form.
        boolean isFirst = mShared.getBoolean("isfirst", true);
        Log.i("=====isfirst", isFirst + "");

        String type = mShared.getString("login_type", "");
        // Skipping the form needs both isfirst false and a stored login_type of "1" or "2"; any
        // other type, including the empty default, falls through to the form.
        if (!isFirst) {
            if (type.equals("2")) {
                startActivity(new Intent(LoginActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                // Returning here skips getVersion and all view binding, so no update check happens
                // on the auto-forward path.
                return;
            } else if (type.equals("1")) {
                startActivity(new Intent(LoginActivity.this, BossMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                return;
            }
        }

        // The update check is only started here; its result arrives later in the callback,
        // independent of the view binding below.
        getVersion();

        mCheckBox = (CheckBox) findViewById(R.id.login_checkbox);
        // Starts checked, so an untouched form logs in as owner (type "1").
        mCheckBox.setChecked(true);

        mBtnSureBussiness = (Button) findViewById(R.id.login_btn_sure_bussiness);
        mBtnSureBussiness.setOnClickListener(this);

        mUserTel = (EditText) findViewById(R.id.login_edt_user_tel);
        mUserPass = (EditText) findViewById(R.id.login_edt_user_password);
        mDelete = (ImageView) findViewById(R.id.login_img_delete);
        mDelete.setOnClickListener(this);
        mShowPass = (ImageView) findViewById(R.id.login_img_showpass);
        mShowPass.setOnClickListener(this);

    }

    private void getVersion() {
        if (NetWorkUtils.isNetworkConnected(this)) {
            OkHttpUtils.get().url("http://203.0.113.10:9788/version/get")
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {

                }

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        // Any status other than 200 leaves the version fields unset and shows
                        // nothing.
                        if (obj.getInt("APISTATUS") == 200) {
                            JSONObject obj1 = obj.getJSONObject("APIDATA");
                            version_str = obj1.getString("version_str");
                            data_url = obj1.getString("data_url");
                            must_update = obj1.getInt("must_update");

                            // The "update" preference defaults to false, so silent download over
                            // Wi-Fi only happens when it was set to true.
                            boolean isWifiUpdate = mShared.getBoolean("update", false);
                            // Auto-download silently over Wi-Fi when enabled, otherwise ask the user
                            if (getVerName(LoginActivity.this).equals(version_str) ||
                                    (isWifiUpdate && NetWorkUtils.isWifi(LoginActivity.this))) {
                                // Inside the outer branch, a download starts only when the names
                                // differ. For example, installed 1.0, server 1.1, update true on
                                // Wi-Fi gives a silent download. Installed 1.1 and server 1.1 does
                                // nothing.
                                if (!getVerName(LoginActivity.this).equals(version_str) && isWifiUpdate &&
                                        NetWorkUtils.isWifi(LoginActivity.this)) {
                                    downFile(data_url);
                                }
                            } else {

                                // must_update 0 is optional, and cancel just closes the dialog; 1
                                // is required, and cancel ends the process. Any other value shows
                                // no dialog at all.
                                if (must_update == 0) {

                                    dialog = new AlertDialog.Builder(LoginActivity.this)
                                            .setTitle("版本更新提示！").setMessage("检测到版不是最新版本，是否更新？")
                                            .setCancelable(false)
                                            .setNegativeButton("更新",
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(
                                                                DialogInterface arg0,
                                                                int arg1) {
                                                            System.out.println("更新 中...");
                                                            Toast.makeText(LoginActivity.this, "更新中......", Toast.LENGTH_LONG).show();

                                                            // downFile returns as soon as its thread starts, so
                                                            // the dialog is dismissed while the download
                                                            // continues.
                                                            downFile(data_url);

                                                            dialog.dismiss();
                                                        }
                                                    })
                                            .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialog.dismiss();
                                                }
                                            }).show();
                                } else if (must_update == 1) {

                                    dialog = new AlertDialog.Builder(LoginActivity.this)
                                            .setTitle("版本更新提示！")
                                            .setMessage("版本有重要更新，请更新后使用。")
                                            .setCancelable(false)
                                            .setNegativeButton("更新",
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(
                                                                DialogInterface arg0,
                                                                int arg1) {
                                                            System.out.println("更新 中...");
                                                            Toast.makeText(LoginActivity.this, "更新中......", Toast.LENGTH_LONG).show();

                                                            // Same download path as the optional dialog; the
                                                            // difference is only in what cancel does.
                                                            downFile(data_url);

                                                            dialog.dismiss();
                                                        }
                                                    })
                                            .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    // System.exit ends the whole process, so a required
                                                    // update cannot be declined and the app kept open.
                                                    System.exit(0);
                                                }
                                            }).show();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed or incomplete version response is only logged; no prompt
                        // appears.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Starts a thread that fetches httpUrl with a 5 s connect timeout. On HTTP 200 it streams the
     * body in 1 KB chunks to external storage, then installs it only if the archive's package name
     * matches this app, otherwise deletes it. The returned value is the file field read right
     * after start(); both callers ignore it.
     */
    private File downFile(final String httpUrl) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    URL url = new URL(httpUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(5000);
                    int code = conn.getResponseCode();
                    // Any other status skips writing entirely, though the completion message below
                    // still prints.
                    if (code == 200) {
                        //获取文件的输入流对象
                        InputStream is = conn.getInputStream();
                        if (is != null) {
                            //创建字节流
                            file = getFile(httpUrl);
                            FileOutputStream fos = new FileOutputStream(file);
                            byte[] b = new byte[1024];
                            int len = 0;
                            // read returns -1 at end of stream; only len bytes of each chunk are
                            // written, so the last partial chunk is not padded.
                            while ((len = is.read(b)) != -1) {
                                fos.write(b, 0, len);
                            }

                            fos.close();
                            fos.flush();
                            // The package check decides between install and delete; an archive
                            // that cannot be parsed counts as foreign.
                            if (isOwnPackage(file)) {
                                installApk();
                            } else {
                                file.delete();
                            }
                        }
                        is.close();
                    }
                    System.out.println("已经下载完成");

                } catch (Exception e) {
                    // Any failure, such as a bad URL, a timeout or a storage error, ends the
                    // thread after printing the trace, with no message to the user.
                    e.printStackTrace();
                }
            }
        });
        thread.start();
        return file;
    }

    /**
     * getPackageArchiveInfo yields null for a file it cannot read as an APK, which makes this
     * false.
     */
    private boolean isOwnPackage(File apk) {
        PackageInfo info = getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
        return info != null && getPackageName().equals(info.packageName);
    }

    /**
     * Hands the downloaded file to the system installer via ACTION_VIEW with a file URI and the
     * APK MIME type; it reads the file field, so it must run after downFile has assigned it.
     */
    private void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        startActivity(intent);

    }

    private File getFile(String url) {
        File files = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), getFilePath(url));
        return files;
    }

    private String getFilePath(String url) {
        // Keeps the text from the last "/" inclusive, e.g. "a/b/app.apk" gives "/app.apk". A URL
        // with no "/" makes lastIndexOf return -1 and substring throw, which downFile's catch
        // absorbs.
        return url.substring(url.lastIndexOf("/"), url.length());

    }

    /**
     * Reads versionName of the fixed package name rather than the caller's own. On
     * NameNotFoundException it returns "", which never equals a server version and so leads to the
     * update path.
     */
    public static String getVerName(Context context) {
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(
                    "com.valvatix.jiandanshops", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("msg", e.getMessage());
        }
        return verName;
    }

    /**
     * 初始化极光推送
     */
    private void initJpush() {
        // Debug mode makes the push library log verbosely.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    @Override
    public void onClick(View view) {
        // The registration ID is re-read on every click and put in the static
        // Constans.registrationId, which the login request then sends.
        String registrationID = JPushInterface.getRegistrationID(getApplicationContext());
        Constans.registrationId = registrationID;
        Log.i("==registrationid==", Constans.registrationId);

        int id = view.getId();
        // Read for every click, but only the login branch uses it.
        final boolean isChecked = mCheckBox.isChecked();
        Log.i("==isChecked==", isChecked + "");
        switch (id) {
            case R.id.login_img_delete:
                mUserTel.setText("");
                break;
            case R.id.login_img_showpass:
                // Since mPassFlag starts false, the first tap takes the else branch: it shows the
                // hide icon and masks the text. The second tap shows the text with the show icon.
                if (mPassFlag) {
                    mShowPass.setImageResource(R.mipmap.show);
                    mUserPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mPassFlag = !mPassFlag;
                } else {
                    mShowPass.setImageResource(R.mipmap.hide);
                    mUserPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mPassFlag = !mPassFlag;
                }
                break;
            case R.id.login_btn_sure_bussiness:
                if (isChecked) {
                    String userTelBoss = mUserTel.getText().toString();
                    String userPassBoss = mUserPass.getText().toString();
                    // Only empty strings are rejected; whitespace-only input is sent as is.
                    if (!userTelBoss.equals("") && !userPassBoss.equals("")) {
                        if (NetWorkUtils.isNetworkConnected(this)) {
                            OkHttpUtils.post().url("http://203.0.113.10:9788/shopinfo/login")
                                    .addParams("phone", userTelBoss)
                                    .addParams("password", new Tool_MD5().MD5(userPassBoss)).addParams("login_type", "3").addParams("type", "1")
                                    .addParams("registrationid", Constans.registrationId).build()
                                    .execute(new StringCallback() {
                                                 @Override
                                                 public void onError(Call call, Exception e) {
                                                     Toast.makeText(LoginActivity.this, "请求出错", Toast.LENGTH_SHORT).show();
                                                 }

                                                 @Override
                                                 public void onResponse(String response) {
                                                     try {
                                                         JSONObject object = new JSONObject(response);
                                                         if (object.getInt("APISTATUS") == 200) {
                                                             data = new Gson().fromJson(response, LoginBean.class);
                                                             // password_type 0 stores token, id and login_type
                                                             // but leaves isfirst as it was and keeps this
                                                             // activity in the back stack while
                                                             // SetLoginPassActivity opens.
                                                             if (data.getAPIDATA().getPassword_type() == 0) {
                                                                 SharedPreferences.Editor edit = mShared.edit();
                                                                 edit.putString("token", data.getAPIDATA().getToken());
                                                                 edit.putString("bussiness_id", data.getAPIDATA().getId() + "");
                                                                 edit.putString("login_type", "1");
                                                                 // commit writes synchronously, so the values are
                                                                 // stored before the next screen starts.
                                                                 edit.commit();
                                                                 startActivity(new Intent(LoginActivity.this, SetLoginPassActivity.class));
                                                             } else {
                                                                 SharedPreferences.Editor edit = mShared.edit();
                                                                 edit.putString("token", data.getAPIDATA().getToken());
                                                                 edit.putString("bussiness_id", data.getAPIDATA().getId() + "");
                                                                 edit.putString("login_type", "1");
                                                                 // Setting isfirst false together with login_type "1"
                                                                 // is what lets initView forward to BossMainActivity
                                                                 // on the next launch.
                                                                 edit.putBoolean("isfirst", false);
                                                                 edit.commit();
                                                                 Intent intent = new Intent(LoginActivity.this, BossMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                 startActivity(intent);
                                                                 LoginActivity.this.finish();
                                                             }
                                                         } else {
                                                             // On failure, the server's APIDES text is trimmed
                                                             // and shown as the message.
                                                             String err = object.getString("APIDES").trim();
                                                             Toast.makeText(LoginActivity.this, err, Toast.LENGTH_SHORT).show();
                                                         }
                                                     } catch (JSONException e) {
                                                         e.printStackTrace();
                                                     }


                                                 }
                                             }
                                    );
                        } else {
                            Toast.makeText(this, "请检查网络环境", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "请输入完整的手机号和密码", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The unchecked branch sends the same request with type "2", saves login_type
                    // "2" and opens MainActivity instead.
                    String userTelBussiness = mUserTel.getText().toString();
                    String userPassBussiness = mUserPass.getText().toString();
                    if (!userTelBussiness.equals("") && !userPassBussiness.equals("")) {
                        if (NetWorkUtils.isNetworkConnected(this)) {
                            OkHttpUtils.post().url("http://203.0.113.10:9788/shopinfo/login")
                                    .addParams("phone", userTelBussiness)
                                    .addParams("password", new Tool_MD5().MD5(userPassBussiness)).addParams("login_type", "3").addParams("type", "2")
                                    .addParams("registrationid", Constans.registrationId).build()
                                    .execute(new StringCallback() {
                                                 @Override
                                                 public void onError(Call call, Exception e) {
                                                     Toast.makeText(LoginActivity.this, "请求出错", Toast.LENGTH_SHORT).show();
                                                 }

                                                 @Override
                                                 public void onResponse(String response) {
                                                     try {
                                                         JSONObject object = new JSONObject(response);
                                                         if (object.getInt("APISTATUS") == 200) {
                                                             data = new Gson().fromJson(response, LoginBean.class);
                                                             if (data.getAPIDATA().getPassword_type() == 0) {
                                                                 SharedPreferences.Editor edit = mShared.edit();
                                                                 edit.putString("token", data.getAPIDATA().getToken());
                                                                 edit.putString("bussiness_id", data.getAPIDATA().getId() + "");
                                                                 edit.putString("login_type", "2");
                                                                 edit.commit();
                                                                 startActivity(new Intent(LoginActivity.this, SetLoginPassActivity.class));
                                                             } else {
                                                                 SharedPreferences.Editor edit = mShared.edit();
                                                                 edit.putString("token", data.getAPIDATA().getToken());
                                                                 edit.putString("bussiness_id", data.getAPIDATA().getId() + "");
                                                                 edit.putString("login_type", "2");
                                                                 // isfirst false plus login_type "2" makes the next
                                                                 // launch forward to MainActivity.
                                                                 edit.putBoolean("isfirst",false);
                                                                 edit.commit();
                                                                 Intent intent = new Intent(LoginActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                 startActivity(intent);
                                                                 LoginActivity.this.finish();
                                                             }
                                                         } else {
                                                             String err = object.getString("APIDES").trim();
                                                             Toast.makeText(LoginActivity.this, err, Toast.LENGTH_SHORT).show();
                                                         }
                                                     } catch (JSONException e) {
                                                         e.printStackTrace();
                                                     }


                                                 }
                                             }
                                    );


                        } else {
                            Toast.makeText(this, "请检查网络环境", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "请输入完整的手机号和密码", Toast.LENGTH_SHORT).show();
                    }
                }


                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 判断时间间隔是否大于2秒2000=2秒，大于两秒，可能是误操作 ，那么不退出程序
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                if (Build.VERSION.SDK_INT > 7) {
                    // 如果Android版本大于2.1的时候
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The home screen is brought up before System.exit, so the launcher is shown
                    // as the process ends.
                    startActivity(startMain);
                    System.exit(0);
                } else {
                    ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
                    // Only reached on SDK level 7 or lower.
                    am.restartPackage(getPackageName());
                }
            }
            // Returning true consumes the back press, so the default handling never finishes this
            // activity.
            return true;
        }
        // All other keys and actions keep the default behaviour.
        return super.onKeyDown(keyCode, event);
    }


}
