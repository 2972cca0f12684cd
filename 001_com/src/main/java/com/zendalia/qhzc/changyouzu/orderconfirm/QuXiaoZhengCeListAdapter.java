/*
 * Shows cancellation policy entries, one row per key and value pair, with the key in the first
 * text view and the value in the second. A value may end with a color in angle brackets. That
 * color tints the text and a faint background, and the bracket part is cut from the shown text.
 * Values with no usable color are shown in black on white.
 */
package com.zendalia.qhzc.changyouzu.orderconfirm;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.zendalia.qhzc.R;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//取消政策列表的适配器
class QuXiaoZhengCeListAdapter extends RecyclerView.Adapter<QuXiaoZhengCeListAdapter.ViewHolder> {

    /**
     * Each value is read with getAsString, so values are expected to be JSON primitives.
     */
    private List<Map.Entry<String,JsonElement>> entryList;

    QuXiaoZhengCeListAdapter(List<Map.Entry<String, JsonElement>> entryList) {
        this.entryList = entryList;
    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        TextView textView01;
        TextView textView02;

        public ViewHolder(View view){
            super(view);
            textView01 = (TextView) view.findViewById(R.id.textView01);
            textView02 = (TextView) view.findViewById(R.id.textView02);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_qu_xiao_zheng_ce_layout,parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Map.Entry<String, JsonElement> data = entryList.get(position);
        holder.textView01.setText(data.getKey());


        // 是否带有指定颜色
        String content = data.getValue().getAsString();
        // The greedy pattern captures everything from after the first < to before the last >, so
        // for "Free<FF6600>" the group is FF6600.
        Pattern pattern = Pattern.compile("<(.+)>");
        Matcher matcher = pattern.matcher(content);
        if (matcher.find()) {
            try {
                String hex = matcher.group(1);

                // Prefixing 14 gives the ARGB string #14FF6600, the same color with alpha 0x14, a
                // pale tint behind the full-color text. A capture parseColor cannot read, such as
                // an 8-digit value that becomes ten digits here, throws and falls to the catch
                // below.
                holder.textView02.setBackgroundColor(Color.parseColor("#14"+hex));
                holder.textView02.setTextColor(Color.parseColor("#"+hex));
                holder.textView02.getPaint().setFakeBoldText(true);

                //去掉<>中的字符
                String text = content.substring(0,content.indexOf("<"));
                holder.textView02.setText(text);
            }catch (Exception e){
                // 默认展示
                holder.textView02.setBackgroundColor(Color.WHITE);
                holder.textView02.setTextColor(Color.BLACK);
                holder.textView02.getPaint().setFakeBoldText(false);
                holder.textView02.setText(content);
            }
        }else {
            // 默认展示
            holder.textView02.setBackgroundColor(Color.WHITE);
            holder.textView02.setTextColor(Color.BLACK);
            holder.textView02.getPaint().setFakeBoldText(false);
            holder.textView02.setText(content);
        }


    }

    @Override
    public int getItemCount() {
        return entryList.size();
    }
}
