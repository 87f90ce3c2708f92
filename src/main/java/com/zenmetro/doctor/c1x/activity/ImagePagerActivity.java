/*
 * Shows a swipeable pager of large images with an "n/total" counter. The images come from the
 * intent: a ready list of ImageBean if there is one, else a list of strings, else a single URL.
 * Each string becomes a local path or a web URL depending on type. The adapter builds one
 * ImageDetailFragment per page, and the page-change listener keeps the counter in step. Analytics
 * for the page start on resume and end on pause.
 */
package com.zenmetro.doctor.c1x.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.ImageBean;
import com.zenmetro.doctor.c1x.fragment.ImageDetailFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览：image_urls（或 image_url、image_beans），从 image_index 开始；type 为 "file" 时是本地文件
 */
public class ImagePagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private TextView indicator;
    /**
     * Filled once in initWidget. The adapter reads its size and items, so the list is complete
     * before the adapter is set.
     */
    private final List<ImageBean> imageBeans = new ArrayList<ImageBean>();
    /**
     * The intent's "type" extra. The value "file" means the strings are local paths, and the value
     * is also passed to each fragment.
     */
    private String type;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_image_pager);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initWidget() {
        type = getIntent().getStringExtra("type");
        ArrayList<ImageBean> beans = (ArrayList<ImageBean>) getIntent().getSerializableExtra("image_beans");
        ArrayList<String> urls = getIntent().getStringArrayListExtra("image_urls");
        // If image_beans is given, the URL extras are ignored.
        if (beans != null) {
            imageBeans.addAll(beans);
        } else {
            // Without a URL list, the single image_url is used. If it is empty or missing, the
            // list stays empty and the pager shows no pages.
            if (urls == null) {
                urls = new ArrayList<String>();
                String url = getIntent().getStringExtra("image_url");
                if (!TextUtils.isEmpty(url)) {
                    urls.add(url);
                }
            }
            for (String url : urls) {
                ImageBean bean = new ImageBean();
                // Type "file" stores the string as a local path; any other type, or none, stores
                // it as a web URL.
                if ("file".equals(type)) {
                    bean.setPicPath(url);
                } else {
                    bean.setPicUrl(url);
                }
                imageBeans.add(bean);
            }
        }
        int index = getIntent().getIntExtra("image_index", 0);
        // An out-of-range start index, such as 5 with three images, falls back to the first image.
        // With no images, the counter reads 1/0 but stays hidden.
        if (index < 0 || index >= imageBeans.size()) {
            index = 0;
        }

        viewPager = (ViewPager) findViewById(R.id.image_pager_viewpager);
        indicator = (TextView) findViewById(R.id.image_pager_indicator);
        // The state adapter discards fragments that are off screen and keeps only their saved
        // state, which limits memory when there are many large images.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return ImageDetailFragment.newInstance(imageBeans.get(position), type);
            }

            @Override
            public int getCount() {
                return imageBeans.size();
            }
        });
        viewPager.addOnPageChangeListener(this);
        // setCurrentItem may not call onPageSelected, for example for index 0 on a fresh pager, so
        // the counter is set directly below.
        viewPager.setCurrentItem(index);
        onPageSelected(index);
    }

    @Override
    public void onPageSelected(int position) {
        // Positions start at zero, so the second of four pages reads 2/4.
        indicator.setText((position + 1) + "/" + imageBeans.size());
        // With a single image, the counter is hidden.
        indicator.setVisibility(imageBeans.size() > 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void loginOut() {

    }

    @Override
    public void onHSNSResume() {
        // Reports page and session time to analytics; the page name matches the one used in
        // onHSNSPause.
        MobclickAgent.onPageStart("ImagePager");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onHSNSPause() {
        MobclickAgent.onPageEnd("ImagePager");
        MobclickAgent.onPause(this);
    }
}
