/*
 * Renders a list of tracked shipments in a RecyclerView and forwards taps and long presses on a
 * row to caller-supplied listeners, together with that row's OrderData. setOrders supplies the
 * list. onCreateViewHolder inflates a row and registers the adapter for both kinds of click, and
 * bind fills the row and tags it with its OrderData so the handlers can recover it. A row shows
 * the carrier logo, the note, a status label and icon chosen by setStatus, and either the newest
 * tracking step with its elapsed time or the last update time when there are no steps.
 */
package com.brinoria.kuaidi.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinoria.kuaidi.R;
import com.brinoria.kuaidi.bean.OrderData;
import com.brinoria.kuaidi.bean.OrderState;
import com.brinoria.kuaidi.util.DateUtil;
import com.brinoria.kuaidi.util.ExpressUtil;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Assigned from the parent in inflateViewHolder, which runs before any bind, so setStatus can
     * use it to load drawables.
     */
    private Context context;
    private List<OrderData> orders;

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it follows the row rather than the order shown in
        // it.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public OrderViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.list_item_history, parent, false);
        // Both kinds of click go to this adapter, and the row's OrderData tag identifies which
        // order was touched.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        return new OrderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bind((OrderViewHolder)holder, position);
    }

    /**
     * 定义接口
     */
    public interface OnItemClickListener{
        void onItemClick(View view, OrderData data);
    }
    /**
     * 定义接口
     */
    public interface OnItemLongClickListener{
        void onItemLongClick(View view, OrderData data);
    }

    /**
     * Both listeners are optional; each handler checks for null before calling.
     */
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    /**
     * 设置监听的方法，一般写为 setOnItemListener
     */
    public void setOnItemClickListener(OnItemClickListener clickListener){
        this.clickListener = clickListener;
    }
    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener){
        this.longClickListener = longClickListener;
    }

    /**
     * ViewHolder
     */
    public static class OrderViewHolder extends RecyclerView.ViewHolder {

        ImageView comIcon;
        TextView markText;
        TextView numText;
        TextView statusText;
        TextView stateText;
        TextView hoursText;

        public OrderViewHolder(View itemView) {
            super(itemView);
            comIcon = itemView.findViewById(R.id.iv__item_com);
            markText = itemView.findViewById(R.id.tv_item_mark);
            numText = itemView.findViewById(R.id.tv_item_num);
            statusText = itemView.findViewById(R.id.tv_item_status);
            stateText = itemView.findViewById(R.id.tv_item_state);
            hoursText = itemView.findViewById(R.id.tv_item_hours);
        }
    }

    /**
     * 给相应的控件赋值
     */
    public void bind(OrderAdapter.OrderViewHolder holder, int position){
        OrderData orderData = orders.get(position);//实体类
        // Tagging the row with its data object instead of its position lets the click handlers
        // pass the order on directly.
        holder.itemView.setTag(orderData);
        String comCode = orderData.getCom();//物流公司编码
        ExpressUtil.setCompanyLogo(holder.comIcon, comCode);//物流公司图标
        holder.markText.setText(orderData.getMark());//订单备注

        int status = orderData.getStatus();
        setStatus(holder, status);//订单状态图标

        List<OrderState> states = orderData.getStateList();
        // Tracking details are shown only when the state list is non-empty.
        if (states != null && states.size() > 0) {
            // Index 0 is treated as the newest step and the last index as the oldest; with a
            // single step, first and last are the same time.
            holder.numText.setText(states.get(0).getTime());//最新状态时间
            holder.stateText.setText("最新："+ states.get(0).getContext());//订单最新状态
            String first = states.get(0).getTime();
            String last = states.get(states.size() - 1).getTime();
            // The newest time is passed first and the oldest second; the result is shown as the
            // time used.
            holder.hoursText.setText(DateUtil.getTimeDifference(first, last));//用时
        } else {
            // Without steps, the update time is run through formatDateTime and then
            // formatDateMinute for display, and the time used shows as "0h".
            String cur = DateUtil.formatDateMinute(DateUtil.formatDateTime(orderData.getUpdateTime()));
            holder.numText.setText(cur);//更新时间
            holder.stateText.setText("最新：暂无记录");//订单最新状态
            holder.hoursText.setText("0h");//已用时
        }

    }

    /**
     * 更新订单列表
     */
    public void setOrders(List<OrderData> orders) {
        // Only stores the reference and does not notify the RecyclerView.
        this.orders = orders;
    }


    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            //注意这里使用getTag方法获取数据
            clickListener.onItemClick(view, (OrderData) view.getTag());
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (longClickListener != null) {
            //注意这里使用getTag方法获取数据
            longClickListener.onItemLongClick(view, (OrderData) view.getTag());
        }
        // Returns true whether or not a listener exists, so the long press is always consumed and
        // no ordinary click follows it.
        return true;
    }

    /**
     * 设置订单状态
     */
    private void setStatus(OrderViewHolder holder, int status){
        // Maps the codes 0 to 7 to a label and a top compound drawable. The on-way and received
        // icons are bounded at 45x45 pixels and the unknown icon at 35x35. Any other code leaves
        // the text and icon the row already had.
        if (status == 1) {
            holder.statusText.setText("无记录");
            Drawable drawable= context.getResources().getDrawable(R.drawable.icon_status_unknown);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so each branch
            // sets them explicitly before attaching it.
            drawable.setBounds(0,0,35,35);
            holder.statusText.setCompoundDrawables(null,drawable,null,null);
        } else if (status == 2) {
            holder.statusText.setText("在途中");
            Drawable drawable= context.getResources().getDrawable(R.drawable.icon_status_onway);
            drawable.setBounds(0,0,45,45);
            holder.statusText.setCompoundDrawables(null,drawable,null,null);
        } else if (status == 3) {
            // Codes 2 and 3 share the on-way icon and differ only in their label.
            holder.statusText.setText("派送中");
            Drawable drawable= context.getResources().getDrawable(R.drawable.icon_status_onway);
            drawable.setBounds(0,0,45,45);
            holder.statusText.setCompoundDrawables(null,drawable,null,null);
        } else if (status == 4) {
            holder.statusText.setText("已签收");
            Drawable drawable= context.getResources().getDrawable(R.drawable.icon_status_recieved);
            drawable.setBounds(0,0,45,45);
            holder.statusText.setCompoundDrawables(null,drawable,null,null);
        } else if (status == 5) {
            holder.statusText.setText("已拒收");
            Drawable drawable= context.getResources().getDrawable(R.drawable.icon_status_unknown);
            drawable.setBounds(0,0,35,35);
            holder.statusText.setCompoundDrawables(null,drawable,null,null);
        } else if (status == 6) {
            holder.statusText.setText("疑难件");
            Drawable drawable= context.getResources().getDrawable(R.drawable.icon_status_unknown);
            drawable.setBounds(0,0,35,35);
            holder.statusText.setCompoundDrawables(null,drawable,null,null);
        } else if (status == 7) {
            holder.statusText.setText("已退回");
            Drawable drawable= context.getResources().getDrawable(R.drawable.icon_status_unknown);
            drawable.setBounds(0,0,35,35);
            holder.statusText.setCompoundDrawables(null,drawable,null,null);
        } else if (status == 0) {
            holder.statusText.setText("查出错");
            Drawable drawable= context.getResources().getDrawable(R.drawable.icon_status_unknown);
            drawable.setBounds(0,0,35,35);
            holder.statusText.setCompoundDrawables(null,drawable,null,null);
        }
    }

}
