/*
 * Binds a list of Contactor records to contact rows that show a name, a real name, a photo, an
 * alphabetical header and an add button. getView inflates a row or reuses one through ViewHolder.
 * It then uses getSectionForPosition and getPositionForSection so the sort-letter header appears
 * only on the first row of each letter group. The add button is enabled only when the relationship
 * is 0, and taps go to the listener set through addIAddNewFriendListener.
 */
package com.zenmetro.doctor.c1x.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.beans.Contactor;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class ContactAdapter extends BaseAdapter {

    private ArrayList<Contactor> mDatas;
    private Context mContext;
    /**
     * Null until addIAddNewFriendListener is called; taps on the add button are ignored while it
     * is null.
     */
    private IAddNewFriendListener addListener = null;

    public ContactAdapter(Context mContext, ArrayList<Contactor> datas) {
        this.mContext = mContext;
        this.mDatas = datas;
    }

    public ArrayList<Contactor> getData() {
        return mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Contactor getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The row is created once and its child views are cached in a ViewHolder stored as the
            // tag, so recycled rows skip findViewById.
            convertView = View.inflate(mContext, R.layout.item_contact, null);
            holder = new ViewHolder();
            holder.phoneName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.realName = (TextView) convertView.findViewById(R.id.company);
            holder.major = (TextView) convertView.findViewById(R.id.major);
            holder.add = (TextView) convertView.findViewById(R.id.add);
            holder.photo = (SimpleDraweeView) convertView.findViewById(R.id.photo);
            holder.tv_sort_char = (TextView) convertView.findViewById(R.id.tv_sort_char);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.phoneName.setText(getItem(position).getFull_name());
        holder.realName.setText(getItem(position).getRealname());
        holder.photo.setImageURI(Uri.parse(getItem(position).getUser_photo_url()));

        // The section is the char code of the first character of getSortChat, for example 'B'
        // gives 66.
        int section = getSectionForPosition(position);
        // The header shows only on the first row with that letter: for sort keys "An", "Al", "Bo",
        // rows 0 and 2 show "A" and "B" and row 1 hides its header.
        if (position == getPositionForSection(section)) {
            holder.tv_sort_char.setText(getItem(position).getSortChat().substring(0, 1));
            holder.tv_sort_char.setVisibility(View.VISIBLE);
        } else {
            holder.tv_sort_char.setVisibility(View.GONE);
        }
        if (getItem(position).getRelationship() == 0) {
            holder.add.setEnabled(true);
            holder.add.setText("添加");
        } else {
            holder.add.setEnabled(false);
            holder.add.setText(getItem(position).getRelationship_title());
        }

        // A new listener is set on every bind, so a recycled row reports its current position
        // rather than the one it was created for.
        holder.add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (addListener != null)
                    addListener.addNewFriend(position);

            }
        });

        return convertView;
    }

    /**
     * Scans linearly and returns the first index whose sort key starts with the given char code,
     * or -1 when no key matches or the list is null, so each getView costs a pass over the list.
     */
    public int getPositionForSection(int section) {
        if (getData() != null) {
            for (int i = 0; i < getCount(); i++) {
                Contactor contactor = getItem(i);
                if (getCount() > 0) {
                    char first = contactor.getSortChat().charAt(0);
                    if (section == first) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Returns the first sort-key character as an int, or -1 for a null or empty list; getSortChat
     * must be non-empty or charAt(0) throws.
     */
    public int getSectionForPosition(int position) {
        if (getData() == null || getCount() == 0) {
            return -1;
        } else {
            Contactor contactor = getItem(position);
            String name = contactor.getSortChat();
            return name.charAt(0);
        }
    }

    static class ViewHolder {
        TextView phoneName;
        TextView realName;
        TextView add;
        TextView major;
        SimpleDraweeView photo;
        TextView tv_sort_char;
    }


    /**
     * Replaces only the list reference; the host must call notifyDataSetChanged for the rows to
     * redraw.
     */
    public void setData(ArrayList<Contactor> contactors) {
        mDatas = contactors;
    }

    public void addIAddNewFriendListener(IAddNewFriendListener listener) {
        addListener = listener;
    }

    /**
     * Callback that receives the position of the row whose add button was tapped.
     */
    public interface IAddNewFriendListener {
        void addNewFriend(int mPos);
    }
}
