/*
 * Shows each car of a park in a RecyclerView as a ParkCarListItemView that is built in code with a
 * transparent background and filled through setData. A null list is replaced by an empty one, so
 * the count is zero. A click on a row passes the row view and its position to the listener set
 * through setOnItemClickListener.
 */
package cn.com.gallelia.fszl.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.com.gallelia.fszl.widget.ParkCarListItemView;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.SearchCarByParkNoResp;

public class NewParkCarListAdapter extends RecyclerView.Adapter<NewParkCarListAdapter.ViewHolder> {

   private Context context;
   private List<SearchCarByParkNoResp.CarListBean> carList;
   private OnItemClickListener onItemClickListener;

   public interface OnItemClickListener {
      void onItemClick(View itemView, int position);
   }

   public NewParkCarListAdapter(Context context, List<SearchCarByParkNoResp.CarListBean> carList) {
      this.context = context;
      this.carList = carList == null ? new ArrayList<SearchCarByParkNoResp.CarListBean>() : carList;
   }

   @NonNull
   @Override
   public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      ParkCarListItemView view = new ParkCarListItemView(context);
      //设置背景为透明色
      view.setBgDrawable(new ColorDrawable(Color.TRANSPARENT));
      return new ViewHolder(view);
   }

   @Override
   public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
      SearchCarByParkNoResp.CarListBean bean = carList.get(position);
      holder.carItemView.setData(bean);
      // A new listener is set on every bind, replacing the one left from the item the holder
      // showed before. When no listener is registered, a tap does nothing.
      holder.itemView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (onItemClickListener != null){
               onItemClickListener.onItemClick(holder.itemView, position);
            }
         }
      });
   }

   @Override
   public int getItemCount() {
      return carList == null ? 0 : carList.size();
   }

   public static class ViewHolder extends RecyclerView.ViewHolder {

      ParkCarListItemView carItemView ;

      public ViewHolder(@NonNull View view) {
         super(view);
         // The cast holds because onCreateViewHolder creates only ParkCarListItemView instances.
         carItemView = (ParkCarListItemView) view;
      }
   }

   public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
      this.onItemClickListener = onItemClickListener;
   }
}
