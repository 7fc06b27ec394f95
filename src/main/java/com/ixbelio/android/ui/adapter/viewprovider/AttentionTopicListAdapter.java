/*
 * Feeds a list of followed topics: each row shows the topic's title, description, participant
 * count and heat degree. Tapping a row opens the topic detail page, passing the topic id under
 * "topicId". getItemView inflates a row only when none is passed in for reuse, keeps its child
 * views in a ViewHolder stored as the row's tag, then binds one TopiclistMessage and replaces the
 * click listener.
 */
package com.ixbelio.android.ui.adapter.viewprovider;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelio.android.modle.bean.TopiclistMessage;
import com.ixbelio.android.ui.activity.MainPageActivity;
import com.ixbelio.android.ui.activity.TopicDetailPageActivity;
import com.ixbelio.android.ui.adapter.BaseAdapter;
import com.ixbelio.teaman.R;

public class AttentionTopicListAdapter<T> extends BaseAdapter<T>
{
    public class ViewHolder
    {
        public TextView heatDegree_tv;

        public RelativeLayout line_layout;

        public TextView participant_tv;

        public TextView topic_content;

        public TextView topic_title;

        public LinearLayout topiclist_item;
    }

    /**
     * Holds the message captured when the row was bound, so a tap reports that topic's id even
     * after the row view has been recycled for another item.
     */
    public class OnTopicClickListener implements View.OnClickListener
    {
        private TopiclistMessage message;

        public OnTopicClickListener(TopiclistMessage message)
        {
            super();
            this.message = message;
        }

        @Override
        public void onClick(View v)
        {
            Bundle bundle = new Bundle();
            bundle.putInt("topicId", message.getTopicId());
            mContext.startActivity(TopicDetailPageActivity.class, bundle);

        }

    }

    private MainPageActivity mContext;

    public AttentionTopicListAdapter(Context context)
    {
        super(context);
        // Requires a MainPageActivity; any other Context fails this cast with ClassCastException.
        mContext = (MainPageActivity)context;
    }

    protected View getItemView(int position, View convertView, ViewGroup parent)
    {
        TopiclistMessage message = (TopiclistMessage)getItem(position);
        ViewHolder holder = null;
        // The list recycles rows, so a non-null convertView already carries the ViewHolder
        // attached with setTag when it was first inflated.
        if (null == convertView)
        {
            convertView = inflateItemView(R.layout.topiclist_item);
            holder = new ViewHolder();
            holder.topiclist_item = (LinearLayout)convertView.findViewById(R.id.topiclist_item);
            holder.topic_title = (TextView)convertView.findViewById(R.id.topic_title);
            holder.topic_content = (TextView)convertView.findViewById(R.id.topic_content);
            holder.participant_tv = (TextView)convertView.findViewById(R.id.participant_tv);
            holder.heatDegree_tv = (TextView)convertView.findViewById(R.id.heatDegree_tv);
            holder.line_layout = (RelativeLayout)convertView
                .findViewById(R.id.topic_item_bottom_line_layout);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        holder.topic_title.setText(message.getTopicName());
        holder.topic_content.setText(message.getTopicDesc());
        // The counts are passed as format arguments to string resources, so their displayed
        // wording comes from participant_num2 and heatDegree_num.
        holder.participant_tv.setText(mContext.getResources().getString(
            R.string.participant_num2,
            message.getParticipant()));
        holder.heatDegree_tv.setText(mContext.getResources().getString(
            R.string.heatDegree_num,
            message.getHeatDegree()));

        // Set again on each bind so the listener always refers to the message now shown in this
        // row.
        holder.topiclist_item.setOnClickListener(new OnTopicClickListener(message));

        return convertView;
    }

}
