/*
 * Shows a list of car models where tapping a row expands it to show that model's rental packages,
 * and tapping a package runs an asynchronous auth check before reporting the choice. The
 * constructor sorts each model's package list in place by ascending average price, so later
 * package indices refer to that sorted order. getView binds the model fields and records expansion
 * in expandedPositions, keyed by row position as a string, so recycled rows reopen correctly.
 * bindPackages fills the expanded area with one view per package, and a package tap goes through
 * onPackageChosen, which shows a loading dialog, waits for the auth result and then calls one of
 * the two ItemChosenListener methods.
 */
package com.zendalia.qhzc.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendalia.qhzc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import zendalia.com.qhzc.auth.UserAuthHelper;
import zendalia.com.qhzc.auth.bean.UserAuthStepBean;

import qhzc.zendalia.com.model.CarList;
import app.util.ImageLoader2;
import app.util.LoadingDialog;

import rx.functions.Action1;

public class CarListAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Positions of expanded rows stored as strings such as "3". The row click handler adds or
     * removes entries, and getView checks this list so expansion survives view recycling.
     */
    ArrayList<String> expandedPositions;
    List<CarList.ModelListBean> modelList;
    /**
     * Package list of the model most recently bound by bindPackages. bindPackageItem reads this
     * field instead of taking a parameter, so it must be assigned just before that call.
     */
    private List<CarList.PackageListBean> packageList;

    private ItemChosenListener itemChosenListener;

    /**
     * modelList must be non-null here, because the loop below calls size() on it even though
     * getCount tolerates null.
     */
    public CarListAdapter(Activity activity, List<CarList.ModelListBean> modelList
            , ItemChosenListener itemChosenListener) {
        super();
        this.activity = activity;
        this.modelList = modelList;
        this.itemChosenListener = itemChosenListener;
        expandedPositions = new ArrayList<>();

        // Sorts every model's packages once, in place and in ascending order, so the order shown
        // matches the posKey indices later passed to the listener.
        for (int i = 0; i < this.modelList.size(); i++) {
            sortPackages(modelList.get(i).getPackageList(), false);
        }
    }

    /**
     * Called only after the auth check passes, with the model and the index of the chosen package
     * in its sorted package list.
     */
    public interface ItemChosenListener {
        void onPackageSelected(CarList.ModelListBean model, int posKey);

        void onRecommendedSelected(CarList.ModelListBean model, int posKey);
    }

    @Override
    public int getCount() {
        return modelList != null ? modelList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return modelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ModelViewHolder holder = null;

        // Only a freshly inflated row looks up its child views. A recycled row reuses the holder
        // stored as the view's tag.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_car_list, null);
            holder = new ModelViewHolder();
            holder.layout = (RelativeLayout)convertView.findViewById(R.id.car_list_item_layout);
            holder.modelNameText = (TextView)convertView.findViewById(R.id.main_car_name);
            holder.styleText = (TextView)convertView.findViewById(R.id.main_car_style);
            holder.priceText = (TextView)convertView.findViewById(R.id.tv_carlist_price);
            holder.specialTagText = (TextView)convertView.findViewById(R.id.tv_carlist_isspecia);
            holder.newCarTagText = (TextView)convertView.findViewById(R.id.tv_carlist_isnewcar);
            holder.picImage = (ImageView)convertView.findViewById(R.id.iv_carlist_pic);
            holder.discountText = (TextView)convertView.findViewById(R.id.discount_packages);
            holder.expandButton = (ImageButton)convertView.findViewById(R.id.expandable_btn);
            holder.expandLayout = (LinearLayout)convertView.findViewById(R.id.expandable_layout);

            holder.layout.setTag(Integer.valueOf(position));
            convertView.setTag(holder);
        } else {
            holder = (ModelViewHolder)convertView.getTag();
        }

        CarList.ModelListBean car = modelList.get(position);

        holder.modelNameText.setText(car.getModelName());
        holder.priceText.setText(car.getAvgLowestPrice());

        //是否热门车型标签
        if (TextUtils.equals(car.getHotFlag(), "1")) {
            holder.specialTagText.setVisibility(View.VISIBLE);
        } else {
            holder.specialTagText.setVisibility(View.GONE);
        }
        //是否为新车标签
        if (TextUtils.equals("1", car.getTheNewFlag())) {
            holder.newCarTagText.setVisibility(View.VISIBLE);
        } else {
            holder.newCarTagText.setVisibility(View.GONE);
        }
        holder.styleText.setText(car.getFeatureName());
        ImageLoader2.load(car.getModelPic(), activity, holder.picImage, R.drawable.fs_get_car, R.drawable.fs_get_car);

        // Hiding the label in the else branch keeps a recycled row from showing a previous model's
        // discount.
        if (!TextUtils.isEmpty(car.getMaxDiscountLabel())) {
            //显示此车型的最大优惠标签
            holder.discountText.setVisibility(View.VISIBLE);
            holder.discountText.setText(car.getMaxDiscountLabel());
        } else {
            holder.discountText.setVisibility(View.GONE);
        }


        // setCompoundDrawables draws within the drawable's own bounds, so setBounds to its minimum
        // size has to come first. The other branch clears the icon for recycled rows.
        if (car.isManMade()) {
            Drawable manMadeIcon = activity.getResources().getDrawable(
                    R.drawable.icon_manmade);
            manMadeIcon.setBounds(0, 0, manMadeIcon.getMinimumWidth(), manMadeIcon.getMinimumHeight());
            holder.modelNameText.setCompoundDrawables(null, null, manMadeIcon, null);
            holder.modelNameText.setCompoundDrawablePadding(10);
        } else {
            holder.modelNameText.setCompoundDrawables(null, null, null, null);
        }

        // Expanded rows rebuild their package views on every bind, since a recycled row's expand
        // area may still hold another model's packages.
        if (expandedPositions.contains(String.valueOf(position))) {
            bindPackages(holder.expandLayout, car);
            holder.expandLayout.setVisibility(View.VISIBLE);
            holder.expandButton.setBackgroundResource(R.drawable.ldy_icon_gray_up);
        } else {
            holder.expandLayout.setVisibility(View.GONE);
            holder.expandButton.setBackgroundResource(R.drawable.ldy_icon_gray_down);
        }

        // The listener captures this row's holder and position. Clicking an open row 2 sets the
        // down arrow, hides the area and removes "2", while clicking a closed row rebuilds its
        // packages, shows them and adds the entry.
        holder.layout.setOnClickListener(new PositionClickListener(holder, position) {

            @Override
            public void onPositionClick(View view, ModelViewHolder holder, int posKey) {
                // The arrow is chosen from the visibility before the toggle, so it ends up
                // matching the new state.
                holder.expandButton.setBackgroundResource(holder.expandLayout.isShown() ? R.drawable.ldy_icon_gray_down : R.drawable.ldy_icon_gray_up);
                if (holder.expandLayout.isShown()) {
                    holder.expandLayout.setVisibility(View.GONE);
                    expandedPositions.remove(String.valueOf(posKey));
                } else {
                    bindPackages(holder.expandLayout, modelList.get(posKey));
                    holder.expandLayout.setVisibility(View.VISIBLE);
                    expandedPositions.add(String.valueOf(posKey));
                }
            }
        });
        return convertView;
    }

    class ModelViewHolder {
        private RelativeLayout layout;
        private TextView modelNameText, styleText, priceText,
                specialTagText, newCarTagText, discountText;
        private ImageView picImage;
        ImageButton expandButton;
        LinearLayout expandLayout;
    }

    /**
     * Clearing old child views first keeps repeated expansion from stacking duplicate package
     * views. The field is then set for bindPackageItem to read.
     */
    private void bindPackages(LinearLayout cumulativeLayout, final CarList.ModelListBean bean) {
        cumulativeLayout.removeAllViews();
        packageList = bean.getPackageList();
        bindPackageItem(cumulativeLayout,bean);
    }

    private class PackageViewHolder {
        private RelativeLayout layout;
        private TextView nameText, priceText, discountText,
                tagText, enterPriceText;
        private ImageView icon;
    }

    /**
     * Inflates one item_preferential_price view per package, in list order, and appends it to the
     * container. Each click listener captures its loop index, so tapping the third view reports
     * posKey 2, and an empty list adds nothing.
     */
    private void bindPackageItem(LinearLayout cumulativeLayout, final CarList.ModelListBean bean) {
        final LayoutInflater inflater = LayoutInflater.from(activity);
        final PackageViewHolder[] holders = new PackageViewHolder[packageList.size()];
        for (int i = 0; i < holders.length; i++) {
            View view = inflater.inflate(R.layout.item_preferential_price, cumulativeLayout, false);
            holders[i] = new PackageViewHolder();
            holders[i].layout = view.findViewById(R.id.item_layout);
            holders[i].icon = view.findViewById(R.id.item_icon);
            holders[i].nameText = view.findViewById(R.id.item_name);
            holders[i].priceText = view.findViewById(R.id.item_price);
            holders[i].enterPriceText = view.findViewById(R.id.tv_car_enterprice);
            // A final copy of the loop index is what the anonymous listener can capture.
            final int position = i;
            // Package clicks need no model holder, so null is passed; the override ignores it and
            // uses only posKey.
            holders[i].layout.setOnClickListener(new PositionClickListener(null, position) {
                @Override
                public void onPositionClick(View view, ModelViewHolder holder,
                                            int posKey) {
                    onPackageChosen(bean, posKey);
                }
            });
            holders[i].layout.setTag(position);
            CarList.PackageListBean pk = packageList.get(i);
            holders[i].nameText.setText(pk.getRentProduct());
            // The price text is shown as given with a yuan sign in front; it is not parsed here.
            holders[i].priceText.setText("¥" + pk.getAvgPrice());

            // The discount description line appears only when its text is non-empty.
            if (!TextUtils.isEmpty(pk.getCoDisdountDesc())) {
                holders[i].enterPriceText.setVisibility(View.VISIBLE);
                holders[i].enterPriceText.setText(pk.getCoDisdountDesc());
            } else {
                holders[i].enterPriceText.setVisibility(View.GONE);
            }
            holders[i].icon.setVisibility(View.GONE);//不展示

            cumulativeLayout.addView(view);
        }
    }

    /**
     * Shows a loading dialog, then starts an asynchronous auth check with code 119. When the
     * result arrives, the callback first dismisses the dialog and then calls the listener only if
     * isAuthPassed returns true, so a failed check ends with no choice reported.
     */
    private void onPackageChosen(final CarList.ModelListBean model, final int posKey) {
        LoadingDialog.showLoading(activity);

        UserAuthHelper.checkAuthAsync(activity, 119,
                new Action1<UserAuthStepBean>() {
                    @Override
                    public void call(UserAuthStepBean userAuthStepBean) {
                        handleAuthResult(userAuthStepBean);
                    }

                    public void handleAuthResult(UserAuthStepBean bean) {
                        LoadingDialog.dismissLoading();

                        if (UserAuthHelper.isAuthPassed(activity, 119, bean)) {
                            try {
                                // isRecommend "0" calls onPackageSelected and any other value
                                // calls onRecommendedSelected. An out-of-range posKey throws,
                                // is caught, and calls neither.
                                if ("0".equals(model.getPackageList().get(posKey)
                                        .getIsRecommend())) {//普通套餐
                                    itemChosenListener.onPackageSelected(model, posKey);
                                } else {//推荐套餐
                                    itemChosenListener.onRecommendedSelected(model, posKey);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
    }

    /**
     * 当点击位置时间发生时进行回调
     *
     */
    abstract class PositionClickListener implements View.OnClickListener {
        /**
         * Both values are fixed when the listener is built, so each click reports the row or
         * package index it was created for.
         */
        private ModelViewHolder holder;
        private int posKey;

        public PositionClickListener(ModelViewHolder holder, int posKey) {
            this.holder = holder;
            this.posKey = posKey;
        }

        @Override
        public void onClick(View v) {
            onPositionClick(v, holder, posKey);
        }

        /**
         * 当点击事件触发时进行回调
         *
         */
        public abstract void onPositionClick(View v, ModelViewHolder holder,
                                             int posKey);
    }

    /***
     * 按均价对套餐排序，reverse为true时降序
     *
     */
    private List<CarList.PackageListBean> sortPackages(List<CarList.PackageListBean> packages, boolean reverse) {
        // Both branches compare parsed prices with Double.compare, and reverse only swaps the
        // arguments. Double.compare ranks NaN above every number, so prices "120", "abc" and "80"
        // sort to 80, 120, abc ascending and to abc, 120, 80 descending.
        if (reverse) {
            Collections.sort(packages, new Comparator() {
                public int compare(Object o1, Object o2) {
                    return comparePackages((CarList.PackageListBean) o1, (CarList.PackageListBean) o2);
                }

                public int comparePackages(CarList.PackageListBean pack1, CarList.PackageListBean pack2) {
                    try {
                        return Double.compare(parsePrice(pack2.getAvgPrice()), parsePrice(pack1.getAvgPrice()));
                    } catch (Exception e) {
                        return 0;
                    }
                }
            });
        } else {
            Collections.sort(packages, new Comparator() {
                public int compare(Object o1, Object o2) {
                    return comparePackages((CarList.PackageListBean) o1, (CarList.PackageListBean) o2);
                }

                public int comparePackages(CarList.PackageListBean pack1, CarList.PackageListBean pack2) {
                    try {
                        return Double.compare(parsePrice(pack1.getAvgPrice()), parsePrice(pack2.getAvgPrice()));
                    } catch (Exception e) {
                        return 0;
                    }
                }
            });
        }
        // Returns the same list object, already sorted in place; the constructor does not use the
        // return value.
        return packages;
    }

    /**
     * Null or non-numeric text, such as "abc", gives NaN instead of throwing, which sends that
     * package to the end of an ascending sort.
     */
    private static double parsePrice(String price) {
        try {
            return Double.parseDouble(price);
        } catch (Exception e) {
            return Double.NaN;
        }
    }
}
