/*
 * Screen for changing server addresses and an OSS bucket name while the app runs. Each of its six
 * rows pairs an EditText, prefilled by StringCache.get with the row's key and the current static
 * value, with a TextView that acts as its save button. Tapping that button with non-empty text
 * opens a confirmation AlertDialog; confirming stores the text in StringCache under the row's key
 * and assigns it to the matching static field in Key, URL or OSSUpload, so code that reads the
 * field afterwards sees the new value. Empty text only shows a prompt toast and changes nothing.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.URL;
import com.eldetec.android.h3cmagic.entity.Key;
import com.eldetec.android.oss.OSSUpload;

public class UrlSetDialog extends GeekDialog {

    private TextView titleTv;

    private TextView tv_aliyun_bucket_name_transfer;
    private EditText et_aliyun_bucket_name_transfer;
    /**
     * Public cache keys, one per row; each row reads and writes StringCache under its key.
     */
    public static final String aliyun_bucket_name_transfer = "aliyun_bucket_name_transfer";

    private TextView tv_root_url;
    private EditText et_root_url;
    public static final String root_url = "root_url";

    private TextView tv_aliyun_oss_root_url;
    private EditText et_aliyun_oss_root_url;
    public static final String aliyun_oss_root_url = "aliyun_oss_root_url";

    private TextView tv_url_album_new;
    private EditText et_url_album_new;
    public static final String url_album_new = "url_album_new";

    private TextView tv_web_socket_server;
    private EditText et_web_socket_server;
    public static final String web_socket_server = "web_socket_server";

    private TextView tv_aliyun_oss_server;
    private EditText et_aliyun_oss_server;
    public static final String wechat_shop = "wechat_shop";


    /**
     * text replaces the layout's title only when it is non-empty; otherwise the title from the
     * layout stays.
     */
    public UrlSetDialog(GeekActivity activity, String text) {
        super(activity);
        setContentView(R.layout.dialog_url_set, -1, -1);


        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        titleTv = (TextView) findViewById(R.id.titleTv);

        if (!TextUtils.isEmpty(text)) {
            titleTv.setText(text);
        }

        tv_aliyun_bucket_name_transfer = (TextView) findViewById(R.id.tv_aliyun_bucket_name_transfer);
        et_aliyun_bucket_name_transfer = (EditText) findViewById(R.id.et_aliyun_bucket_name_transfer);
        // Prefill: the value stored under the key, with Key.BUCKET_NAME passed as the second
        // argument.
        et_aliyun_bucket_name_transfer.setText(StringCache.get(aliyun_bucket_name_transfer, Key.BUCKET_NAME));
        tv_aliyun_bucket_name_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The emptiness check uses the text at tap time; the confirm handler reads the
                // EditText again instead of reusing the text shown in the alert message.
                if (!TextUtils.isEmpty(et_aliyun_bucket_name_transfer.getText().toString())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle("确定设置 aliyun_bucket_name_transfer ?").setMessage(et_aliyun_bucket_name_transfer.getText().toString());
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The empty check maps an empty field to an empty string, so the cache
                            // receives the same text that is assigned to the static field on the
                            // next line.
                            StringCache.put(aliyun_bucket_name_transfer, TextUtils.isEmpty(et_aliyun_bucket_name_transfer.getText().toString()) ? "" : et_aliyun_bucket_name_transfer.getText().toString());
                            // Writing the static field changes the bucket name for the running
                            // process at once, while the cache entry keeps it under
                            // aliyun_bucket_name_transfer.
                            Key.BUCKET_NAME = et_aliyun_bucket_name_transfer.getText().toString();
                            PrintUtil.toastMakeText("保存成功");
                        }
                    });
                    // A null listener on the negative button just closes the alert, leaving the
                    // cache and the static field as they were.
                    builder.setNegativeButton("取消", null);
                    builder.show();
                } else {
                    // Nothing is stored when the field is empty; the user is only prompted to
                    // enter a value.
                    PrintUtil.toastMakeText("请输入");
                }
            }
        });

        tv_root_url = (TextView) findViewById(R.id.tv_root_url);
        et_root_url = (EditText) findViewById(R.id.et_root_url);
        // Root URL row: same confirm-then-store flow, prefilled from the root_url key with
        // URL.HOST as the second argument.
        et_root_url.setText(StringCache.get(root_url, URL.HOST));
        tv_root_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(et_root_url.getText().toString())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle("确定设置 root_url ?").setMessage(et_root_url.getText().toString());
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            StringCache.put(root_url, TextUtils.isEmpty(et_root_url.getText().toString()) ? "" : et_root_url.getText().toString());
                            // Assigns URL.HOST, so anything that reads it afterwards uses the new
                            // host without a restart.
                            URL.HOST = et_root_url.getText().toString();
                            PrintUtil.toastMakeText("保存成功");
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.show();
                } else {
                    PrintUtil.toastMakeText("请输入");
                }
            }
        });

        tv_aliyun_oss_root_url = (TextView) findViewById(R.id.tv_aliyun_oss_root_url);
        et_aliyun_oss_root_url = (EditText) findViewById(R.id.et_aliyun_oss_root_url);
        // OSS root URL row, prefilled from its key with Key.ALIYUN_OSS_ROOT_URL as the second
        // argument and written back to that field on confirm.
        et_aliyun_oss_root_url.setText(StringCache.get(aliyun_oss_root_url, Key.ALIYUN_OSS_ROOT_URL));
        tv_aliyun_oss_root_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(et_aliyun_oss_root_url.getText().toString())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle("确定设置 aliyun_oss_root_url ?").setMessage(et_aliyun_oss_root_url.getText().toString());
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            StringCache.put(aliyun_oss_root_url, TextUtils.isEmpty(et_aliyun_oss_root_url.getText().toString()) ? "" : et_aliyun_oss_root_url.getText().toString());

                            // The static field and the cache entry are set from the same EditText
                            // text, so they hold the same value.
                            Key.ALIYUN_OSS_ROOT_URL = et_aliyun_oss_root_url.getText().toString();
                            PrintUtil.toastMakeText("保存成功");
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.show();
                } else {
                    PrintUtil.toastMakeText("请输入");
                }
            }
        });

        tv_url_album_new = (TextView) findViewById(R.id.tv_url_album_new);
        et_url_album_new = (EditText) findViewById(R.id.et_url_album_new);
        // Album URL row; confirming updates both the url_album_new cache entry and Key.ALBUM_URL.
        et_url_album_new.setText(StringCache.get(url_album_new, Key.ALBUM_URL));
        tv_url_album_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(et_url_album_new.getText().toString())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle("确定设置 url_album_new ?").setMessage(et_url_album_new.getText().toString());
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            StringCache.put(url_album_new, TextUtils.isEmpty(et_url_album_new.getText().toString()) ? "" : et_url_album_new.getText().toString());
                            Key.ALBUM_URL = et_url_album_new.getText().toString();
                            PrintUtil.toastMakeText("保存成功");
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.show();
                } else {
                    PrintUtil.toastMakeText("请输入");
                }
            }
        });

        tv_web_socket_server = (TextView) findViewById(R.id.tv_web_socket_server);
        et_web_socket_server = (EditText) findViewById(R.id.et_web_socket_server);
        // WebSocket server row, prefilled from its key with Key.WEBSOCKET as the second argument.
        et_web_socket_server.setText(StringCache.get(web_socket_server, Key.WEBSOCKET));
        tv_web_socket_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(et_web_socket_server.getText().toString())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle("确定设置 web_socket_server ?").setMessage(et_web_socket_server.getText().toString());
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            StringCache.put(web_socket_server, TextUtils.isEmpty(et_web_socket_server.getText().toString()) ? "" : et_web_socket_server.getText().toString());

                            // Assigns Key.WEBSOCKET for the running process alongside the cache
                            // entry.
                            Key.WEBSOCKET = et_web_socket_server.getText().toString();
                            PrintUtil.toastMakeText("保存成功");
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.show();
                } else {
                    PrintUtil.toastMakeText("请输入");
                }
            }
        });

        tv_aliyun_oss_server = (TextView) findViewById(R.id.tv_aliyun_oss_server);
        et_aliyun_oss_server = (EditText) findViewById(R.id.et_aliyun_oss_server);
        // The OSS endpoint row uses the literal key "aliyun_oss_server" for both read and write,
        // and OSSUpload.ENDPOINT as the second argument.
        et_aliyun_oss_server.setText(StringCache.get("aliyun_oss_server", OSSUpload.ENDPOINT));
        tv_aliyun_oss_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(et_aliyun_oss_server.getText().toString())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle("确定设置 aliyun_oss_server ?").setMessage(et_aliyun_oss_server.getText().toString());
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            StringCache.put("aliyun_oss_server", TextUtils.isEmpty(et_aliyun_oss_server.getText().toString()) ? "" : et_aliyun_oss_server.getText().toString());

                            // Assigns OSSUpload.ENDPOINT with the same text that was just cached.
                            OSSUpload.ENDPOINT = et_aliyun_oss_server.getText().toString();
                            PrintUtil.toastMakeText("保存成功");
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.show();
                } else {
                    // As in the other rows, an empty field leaves both the cache and the endpoint
                    // unchanged.
                    PrintUtil.toastMakeText("请输入");
                }
            }
        });
    }


}
