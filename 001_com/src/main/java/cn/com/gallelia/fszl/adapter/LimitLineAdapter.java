/*
 * Renders one row per city of driving-restriction days: the city name and a horizontal strip of
 * day cells, one TextView per BanVo. Each cell gets one of two backgrounds, chosen by isBan. The
 * constructor sizes every row from the longest day list, so all strips share one cell width, one
 * spacing and one total width. getView reuses, trims or appends cells to match each city's day
 * count.
 */
package cn.com.gallelia.fszl.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.util.AppUtils2;

import java.util.List;

import qhzc.zendalia.com.model.CarBanSeparateVo;

public class LimitLineAdapter extends BaseAdapter {

   private Context context;
   private List<CarBanSeparateVo> banList;
   private int itemSpacing;
   private int itemWidth;
   private int totalWidth;

   public LimitLineAdapter(Context context, List<CarBanSeparateVo> banList, int parentWidth) {
      this.context = context;
      this.banList = banList;
      // dayCount starts at 1, so an empty list still gives a one-cell layout. A null list or null
      // BanVo list ends the scan through the catch, which keeps the largest count found so far.
      int dayCount = 1;
      try {
         for (int i = 0; i < this.banList.size(); i++) {
            int current = this.banList.get(i).getBanVo().size();
            if (current > dayCount) {
               dayCount = current;
            }
         }
      } catch (Exception e) {
      }
      int paddingHorizontal = AppUtils2.dp2px(context, 20);
      itemSpacing = AppUtils2.dp2px(context, 8);
      itemWidth = AppUtils2.dp2px(context, 46);
      // The cell is 46dp scaled by 1.1 plus one pixel. At density 2, 92px times 1.1 is 101.2, the
      // int assignment truncates it to 101, and the extra pixel makes 102.
      itemWidth *= 1.1;
      itemWidth += 1;
      // If all cells fit inside the parent with 20dp padding per side, the row takes the parent
      // width and the leftover space becomes the gap. For example, parent 1080, padding 40 and
      // seven cells of 102 give (1080-80-714)/6 = 47px. Otherwise the row grows past the parent
      // and keeps 8dp gaps.
      if (paddingHorizontal * 2 + itemWidth * dayCount <= parentWidth) {
         totalWidth = parentWidth;
         // 单日时没有间距可分配
         if (dayCount > 1) {
            itemSpacing = (parentWidth - paddingHorizontal * 2 - itemWidth * dayCount) / (dayCount - 1);
         }
      } else {
         totalWidth = paddingHorizontal * 2 + itemWidth * dayCount + itemSpacing * (dayCount - 1);
      }
   }

   @Override
   public int getCount() {
      return banList.size();
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   @Override
   public Object getItem(int position) {
      return banList.get(position);
   }

   @Override
   public View getView(final int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      if (convertView == null) {
         holder = new ViewHolder();
         convertView = LayoutInflater.from(context).inflate(R.layout.fs_item_limit_line, parent, false);
         // The width is set only at inflation, which is enough because totalWidth is the same for
         // every row.
         convertView.getLayoutParams().width = totalWidth;
         holder.cityView = (TextView) convertView.findViewById(R.id.tv_city);
         holder.itemsLayout = (LinearLayout) convertView.findViewById(R.id.ll_limit_line_items);
         convertView.setTag(holder);
      } else {
         holder = (ViewHolder) convertView.getTag();
      }

      CarBanSeparateVo carBanSeparateVo = banList.get(position);
      holder.cityView.setText(carBanSeparateVo.getCityName());
      int count = carBanSeparateVo.getBanVo().size();
      // With no days every cell goes. Otherwise only the cells beyond this city's count are
      // removed just below.
      if (count == 0) {
         holder.itemsLayout.removeAllViews();
      }
      int childCount = holder.itemsLayout.getChildCount();
      if (childCount > count) {
         holder.itemsLayout.removeViews(count, childCount - count);
      }
      for (int i = 0; i < count; i++) {
         // Missing cells are appended and existing ones are rebound, so a recycled row keeps its
         // TextViews. Cells created at index 0 get no left margin.
         if (i > childCount - 1) {
            holder.itemsLayout.addView(createLineItem(i));
         }
         bindDayItem((TextView) holder.itemsLayout.getChildAt(i), carBanSeparateVo.getBanVo().get(i), i);
      }
      return convertView;
   }

   private TextView createLineItem(int position) {
      TextView tv = new TextView(context);
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
      if (position > 0) {
         lp.leftMargin = itemSpacing;
      }
      tv.setLayoutParams(lp);
      tv.setTextColor(ContextCompat.getColor(context, R.color.text_grey_dark));
      tv.setTextSize(12);
      tv.setGravity(Gravity.CENTER);
      tv.setLineSpacing(4, 1.0f);
      return tv;
   }

   /**
    * The label is 今日 plus the date when isToday is 0, or when isToday is empty and this is the
    * first cell. Otherwise it is the weekday plus the date, on two lines.
    */
   private void bindDayItem(final TextView tv, CarBanSeparateVo.BanVo item, int position) {
      //isToday为空 且 position= 0 时 或者isToday 为0则取today
      tv.setText(TextUtils.equals("0", item.getIsToday()) ? "今日\n" + item.getToday() : TextUtils.isEmpty(item.getIsToday()) && position == 0 ? "今日\n" + item.getToday() : item.getWeek() + "\n" + item.getToday());
      // isBan equal to 0 selects the yes background. Any other value, including null, selects the
      // no background.
      if (TextUtils.equals("0", item.getIsBan())) {
         tv.setBackgroundResource(R.drawable.fs_bg_limit_line_yes);
      } else {
         tv.setBackgroundResource(R.drawable.fs_bg_limit_line_no);
      }
   }

   public static class ViewHolder {
      TextView cityView;
      LinearLayout itemsLayout;
   }
}
