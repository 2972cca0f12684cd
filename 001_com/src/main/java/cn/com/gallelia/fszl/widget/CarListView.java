/*
 * Shows one parking spot's distance, its address and a list of its cars. Tapping a car opens
 * BookCarActivity with that car's details plus the spot's address, park number and formatted
 * distance. setDatas must run before any item can be tapped, because the click handler reads the
 * stored spot and the distance text.
 */
package cn.com.gallelia.fszl.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.gallelia.fszl.R;
import cn.com.gallelia.fszl.adapter.CarListAdapter;
import cn.com.gallelia.fszl.activity.BookCarActivity;
import cn.com.gallelia.fszl.bean.CarVoBean;
import cn.com.gallelia.fszl.bean.SelectCarListLocal;
import cn.com.gallelia.fszl.utils.NetworkUtils;

public class CarListView extends FrameLayout implements AdapterView.OnItemClickListener {
    private TextView tvDistance;
    private TextView tvAddress;
    private ListView lvCarList;
    private View root;
    private SelectCarListLocal selectCarListLocal;
    private CarListAdapter adapter;

    public CarListView(@NonNull Context context) {
        this(context, null);
    }

    public CarListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        root = LayoutInflater.from(getContext()).inflate(R.layout.fs_view_car_list, this);
        initViews();
    }

    private void initViews() {
        tvDistance = (TextView) findViewById(R.id.tv_distance);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        lvCarList = (ListView) findViewById(R.id.lv_car_list);
        lvCarList.setOnItemClickListener(this);
    }

    public void setDatas(SelectCarListLocal info) {
        double distance = info.getDistance();
        // 0 shows a placeholder. Only values above 1000 switch to kilometres, so 1500 is formatted
        // from 1.5, while 1000 exactly stays "1000" metres. Metres pass through formatDecimal
        // rather than being truncated.
        if (distance == 0) {
            dis = "-.-米";
        } else if(distance > 1000) {
            dis = NetworkUtils.formatDecimal(distance / 1000) + "千米";
        } else {
            dis = NetworkUtils.formatDecimal(distance) + "米";
        }
        tvDistance.setText(dis);
        tvAddress.setText(info.getAddress());
        // Each call builds a fresh adapter from the spot's list, replacing the rows shown before.
        adapter = new CarListAdapter(getContext(), info.getList());
        lvCarList.setAdapter(adapter);
        // Kept for onItemClick, which reads the address and park number from it.
        selectCarListLocal = info;
    }

    /**
     * Holds the last distance text built by setDatas and is passed unchanged to the booking
     * screen.
     */
    private String dis;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast throws if the context is not an Activity; the null check only covers a missing
        // context.
        Activity activity = (Activity) getContext();
        if (activity != null) {
            // Reads the row from the list's own adapter, which therefore must hold CarVoBean
            // items.
            CarVoBean car = (CarVoBean) parent.getAdapter().getItem(position);
            Intent intent = new Intent(activity, BookCarActivity.class);
            intent.putExtra("carName", car.getCarName());
            intent.putExtra("carPlateNumber", car.getCarPlateNo());
            intent.putExtra("carPic", car.getCarPhotoUrl1());
            // The price is concatenated with an empty string, so this extra is delivered as a
            // String, not a number.
            intent.putExtra("fee", car.getPriceOfMinute() + "");
            intent.putExtra("carNo", car.getCarNo());
            intent.putExtra("restricTrafRule", car.getRestricTrafRule());
            intent.putExtra("regardlessFranchise",car.getRegardlessFranchise());
            intent.putExtra("seaTing",car.getSeating());
            intent.putExtra("distance",dis);
            intent.putExtra("address",selectCarListLocal.getAddress());
            intent.putExtra("parkNo",selectCarListLocal.getParkNo());
            activity.startActivity(intent);
        }
    }


}
