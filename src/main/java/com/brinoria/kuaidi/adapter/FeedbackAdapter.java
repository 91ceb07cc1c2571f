/*
 * Shows a list of feedback entries in a RecyclerView, one row per entry, and reports taps on a row
 * back to the caller. setFeedbacks supplies the list. onCreateViewHolder inflates each row and
 * makes the adapter its click listener. bind fills the row and stores its position as the view
 * tag, and onClick reads that tag back and passes the position to the listener set through
 * setOnItemClickListener. setFeedbacks only swaps the list reference and does not notify the
 * RecyclerView, so the caller must request a refresh for new data to appear.
 */
package com.brinoria.kuaidi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinoria.kuaidi.R;
import com.brinoria.kuaidi.bean.Feedback;
import com.brinoria.kuaidi.util.DateUtil;
import com.brinoria.kuaidi.view.CircleImageView;

import java.util.List;

public class FeedbackAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Replaced by the parent's context each time a row is inflated.
     */
    private Context context;
    private List<Feedback> feedbacks;


    public FeedbackAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list, so nothing is drawn until setFeedbacks provides
        // entries.
        return (feedbacks != null && feedbacks.size() > 0) ? feedbacks.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public FeedbackViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.list_item_feedback, parent, false);
        // The adapter itself is the single listener for every row; rows are told apart by the
        // position tag set in bind.
        itemView.setOnClickListener(this);
        return new FeedbackViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bind((FeedbackViewHolder)holder, position);
    }

    /**
     * 定义接口
     */
    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    /**
     * Null until setOnItemClickListener is called, and onClick checks for that.
     */
    private OnItemClickListener listener = null;
    /**
     * 设置监听的方法，一般写为 setOnItemListener
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    /**
     * ViewHolder
     */
    public class FeedbackViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView headImage;
        public TextView nameText;
        public TextView floorText;
        public TextView timeText;
        public TextView modelText;
        public TextView contentText;
        public LinearLayout unfavourLayout;
        public LinearLayout favourLayout;
        public TextView commentText;
        public TextView unfavourText;
        public TextView favourText;

        public FeedbackViewHolder(View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.iv_feedback_uhead);
            nameText = itemView.findViewById(R.id.tv_feedback_uname);
            floorText = itemView.findViewById(R.id.tv_feedback_floor);
            timeText = itemView.findViewById(R.id.tv_feedback_time);
            modelText = itemView.findViewById(R.id.tv_feedback_model);
            contentText = itemView.findViewById(R.id.tv_feedback_content);
            unfavourLayout = itemView.findViewById(R.id.layout_feedback_unfavour);
            favourLayout = itemView.findViewById(R.id.layout_feedback_favour);
            commentText = itemView.findViewById(R.id.tv_feedback_comment);
            unfavourText = itemView.findViewById(R.id.tv_feedback_unfavour);
            favourText = itemView.findViewById(R.id.tv_feedback_favour);
        }
    }

    /**
     * 给相应的控件赋值
     */
    public void bind(FeedbackViewHolder holder, int position){
        Feedback feedback = feedbacks.get(position);//实体类
        // The position is stored as a boxed Integer, which onClick unboxes; each rebind overwrites
        // it, so a recycled row reports its current position.
        holder.itemView.setTag(position);
        String deviceInfo = feedback.getDeviceInfo();

        // Every row uses the same launcher icon as its avatar.
        holder.headImage.setImageResource(R.mipmap.ic_launcher);
        // The name field shows the entry's device info.
        holder.nameText.setText(deviceInfo);
        // Floor numbers count down from the list size, so in a 10-item list position 0 shows "#10"
        // and position 9 shows "#1".
        holder.floorText.setText("#" + (feedbacks.size() - position));
        holder.timeText.setText(DateUtil.formatRelativeTime(feedback.getCreatedAt()));
        holder.contentText.setText(feedback.getUserFeedback());
    }

    /**
     * 更新反馈列表
     */
    public void setFeedbacks(List<Feedback> feedbacks) {
        this.feedbacks = feedbacks;
    }


    @Override
    public void onClick(View view) {
        // Without a listener, taps are ignored.
        if (listener != null) {
            //注意这里使用getTag方法获取position
            listener.onItemClick(view, (int)view.getTag());
        }
    }


}
