/*
 * Lists ServiceType entries in a RecyclerView, one inflated item_home_moreservice row each,
 * showing the service name and icon. onCreateViewHolder and onBindViewHolder delegate to
 * createItemHolder and bindItemHolder. The cast in onBindViewHolder holds because createItemHolder
 * only creates ViewHolder instances. Taps are passed to the optional OnServiceClickListener along
 * with the service and its position.
 */
package com.zendalia.qhzc.ui.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.fszl.contract.bean.ServiceType;

import com.zendalia.qhzc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页更多服务 Adapter
 */
public class MoreServiceAdapter extends RecyclerView.Adapter {

    private Context context;
    private OnServiceClickListener clickListener;
    /**
     * Never null after construction: a null argument becomes an empty list, and a non-null one is
     * kept by reference, so the caller's later changes to it show here.
     */
    private List<ServiceType> services;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }



    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, so the parent's layout params apply while RecyclerView
        // does the attaching itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_moreservice, parent, false);
        return new ViewHolder(view);
    }

    public void bindItemHolder(ViewHolder viewHolder, final int position) {

        final ServiceType service = getServiceAt(position);

        // A null entry gets an empty title and the placeholder icon, and it is still passed as
        // null to the listener on click.
        viewHolder.titleText.setText(service == null ? "" : service.getName());

        viewHolder.iconImage.setImageResource(service == null ? R.drawable.ic_test_date : service.getIcon());

        // The listener is read at bind time, so rows already bound before
        // setOnServiceClickListener only get it once they are bound again.
        if (clickListener != null) {
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onServiceClick(service, position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    public ServiceType getServiceAt(int position) {
        // There is no bounds check: a position outside 0..size-1 throws IndexOutOfBoundsException.
        return services.get(position);
    }


    public MoreServiceAdapter(Context context, List<ServiceType> services) {
        this.context = context;
        if (services == null) {
            this.services = new ArrayList<>();
        } else {
            this.services = services;
        }
    }

    public MoreServiceAdapter(Context context, List<ServiceType> services, OnServiceClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        if (services == null) {
            this.services = new ArrayList<>();
        } else {
            this.services = services;
        }
    }


    public void setOnServiceClickListener(OnServiceClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public interface OnServiceClickListener {
        void onServiceClick(ServiceType service, int position);
    }


    /**
     * Caches the row's views so binding does not search the layout each time.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final View rootView;
        public final ImageView iconImage;
        public final TextView titleText;

        public ViewHolder(View view) {
            super(view);
            this.rootView = view;
            titleText = (TextView) this.rootView.findViewById(R.id.tv_item_home_moreservice);
            iconImage = (ImageView) this.rootView.findViewById(R.id.iv_item_home_moreservice);
        }

    }

}
