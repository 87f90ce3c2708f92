/*
 * Renders one doctor row of a ShareListItemContactListAdapter through the AdapterTypeRender
 * contract. The constructor inflates the row and wraps it in a BaseTypeHolder, fitEvents routes
 * clicks on the add-friend button and photo to this object, and fitDatas fills name, job title,
 * photo, friend button and divider from adapter.getFriends() at the given position. On a click the
 * holder's getRealItemPosition picks the friend entry, and the code opens either
 * SendAddFriendMsgActivity with a DoctorBean built from it or DocInfoActivity with its uid. Widget
 * references are refetched into fields on each fitDatas call.
 */
package com.zenmetro.doctor.c1x.recycleradapter.render;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.activity.DocInfoActivity;
import com.zenmetro.doctor.c1x.activity.SendAddFriendMsgActivity;
import com.zenmetro.doctor.c1x.base.AdapterTypeRender;
import com.zenmetro.doctor.c1x.base.BaseTypeHolder;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.recycleradapter.ShareListItemContactListAdapter;
import com.facebook.drawee.view.SimpleDraweeView;

public class ContactListDocRender implements AdapterTypeRender<BaseTypeHolder>, View.OnClickListener {

    private BaseTypeHolder holder;
    private TextView addFriend;
    private TextView name;
    private TextView major;
    private SimpleDraweeView photo;
    private View divider;
    private ShareListItemContactListAdapter mAdapter;
    private Context mContext;


    public ContactListDocRender(Context context, ShareListItemContactListAdapter adapter) {
        this.mContext = context;
        this.mAdapter = adapter;

        // Inflating with a null root ignores the XML root's layout params, so full width and
        // wrap-content height are set explicitly below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.share_contact_list_item_doc, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        holder = new BaseTypeHolder(view);

    }

    @Override
    public BaseTypeHolder getReusableComponent() {
        return holder;
    }

    @Override
    public void fitEvents() {
        // Both views share this render as listener; onClick tells them apart by view id.
        holder.obtainView(R.id.add_friend, TextView.class).setOnClickListener(this);
        holder.obtainView(R.id.photo, SimpleDraweeView.class).setOnClickListener(this);

    }

    @Override
    public void fitDatas(int position) {

        // Lookups repeat on each bind and overwrite the fields, so they always point at this
        // holder's widgets.
        addFriend = holder.obtainView(R.id.add_friend, TextView.class);
        name = holder.obtainView(R.id.name, TextView.class);
        major = holder.obtainView(R.id.major, TextView.class);
        photo = holder.obtainView(R.id.photo, SimpleDraweeView.class);
        divider = holder.obtainView(R.id.divider, View.class);

        // Only relationship 0 enables the button; any other value disables it, while the title
        // from getRelationship_title is shown in both cases.
        if (mAdapter.getFriends().get(position).getRelationship() == 0) {
            addFriend.setEnabled(true);
        } else {
            addFriend.setEnabled(false);
        }

        addFriend.setText(mAdapter.getFriends().get(position).getRelationship_title());
        name.setText(mAdapter.getFriends().get(position).getRealname());
        major.setText(mAdapter.getFriends().get(position).getJob_title_name());
        // TextUtils.isEmpty covers both null and empty URLs; in those cases a fixed res: URI is
        // loaded instead of parsing the URL.
        if (!TextUtils.isEmpty(mAdapter.getFriends().get(position).getUser_photo_url()))
            photo.setImageURI(Uri.parse(mAdapter.getFriends().get(position).getUser_photo_url()));
        else {
            photo.setImageURI(Uri.parse("res:///2130837781"));
        }
        // The divider is hidden on the last row only: with 5 friends, position 4 satisfies 4 >= 4
        // and gets GONE, while positions 0 to 3 stay VISIBLE.
        if (position >= mAdapter.getFriends().size() - 1) {
            divider.setVisibility(View.GONE);


        } else {
            divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The position is read from the holder at click time rather than captured at bind time, so
        // it follows whatever row the holder currently shows.
        switch (v.getId()) {
            case R.id.add_friend:
                // Copies jid, photo URL, real name and uid of the clicked friend into a DoctorBean
                // for the next screen.
                DoctorBean docBean = new DoctorBean();
                docBean.setJid(mAdapter.getFriends().get(holder.getRealItemPosition()).getJid());
                docBean.setDocHeadUrl(mAdapter.getFriends().get(holder.getRealItemPosition()).getUser_photo_url());
                docBean.setDocName(mAdapter.getFriends().get(holder.getRealItemPosition()).getRealname());
                docBean.setId(mAdapter.getFriends().get(holder.getRealItemPosition()).getUid());

                Intent addFriendIntent = new Intent(mContext, SendAddFriendMsgActivity.class);
                addFriendIntent.putExtra("doctor", docBean);
                // The screen also receives the row position and an add_type of 5 as extras.
                addFriendIntent.putExtra("position", holder.getRealItemPosition());
                addFriendIntent.putExtra("add_type", 5);
                mContext.startActivity(addFriendIntent);

                break;
            case R.id.photo:
                // A photo tap opens the doctor's info screen keyed only by uid.
                Intent intent = new Intent(mContext, DocInfoActivity.class);
                intent.putExtra("uid", mAdapter.getFriends().get(holder.getRealItemPosition()).getUid());
                mContext.startActivity(intent);
                break;
        }
    }
}
