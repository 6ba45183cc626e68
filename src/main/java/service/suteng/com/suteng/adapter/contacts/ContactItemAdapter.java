/*
 * Binds a list of contact name/value pairs into rows of item_contact_detail, reusing recycled rows
 * through a holder kept in each view's tag. The value in row 0 is shown masked as a password until
 * setVisibly(true) is called, which makes the list rebind its rows.
 */
package service.suteng.com.suteng.adapter.contacts;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import service.suteng.com.suteng.R;
import service.suteng.com.suteng.adapter.BaseListAdapter;
import service.suteng.com.suteng.tongxunlu.ContactModel;

public class ContactItemAdapter extends BaseListAdapter<ContactModel> {

    /**
     * Whether row 0's value is displayed in plain text; false keeps it masked.
     */
    private boolean isVisibly = false;


    public ContactItemAdapter(Context context, List<ContactModel> list) {
        super(context, list);
    }

    /**
     * Stores the flag and calls notifyDataSetChanged so the list calls getView again and row 0
     * picks up the new masking.
     */
    public void setVisibly(boolean isVisibly) {
        this.isVisibly = isVisibly;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        ContactHoler holer;
        if (converView == null) {
            converView = inflater.inflate(R.layout.item_contact_detail, null);
            holer = new ContactHoler();
            holer.tv_name = (TextView) converView.findViewById(R.id.tv_name);
            holer.tv_value = (TextView) converView.findViewById(R.id.tv_value);
            converView.setTag(holer);
        } else {
            holer = (ContactHoler) converView.getTag();
        }

        // The first row's value is masked unless visibility has been switched on
        if (position == 0) {
            if (isVisibly) {
                holer.tv_value.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                holer.tv_value.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

        } else {
            // Other rows always get the plain transformation set explicitly, because a recycled
            // view may come from row 0 and still carry the password mask.
            holer.tv_value.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }


        ContactModel contactModel = list.get(position);

        holer.tv_name.setText(contactModel.getName());
        holer.tv_value.setText(contactModel.getValue());
        return converView;
    }

    private class ContactHoler {
        TextView tv_name, tv_value;
    }
}
