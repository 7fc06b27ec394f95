/*
 * Stand-in for ConvenientBanner's com.bigkoo.convenientbanner.CBPageAdapter (the library is not served by any
 * registry): the PagerAdapter of a ConvenientBanner; each page is built and filled by a Holder made by the
 * banner's CBViewHolderCreator.
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class CBPageAdapter<T> extends PagerAdapter {
	private final CBViewHolderCreator<Holder<T>> holderCreator;
	private final List<T> datas;

	public CBPageAdapter(CBViewHolderCreator<Holder<T>> holderCreator, List<T> datas) {
		this.holderCreator = holderCreator;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Holder<T> holder = holderCreator.createHolder();
		Context context = container.getContext();
		View view = holder.createView(context);
		holder.UpdateUI(context, position, datas.get(position));
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/** Builds the view of one page and fills it with that page's data. */
	public interface Holder<T> {
		View createView(Context context);

		void UpdateUI(Context context, int position, T data);
	}
}
