/*
 * Shows one message's body: the HTML string from the "html" extra is converted with Html.fromHtml
 * into styled text and set on the text view, under the title 消息详情. getChildView returns the
 * message_detail layout; the right image and button hooks do nothing.
 */
package service.suteng.com.suteng.message;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import service.suteng.com.suteng.MyBaseActivity;
import service.suteng.com.suteng.R;

/**
 * 消息详情：显示 extra "html"（消息的 HTML 正文）
 */
public class MessageActivity extends MyBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyTitle("消息详情");
        String html = getIntent().getStringExtra("html");
        TextView content = (TextView) findViewById(R.id.tv_message_html);
        content.setText(Html.fromHtml(html));
    }

    @Override
    protected void setRightImage() {
    }

    @Override
    protected View getChildView() {
        return View.inflate(this, R.layout.message_detail, null);
    }

    @Override
    protected void setRightButton() {
    }
}
