/*
 * Inflates a layout with three image buttons and forwards each click, with the clicked view's id,
 * to one OnSpringFestivalListener. It keeps no other state.
 */
package cn.com.gallelia.fszl.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.gallelia.fszl.R;

public class SpringFestivalView extends FrameLayout implements View.OnClickListener {
    private ImageView ivOneKeyFindCar;
    private ImageView ivLocation;
    private ImageView ivRefresh;

    public SpringFestivalView(@NonNull Context context) {
        // Calls init directly instead of chaining to the two-argument constructor; either way,
        // init runs exactly once per instance.
        super(context, null);
        init();
    }

    public SpringFestivalView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.fs_view_spring_festival, this);
        initViews();
        initListeners();
    }

    private void initViews() {
        ivOneKeyFindCar = (ImageView) findViewById(R.id.iv_one_key_find_car);
        ivLocation = (ImageView) findViewById(R.id.iv_location);
        ivRefresh = (ImageView) findViewById(R.id.iv_refresh);
    }

    private void initListeners() {
        ivOneKeyFindCar.setOnClickListener(this);
        ivLocation.setOnClickListener(this);
        ivRefresh.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks made before a listener is set are dropped. The id tells the listener which of the
        // three images was tapped.
        if (onSpringFestivalListener != null) {
            onSpringFestivalListener.onclick(this, view.getId());
        }
    }

    /**
     * Only one listener is kept: setting another replaces it, and null turns forwarding off.
     */
    private OnSpringFestivalListener onSpringFestivalListener;

    public void setOnSpringFestivalListener(OnSpringFestivalListener onSpringFestivalListener) {
        this.onSpringFestivalListener = onSpringFestivalListener;
    }

    public interface OnSpringFestivalListener {
        void onclick(SpringFestivalView view, int id);
    }
}
