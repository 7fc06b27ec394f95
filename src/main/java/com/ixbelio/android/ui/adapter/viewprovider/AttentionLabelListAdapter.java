/*
 * Feeds a list of followed tags: each row shows the tag's name and a participant count built from
 * its new number, and tapping the row opens that tag's detail page. getItemView reuses or inflates
 * a row, keeps its child views in a ViewHolder, binds one TaglistMessage and attaches a click
 * listener that carries that message.
 */
package com.ixbelio.android.ui.adapter.viewprovider;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelio.android.modle.bean.TaglistMessage;
import com.ixbelio.android.ui.activity.LabelDetailPageActivity;
import com.ixbelio.android.ui.activity.MainPageActivity;
import com.ixbelio.android.ui.adapter.BaseAdapter;
import com.ixbelio.teaman.R;

public class AttentionLabelListAdapter<T> extends BaseAdapter<T>
{
    /**
     * Caches the row's child views so a recycled row is rebound without repeating the findViewById
     * lookups.
     */
    public class ViewHolder
    {
        public TextView label_participant;

        public TextView label_tv;

        public RelativeLayout labellist_item;
    }

    public class OnLabelClickListener implements View.OnClickListener
    {
        private TaglistMessage label;

        public OnLabelClickListener(TaglistMessage label)
        {
            super();
            this.label = label;
        }

        @Override
        public void onClick(View v)
        {
            Bundle bundle = new Bundle();
            bundle.putInt("tagId", label.getTagId());
            mContext.startActivity(LabelDetailPageActivity.class, bundle);
        }

    }

    private MainPageActivity mContext;

    public AttentionLabelListAdapter(Context context)
    {
        super(context);
        // The context must be a MainPageActivity, or this cast throws ClassCastException; the
        // click listeners call its startActivity(Class, Bundle).
        mContext = (MainPageActivity)context;
    }

    protected View getItemView(int position, View convertView, ViewGroup parent)
    {
        TaglistMessage message = (TaglistMessage)getItem(position);
        ViewHolder holder = null;
        // A null convertView means the list has no row to reuse, so one is inflated and its holder
        // is stored with setTag; otherwise the holder stored earlier is read back.
        if (null == convertView)
        {
            convertView = inflateItemView(R.layout.labellist_item);
            holder = new ViewHolder();
            holder.labellist_item = (RelativeLayout)convertView.findViewById(R.id.labellist_item);
            holder.label_tv = (TextView)convertView.findViewById(R.id.label_tv);
            holder.label_participant = (TextView)convertView
                .findViewById(R.id.label_participant);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        holder.label_tv.setText(message.getTagName());
        holder.label_participant.setText(mContext.getResources().getString(
            R.string.participant_num3,
            message.getNewNum()));
        // A new listener is set on every bind, which replaces the one left from the row's previous
        // item.
        holder.labellist_item.setOnClickListener(new OnLabelClickListener(message));

        return convertView;
    }

}
