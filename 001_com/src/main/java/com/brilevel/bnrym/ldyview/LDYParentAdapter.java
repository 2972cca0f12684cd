/*
 * Shows a list of AppInfo groups as rows, each row being a horizontal one-span grid RecyclerView
 * driven by its own LDYAdapter. Each ViewHolder makes its inner adapter once and records it in
 * ldyAdapters. Binding only passes the row's group to that adapter's setData. setItemClickListener
 * and removeListener pass through to every recorded inner adapter, so removeListener releases
 * their click listeners and trace subscriptions.
 */
package com.brilevel.bnrym.ldyview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilevel.bnrym.RandomDoorItemClickListener;
import com.brilevel.bnrym.model.AppInfo;
import cn.com.gallelia.fszl.utils.LogUtil;
import com.brilevel.bnrym.view.RnRecyclerView;
import com.brilevel.bnrym.view.RymItemDecoraction;
import com.example.bnrym.R;

import java.util.ArrayList;
import java.util.List;

public class LDYParentAdapter extends RecyclerView.Adapter<LDYParentAdapter.ViewHolder> {

  public final static String TAG = LDYParentAdapter.class.getSimpleName();

  public Context context;
  public List<List<AppInfo>> groups = new ArrayList<>();
  public LDYAdapter ldyAdapter;
  /**
   * One entry per ViewHolder ever created; entries are never removed, so this grows with the
   * number of holders the RecyclerView inflates.
   */
  private final List<LDYAdapter> ldyAdapters = new ArrayList<>();
  /**
   * Read only when a ViewHolder is created, so a new space reaches only holders made after
   * setData; existing rows keep their decoration.
   */
  public int space = 4;

  public RandomDoorItemClickListener itemClickListener;

  public LDYParentAdapter(Context context, List<List<AppInfo>> appInfoGroups) {

    this.context = context;
    if (!appInfoGroups.isEmpty() && appInfoGroups.size() > 0) {
      groups.clear();
      groups.addAll(appInfoGroups);

    }
  }

  public void setItemClickListener(RandomDoorItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
    // Passes the new listener to inner adapters that already exist; holders created later copy the
    // field themselves.
    for (LDYAdapter adapter : ldyAdapters) {
      adapter.setItemClickListener(itemClickListener);
    }
  }

  @Override
  public int getItemCount() {
    return groups.size()>0 ? groups.size() : 0;
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
    LogUtil.d(TAG, "onBindViewHolder: size = " + groups.size());

    // The log reads the group's first item, so every group must hold at least one entry or binding
    // throws.
    LogUtil.d(TAG, "onBindViewHolder: position = " + i + groups.get(i).get(0).getName());
    ((LDYAdapter) holder.recyclerView.getAdapter()).setData(groups.get(i));
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

    View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_ldy_parent_item, viewGroup, false);
    ViewHolder viewHolder = new ViewHolder(view);
    return viewHolder;
  }

  /**
   * ldyAdapter holds the inner adapter made by the most recently created ViewHolder; every inner
   * adapter created by a ViewHolder is released here.
   */
  public void removeListener() {

    for (LDYAdapter adapter : ldyAdapters) {
      adapter.removeListener();
    }

    if (itemClickListener != null) {
      itemClickListener = null;
    }
  }

  public void setData(List<List<AppInfo>> appInfoGroups, int space) {

    // An empty list keeps the previous groups, but space is still stored and the list is
    // refreshed.
    if (!appInfoGroups.isEmpty() && appInfoGroups.size()>0) {
      groups.clear();
      groups.addAll(appInfoGroups);
    }
    this.space = space;
    notifyDataSetChanged();
  }

  public class ViewHolder extends RecyclerView.ViewHolder {

    public RnRecyclerView recyclerView;

    public ViewHolder(@NonNull View itemView) {
      super(itemView);


      recyclerView = itemView.findViewById(R.id.parent_rv);
      // One span in a horizontal grid puts the group's items in a single row that scrolls
      // sideways.
      GridLayoutManager layoutManager = new GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false);
      recyclerView.setLayoutManager(layoutManager);
      // Each new holder overwrites ldyAdapter; only ldyAdapters keeps every one.
      ldyAdapter= new LDYAdapter(context);
      ldyAdapters.add(ldyAdapter);
      recyclerView.addItemDecoration(new RymItemDecoraction(context, space));
      recyclerView.setAdapter(ldyAdapter);
      // The listener is copied when the holder is created. Later calls to
      // setItemClickListener pass the new value to every holder's adapter.
      ldyAdapter.setItemClickListener(itemClickListener);
    }
  }
}
