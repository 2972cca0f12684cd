/*
 * Full-screen image viewer that pages through images given in the intent, either as a path list or
 * as a single path, starting at a given index. initViewPager turns the extras into a list and
 * hands it to PictureAdapter, which creates one PhotoView per page and loads its image through
 * ImageLoader2. Tapping any photo or the close button finishes the screen, and onCreate, onResume
 * and onPause each report the matching lifecycle step to Statistics.
 */
package com.zendalia.qhzc.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.view.ViewPagerFixedPhotoViewBug;

import java.util.ArrayList;
import java.util.List;

import app.umeng.Statistics;

import app.util.ImageLoader2;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PictureLookActivity extends AppCompatActivity {

    /**
     * The single path is only used when the list extra is absent.
     */
    public static final String EXTRA_IMAGE_PATH = "imagepath_param";
    public static final String EXTRA_IMAGE_PATH_LIST = "image_path_list_param";
    /**
     * The start page defaults to 0 when this extra is missing.
     */
    public static final String EXTRA_IMAGE_LIST_INDEX = "image_list_index_param";

    private ViewPagerFixedPhotoViewBug viewPager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_look);

        viewPager = (ViewPagerFixedPhotoViewBug) findViewById(R.id.photo_view);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager = null;
                PictureLookActivity.this.finish();
            }
        });

        initViewPager();
        Statistics.INSTANCE.onActivityCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Statistics.INSTANCE.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Statistics.INSTANCE.onActivityPause(this);
    }

    private void initViewPager() {
        String image = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        List<String> imageList = getIntent().getStringArrayListExtra(EXTRA_IMAGE_PATH_LIST);
        int index = getIntent().getIntExtra(EXTRA_IMAGE_LIST_INDEX, 0);
        // Without a list the single path becomes a one-page list; if that path is missing too, the
        // list still holds one null entry and the pager shows one page.
        if(imageList == null) {
            imageList = new ArrayList<>();
            imageList.add(image);
        }

        PictureAdapter adapter = new PictureAdapter(imageList);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(index, false);
    }


    /**
     * Each page is a new PhotoView that is added to the container and also returned as the page
     * key, which is why isViewFromObject compares by identity and destroyItem can remove the key
     * directly.
     */
    private class PictureAdapter extends PagerAdapter {

        private List<String> imagePaths;

        PictureAdapter(List<String> imagePaths) {
            this.imagePaths = imagePaths;
        }

        @Override
        public int getCount() {
            // A null list yields zero pages instead of failing.
            return imagePaths == null ? 0 : imagePaths.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Context ctx = container.getContext();
            String path = imagePaths.get(position);

            PhotoView photoView = new PhotoView(ctx);
            // The same load_pic_erro drawable is passed in both drawable slots.
            ImageLoader2.loadImageWithError(path, ctx, photoView, R.drawable.load_pic_erro, R.drawable.load_pic_erro);
            container.addView(photoView);
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    PictureLookActivity.this.finish();
                    // The screen closes with no enter animation (0) for the screen underneath and
                    // a fade-out for this one.
                    PictureLookActivity.this.overridePendingTransition(0, android.R.anim.fade_out);
                }
            });

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
