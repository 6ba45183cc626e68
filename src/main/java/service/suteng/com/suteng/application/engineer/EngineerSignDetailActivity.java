/*
 * Shows one history entry of a work order, which the caller passes as a serialized
 * WorkorderBean.LogsBean under the extra "logs". onCreate sets up the image loader, binds the
 * views and then renders the entry. The bean field is shared with the map click listener, which
 * opens ClientResquestMapActivity with the entry's address and coordinate.
 */
package service.suteng.com.suteng.application.engineer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import service.suteng.com.suteng.MyBaseActivity;
import service.suteng.com.suteng.R;
import service.suteng.com.suteng.application.clientrequest.ClientResquestMapActivity;
import service.suteng.com.suteng.util.DownLoadImage;
import service.suteng.com.suteng.util.model.DetailModel;

/**
 * 工程师签到详情页面
 */

public class EngineerSignDetailActivity extends MyBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader is initialised before RenderView, which uses it to load the map image.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        init();
        setMyTitle("历史详情查看");
        RenderView();
    }

    @Override
    protected void setRightImage() {

    }

    @Override
    protected View getChildView() {
        return View.inflate(this, R.layout.engineer_sign_detail, null);
    }

    @Override
    protected void setRightButton() {

    }

    TextView tv_actor, tv_time, tv_action, tv_loca_address, tv_remark;
    ImageView map;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    private void init() {
        tv_actor = (TextView) findViewById(R.id.tv_actor);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_action = (TextView) findViewById(R.id.tv_action);
        tv_loca_address = (TextView) findViewById(R.id.tv_loca_address);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        map = (ImageView) findViewById(R.id.request_untreated_details_map);
        map.setOnClickListener(lis);
    }

    /**
     * This stays null until RenderView reads the intent, and the click listener checks for that.
     */
    private DetailModel.WorkorderBean.LogsBean bean = null;

    private void RenderView() {
        bean = (DetailModel.WorkorderBean.LogsBean) (getIntent().getSerializableExtra("logs"));
        tv_actor.setText(bean.getActor());
        tv_time.setText(bean.getDate());
        tv_action.setText(bean.getAction());
        tv_loca_address.setText(bean.getPosition().getAddress());
        // A null remark is shown as the placeholder "未填写备注" instead of blank text.
        if (bean.getRemark() != null) {
            tv_remark.setText(bean.getRemark());
        } else {
            tv_remark.setText("未填写备注");
        }
        // The map thumbnail loads with the display options from DownLoadImage.cache, which use
        // R.mipmap.android.
        imageLoader.displayImage(bean.getPosition().getMap(), map, DownLoadImage.cache(R.mipmap.android));
    }

    View.OnClickListener lis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.request_untreated_details_map:
                    // The map screen opens only when a bean is loaded and its map string is not
                    // empty; otherwise a toast reports that there is no map information.
                    if (!(bean == null) && !(bean.getPosition().getMap()).equals("")) {
                        Intent intent = new Intent(EngineerSignDetailActivity.this, ClientResquestMapActivity.class);
                        intent.putExtra("address", bean.getPosition().getAddress());
                        intent.putExtra("coordinate", bean.getPosition().getCoordinate());
                        startActivity(intent);
                    } else {
                        Toast.makeText(EngineerSignDetailActivity.this, "当前没有地图信息", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
}
