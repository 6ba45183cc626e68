/*
 * Lists system modules, each row showing the module's Module name above a grid of its features,
 * and starts the matching activity when a feature is tapped. getView inflates a row or reuses one
 * through a ViewHolder kept in the view's tag. It then builds a fresh ApplicationGridViewAdapter
 * for that module's featureModels and attaches a click listener that switches on the feature's
 * Name. Names with no matching case only show a toast.
 */
package service.suteng.com.suteng.application;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import service.suteng.com.suteng.R;
import service.suteng.com.suteng.application.clientrequest.ServiceHistoryActivity;
import service.suteng.com.suteng.application.clientrequest.ServiceTrackingActivity;
import service.suteng.com.suteng.application.clientrequest.ServicesBookingActivity;
import service.suteng.com.suteng.application.engineer.EngineerActivity;
import service.suteng.com.suteng.application.sign.SignActivity;
import service.suteng.com.suteng.util.model.FeatureModel;
import service.suteng.com.suteng.util.model.SystemModel;
import service.suteng.com.suteng.util.model.SystemModels;

public class SystemsListViewAdapter extends BaseAdapter {
    SystemModels list;
    LayoutInflater inflater;
    Context context;
    /**
     * Holds the model of the row bound most recently; every getView call overwrites it, so it does
     * not identify any particular row.
     */
    SystemModel systemModel;

    public SystemsListViewAdapter(Context context, SystemModels list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids stay stable only while the list order does not
        // change.
        return i;
    }

    public class ViewHolder {
        TextView appName;
        GridView gridView;
    }

    @Override
    public View getView(final int positon, View view, ViewGroup viewGroup) {

        // A new holder is created on every call, but in the reuse branch the one saved in the tag
        // replaces it.
        ViewHolder holder = new ViewHolder();
        if (view == null) {
            // 填充布局，创建View对象,并且作为目标View
            view = inflater.inflate(R.layout.system_listview_item, null);
            holder.appName = (TextView) view.findViewById(R.id.textView);
            holder.gridView = (GridView) view.findViewById(R.id.gv_features);
            view.setTag(holder);
        }else {
            holder= (ViewHolder) view.getTag();
        }
        if (list != null) {
            systemModel = list.get(positon);
            if (systemModel != null) {
                holder.appName.setText(systemModel.Module);
                // A new grid adapter and listener are made on every bind, so a recycled row never
                // keeps the previous module's features.
                final ApplicationGridViewAdapter adapter = new ApplicationGridViewAdapter(context, systemModel.featureModels, holder.gridView);
                holder.gridView.setAdapter(adapter);
                holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        FeatureModel featureModel = (FeatureModel) adapterView.getItemAtPosition(i);
                        // A String switch compares with equals, so feature names must match these
                        // labels exactly; for example, a feature named 签到 opens SignActivity.
                        switch (featureModel.Name) {
                            case "服务预约":
                                Intent intent = new Intent(context, ServicesBookingActivity.class);
                                context.startActivity(intent);
                                context.fileList();
                                break;
                            case "服务跟踪":
                                Intent intent1 = new Intent(context, ServiceTrackingActivity.class);
                                context.startActivity(intent1);
                                break;
                            case "服务历史":
                                Intent intent2 = new Intent(context, ServiceHistoryActivity.class);
                                context.startActivity(intent2);
                                break;
                            case "工单处理":
                                Intent intent3 = new Intent(context, EngineerActivity.class);
                                context.startActivity(intent3);
                                break;
                            case "签到":
                                Intent intent4 = new Intent(context, SignActivity.class);
                                context.startActivity(intent4);
                                break;
                            default:
                                // Every feature name without a case ends here, and no activity is
                                // started.
                                Toast.makeText(context, "程序员哥哥正在努力建设中。。。", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
            }
        }
        return view;
    }
}
