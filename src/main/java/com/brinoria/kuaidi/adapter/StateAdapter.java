/*
 * Lists the tracking steps of one shipment in a RecyclerView and highlights the first row as the
 * current step. setStates supplies the steps and setStatus supplies the order's status code, which
 * bind reads only for the first row's icon. Both setters only store values, so they should be
 * called before rows are bound. Each row splits a reformatted timestamp into a time part and a
 * date part and shows the step's description. Rows are tagged with their OrderState, and the click
 * handlers pass it on only when the matching listener field is non-null.
 */
package com.brinoria.kuaidi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinoria.kuaidi.R;
import com.brinoria.kuaidi.bean.OrderState;
import com.brinoria.kuaidi.util.DateUtil;

import java.util.List;

public class StateAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {


    private Context context;
    private List<OrderState> states;
    /**
     * Read only when binding position 0.
     */
    private int status;//订单状态

    @Override
    public long getItemId(int position) {
        // The id is the row position itself.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return states == null ? 0 : states.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public StateViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Captured here so that bind can look up colours; inflation always runs before binding.
        context = parent.getContext();
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.list_item_state, parent, false);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        return new StateViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bind((StateViewHolder)holder, position);
    }

    /**
     * 定义接口
     */
    public interface OnItemClickListener{
        void onItemClick(View view, OrderState state);
    }
    /**
     * 定义接口
     */
    public interface OnItemLongClickListener{
        void onItemLongClick(View view, OrderState state);
    }

    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    /**
     * ViewHolder
     */
    public static class StateViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView timeText;
        TextView dateText;
        TextView remarkText;

        public StateViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_state_icon);
            timeText = itemView.findViewById(R.id.tv_state_time);
            dateText = itemView.findViewById(R.id.tv_state_date);
            remarkText = itemView.findViewById(R.id.tv_state_remark);
        }
    }

    public void bind(StateViewHolder holder, int position){
        OrderState orderState = states.get(position);//物流信息
        // The OrderState tag is what the click handlers cast back and pass on.
        holder.itemView.setTag(orderState);
        String remark = orderState.getContext();//描述
        // The time is parsed, reformatted and split on spaces. Element 0 goes to the date view and
        // element 1 to the time view, so the formatted string must take the form "date time" with
        // a space between them.
        String time = DateUtil.formatDateTimeString(DateUtil.parseDateTime(orderState.getTime()));
        String[] splits = time.split(" ");
        holder.timeText.setText(splits[1]);
        holder.dateText.setText(splits[0]);
        holder.remarkText.setText(remark);

        // Both branches set every colour, the text size and the icon, so a recycled view that last
        // showed row 0 loses its highlight when bound to a later row.
        if (position == 0) {
            holder.timeText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.dateText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            // The plain setTextSize overload takes scaled sp units, so the first row's description
            // is 16sp against 13sp for the others.
            holder.remarkText.setTextSize(16);
            holder.remarkText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            // Codes 2, 3 and any code other than 4 give the current-step icon; only 4 gives the
            // success icon.
            if (status == 2 || status == 3) {
                holder.iconView.setImageResource(R.drawable.icon_result_current);
            } else if (status == 4) {
                holder.iconView.setImageResource(R.drawable.icon_status_success);
            } else {
                holder.iconView.setImageResource(R.drawable.icon_result_current);
            }
        } else {
            holder.timeText.setTextColor(context.getResources().getColor(R.color.grey_700));
            holder.dateText.setTextColor(context.getResources().getColor(R.color.grey_500));
            holder.remarkText.setTextSize(13);
            holder.remarkText.setTextColor(context.getResources().getColor(R.color.grey_600));
            // Rows after the first always get the default marker, whatever the status.
            holder.iconView.setImageResource(R.drawable.icon_result_default);
        }
    }

    /**
     * 更新物流列表
     */
    public void setStates(List<OrderState> states) {
        // Only stores the reference and does not notify the RecyclerView.
        this.states = states;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            //注意这里使用getTag方法获取数据
            clickListener.onItemClick(view, (OrderState) view.getTag());
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (longClickListener != null) {
            //注意这里使用getTag方法获取数据
            longClickListener.onItemLongClick(view, (OrderState) view.getTag());
        }
        // Always returns true, consuming the long press even when no listener is set.
        return true;
    }

}
