/*
 * Shows the itemised extra fees of an order. It reads a request from the launching intent, fetches
 * fee details over the network, and lists each fee's name, an amount-and-date line and a grid of
 * image thumbnails. Tapping a thumbnail opens a full-screen photo viewer at that image's position.
 * The response callback writes into the feeList, adapter and emptyViewStub fields created in
 * initView, so those must exist before the response arrives. If the fee list comes back null or
 * empty, the RecyclerView is hidden and an empty view is inflated from a stub.
 */
package com.zendalia.qhzc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.android.flexbox.FlexboxLayout;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.validatecar.PhotoLookActivity;
import com.zendalia.qhzc.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

import cn.com.gallelia.fszl.util.RoundedBitmapTransformation;
import qhzc.zendalia.com.bean.AppOrderFeeDetaiReq;
import qhzc.zendalia.com.bean.AppOrderFeeDetaiResp;

/**
 * 追加费用明细
 */

public class AddCoseDetailActivity extends BaseActivity {

    /**
     * Intent extra key under which the caller must put a Parcelable AppOrderFeeDetaiReq.
     */
    public static final String EXTRA_COSE_REQ = "cose_req";

    private RecyclerView recyclerView;
    /**
     * The same list instance is handed to the adapter, so adding to it and then notifying the
     * adapter is enough to refresh the screen.
     */
    private List<AppOrderFeeDetaiResp.FeelistBean> feeList;
    private FeeAdapter adapter;

    private ViewStub emptyViewStub;
    /**
     * Stays null until the stub is first inflated, and is then reused.
     */
    private View emptyView;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without this extra no request is sent, so the screen shows an empty list and never shows
        // the empty view.
        AppOrderFeeDetaiReq req = getIntent().getParcelableExtra(EXTRA_COSE_REQ);

