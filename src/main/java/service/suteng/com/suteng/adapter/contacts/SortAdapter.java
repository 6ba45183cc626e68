/*
 * Contact list adapter: each row shows a PhoneModel's letter header, avatar, name and department.
 * The header appears only on the first row whose sort letter matches. getSectionForPosition and
 * getPositionForSection map between row positions and the char value of the sort letter; they are
 * public, so other code can use them for letter lookups. Avatars load asynchronously through
 * Universal Image Loader, with a placeholder. updateListView swaps in a new list, such as filtered
 * results.
 */
package service.suteng.com.suteng.adapter.contacts;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import service.suteng.com.suteng.R;
import service.suteng.com.suteng.adapter.BaseListAdapter;
import service.suteng.com.suteng.util.DownLoadImage;
import service.suteng.com.suteng.util.model.PhoneModel;

/**
 * 通讯录列表：按拼音首字母排好序的联系人，每个字母的第一位联系人上方显示该字母。
 * getItem returns the PhoneModel.
 */
public class SortAdapter extends BaseListAdapter<PhoneModel> {

    public SortAdapter(Context context, List<PhoneModel> list) {
        super(context, list);
    }

    /**
     * 当数据发生变化时（搜索过滤），用新的列表刷新ListView
     */
    public void updateListView(List<PhoneModel> list) {
        // The list is replaced, not copied, so later changes the caller makes to it show up on the
        // next redraw.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SortHolder holder;
        if (convertView == null) {
            holder = new SortHolder();
            convertView = inflater.inflate(R.layout.item_sort_contact, null);
            holder.tvLetter = (TextView) convertView.findViewById(R.id.tv_catalog);
            holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvDepart = (TextView) convertView.findViewById(R.id.tv_depart);
            convertView.setTag(holder);
        } else {
            holder = (SortHolder) convertView.getTag();
        }

        PhoneModel model = list.get(position);

        // 如果当前位置是该字母第一次出现的位置，则显示字母标题
        int section = getSectionForPosition(position);
        // Example with rows A, A, B: row 1 maps to section 'A' (65), whose first position is 0, so
        // its header is hidden. Row 2 maps to 'B', first found at 2, so it shows "B". The lookup
        // scans from the top, so each row costs time linear in the list size.
        if (position == getPositionForSection(section)) {
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(model.getSortLetters());
        } else {
            holder.tvLetter.setVisibility(View.GONE);
        }

        holder.tvName.setText(model.getName());
        holder.tvDepart.setText(model.getDepartName());

        String image = model.getImage();
        if (TextUtils.isEmpty(image)) {
            // Cancelling any pending load keeps an earlier download started for this recycled view
            // from replacing the placeholder.
            ImageLoader.getInstance().cancelDisplayTask(holder.ivHead);
            holder.ivHead.setImageResource(R.mipmap.android);
        } else {
            // Every '.' in the stored image value becomes '/', and the result is appended to the
            // image server base to form the URL.
            String path = image.replace(".", "/");
            ImageLoader.getInstance().displayImage("http://203.0.113.10:8099" + path, holder.ivHead,
                    DownLoadImage.cache(R.mipmap.android));
        }
        return convertView;
    }

    /**
     * 根据位置获取该联系人首字母的char值
     */
    public int getSectionForPosition(int position) {
        // Returns the first character as stored, as an int; an empty sort letter throws here.
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * 根据首字母的char值获取其第一次出现的位置（适配器中的位置），没有则返回-1
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            // Compares the upper-cased first character with section, a char value such as 'B'
            // (66).
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        // Returns -1 when no row starts with that letter, including when the list is empty or
        // null, since getCount() is then 0.
        return -1;
    }

    private class SortHolder {
        private TextView tvLetter;
        private ImageView ivHead;
        private TextView tvName;
        private TextView tvDepart;
    }
}
