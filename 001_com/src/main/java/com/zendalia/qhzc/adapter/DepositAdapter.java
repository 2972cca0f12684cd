/*
 * Feeds a list of deposit transactions, reusing the balance entry type, into rows showing amount,
 * description and date. The constructor and replaceItems copy entries into a list the adapter
 * owns, and appendItems adds more; both mutators call notifyDataSetChanged. Row views are inflated
 * once and bound through a holder kept as the view tag.
 */
package com.zendalia.qhzc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.BalanceListResp;

import java.util.ArrayList;
import java.util.List;

public class DepositAdapter extends BaseAdapter {
    /**
     * Created empty and never reassigned, so the null checks on it always pass and getCount
     * returns 0 until entries are copied in.
     */
    private List<BalanceListResp.ModelListBean> modelList = new ArrayList<>();

    public DepositAdapter(Context context, List<BalanceListResp.ModelListBean> modelList) {
        this.context = context;
        if (modelList != null && modelList.size() > 0) {
            this.modelList.clear();
            this.modelList.addAll(modelList);
        }
    }

    private Context context;

    @Override
    public int getCount() {
        return modelList != null ? modelList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return modelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DepositHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_deposit_list, null);
            holder = new DepositHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DepositHolder) convertView.getTag();
        }
        // Expend amount takes precedence and gets a minus sign, then income, then the original
        // amount. TextUtils.isEmpty treats "" like null, so expend "" with income "200" gives
        // 200元, while expend "15" gives -15元 whatever the income is.
        BalanceListResp.ModelListBean mode = modelList.get(position);
        if (!TextUtils.isEmpty(mode.getExpendAmount())) {
            holder.moneyView.setText("-" + mode.getExpendAmount() + "元");
        } else if (!TextUtils.isEmpty(mode.getIncomeAmount())) {
            holder.moneyView.setText(mode.getIncomeAmount() + "元");
        } else {
            holder.moneyView.setText(mode.getOriginalAmount() + "元");
        }
        holder.stateView.setText(mode.getTransCodeDesc());
        holder.timeView.setText(mode.getTransDateDesc());


        return convertView;
    }

    class DepositHolder {
        TextView moneyView;
        TextView stateView;
        TextView timeView;

        /**
         * Looks up the three text views once per inflated row.
         */
        public DepositHolder(View view) {
            moneyView = view.findViewById(R.id.tv_deposit_action_money);
            stateView = view.findViewById(R.id.tv_deposit_action_state);
            timeView = view.findViewById(R.id.tv_deposit_action_time);

        }
    }

    /**
     * Ignored when the new list is null or empty: the old rows stay and no redraw happens, so this
     * cannot empty the adapter.
     */
    public void replaceItems(List<BalanceListResp.ModelListBean> modelList) {
        if (this.modelList != null && modelList != null && modelList.size() > 0) {
            this.modelList.clear();
            this.modelList.addAll(modelList);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends in arrival order after the current rows; a null argument makes addAll throw
     * NullPointerException.
     */
    public void appendItems(List<BalanceListResp.ModelListBean> modelList) {
        this.modelList.addAll(modelList);
        notifyDataSetChanged();
    }
}