        if (req != null) {
            // The subscription is kept in the base class's subscriptions collection rather than
            // left untracked.
            subscriptions.add(
                    Network.getBNApi().getAppOrderFeeDetailByCode(new OutMessage<>(req))
                            .compose(new ResponseTransformer(activity, -1).transformer())
                            .subscribe(new ProgressSubscriber(activity, false) {
                                @Override
                                public void _onNext(Object result) {
                                    // The cast relies on the response transformer delivering an
                                    // AppOrderFeeDetaiResp.
                                    handleResponse((AppOrderFeeDetaiResp) result);
                                }

                                /**
                                 *
                                 响应信息
                                 *
                                 @param data
                                 */
                                public void handleResponse(AppOrderFeeDetaiResp data) {
                                    List<AppOrderFeeDetaiResp.FeelistBean> feelist = data.getFeeList();
                                    // A null list and a zero-length list both lead to the empty
                                    // view.
                                    if (feelist != null && feelist.size() > 0) {
                                        // Items are appended to whatever feeList already holds,
                                        // not swapped in.
                                        feeList.addAll(feelist);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        showEmptyView();
                                    }

                                }

                                @Override
                                public void _onError(String code, String message) {
                                    // Errors are only reported when a message is present. In
                                    // either case the list stays empty and the empty view is not
                                    // shown.
                                    if (!TextUtils.isEmpty(message)) {
                                        showToast(message);
                                    }
                                }
                            })
            );
        }

    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_cost);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        feeList = new ArrayList<>();
        adapter = new FeeAdapter(activity, feeList);
        recyclerView.setAdapter(adapter);

        emptyViewStub = (ViewStub) findViewById(R.id.emptyView);
    }

    private void showEmptyView() {
        // A ViewStub can inflate only once, so the inflated view is cached and made visible again
        // on later calls.
        if(emptyView == null) {
            emptyView = emptyViewStub.inflate();
        }
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_cost_detail;
    }

    @Override
    protected void onViewClick(View v) {

    }

    private class FeeAdapter extends RecyclerView.Adapter<ViewHolder> {
        private List<AppOrderFeeDetaiResp.FeelistBean> feeList;
        private Context context;

        public FeeAdapter(Context context, List<AppOrderFeeDetaiResp.FeelistBean> feeList) {
            this.context = context;
            // Holds a reference to the activity's list, so changes made in the response callback
            // are what getItemCount and onBindViewHolder see.
            this.feeList = feeList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_cost_list, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final AppOrderFeeDetaiResp.FeelistBean feeBean = feeList.get(position);
            holder.nameText.setText(feeBean.getFeeName());
            // Built as HTML so that two colours can share one TextView. For example, an amount of
            // 12.5 and a date string D render as a blue " 12.5元" followed by a grey " D".
            String desc = "<font color='#0692fe'> " + feeBean.getAmount() + "元</font>  <font color='#999999'> " + feeBean.getDateCreateStr() + "</font>";

            // The overload that takes a flags argument exists only from API 24 (N). Older devices
            // use the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.timeText.setText(Html.fromHtml(desc, Html.FROM_HTML_MODE_COMPACT));
            } else {
                holder.timeText.setText(Html.fromHtml(desc));
            }

            // a recycled holder still carries the images of its previous item
            holder.flexLayout.removeAllViews();

            if (feeBean.getImgUrls() != null && feeBean.getImgUrls().size() > 0) {

                for (int i = 0; i < feeBean.getImgUrls().size(); i++) {
                    ImageView imageView = new ImageView(holder.rootView.getContext());
                    // Each thumbnail is 94 dp wide and 70 dp high, converted to pixels with
                    // dip2px. The MATCH_PARENT values passed here are replaced on the following
                    // lines.
                    ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    ((LinearLayout.LayoutParams) lp).height = AndroidUtils.dip2px(context, 70);
                    ((LinearLayout.LayoutParams) lp).width = AndroidUtils.dip2px(context, 94);

                    // Positions 0, 3, 6 and so on get no left margin, and every other position
                    // gets 10 on all sides. For example, i = 4 gives 4 % 3 = 1, so 10 is applied
                    // on every side. These margins are passed as raw pixels, not dp.
                    if (i%3 == 0){
                        ((LinearLayout.LayoutParams) lp).setMargins(0, 10, 10, 10);
                    }else{
                        ((LinearLayout.LayoutParams) lp).setMargins(10, 10, 10, 10);
                    }


                    imageView.setLayoutParams(lp);

                    loadImage(imageView, feeBean.getImgUrls().get(i));

                    holder.flexLayout.addView(imageView);
                           // The index is stored on the view so the shared click logic knows which
                           // image was tapped.
                           imageView.setTag(i);
                    imageView.setOnClickListener(new View.OnClickListener() {
                             @Override
                             public void onClick(View v) {
                            Intent intent = new Intent(FeeAdapter.this.context, PhotoLookActivity.class);
                            // The viewer receives every URL of this fee, wrapped in an ArrayList
                            // as putStringArrayListExtra requires, plus the tapped index from the
                            // tag.
                            intent.putStringArrayListExtra("image_path_list_param", new ArrayList<String>(feeBean.getImgUrls()));
                                    intent.putExtra("image_list_index_param", ((Integer) v.getTag()).intValue());
                            startActivity(intent);
                            // Swaps the default activity transition for a fade in and out.
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                 }
                             });
                }
            }
        }



        @Override
        public int getItemCount() {
            return feeList.size();
        }

        /**
         * Does nothing for a null view. Otherwise it loads the URL as a bitmap, centre-crops it,
         * then rounds its corners with a radius of 14. Any exception thrown while starting the
         * load is swallowed, leaving the image view blank.
         */
        public void loadImage(ImageView mImageView, String url ) {
            if (mImageView == null) {
                return;
            }
            try {
                Glide.with(context).load(url).asBitmap()
                        .transform(new CenterCrop(context), new RoundedBitmapTransformation(context, 14))
                        .into(mImageView);
            } catch (Exception e) {
            }
        }
    }


    /**
     * Looks up the item views once per inflated row so that binding does not search the layout
     * again. flexLayout is the container that onBindViewHolder clears and refills with thumbnails.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final TextView nameText;
        public final TextView timeText;
        public final FlexboxLayout flexLayout;

        public ViewHolder(View view) {
            super(view);
            rootView = view;
            nameText = (TextView) view.findViewById(R.id.tv_add_cost_name);
            timeText = (TextView) view.findViewById(R.id.tv_add_cost_time);
            flexLayout = (FlexboxLayout) view.findViewById(R.id.flex_add_cost);
        }

    }
}
