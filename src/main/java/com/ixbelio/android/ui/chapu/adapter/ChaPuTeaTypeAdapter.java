/*
 * Shows a name and a remote image for each ChaPuType in the list passed in, inflating
 * item_tea_type on every getView call. PicPathUtil turns each stored path into a URL, and the
 * app's Volley service loads it with the logo drawable as the placeholder.
 */
package com.ixbelio.android.ui.chapu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.ui.chapu.bean.ChaPuType;
import com.ixbelio.android.ui.util.PicPathUtil;
import com.ixbelio.android.ui.widget.CircleImageView;
import com.ixbelio.teaman.R;

import java.util.List;

public class ChaPuTeaTypeAdapter extends BaseAdapter {
    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * Held by reference and must be non-null, because getCount and getView read it directly.
     */
    private List<ChaPuType>tempChaPuTypeList = null;

    public ChaPuTeaTypeAdapter(Context context,List<ChaPuType>tempChaPuTypeList) {
        this.context = context;
        this.tempChaPuTypeList = tempChaPuTypeList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return tempChaPuTypeList.size();
    }

    @Override
    public Object getItem(int position) {
        return tempChaPuTypeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // always inflates a fresh row; recycled rows are not reused
        if (holder == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_tea_type, null);

            holder.itemTeaTypeImage = (CircleImageView) convertView.findViewById(R.id.itemTeaTypeImage);
            holder.itemTeaTypeText = (TextView) convertView.findViewById(R.id.itemTeaTypeText);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reads the list directly instead of through getItem; both return the same element.
        ChaPuType tempChaPuType = tempChaPuTypeList.get(position);
        holder.itemTeaTypeText.setText(tempChaPuType.getName());
        // The stored image path is turned into a loadable URL by PicPathUtil before the image
        // request.
        String url = PicPathUtil.convertPicPath(context, tempChaPuType.getImgUrl(), 3);
        // logo is the placeholder drawable for the row image.
        MyApplication.getInstance().getVolleyService()
        .loadImage(url, holder.itemTeaTypeImage, R.drawable.logo);

        return convertView;
    }

    private class ViewHolder {
        public CircleImageView itemTeaTypeImage;
        public TextView itemTeaTypeText;
    }
}
