/*
 * Shows photos full screen in a swipeable pager. The intent supplies either a path list or a
 * single path, plus a start index; a single path is wrapped into a one-item list. A
 * "position/total" title follows page changes. Each page is a PhotoView that loads from a file or
 * a URL. Tapping a page, the pager or the close icon ends the activity.
 */
package com.zendalia.qhzc.ui.validatecar;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import uk.co.senab.photoview.PhotoView;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoLookActivity extends AppCompatActivity{
    /**
     * The path list key wins over this one; the single path is read only when no list is passed.
     */
    public static final String EXTRA_IMAGE_PATH = "imagepath_param";
    public static final String EXTRA_IMAGE_PATH_LIST = "image_path_list_param";
    public static final String EXTRA_IMAGE_INDEX = "image_list_index_param";

    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_look);
        final String imagePath = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        List<String> imagePathList = getIntent().getStringArrayListExtra(
                EXTRA_IMAGE_PATH_LIST);
        // Defaults to 0 when the caller sends no index.
        int imagePathIndex = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        final TextView titleView = (TextView) findViewById(R.id.tv_title);
        // The single path may itself be null; its page then loads through the file branch, because
        // an empty path counts as a file.
        if (imagePathList == null) {
            imagePathList = new ArrayList<>();
            imagePathList.add(imagePath);
        }
        PhotoPagerAdapter pagerAdapter = new PhotoPagerAdapter(imagePathList);
        final List<String> imagePaths = imagePathList;
        viewPager = (ViewPager) findViewById(R.id.photo_view);
        viewPager.setAdapter(pagerAdapter);
        // false jumps to the start page without a scroll animation.
        viewPager.setCurrentItem(imagePathIndex, false);
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager = null;
                finish();
            }
        });
        // The title is 1-based: index 0 of 3 photos shows "1/3".
        titleView.setText((imagePathIndex+1)+"/"+imagePaths.size());
        findViewById(R.id.iv_close).setOnClickListener(v -> PhotoLookActivity.this.onCloseClick(v));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // Uses the same 1-based form as the first title, so swiping to index 2 of 3 shows
                // "3/3".
                titleView.setText((index+1)+"/"+imagePaths.size());
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }
    /**
     * Handler for the close icon; it clears the pager field and finishes, the same as the pager
     * click.
     */
    private void onCloseClick(View v){
        viewPager = null;
        finish();
    }
    private class PhotoPagerAdapter extends PagerAdapter {
        private List<String> imagePaths;
        PhotoPagerAdapter(List<String> imagePaths) {
            this.imagePaths = imagePaths;
        }
        @Override
        public int getCount() {
            // A null list gives zero pages.
            return imagePaths == null ? 0 : imagePaths.size();
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Context context = container.getContext();
            String imagePath = imagePaths.get(position);
            PhotoView photoView = new PhotoView(context);
            // Empty paths and paths inside Constans.vehicleCameraDir load as local files; every
            // other path is treated as a URL.
            if (TextUtils.isEmpty(imagePath) || imagePath.contains(Constans.vehicleCameraDir)) {
                GlideUtils.lodeFromFile(imagePath, R.drawable.loading,
                        R.mipmap.load_pic_erro, photoView, context);
            } else{
                GlideUtils.lodeFromUrl(imagePath, R.drawable.loading,
                        R.mipmap.load_pic_erro, photoView, context);
            }
            // An exception while adding the view is printed rather than thrown, and the view is
            // still returned as the page.
            try {
                container.addView(photoView);
            }catch (Exception e){
                e.printStackTrace();
            }
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    // Replaces the default exit animation with a fade-out.
                    overridePendingTransition(0, android.R.anim.fade_out);
                }
            });
            return photoView;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem returned, which is also the page key.
            container.removeView((View)object);
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its view, so identity is the match.
            return view == object;
        }
    }
}
