/*
 * Shows the result of a car check for one order. createView reads the order and car values from
 * the arguments, then a MyStateView sends an appCheckCarInfoQuery request. The response is stored
 * in fields; once the state becomes SUCCESS, getSuccessView inflates fragment_car_checked and
 * showCheckSections fills it. Check type "1" fills the older section: collapsible base info, two
 * item grids, a surface list, other images and a signature image. Type "2" fills a two-column
 * photo grid and a remark. reload repeats the whole path by detaching and reattaching the
 * fragment, and onDestroy cancels a pending request.
 */
package com.zendalia.qhzc.ui.carcheck;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.adapter.ComponentAdapter;
import com.zendalia.qhzc.base.BaseLoadDataFragment;
import com.zendalia.qhzc.bean.AppCheckCarInfoQueryReq;
import com.zendalia.qhzc.bean.AppCheckCarInfoQueryResp;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.ui.activity.PictureLookActivity;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import app.util.ImageLoader2;

import rx.Subscription;

public class TakeCarCheckFragment extends BaseLoadDataFragment {

    /**
     * Per-instance values read from the fragment arguments set by newInstance.
     */
    private String carName;
    private String orderNo;
    private String plateNo;
    private String orderStatus;
    private String entrySource;
    private LinearLayout oldLayout;
    private LinearLayout newLayout;
    private RecyclerView recyclerView;
    private SeeCarPhotoRecyclerAdapter photoAdapter;
    private TextView remarksView;
    private String checkRemark;
    private List<String> pictureList;
    private TakeCarCheckFragment parentFragment;
    private AppCheckCarInfoQueryResp checkResp;
    private Subscription subscription;
    private MyStateView stateView;

