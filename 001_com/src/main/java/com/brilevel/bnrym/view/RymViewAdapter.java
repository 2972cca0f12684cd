/*
 * Binds AppInfo items to image cells in the RymView list and reports clicks. Each bind joins
 * HttpRetrofitFactory.BASE_URL with the item's image path, loads the result with Glide, and
 * installs a click handler. That handler first calls the item click listener and then sends a
 * NoteInfo trace record through Api.traceLog. The adapter keeps its own copy of the items, which
 * setData replaces. Trace subscriptions are collected in a CompositeDisposable that removeListener
 * disposes. The owning view calls setItemClickListener and removeListener.
 */
package com.brilevel.bnrym.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import randomdoor.sdk.data.net.api.Api;
import randomdoor.sdk.data.net.http.HttpRetrofitFactory;

import com.brilevel.bnrym.RandomDoor;
import com.brilevel.bnrym.RandomDoorItemClickListener;
import com.brilevel.bnrym.model.AppInfo;
import com.brilevel.bnrym.model.BaseEntity;
import com.brilevel.bnrym.model.NoteInfo;
import cn.com.gallelia.fszl.utils.LogUtil;
import com.bumptech.glide.Glide;
import com.example.bnrym.R;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class RymViewAdapter extends RecyclerView.Adapter<RymViewAdapter.ViewHolder> {
    public List<AppInfo> items = new ArrayList<>();
    public RandomDoorItemClickListener itemClickListener;
    public Context context;
    public CompositeDisposable disposables;
    public String tag = RymViewAdapter.class.getSimpleName();

    public RymViewAdapter(Context context, List<AppInfo> items, boolean linearMode) {
        this.context = context;
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // show only after setData; an empty list leaves the adapter empty.
        if(!items.isEmpty() && items.size()>0 ){
            this.items.clear();
            this.items.addAll(items);
        }

        disposables = new CompositeDisposable();
    }

    @Override
    public int getItemCount() {
        return items.size() > 0 ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder,  int i) {
        LogUtil.d(tag,"onBindViewHolder: ");
        // position is final so the click handler can use the index bound here.
        final int position = i;
        AppInfo appInfo = items.get(position);
        // With an empty image URL nothing is loaded and the image and click handler are cleared.
        if(!TextUtils.isEmpty(appInfo.getImageUrl())){
            StringBuffer urlBuffer = new StringBuffer(HttpRetrofitFactory.BASE_URL);
            // A path that starts with a slash removes the base URL's last character, so a base
            // ending in a slash and a path starting with one are joined by a single slash.
            if(appInfo.getImageUrl().startsWith("/")){
                urlBuffer.deleteCharAt(urlBuffer.length()-1);
            }
            urlBuffer.append(appInfo.getImageUrl());

            Glide.with(context)
                    .load(urlBuffer.toString())
                    .into(holder.imageView);
            LogUtil.d(tag,"onBindViewHolder: imagurl = "+urlBuffer);

            // The handler is set on every bind because holders are recycled and would otherwise
            // keep the previous item's handler.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(itemClickListener!=null){
                        itemClickListener.OnItemClicked(position,appInfo.getAndroidCode(),appInfo.getAppUrl(),appInfo.getName());
                    }
                    // The trace request is sent even when no click listener is set.
                    traceLog(appInfo);
                }
            });
        } else {
            // Clearing here stops a recycled holder from showing, or reacting for, a previous
            // item.
            Glide.clear(holder.imageView);
            holder.imageView.setOnClickListener(null);
        }
    }

    private void traceLog(AppInfo appInfo) {
        // The record names the clicked item's code as the target and RandomDoor.currentAppCode as
        // the origin, with the user name and phone taken from RandomDoor.
        String maFrom = RandomDoor.currentAppCode;
        NoteInfo info = new NoteInfo();
        info.setSource("android");
        info.setToApp(appInfo.getCode());
        info.setFromApp(maFrom);
        info.setUser(RandomDoor.getCurrentUserName());
        info.setPhone(RandomDoor.getCurrentPhone());
        // The request runs on the io scheduler with results delivered on the main thread; both
        // success and error are only logged.
        HttpRetrofitFactory.SingletonHolder.INSTANCE.getRetrofit().create(Api.class).traceLog(info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseEntity>() {
                    @Override
                    public void onError(Throwable throwable) {
                        LogUtil.d(tag,"traceLog onError: "+throwable.getMessage());
                    }

                    @Override
                    public void onNext(BaseEntity response) {
                        LogUtil.d(tag,"traceLog onNext: ");
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // After removeListener has disposed and nulled disposables, a new request
                        // is not added to it and runs untracked.
                        if (disposables != null) {
                            if(!disposables.isDisposed()){
                                disposables.add(disposable);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = getScreenDendity(context);
        // Adding 0.5 before the int cast rounds positive results to the nearest integer: 10 dp at
        // density 1.5 gives 15.5, cast to 15, and 5 dp gives 8.0, cast to 8.
        return (int) (dpValue * scale + 0.5f);
    }
    public static float getScreenDendity(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.density;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LogUtil.d(tag,"onCreateViewHolder: ");
        // attachToRoot is false because RecyclerView adds the item view to itself; viewGroup is
        // passed only for layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_item, viewGroup, false);
        int size = items.size();
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The image view is looked up once per holder and reused on every bind.
            imageView = itemView.findViewById(R.id.item_iv);
        }
    }

    public void removeListener(){
        if(itemClickListener!=null){
            itemClickListener = null;
        }
        if(disposables!=null){
            // Disposing cancels pending trace requests, and setting the field to null makes later
            // traceLog calls skip tracking.
            disposables.dispose();
            disposables = null;
        }
    }
    public void setData(List<AppInfo> data,boolean linearMode) {
        // An empty list keeps the current items, but notifyDataSetChanged still redraws.
        if(!data.isEmpty() && data.size()>0 ){
            items.clear();
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setItemClickListener(RandomDoorItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
