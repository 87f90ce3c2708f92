/*
 * Binds one photo entry of PostListAdapter.getData() into a row: the bean's bitmap, an editable
 * description kept in adapter.getHashMap() by row position, and a tap that opens
 * adapter.imageBrower for the entry's picture path. Descriptions are stored only in the map, not
 * on the ImageBean, and are restored from the map on each bind so they survive recycling. index
 * tracks the last touched description so only that row regains focus. fitEvents attaches the
 * delete handler once, looking the row up through the holder at click time.
 */
package com.zenmetro.doctor.c1x.recycleradapter.render;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.AdapterTypeRender;
import com.zenmetro.doctor.c1x.base.BaseTypeHolder;
import com.zenmetro.doctor.c1x.beans.ImageBean;
import com.zenmetro.doctor.c1x.recycleradapter.PostListAdapter;
import com.facebook.drawee.view.SimpleDraweeView;

public class PostListPhotoRender implements AdapterTypeRender<BaseTypeHolder> {

    private Context context;
    private PostListAdapter adapter;
    private final BaseTypeHolder mHolder;

    /**
     * -1 until a description is touched; afterwards the tag position of the last touched field.
     */
    private Integer index=-1;

    private TextWatcher watcher;

    public PostListPhotoRender(Context context, PostListAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        View view = LayoutInflater.from(context).inflate(R.layout.post_list_item_photo, null)
                ;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        mHolder = new BaseTypeHolder(view);
    }


    @Override
    public void fitDatas(final int position) {
        final ImageBean info = adapter.getData().get(position);
        final ImageView delete = mHolder.obtainView(R.id.delete, ImageView.class);
        final SimpleDraweeView photo = mHolder.obtainView(R.id.post_list_item_photo, SimpleDraweeView.class);
        final EditText des = mHolder.obtainView(R.id.description, EditText.class);

        // Single-line text input with every character capitalised and suggestions disabled.
        des.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType
                .TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // The watcher and touch listener read this tag rather than a captured value, so they use
        // the latest bound position.
        des.setTag(position);


        // remember which row's field was last touched so focus can be restored on rebind
        des.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP){
                    index= (Integer) view.getTag();
                }

                return false;
            }
        });

        // The recycled EditText keeps earlier watchers; dropping the old one avoids several
        // watchers running on one field.
        if (watcher != null) {
            des.removeTextChangedListener(watcher);
        }
        // Only the adapter map is updated here; the ImageBean's text is left as is.
        watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text is not stored, so a cleared field still shows the old map value after
                // a rebind.
                if(!TextUtils.isEmpty(editable.toString())){
                    int position= (int) des.getTag();
                   adapter.getHashMap().put(position,editable.toString());
                }
            }
        };
        // Attached before setText, so restoring non-empty text triggers the watcher and rewrites
        // the same key.
        des.addTextChangedListener(watcher);
        // A non-empty cached description is written back into the field; otherwise the field is cleared.
        if(!TextUtils.isEmpty(adapter.getHashMap().get(position))){
            des.setText(adapter.getHashMap().get(position));
        } else {
            des.setText("");
        }
        // Focus returns only to the row whose position matches index, e.g. index 1 refocuses only
        // row 1.
        des.clearFocus();
        if(index!=-1){
            if(index==position){
                des.requestFocus();
            }
        }
        // No null check; setImageBitmap with a null bitmap leaves the view empty.
        photo.setImageBitmap(info.getmBitmap());
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position is taken from the holder at click time; the second argument is passed
                // as null and the bean's picture path is passed as the third.
                adapter.imageBrower(mHolder.getRealItemPosition(), null, info.getPicPath());
            }
        });

    }

    @Override
    public BaseTypeHolder getReusableComponent() {
        return mHolder;
    }

    @Override
    public void fitEvents() {
        // Registered once per holder; the row to remove is resolved when tapped.
        mHolder.obtainView(R.id.delete, ImageView.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without an adapter listener, tapping delete has no effect.
                if (adapter.getListener() != null) {
                    adapter.getListener().remove(mHolder.getRealItemPosition());
                }

            }
        });

    }
}