    /**
     * Attaches a copy of the bundle, plus the entry source, as the fragment arguments.
     */
    public static TakeCarCheckFragment newInstance(Bundle bundle, String entrySource) {
        TakeCarCheckFragment fragment = new TakeCarCheckFragment();
        // Copying the bundle means the entry_source key is added only to the fragment's own
        // arguments, not to the caller's bundle.
        Bundle args = new Bundle(bundle);
        args.putString("entry_source", entrySource);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps msg and, once the view exists, builds it again through the fragment's own detach and
     * attach, so the shown state view queries again. A non-empty msg is toasted when an old-style
     * response has an empty check list.
     */
    public void reload(String msg) {

        emptyMessage = msg;
        if (getView() != null && getFragmentManager() != null) {
            getFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
        }

    }

    /**
     * Starts empty so the first load stays silent. reload sets it before the view is rebuilt, and
     * createView passes it back in here.
     */
    private String emptyMessage = "";
    /**
     * Builds the state view that owns both the request and the success layout, and starts loading
     * at once. Because createView calls this, every view rebuild, including one triggered by
     * reload, sends a fresh query.
     */
    private View createStateView(String msg){
        emptyMessage = msg;

         stateView = new MyStateView(getActivity()){
            @Override
            public void getDataFromServer() {
                AppCheckCarInfoQueryReq req = new AppCheckCarInfoQueryReq();
                // The plate number is sent as carId, and the request type is fixed at "02".
                req.orderNo = orderNo;
                req.carId = plateNo;
                req.type = "02";
                // The subscription is kept so onDestroy can cancel a request that is still
                // running.
                subscription = Network.api().appCheckCarInfoQuery(new OutMessage<>(req))
                        .compose(new ResponseTransformer(getActivity(), 111).transformer())
                        .subscribe(new ProgressSubscriber(getActivity(), false) {
                            @Override
                            public void _onNext(Object obj) {
                                AppCheckCarInfoQueryResp checkResp = (AppCheckCarInfoQueryResp) obj;
                                fillCheckResp(checkResp);

                            }

                            @Override
                            public void _onError(String code, String msg) {
                                // On failure the server message is toasted and the state view
                                // switches to ERROR, so getSuccessView is not reached.
                                ToastUtils.makeToast(getActivity(), msg);
                                stateView.setCurState(MyStateView.ResultState.ERROR);
                            }

                            // Only the first element of either list is read. The fields are filled
                            // before the state becomes SUCCESS, because getSuccessView reads them
                            // through showCheckSections.
                            public void fillCheckResp(AppCheckCarInfoQueryResp checkResp1) {
                                checkResp = checkResp1;
                                // For type "1", the first check entry supplies the item and fix
                                // status strings, gas, color, mileage, signature URL and both
                                // image lists.
                                if ("1".equals(checkResp.getCheckCarType())) {
                                    if (checkResp.getAppCheckCarList() != null && checkResp.getAppCheckCarList().size() > 0) {
                                        carItemStatus = checkResp.getAppCheckCarList().get(0).getCarItemStatus();
                                        fixItemStatus = checkResp.getAppCheckCarList().get(0).getFixItemStatus();
                                        gas = checkResp.getAppCheckCarList().get(0).getGas();
                                        carColor = checkResp.getAppCheckCarList().get(0).getCarColor();
                                        mileage = checkResp.getAppCheckCarList().get(0).getMileage();
                                        signImageUrl = checkResp.getAppCheckCarList().get(0).getUmImageUrl();
                                        carImageList = checkResp.getAppCheckCarList().get(0).getCarImageList();
                                        carSurfaceList = checkResp.getAppCheckCarList().get(0).getCarSurfaceList();
                                    } else {
                                        // The first load has no message, so it never toasts.
                                        // Only reload can supply this message.
                                        if (!TextUtils.isEmpty(emptyMessage) )
                                            ToastUtils.makeToast(getActivity(), emptyMessage);
                                    }
                                }
                                if ("2".equals(checkResp.getCheckCarType())) {
                                    if (checkResp.getAutoCheckCarList() != null && checkResp.getAutoCheckCarList().size() > 0) {
                                        checkRemark = checkResp.getAutoCheckCarList().get(0).getRemark();
                                        pictureList = checkResp.getAutoCheckCarList().get(0).getPictureList();
                                    } else {
                                        // Clearing both on an empty list keeps a reload from
                                        // showing the remark and photos of an earlier response.
                                        checkRemark = null;
                                        pictureList = null;
                                    }
                                }

                                stateView.setCurState(MyStateView.ResultState.SUCCESS);
                            }

                        });
            }

            @Override
            protected View getSuccessView() {
                View view = View.inflate(getActivity(), R.layout.fragment_car_checked , null);
                // The check type is read from the response stored by fillCheckResp, so this view
                // can only be built after a successful reply.
                showCheckSections(view,checkResp.getCheckCarType());
                return view;
            }
        };

         stateView.loadData();

        return stateView ;
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The arguments come from newInstance. Without them, these fields stay null and the
        // request carries null orderNo and carId.
        Bundle args = getArguments();
        if (args != null) {
            carName = args.getString("car_name");
            orderNo = args.getString("order_no");
            plateNo = args.getString("plate_no");
            orderStatus = args.getString("order_status");
            entrySource = args.getString("entry_source");
        }
        // Passing emptyMessage back in keeps a message set by reload across the rebuild.
        return createStateView(emptyMessage);

    }


    /**
     * Chooses which section to fill by check type. For a type other than "1" or "2", both sections
     * keep the visibility the layout declares.
     */
    private void showCheckSections(View view,String checkCarType) {

        oldLayout = (LinearLayout)view.findViewById(R.id.ll_old_view);
        newLayout = (LinearLayout)view.findViewById(R.id.ll_new_view);

        if ("1".equals(checkCarType)) {    //老版本验车
            oldLayout.setVisibility(View.VISIBLE);
            newLayout.setVisibility(View.GONE);
            checkListLayout = (LinearLayout)view.findViewById(R.id.car_check_list_layout);
            checkListLayout.setVisibility(View.VISIBLE);
            carBaseInfoAllLayout = (LinearLayout) view.findViewById(R.id.car_base_info_all_layout);
            carBaseInfoTitle = (TextView)view.findViewById(R.id.car_base_info_title);
            // Title clicks are registered with the fragment itself and handled in onViewClick.
            carBaseInfoTitle.setOnClickListener(this);
            carBaseInfoLayout = (LinearLayout) view.findViewById(R.id.car_base_info_layout);
            // buildBaseInfoList reads carColor, mileage and gas, so this must run after
            // fillCheckResp has set them.
            fillBaseInfo(buildBaseInfoList());

            carItemTitle = (TextView) view.findViewById(R.id.car_item_title);
            carItemTitle.setOnClickListener(this);
            carItemGrid = (GridView) view.findViewById(R.id.car_item_grid_compoent);
            ComponentAdapter carItemAdapter  = new ComponentAdapter(this.getActivity(), carItemStatus, R.array.carItemStatusNames, R.array.carItemNormalDrawables, R.array.carItemLostDrawables);
            carItemGrid.setAdapter(carItemAdapter);
            // The height is fixed right after setting the adapter, because adjustGridHeight
            // measures items through that adapter.
            adjustGridHeight(carItemGrid);
            carItemAdapter.notifyDataSetChanged();
            fixItemTitle = (TextView) view.findViewById(R.id.fix_item_title);
            fixItemTitle.setOnClickListener(this);
            fixItemGrid = (GridView) view.findViewById(R.id.fix_item_grid_compoent);
            ComponentAdapter fixItemAdapter  = new ComponentAdapter(this.getActivity(), fixItemStatus, R.array.fixItemStatusNames, R.array.fixItemNormalDrawables, R.array.fixItemLostDrawables);
            fixItemGrid.setAdapter(fixItemAdapter);
            adjustGridHeight(fixItemGrid);
            fixItemAdapter.notifyDataSetChanged();
            carSurfaceTitle = (TextView) view.findViewById(R.id.car_surface_title);
            carSurfaceTitle.setOnClickListener(this);
            carSurfaceLayout = (LinearLayout) view.findViewById(R.id.car_surface_layout);
            carSurfaceListView = (NoScrollListView) view.findViewById(R.id.car_surface_list_view);
            // carSurfaceList and carImageList may be null; both adapters then report zero rows.
            CarSurfaceAdapter surfaceAdapter = new CarSurfaceAdapter(this.getActivity(), carSurfaceList);
            carSurfaceListView.setAdapter(surfaceAdapter);
            otherPicListView = (NoScrollListView) view.findViewById(R.id.other_pic_list_view);
            CarImageAdapter picAdapter = new CarImageAdapter(this.getActivity(), carImageList);
            otherPicListView.setAdapter(picAdapter);

            signNameView = (ImageView) view.findViewById(R.id.show_sign_name_view);
            // The signature image is also clickable and opens full screen through onViewClick.
            ImageLoader2.display(signImageUrl, getActivity(), signNameView, R.drawable.fs_get_car);
            signNameView.setOnClickListener(this);
        }

        if ("2".equals(checkCarType)) {     //新版本验车

            oldLayout.setVisibility(View.GONE);
            newLayout.setVisibility(View.VISIBLE);


            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            remarksView = (TextView) view.findViewById(R.id.tv_remarks);
            photoAdapter = new SeeCarPhotoRecyclerAdapter(getActivity());
            // The photo grid uses two columns, and nested scrolling is turned off so the outer
            // page scrolls it.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
            recyclerView.setAdapter(photoAdapter);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setNestedScrollingEnabled(false);

            if (pictureList != null) {
                photoAdapter.setPhotoPaths(pictureList);    //初始化数据
            }
            remarksView.setText(checkRemark);

            // The new section is hidden when there is neither a remark nor any photo, so an empty
            // check shows nothing.
            if (TextUtils.isEmpty(checkRemark) && (pictureList == null || pictureList.size() == 0)) {
                newLayout.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Sets a fixed height so the grid shows all its rows without scrolling inside the page. It
     * measures only the first item of each row and adds the vertical spacing once per row. With 10
     * items and 4 columns, it measures items 0, 4 and 8, giving 3 × (item height + spacing).
     */
    private void adjustGridHeight(GridView gridView) {
        ListAdapter gridAdapter = gridView.getAdapter();
        if (gridAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int columnCount = getActivity().getResources().getInteger(R.integer.grid_view_num_columns);
        int measuredHeight;
        for (int i = 0; i < gridAdapter.getCount(); i += columnCount) {
            View listItem = gridAdapter.getView(i, null, gridView);
            // Measuring with specs of 0 means UNSPECIFIED, so each item reports its natural
            // height.
            listItem.measure(0, 0);
            measuredHeight = listItem.getMeasuredHeight();
            totalHeight += measuredHeight;
            totalHeight += getActivity().getResources().getDimensionPixelSize(R.dimen.grid_view_vertical_spacing);
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);
    }

    @Override
    protected void onViewClick(View v) {
        // Each title toggles its section. getExpandDrawable is called before the toggle, so it
        // sees the section's old visibility.
        switch (v.getId()) {
            case R.id.car_base_info_title:
                carBaseInfoTitle.setCompoundDrawables(null, null, getExpandDrawable(carBaseInfoLayout), null);
                carBaseInfoLayout.setVisibility(carBaseInfoLayout.isShown() ? View.GONE : View.VISIBLE);
                break;
            case R.id.car_item_title:
                carItemTitle.setCompoundDrawables(null, null, getExpandDrawable(carItemGrid), null);
                carItemGrid.setVisibility(carItemGrid.isShown() ? View.GONE : View.VISIBLE);
                break;
            case R.id.fix_item_title:
                fixItemTitle.setCompoundDrawables(null, null, getExpandDrawable(fixItemGrid), null);
                fixItemGrid.setVisibility(fixItemGrid.isShown() ? View.GONE : View.VISIBLE);
                break;
            case R.id.car_surface_title:
                carSurfaceTitle.setCompoundDrawables(null, null, getExpandDrawable(carSurfaceLayout), null);
                carSurfaceLayout.setVisibility(carSurfaceLayout.isShown() ? View.GONE : View.VISIBLE);
                break;
            case R.id.show_sign_name_view:
                // Opens the signature image full screen, as the adapters do for their photos.
                Intent intent = new Intent(getActivity(), PictureLookActivity.class);
                intent.putExtra("imagepath_param", signImageUrl);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            default:
        }
    }

    /**
     * A section shown now is about to be hidden, so it gets btn_expand; a hidden section gets
     * btn_collapse. isShown also checks the ancestors' visibility. setBounds is needed because
     * setCompoundDrawables draws a drawable only within bounds already set on it.
     */
    private Drawable getExpandDrawable(View hiddenView) {
        Drawable drawable = null;
        if (hiddenView.isShown()) {
            drawable = getResources().getDrawable(R.drawable.btn_expand);
        } else {
            drawable = getResources().getDrawable(R.drawable.btn_collapse);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    // 以下字段为老版验车
    private TextView carItemTitle;
    private GridView carItemGrid;
    private TextView fixItemTitle;
    private GridView fixItemGrid;
    private TextView carSurfaceTitle;
    private NoScrollListView carSurfaceListView;
    private NoScrollListView otherPicListView;
    private LinearLayout carSurfaceLayout;
    private ImageView signNameView;
    private LinearLayout checkListLayout;
    private LinearLayout carBaseInfoAllLayout;
    private TextView carBaseInfoTitle;
    private LinearLayout carBaseInfoLayout;
    private String carItemStatus;
    private String fixItemStatus;
    private String signImageUrl;
    private String gas;
    private String carColor;
    private String mileage;
    private List<AppCheckCarInfoQueryResp.AppCheckCarListBean.CarSurfaceListBean> carSurfaceList;
    private List<AppCheckCarInfoQueryResp.AppCheckCarListBean.CarImageListBean> carImageList;

    /**
     * Rebuilds the base-info rows from the list, hiding the whole block when the list is null or
     * empty. removeAllViews first stops a second call from adding the rows twice.
     */
    private void fillBaseInfo(ArrayList<BaseInfoItem> mBaseInfoList) {

        if (mBaseInfoList != null && mBaseInfoList.size() > 0) {
            carBaseInfoAllLayout.setVisibility(View.VISIBLE);
            carBaseInfoLayout.removeAllViews();
            LayoutInflater mInflater = LayoutInflater.from(getActivity());
            BaseInfoHolder[] mBaseInfoHolders = new BaseInfoHolder[mBaseInfoList.size()];
            for (int i = 0;i < mBaseInfoHolders.length;i++) {

                // Each row is inflated against carBaseInfoLayout without attaching, so it gets
                // that parent's layout params before addView.
                View view = mInflater.inflate(R.layout.item_car_base_info, carBaseInfoLayout, false);
                mBaseInfoHolders[i] = new BaseInfoHolder();
                mBaseInfoHolders[i].itemLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
                mBaseInfoHolders[i].nameView = (TextView) view.findViewById(R.id.item_name);
                mBaseInfoHolders[i].valueView = (TextView) view.findViewById(R.id.item_value);
                mBaseInfoHolders[i].itemLayout.setTag(i);
                BaseInfoItem baseInfoItem = mBaseInfoList.get(i);
                mBaseInfoHolders[i].nameView.setText(baseInfoItem.label);
                mBaseInfoHolders[i].valueView.setText(baseInfoItem.value);

                carBaseInfoLayout.addView(view);
            }
        } else {
            carBaseInfoAllLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Collects the five labeled values from the arguments and from fillCheckResp. Units are
     * appended as text: mileage "1200" becomes "1200km" and gas "35" becomes "35L".
     */
    private ArrayList<BaseInfoItem> buildBaseInfoList() {
        ArrayList<BaseInfoItem> tmpBaseInfoList = new ArrayList<>();
        tmpBaseInfoList.add(new BaseInfoItem("车辆型号", carName));
        tmpBaseInfoList.add(new BaseInfoItem("车辆颜色", carColor));
        tmpBaseInfoList.add(new BaseInfoItem("车牌号", plateNo));
        tmpBaseInfoList.add(new BaseInfoItem("里程数", mileage + "km"));
        tmpBaseInfoList.add(new BaseInfoItem("油量", gas +"L"));
        return tmpBaseInfoList;
    }

    /**
     * Holds one base-info row's views; fillBaseInfo creates one holder per row.
     */
    private class BaseInfoHolder {
        RelativeLayout itemLayout;
        TextView nameView;
        TextView valueView;
    }

    /**
     * Cancelling here stops a response that arrives late from running its callbacks after the
     * fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
    }

    /**
     * A label and its display value, one per base-info row.
     */
    private class BaseInfoItem {
        String label;
        String value;

        private BaseInfoItem(String label, String value) {
            this.label = label;
            this.value = value;
        }
    }
}
