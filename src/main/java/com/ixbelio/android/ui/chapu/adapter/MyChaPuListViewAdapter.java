/*
 * Binds a list of MyChaPuInfo records to ListView rows. The constructor keeps the caller's list
 * and an inflater. getCount and getItem read that list directly, so changes to it appear only
 * after the owner asks the list to refresh. For each position, getView inflates item_my_chapu and
 * fills in the title, keywords, author, like count and a date-or-time label. It then asks the
 * app-wide Volley service to load the row's image into the circular view.
 */
package com.ixbelio.android.ui.chapu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.ui.chapu.bean.MyChaPuInfo;
import com.ixbelio.android.ui.util.PicPathUtil;
import com.ixbelio.android.ui.widget.CircleImageView;
import com.ixbelio.teaman.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyChaPuListViewAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;

    private Context context;
    /**
     * This is the caller's list itself, not a copy, and it must be non-null because getCount calls
     * size on it.
     */
    private List<MyChaPuInfo> tempChaPuListInfoList = null;

    public MyChaPuListViewAdapter(Context context, List<MyChaPuInfo> tempChaPuListInfoList) {
        this.context = context;
        this.tempChaPuListInfoList = tempChaPuListInfoList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return tempChaPuListInfoList.size();
    }

    @Override
    public MyChaPuInfo getItem(int position) {
        return tempChaPuListInfoList.get(position);
    }

    /**
     * Every position reports id 0, so rows have no distinct ids.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Every row is inflated anew; recycled views are not reused
        if (true) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_my_chapu, null);

            holder.itemMyChaPuImage = (CircleImageView) convertView.findViewById(R.id.itemMyChaPuImage);
            holder.itemMyChaPuTitle = (TextView) convertView.findViewById(R.id.itemMyChaPuTitle);
            holder.itemMyChaPuKeywords = (TextView) convertView.findViewById(R.id.itemMyChaPuKeywords);
            holder.itemMyChaPuTimes = (TextView) convertView.findViewById(R.id.itemMyChaPuTimes);
            holder.itemMyChaPuCrateMan = (TextView) convertView.findViewById(R.id.itemMyChaPuCrateMan);
            holder.itemMyChaPuLikesNum = (TextView) convertView.findViewById(R.id.itemMyChaPuLikesNum);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MyChaPuInfo myChaPuInfo = getItem(position);
        holder.itemMyChaPuTitle.setText(myChaPuInfo.getChapuName());
        // A null brand becomes an empty string, so the keywords line shows the sort name followed
        // by a trailing space instead of the text null.
        String brandname = null;
        if (myChaPuInfo.getBrand() != null) {
            brandname = myChaPuInfo.getBrand();
        } else {
            brandname = "";
        }
        holder.itemMyChaPuKeywords.setText(myChaPuInfo.getSortName() + " " + brandname);
        holder.itemMyChaPuCrateMan.setText(myChaPuInfo.getNickname());
        // The like count is followed by a fixed Chinese suffix.
        holder.itemMyChaPuLikesNum.setText(myChaPuInfo.getLikeNum() + "人喜欢");
        String nowtime = null;
        // This is today's date in the device's default time zone, in the same yyyy-MM-dd shape
        // that publicTime is expected to start with.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        nowtime = dateFormat.format(new Date());
        String chapuTime = myChaPuInfo.getPublicTime();
        // publicTime must be non-null and at least 16 characters long. For a value shaped
        // yyyy-MM-dd HH:mm:ss, an entry from today shows characters 10 to 16, which is " HH:mm"
        // with its leading space. An entry from any other day shows characters 5 to 10, which is
        // "MM-dd".
        if (nowtime.equals(chapuTime.substring(0, 10))) {
            String timeStr = chapuTime.substring(10, 16);
            holder.itemMyChaPuTimes.setText(timeStr);
        } else {
            String timeStr = chapuTime.substring(5, 10);
            holder.itemMyChaPuTimes.setText(timeStr);
        }
        // PicPathUtil turns the stored image value into a URL using the constant 3. The loader
        // then receives that URL, the target view and chapu_default.
        String ImgUrl = PicPathUtil.convertPicPath(context,
                myChaPuInfo.getChapuImg(), 3);
        MyApplication.getInstance().getVolleyService().loadImage(ImgUrl, holder.itemMyChaPuImage,
                R.drawable.chapu_default);
        return convertView;
    }


    /**
     * Holds the six child views of one row so they are looked up once per inflation instead of on
     * every bind.
     */
    private class ViewHolder {

        public CircleImageView itemMyChaPuImage;
        public TextView itemMyChaPuTitle;
        public TextView itemMyChaPuKeywords;
        public TextView itemMyChaPuTimes;
        public TextView itemMyChaPuCrateMan;
        public TextView itemMyChaPuLikesNum;
    }
}
