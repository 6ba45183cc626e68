package service.suteng.com.suteng.engineer;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import service.suteng.com.suteng.AppTest;
import service.suteng.com.suteng.MainActivity;
import service.suteng.com.suteng.R;
import service.suteng.com.suteng.application.engineer.EngineerActivity;
import service.suteng.com.suteng.util.model.FeatureModel;
import service.suteng.com.suteng.util.model.PageWorkorderModel;

import static org.robolectric.Shadows.shadowOf;

/** What the engineer tests share: reaching 工单处理 and reading the screens. */
abstract class EngineerScreens extends AppTest {

    /** Logs in and opens 工单处理 from the feature grid of the application tab. */
    static EngineerActivity openWorkOrders(String userName) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn(userName)).setup().get();
        shadowOf(main).clearNextStartedActivities(); // its permission request
        ListView systems = (ListView) main.findViewById(R.id.lv_systems);
        waitUntil(() -> systems.getChildCount() > 1);
        for (int i = 0; i < systems.getChildCount(); i++) {
            GridView grid = (GridView) systems.getChildAt(i).findViewById(R.id.gv_features);
            for (int j = 0; grid != null && j < grid.getCount(); j++) {
                if ("工单处理".equals(((FeatureModel) grid.getItemAtPosition(j)).Name)) {
                    grid.performItemClick(null, j, j);
                    return open(EngineerActivity.class, shadowOf(main).getNextStartedActivity());
                }
            }
        }
        throw new AssertionError("no 工单处理 feature");
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        if (!cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The list of a page of 工单处理 (0 untreated, 1 processing, 2 completed), once loaded. */
    static ListView page(EngineerActivity orders, int index) {
        ViewPager pager = (ViewPager) orders.findViewById(R.id.viewPager);
        ListView[] found = new ListView[1];
        waitUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                if (page.getLeft() == index * pager.getWidth()) {
                    found[0] = (ListView) page.findViewById(R.id.listView);
                }
            }
            return found[0] != null && found[0].getAdapter() != null;
        });
        return found[0];
    }

    /** The order ids a page shows, top down (the header row and the "loading" footer have none). */
    static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            ids.add(((PageWorkorderModel.WorkordersBean) list.getItemAtPosition(i)).getId());
        }
        return ids;
    }

    /** Taps the row of the order, as the ListView reports it (header rows count). */
    static void tapOrder(ListView list, String id) {
        int position = ids(list).indexOf(id) + list.getHeaderViewsCount();
        list.performItemClick(null, position, position);
    }

    /** Opens a screen with the "id" extra, as the screen before it does. */
    static <T extends Activity> T open(Class<T> cls, String id) {
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("id", id));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
