/*
 * Shows an earned medal as a card: it inflates a fixed layout, fills in the medal's name, date,
 * points and icon, and starts a light animation loaded from an anim resource. The share button
 * passes the medal's achieve id to the callback given at construction. Both animations restart
 * when the window becomes visible and stop when it turns GONE.
 */
package qhzc.zendalia.com.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGAImageView;

import qhzc.zendalia.com.model.MedalBean;
import qhzc.zendalia.com.mylibrary.R;
import app.util.ImageLoader2;

import rx.functions.Action1;

/**
 * <pre>
 * @Description:(勋章动画类)
 */
public class MedalAnimationView extends FrameLayout {

    private MedalBean medal;

    private ImageView lightImage;
    private ImageView medalImage;
    private SVGAImageView starAnimation;

    TextView nameText;
    TextView integralText;
    TextView dateText;
    Button shareButton;

    private Animation lightAnimation;

    public MedalAnimationView(@NonNull Context context, MedalBean medal, Action1<String> itemClickListener) {
        super(context);
        initViews(context, medal, itemClickListener);
    }

    /**
     * The views must be looked up before startLightAnimation and bindData run, because both use
     * them.
     */
    private void initViews(Context context, MedalBean medal, Action1<String> itemClickListener) {
        this.medal = medal;
        LayoutInflater.from(getContext()).inflate(R.layout.pub_view_medal, this);
        starAnimation = findViewById(R.id.svg_star);
        medalImage = findViewById(R.id.iv_medal_content);
        lightImage = findViewById(R.id.iv_light);
        nameText = findViewById(R.id.tv_text1);
        dateText = findViewById(R.id.tv_text2);
        integralText = findViewById(R.id.tv_text3);
        shareButton = findViewById(R.id.bn_share);

        startLightAnimation();
        bindData( itemClickListener);
    }

    private void bindData(Action1<String> itemClickListener) {
        nameText.setText(medal.getAchieveName());

        // The date gets a fixed suffix and the points get a leading plus sign, so an integral of
        // 10 shows as "+10".
        dateText.setText(medal.getDateCreatedStr() + "获得");
        integralText.setText("+" + medal.getIntegral());

        shareButton.setOnClickListener(view -> onShareClick(itemClickListener,view));
        // The icon is loaded only when a URL is present; otherwise the medal image keeps whatever
        // the layout defines.
        if(!TextUtils.isEmpty(medal.getIcoUrl())){
            ImageLoader2.loadImage(medal.getIcoUrl(),getContext(), medalImage, R.drawable.pub_icon_medal_default);
        }
    }


    private void onShareClick(Action1<String> itemClickListener, View view) {
        itemClickListener.call(medal.getAchieveId());
    }


    /**
     * Only VISIBLE and GONE are handled, so an INVISIBLE window leaves both animations as they
     * are.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        if (visibility == View.VISIBLE) {
            if (lightImage != null && lightAnimation != null) {
                lightImage.startAnimation(lightAnimation);
            }
            if (starAnimation != null) {
                starAnimation.startAnimation();
            }
        } else if (visibility == View.GONE) {
            if (lightAnimation != null) {
                lightAnimation.cancel();
            }
            if (starAnimation != null) {
                starAnimation.stopAnimation();
            }
        }
    }

    /**
     * Linear interpolation gives the light a constant speed. The animation is kept in
     * lightAnimation so visibility changes can restart or cancel it.
     */
    private void startLightAnimation() {
        lightAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.medal_ainimation);
        LinearInterpolator interpolator = new LinearInterpolator();
        lightAnimation.setInterpolator(interpolator);
        lightImage.startAnimation(lightAnimation);
    }
}
