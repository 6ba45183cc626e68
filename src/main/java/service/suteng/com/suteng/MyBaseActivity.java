/*
 * Base activity for titled screens. onCreate lays out a shared title bar and wires its back,
 * right-text and right-image controls to finish() and to the subclass hooks setRightButton() and
 * setRightImage(). It then places the subclass's content view under the bar. Subclasses must call
 * super.onCreate before using the title-bar setters, because the fields those setters use are
 * assigned there. The rest are shared helpers: toasts shown on the main thread, Gson conversions,
 * phone-call confirmation dialogs, a choice dialog that reports through OnDialogCllick, and
 * startActivityForResult.
 */
package service.suteng.com.suteng;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import service.suteng.com.suteng.view.OnDialogCllick;

/**
 * 带标题栏的页面基类：返回键、标题、左侧小标题、右侧文字按钮和右侧图片按钮，下面是子类
 * getChildView() 给出的内容。getChildView() 返回 null 时子类自己 setContentView，标题栏的方法
 * 照样可以调用（作用在不再显示的标题栏上）。
 */
public abstract class MyBaseActivity extends Activity {

    private TextView tvTitle;
    private TextView tvLeftTitle;
    private TextView tvRightButton;
    /**
     * Declared as a TextView although it acts as the image button: the picture is its background
     * and a text label is drawn on top of it.
     */
    private TextView ivRightImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_base);
        tvTitle = (TextView) findViewById(R.id.base_title);
        tvLeftTitle = (TextView) findViewById(R.id.base_left_title);
        tvRightButton = (TextView) findViewById(R.id.base_right_button);
        ivRightImage = (TextView) findViewById(R.id.base_right_image);

        findViewById(R.id.base_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRightButton();
            }
        });
        ivRightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRightImage();
            }
        });

        // 子类在 super.onCreate 之后就能 findViewById 到自己的控件
        View child = getChildView();
        if (child != null) {
            FrameLayout content = (FrameLayout) findViewById(R.id.base_content);
            // MATCH_PARENT in both directions, so the child fills the whole area under the title
            // bar.
            content.addView(child, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 标题栏下面的内容；返回 null 时子类自己设置整个页面。
     */
    protected abstract View getChildView();

    /**
     * 点击右侧文字按钮（setVisibleButton 显示的）
     */
    protected abstract void setRightButton();

    /**
     * 点击右侧图片（setVisibleImage 显示的）
     */
    protected abstract void setRightImage();

    public void setMyTitle(String title) {
        tvTitle.setText(title);
    }

    public void setLeftTitle(String title) {
        tvLeftTitle.setText(title);
        // Null or empty text hides the left title with GONE, so it takes no space, instead of
        // showing a blank label.
        tvLeftTitle.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * 显示右侧文字按钮，文字为 text
     */
    public void setVisibleButton(String text) {
        tvRightButton.setText(text);
        tvRightButton.setVisibility(View.VISIBLE);
    }

    /**
     * 右侧文字按钮当前的文字
     */
    public String getRightButton() {
        return tvRightButton.getText().toString();
    }

    /**
     * 显示右侧图片按钮，图片为 resId
     */
    public void setVisibleImage(int resId) {
        ivRightImage.setBackgroundResource(resId);
        // 图片是纯色块，按钮上写字：二维码图是扫一扫，其余是添加
        ivRightImage.setText(resId == R.mipmap.qrcode ? "扫一扫" : "添加");
        ivRightImage.setVisibility(View.VISIBLE);
    }

    /**
     * 显示 Toast；在子线程里调用时转到主线程显示。
     */
    public void showToast(final Context context, final String message) {
        // runOnUiThread runs the action at once when already on the main thread and posts it
        // otherwise, so callers on any thread can use this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 控件的文字，去掉首尾空白
     */
    public String editTextToString(TextView textView) {
        // Because of trim(), a field holding only spaces reads as an empty string.
        return textView.getText().toString().trim();
    }

    public void clearEditText(EditText editText) {
        editText.setText("");
    }

    /**
     * json 转成 cls 的对象，失败返回 null
     */
    public static <T> T getModle(String jsonString, Class<T> cls) {
        try {
            // Any parse or mapping failure is logged and swallowed, so callers must null-check the
            // result. Gson also returns null for null input.
            return new Gson().fromJson(jsonString, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * json 数组转成 cls 对象的列表
     */
    public <T> List<T> getJsonArrayToClass(String jsonArray, Class<T> cls) {
        List<T> list = new ArrayList<T>();
        Gson gson = new Gson();
        // Unlike getModle, malformed input or a root that is not an array throws here instead of
        // returning null.
        JsonArray array = new JsonParser().parse(jsonArray).getAsJsonArray();
        for (JsonElement elem : array) {
            // Each element is mapped on its own, so the list keeps the JSON array's length and
            // order.
            list.add(gson.fromJson(elem, cls));
        }
        return list;
    }

    /**
     * 询问后拨打电话
     */
    public void dialogCall(final String phone) {
        // The dialog shows the raw number as its message; nothing is dialed until the positive
        // button is pressed.
        new AlertDialog.Builder(this)
                .setTitle("拨打电话")
                .setMessage(phone)
                .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        call(phone);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 询问后拨打电话（客服电话等）
     */
    public void dialogCallPhone(String phone) {
        // Delegates unchanged to dialogCall.
        dialogCall(phone);
    }

    /**
     * 有打电话权限时直接拨打，否则打开拨号盘
     */
    private void call(String phone) {
        Uri uri = Uri.parse("tel:" + phone);
        Intent intent;
        // ACTION_CALL needs the CALL_PHONE permission granted at runtime. Without it, ACTION_DIAL
        // only opens the dialer with the number filled in; no permission request is made here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            intent = new Intent(Intent.ACTION_CALL, uri);
        } else {
            intent = new Intent(Intent.ACTION_DIAL, uri);
        }
        startActivity(intent);
    }

    /**
     * isMessage 为 false：三个选项 a、b、c，分别回调 sure()、other()、cancel()。
     * isMessage 为 true：提示 a，两个按钮 b、c，分别回调 other()、cancel()。
     */
    public void showMyDialog(boolean isMessage, String a, String b, String c, final OnDialogCllick cllick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // In message mode a is the text and only b and c become buttons, so sure() is never
        // called.
        if (isMessage) {
            builder.setMessage(a)
                    .setPositiveButton(b, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cllick.other();
                        }
                    })
                    .setNegativeButton(c, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cllick.cancel();
                        }
                    });
        } else {
            builder.setItems(new String[]{a, b, c}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the list index: 0 calls sure(), 1 calls other(), and 2 (c) falls to
                    // default and calls cancel(). Dismissing the dialog with back or an outside
                    // tap calls none of them, in either mode.
                    switch (which) {
                        case 0:
                            cllick.sure();
                            break;
                        case 1:
                            cllick.other();
                            break;
                        default:
                            cllick.cancel();
                            break;
                    }
                }
            });
        }
        builder.show();
    }

    /**
     * 打开 cls，等它返回结果（requestCode）
     */
    public void jumpActivityToClass(Context context, Class<?> cls, int requestCode) {
        // context is only used to build the Intent. The result always comes back to this
        // activity's onActivityResult with requestCode.
        Intent intent = new Intent(context, cls);
        startActivityForResult(intent, requestCode);
    }
}
