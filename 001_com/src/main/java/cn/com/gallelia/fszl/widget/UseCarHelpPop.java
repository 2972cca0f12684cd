/*
 * A dropdown menu in a PopupWindow, built in code by the nested Builder from a list of name/url
 * pairs. show first calls createViews, which sets the popup's width and height, then creates the
 * popup and drops it from the anchor view. Tapping an entry dismisses the popup and asks the
 * routing service to open that entry's url in a web page. setAnchorView must be called before
 * show, and the Builder's context is cast to Activity on click.
 */
package cn.com.gallelia.fszl.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;

import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtil;

/**
 * 用车帮助弹窗
 */

public class UseCarHelpPop extends PopupWindow {


    public UseCarHelpPop(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public static class DataBean {
        private String url;
        private String name;

        public DataBean() {
        }

        public DataBean(String url, String name) {
            this.url = url;
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class Builder {

        /**
         * The Builder owns this list, and setDataBeans copies entries into it rather than keeping
         * the caller's list.
         */
        private List<DataBean> dataBeanList = new ArrayList<>();
        private Context context;
        private View anchorView;

        private int width;
        private int height;

        UseCarHelpPop helpPop;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAnchorView(@NonNull View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder setDataBeans(List<DataBean> beans) {
            dataBeanList.clear();
            // A null or empty argument leaves the list cleared, which gives a popup holding only
            // its two padding spacers.
            if (beans != null && beans.size() > 0) {
                dataBeanList.addAll(beans);
            }
            return this;
        }

        public UseCarHelpPop show() {
            View view = createViews();
            // width and height come from createViews, so that call has to happen first. helpPop is
            // assigned here, before any entry can be tapped, which the click listeners depend on.
            helpPop = new UseCarHelpPop(view, width, height, true);
            helpPop.setFocusable(true);
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            helpPop.setBackgroundDrawable(colorDrawable);

            // Shifts the popup right by the anchor width minus its own 94dp width and a further
            // 4dp, so its right edge ends 4dp inside the anchor's right edge. y is -16dp, so it
            // overlaps the anchor from above.
            int x = anchorView.getWidth() - DensityUtil.dpToPx(context, 94) - DensityUtil.dpToPx(context, 4);
            int y = DensityUtil.dpToPx(context, -16);
            helpPop.showAsDropDown(anchorView, x, y);

            return helpPop;
        }


        private View createViews() {

            // Height starts at 20dp and grows by 10dp for each spacer and 32dp for each entry. For
            // example, two entries give 20 + 10 + 64 + 10 = 104dp.
            width = DensityUtil.dpToPx(context, 94);
            height = DensityUtil.dpToPx(context, 20);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setBackgroundResource(R.drawable.ldy_icon_pop_up_right_short);
            linearLayout.setLayoutParams(params);

            int textHeight = DensityUtil.dpToPx(context,32);
            int padding = DensityUtil.dpToPx(context,10);

            View view = new View(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding));
            linearLayout.addView(view);
            height = height + padding;

            for (int i = 0, len = dataBeanList.size(); i < len; i++) {
                DataBean dataBean = dataBeanList.get(i);

                ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, textHeight);
                TextView textView = new TextView(context);
                textView.setTextSize(12);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(context.getResources().getColor(R.color.color_black));
                height += textHeight;

                textView.setText(dataBean.getName());
                textView.setLayoutParams(marginLayoutParams);

                linearLayout.addView(textView);

                // The tap dismisses through helpPop, then calls go2h5 with this entry's url when
                // ActivityRouter supplies a service; without one, the tap only dismisses.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        helpPop.dismiss();

                        ServiceGateway service = ActivityRouter.getService();
                        if (service != null) service.go2h5((Activity) context, dataBean.getUrl());
                    }
                });

            }

            view = new View(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding));
            linearLayout.addView(view);
            height = height + padding;

            return linearLayout;
        }

    }

}
