/*
 * Adapter that lays out app entries as pages of cells for a horizontally paged grid, sizing cells
 * so a page fills the parent width and showing each entry's name and image. setData copies the
 * entries and makes the item count one full page larger than the data, so the trailing cells are
 * bound as invisible placeholders. A click calls the registered listener, then sends a trace
 * record built from RandomDoor's current app code, user name and phone. That request is tracked in
 * this adapter's CompositeDisposable until removeListener disposes it.
 */
package com.brilevel.bnrym.gildview;

import randomdoor.sdk.data.net.api.Api;
import randomdoor.sdk.data.net.http.HttpRetrofitFactory;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PageAdapter extends RecyclerView.Adapter<PageAdapter.ViewHolder> {

    public Context context;
    /**
     * 数据源
     */
    public List<AppInfo> items = new ArrayList<>();

    /**
     * 内容项宽度
     */
    public int itemWidth = 0;
    /**
     * 内容项首尾间距
     */
    public int itemSpacing = 0;

    /**
     * 列数
     */
    public int spanCount = 3;

    /**
     * 行数
     */
    public int rowCount = 1;

    /**
     * itemView count
     */
    public int itemCount = 0;

    public CompositeDisposable disposable;

    //item回调
    public RandomDoorItemClickListener itemClickListener;


    //构造函数
    public PageAdapter(Context context, int rowCount, int columnCount, int spacing) {
        this.context = context;
        this.rowCount = rowCount;
        this.spanCount = columnCount;
        this.itemSpacing = spacing;
        disposable = new CompositeDisposable();
    }


    /**
     * 1。创建View。某个布局，可自定义用于适配
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d("PageRecyclerView", "onCreateViewHolder: spanRow " + spanCount);
        // The width is computed once from the parent and reused for all later holders. For
        // example, a 1080 px parent with 30 px spacing and three columns gives (1080 - 60) / 3 =
        // 340 px. If the parent has no width yet, the result is not positive and the next holder
        // computes it again.
        if (itemWidth <= 0) {
            itemWidth = (parent.getWidth() - itemSpacing * 2) / spanCount;
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_glid_item, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        // Measuring with unspecified specs gives the layout's natural height, which becomes the
        // fixed cell height while the width is forced to itemWidth.
        holder.itemView.measure(0, 0);

        holder.itemView.getLayoutParams().width = itemWidth;
        holder.itemView.getLayoutParams().height = holder.itemView.getMeasuredHeight();
        return holder;
    }


    /**
     * 2.数据和UI绑定。将itemView的position与数据关联，即onCreateViewHolder创建的ViewHolder
     * position为recylerView当前的position
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        //首尾间隔
        LogUtil.d("PageRecyclerView", "onBindViewHolder: size = " + items.size());
        // A single column gets spacing on both sides and is widened by twice the spacing, so its
        // content stays itemWidth wide.
        if(spanCount == 1){
            holder.itemView.getLayoutParams().width = itemWidth + itemSpacing * 2;
            holder.itemView.setPadding(itemSpacing, 0, itemSpacing, 0);
        }else{
            // This is the index within the page. In a horizontal grid whose span count equals
            // rowCount, positions fill each column top to bottom, so the first rowCount indexes
            // form the leftmost column and the last rowCount the rightmost. With 3 columns and 2
            // rows, indexes 0 and 1 get left spacing, 4 and 5 get right spacing, and 2 and 3 get
            // none. A page is then 3 x 340 + 2 x 30 = 1080 px wide.
            int rowIndex = position % (spanCount * rowCount);
            if (rowIndex < rowCount) {
                holder.itemView.getLayoutParams().width = itemWidth + itemSpacing;
                holder.itemView.setPadding(itemSpacing, 0, 0, 0);
            } else if (rowIndex >= (spanCount * rowCount - rowCount)) {
                holder.itemView.getLayoutParams().width = itemWidth + itemSpacing;
                holder.itemView.setPadding(0, 0, itemSpacing, 0);
            } else {
                holder.itemView.getLayoutParams().width = itemWidth;
                holder.itemView.setPadding(0, 0, 0, 0);
            }
        }


        // Positions past the data are the placeholder cells added by setData; they keep their
        // space but are hidden.
        if (position < items.size()) {
            LogUtil.d("PageRecyclerView", "onBindViewHolder: position " + position);
            holder.itemView.setVisibility(View.VISIBLE);

            AppInfo model = items.get(position);
            holder.nameView.setText(model.getName());

            String url = model.getImageUrl();
            if (!TextUtils.isEmpty(url)) {

                // Relative image paths are joined to the shared base address. When the path starts
                // with a slash, the base's last character, expected to be its trailing slash, is
                // dropped, so base B/ and path /a.png give B/a.png.
                StringBuffer userUrl = new StringBuffer(HttpRetrofitFactory.BASE_URL);
                if (model.getImageUrl().startsWith("/")) {
                    userUrl.deleteCharAt(userUrl.length() - 1);
                }
                userUrl.append(model.getImageUrl());
                Glide.with(context).load(userUrl.toString()).into(holder.imageView);
            } else {
                // Clearing keeps a recycled holder from still showing the previous entry's image.
                Glide.clear(holder.imageView);
            }
        } else {
            holder.itemView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // The count stays 0 until setData is called, so nothing is shown before the first data
        // arrives.
        return itemCount;
    }


    /**
     * 初始化的一些控件
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView nameView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_iv);
            nameView = itemView.findViewById(R.id.item_tv_name);

            //内容项点击
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the holder has no current adapter position, for example
                    // while a data change is pending.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    //回调点击
                    AppInfo model = items.get(position);

                    if (itemClickListener != null) {
                        itemClickListener.OnItemClicked(position, model.getAndroidCode(), model.getAppUrl(), model.getName());
                    }

                    //记录log
                    PageAdapter adapter = PageAdapter.this;
                    String currentAppCode = RandomDoor.currentAppCode;

                    // The record is read from RandomDoor's static fields at click time, so init
                    // and any updateUserInfo call must come first for the values to be current.
                    NoteInfo info = new NoteInfo();
                    info.setSource("android");
                    info.setToApp(model.getCode());
                    info.setFromApp(currentAppCode);
                    info.setUser(RandomDoor.getCurrentUserName());
                    info.setPhone(RandomDoor.getCurrentPhone());

                    HttpRetrofitFactory.SingletonHolder.INSTANCE.getRetrofit()
                            .create(Api.class)
                            .traceLog(info)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<BaseEntity>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    // Requests are tracked only while the container exists; after
                                    // removeListener they run untracked.
                                    if (adapter.disposable != null && !adapter.disposable.isDisposed()) {
                                        adapter.disposable.add(d);
                                    }
                                }

                                @Override
                                public void onNext(BaseEntity baseEntity) {
                                    LogUtil.d("PageRecyclerView", "traceLog onNext: ");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    LogUtil.d("PageRecyclerView", "traceLog onError: " + e.getMessage());
                                }

                                @Override
                                public void onComplete() {

                                }
                            });

                }
            });


        }
    }

    /**
     * 数据更新
     */
    public void setData(List<AppInfo> list) {
        // The list must not be null. Only a non-empty list replaces the entries; an empty one
        // keeps them but still recomputes the count and refreshes. For example, 7 entries with 3
        // columns and 2 rows give 7 + 6 = 13 cells, and the last 6 are hidden.
        if (!list.isEmpty() && list.size() > 0) {
            items.clear();
            items.addAll(list);
        }
        itemCount = items.size() + (rowCount * spanCount);
        Log.d("PageRecyclerView", "data list size : " + items.size());
        this.notifyDataSetChanged();
    }


    /**
     * 设置列表内容项单击监听
     *
     * @param listener 内容项点击回调
     */
    public void setItemClickListener(RandomDoorItemClickListener listener) {
        this.itemClickListener = listener;
    }


    /**
     * 移除监听器
     */
    public void removeListener() {
        if (itemClickListener != null) {
            itemClickListener = null;
        }
        // Disposing cancels trace requests still in flight.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

}
