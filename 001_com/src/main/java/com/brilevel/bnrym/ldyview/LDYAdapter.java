/*
 * Binds a list of AppInfo entries to item views that show a name and an image, which Glide loads
 * from the HTTP base URL joined with the entry's relative image path. A click sends the entry's
 * android code, app URL and name to an optional listener. It then posts a NoteInfo trace record
 * through the Retrofit Api, running on an io thread and observed on the main thread. Each trace
 * subscription goes into the shared CompositeDisposable, which removeListener disposes and sets to
 * null. setData replaces the items only when the new list is non-empty.
 */
package com.brilevel.bnrym.ldyview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

import randomdoor.sdk.data.net.api.Api;
import randomdoor.sdk.data.net.http.HttpRetrofitFactory;

public class LDYAdapter extends RecyclerView.Adapter<LDYAdapter.ViewHolder> {

  /**
   * Sent as the source field of every trace record built on click.
   */
  private static final String SOURCE = "android";

  /**
   * Tracks trace requests so they can be disposed together; null after removeListener, and
   * onSubscribe then stops adding to it.
   */
  public CompositeDisposable disposables;
  public Context context;
  /**
   * The adapter's own list: the constructors and setData copy entries into it rather than keeping
   * the caller's list.
   */
  public List<AppInfo> appInfos = new ArrayList<>();
  public String tag = LDYAdapter.class.getSimpleName();

  public RandomDoorItemClickListener itemClickListener;

  public LDYAdapter(Context context, List<AppInfo> appInfoList) {

    this.context = context;
    // An empty list leaves appInfos as it was; a null list throws NullPointerException at isEmpty.
    if (!appInfoList.isEmpty() && appInfoList.size() > 0) {
      appInfos.clear();
      appInfos.addAll(appInfoList);
    }
    disposables = new CompositeDisposable();
  }

  public LDYAdapter(Context context) {

    this.context = context;
    disposables = new CompositeDisposable();
  }

  public void setItemClickListener(RandomDoorItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  @Override
  public int getItemCount() {
    return appInfos.size() > 0 ? appInfos.size() : 0;
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

    LogUtil.d(tag, "onBindViewHolder: size = " + appInfos.size());
    AppInfo appInfo = appInfos.get(position);
    // Name and image are cleared when empty, so a recycled holder does not keep what the previous
    // item put there.
    if (!TextUtils.isEmpty(appInfo.getName())) {
      String name = appInfo.getName();
      LogUtil.d(tag, "onBindViewHolder: name = " + name);
      holder.nameView.setText(name);
    } else {
      holder.nameView.setText("");
    }

    if (!TextUtils.isEmpty(appInfo.getImageUrl())) {
      // The last character of the base is dropped whatever it is, so a base ending in a slash plus
      // "/img/a.png" gives exactly one slash between them.
      StringBuffer imageUrl = new StringBuffer(HttpRetrofitFactory.BASE_URL);

      // Avoid a double slash between the base URL and the relative image path
      if (appInfo.getImageUrl().startsWith("/")) {
        imageUrl.deleteCharAt(imageUrl.length() - 1);
      }

      imageUrl.append(appInfo.getImageUrl());
      Glide.with(context)
          .load(imageUrl.toString())
          .into(holder.imageView);
    } else {
      // Clearing the Glide target cancels a load still pending from a previous binding of this
      // recycled view, so it cannot fill the image in later.
      Glide.clear(holder.imageView);
      holder.imageView.setImageDrawable(null);
    }
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

    LogUtil.d(tag, "onCreateViewHolder: ");
    View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_ldy_item, viewGroup, false);
    ViewHolder viewHolder = new ViewHolder(view);
    return viewHolder;
  }

  /**
   * Called for each inner adapter by LDYParentAdapter.removeListener; after it, disposables is
   * null, so later clicks still send traces but they are no longer tracked.
   */
  public void removeListener() {

    if (itemClickListener != null) {
      itemClickListener = null;
    }

    if (disposables != null) {
      disposables.dispose();
      disposables = null;
    }
  }

  /**
   * Unlike the constructor, this always notifies the RecyclerView, even when an empty list kept
   * the old items.
   */
  public void setData(List<AppInfo> appInfoList) {

    if (!appInfoList.isEmpty() && appInfoList.size() > 0) {
      appInfos.clear();
      appInfos.addAll(appInfoList);
    }
    notifyDataSetChanged();
  }

  public class ViewHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;
    public TextView nameView;

    public ViewHolder(@NonNull View itemView) {
      super(itemView);

      imageView = itemView.findViewById(R.id.item_iv);
      nameView = itemView.findViewById(R.id.item_tv_name);

      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          // The position is read at click time rather than captured at bind time, so it follows
          // moves; NO_POSITION means the holder is no longer tied to an item.
          final int position = getAdapterPosition();
          if (position == RecyclerView.NO_POSITION) {
            return;
          }

          AppInfo appInfo = appInfos.get(position);

          // The trace below is sent whether or not a listener is set.
          if (itemClickListener != null) {
            itemClickListener.OnItemClicked(position, appInfo.getAndroidCode(), appInfo.getAppUrl(), appInfo.getName());
          }

          // Report the jump from the current app to the clicked one
          String toApp = appInfo.getCode();
          // The source app comes from static RandomDoor state, and the target from the clicked
          // entry's code.
          String fromApp = RandomDoor.currentAppCode;
          NoteInfo noteInfo = new NoteInfo();
          noteInfo.setSource(SOURCE);
          noteInfo.setToApp(toApp);
          noteInfo.setFromApp(fromApp);
          noteInfo.setUser(RandomDoor.getCurrentUserName());
          noteInfo.setPhone(RandomDoor.getCurrentPhone());
          // The response is only logged; an error is logged with its message and the request is
          // not retried.
          HttpRetrofitFactory.SingletonHolder.INSTANCE.getRetrofit()
              .create(Api.class)
              .traceLog(noteInfo)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Observer<BaseEntity>() {
                @Override
                public void onSubscribe(Disposable d) {
                  // After removeListener this check fails, and the subscription runs on untracked.
                  if (disposables != null && !disposables.isDisposed()) {
                    disposables.add(d);
                  }
                }

                @Override
                public void onNext(BaseEntity s) {
                  LogUtil.d(tag, "traceLog onNext: ");
                }

                @Override
                public void onError(Throwable e) {
                  LogUtil.d(tag, "traceLog onError: " + e.getMessage());
                }

                @Override
                public void onComplete() {
                }
              });
        }
      });
    }
  }
}
