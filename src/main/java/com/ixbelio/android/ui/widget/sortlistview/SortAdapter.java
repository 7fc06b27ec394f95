/*
 * Backs a list of group members sorted by the first letter of each member's name key, with a
 * letter header above the first row of each letter group. updateListView copies and sorts the
 * list. For each row, getView gets the row's letter from getSectionForPosition and the first row
 * with that letter from getPositionForSection, and shows the header only where the two match.
 * Letters are uppercase A to Z; any other or missing initial maps to '[', the character right
 * after 'Z', so those members sort last and show under '#'.
 */
package com.ixbelio.android.ui.widget.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.modle.bean.GroupMemberslistMessage;
import com.ixbelio.android.ui.util.PicPathUtil;
import com.ixbelio.teaman.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 群成员列表：按昵称首字母排序，每个字母的第一项上方显示该字母
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {
	private Context mContext;
	/**
	 * Starts empty, so getCount is 0 before the first updateListView; later updates replace the
	 * list rather than change it in place.
	 */
	private List<GroupMemberslistMessage> mList = new ArrayList<GroupMemberslistMessage>();

	public SortAdapter(Context context) {
		mContext = context;
	}

	/** 换上新的成员列表，按首字母排序（非字母的归到#，排在最后） */
	public void updateListView(List<GroupMemberslistMessage> list) {
		// Copying means later changes to the caller's list do not reach the adapter, and sorting
		// does not reorder the caller's list.
		mList = new ArrayList<GroupMemberslistMessage>(list);
		Collections.sort(mList, new Comparator<GroupMemberslistMessage>() {
			@Override
			public int compare(GroupMemberslistMessage a, GroupMemberslistMessage b) {
				// Subtracting two chars cannot overflow an int. Collections.sort is stable, so
				// members with the same letter keep their input order.
				return letterOf(a) - letterOf(b);
			}
		});
		notifyDataSetChanged();
	}

	/** A~Z，其余为'#'（排序时排在Z之后） */
	private static char letterOf(GroupMemberslistMessage member) {
		String word = member.getNameFirstWord();
		// An empty or null key becomes '#', which the next line then folds to '['.
		char c = word == null || word.length() == 0 ? '#' : Character.toUpperCase(word.charAt(0));
		// For example, an initial 'b' becomes 'B', while '3' or '#' becomes '[', which sorts after
		// every letter.
		return c >= 'A' && c <= 'Z' ? c : '[';
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sortlist_member_item, parent, false);
			holder = new ViewHolder();
			holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			holder.avatar = (ImageView) convertView.findViewById(R.id.member_avatar_img);
			holder.name = (TextView) convertView.findViewById(R.id.member_name_tv);
			holder.sign = (TextView) convertView.findViewById(R.id.member_sign_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GroupMemberslistMessage member = mList.get(position);
		// Section numbers are the char values that letterOf returns, e.g. 67 for 'C' and 91 for
		// '['.
		int section = getSectionForPosition(position);
		// Only the first row of each letter group shows the header; the lookup is a linear scan
		// from the top for every row drawn.
		if (position == getPositionForSection(section)) {
			holder.catalog.setVisibility(View.VISIBLE);
			// Section '[' is the group of non-letter initials and is displayed as '#'.
			holder.catalog.setText(section == '[' ? "#" : String.valueOf((char) section));
		} else {
			// GONE rather than INVISIBLE, so recycled rows that once carried a header take up no
			// space.
			holder.catalog.setVisibility(View.GONE);
		}
		holder.name.setText(member.getNickname());
		holder.sign.setText(member.getSign());
		String path = PicPathUtil.convertPicPath(mContext, member.getAvatar(), 2);
		MyApplication.getInstance().getVolleyService().loadImage(path, holder.avatar, R.drawable.default_avatar);
		return convertView;
	}

	/** 首字母为section的第一项的位置，没有时为-1（'#'与非字母首字母同归一组） */
	@Override
	public int getPositionForSection(int section) {
		// Accepts '#' or a letter in either case and maps it onto letterOf's codes; e.g. 'c'
		// becomes 'C' and '#' becomes '['.
		char letter = section == '#' ? '[' : Character.toUpperCase((char) section);
		for (int i = 0; i < mList.size(); i++) {
			if (letterOf(mList.get(i)) == letter) {
				return i;
			}
		}
		// -1 when no member falls in that section, which is also the result for every section
		// while the list is empty.
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Throws IndexOutOfBoundsException for a position outside the current list.
		return letterOf(mList.get(position));
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	private static class ViewHolder {
		TextView catalog;
		ImageView avatar;
		TextView name;
		TextView sign;
	}
}
