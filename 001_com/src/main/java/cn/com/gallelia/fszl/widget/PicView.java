/*
 * Shows a car photo over a background layer, both loaded with Glide as bitmaps, centre-cropped and
 * given rounded corners by RoundedBitmapTransformation. setBgColor and setBg fill the lower image
 * and setPic fills the upper one, while onMeasure keeps the view square.
 */
package cn.com.gallelia.fszl.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.util.RoundedBitmapTransformation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * 车照片View
 */

public class PicView extends RelativeLayout {

    /**
     * Corner radius handed to RoundedBitmapTransformation for both layers.
     */
    private final static int radius = 14;//圆角半径

    private ImageView ivPicBg, ivPic;

    private ImageView ivTakePic;

    public PicView(Context context) {
        this(context, null);
    }

    public PicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.fs_view_pic, this);
        ivPicBg = (ImageView) findViewById(R.id.iv_pic_bg);
        ivPic = (ImageView) findViewById(R.id.iv_pic);
        ivTakePic = findViewById(R.id.iv_take_pic);
    }

    //设置背景颜色
    public void setBgColor(int color){
        // Exceptions thrown while starting the load are swallowed, and the background is left as
        // it was.
        try {
            Glide.with(getContext()).load(new ColorDrawable(color)).asBitmap()
                    .transform(new CenterCrop(getContext()), new RoundedBitmapTransformation(getContext(), radius))
                    .into(ivPicBg);
        }catch (Exception e){}
    }

    //设置背景图片资源id
    public void setBg(int resId){
        try {
            Glide.with(getContext()).load(resId).asBitmap()
                    .transform(new CenterCrop(getContext()), new RoundedBitmapTransformation(getContext(), radius))
                    .into(ivPicBg);
        }catch (Exception e){}
    }

    /**
     * Loads into the photo layer only, so what setBg or setBgColor drew underneath stays.
     */
    public void setPic(String url){
        try {
            Glide.with(getContext())
                    .load(url).asBitmap()
                    .transform(new CenterCrop(getContext()), new RoundedBitmapTransformation(getContext(), radius))
                    .into(ivPic);
        }catch (Exception e){}
    }

    //高度与宽度一致
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec measures the height under the same constraint
        // as the width. An exact width of 300px gives a 300×300 view.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
