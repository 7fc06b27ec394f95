/*
 * Renders a mixed list of followed items whose data is read from UserCache's followed list on each
 * access, not kept in this adapter. Each row's AllattentionsMessage operType picks an order bean,
 * and that bean's view-provider class name is matched against the providers given to the
 * constructor. getItemViewType returns the index of the matching provider; getView builds that
 * provider by reflection and hands row building to it. setData appends to the cached list,
 * initData clears it, setNewData runs both in that order, and each ends by notifying the list to
 * redraw.
 */
package com.ixbelio.android.ui.adapter.viewprovider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.AllattentionsMessage;
import com.ixbelio.android.ui.adapter.viewprovider.bean.ActivityOrder;
import com.ixbelio.android.ui.adapter.viewprovider.bean.ArticleOrder;
import com.ixbelio.android.ui.adapter.viewprovider.bean.DefaultOrder;
import com.ixbelio.android.ui.adapter.viewprovider.bean.GroupOrder;
import com.ixbelio.android.ui.adapter.viewprovider.bean.TopicOrder;
import com.ixbelio.android.ui.adapter.viewprovider.bean.UserOrder;
import com.ixbelio.android.ui.adapter.viewprovider.bean.YoupinOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MiltilViewListAdapter<T> extends BaseAdapter
{
    /**
     * Reassigned from UserCache in getData and setData, so it refers to whatever list the cache
     * last returned.
     */
    private List<T> mList;

    private Context context;

    /**
     * A provider's position in this list is its view type; the constructor replaces this empty
     * default with a list that has at least one entry.
     */
    private List<Class<? extends IViewProvider>> mProviders = new ArrayList<Class<? extends IViewProvider>>();

    /**
     * Looked up by provider class name in getView before any provider is created by reflection.
     */
    private HashMap<String, Object> mProvidersMap = new HashMap<String, Object>();

    private LayoutInflater mInflater;

    /**
     * Instantiates a new default view based list adapter.
     * 
     * @param providers
     *            视图提供者接口类对象
     * @throws IllegalArgumentException
     *             if the providers argument is null or the size is less than 1
     */
    public MiltilViewListAdapter(Context context,
                                 List<Class<? extends IViewProvider>> providers)
    {
        mList = new ArrayList<T>();
        this.context = context;
        mInflater = LayoutInflater.from(context);

        /* 检查并获取视图提供者列表,视图提供者列表将表示所有项目视图 */
        if (null == providers || providers.size() < 1)
        {
            // Rejecting a null or empty list means getViewTypeCount is never below 1 and the type
            // search in getItemViewType always has entries to scan.
            throw new IllegalArgumentException(
                "providers must not null or size < 1");
        }
        mProviders = providers;
    }

    /* (non-Javadoc)
     * @see
     * android.widget.Adapter#getCount()
     */
    public int getCount()
    {
        // Both calls read the cache, so the count follows the cache's current list; a null list
        // counts as zero rows.
        if (getData() == null || getData().size() == 0)
        {
            return 0;
        }
        return getData().size();
    }

    @SuppressWarnings("unchecked")
    public List<T> getData()
    {
        // Unchecked cast: T has to match what the cache stores, which getItemViewType and getView
        // read as AllattentionsMessage.
        mList = (List<T>)UserCache.getInstance().getAllattentionslist();
        return mList;
    }

    /* (non-Javadoc)
     * @see
     * android.widget.Adapter#getItem(int)
     */
    public Object getItem(int position)
    {
        return getItemData(position);
    }

    public Object getItemData(int position)
    {
        if (getData() != null)
        {
            // No bounds check here: a position outside the cached list makes get throw
            // IndexOutOfBoundsException.
            return getData().get(position);
        }
        return null;
    }

    /* (non-Javadoc)
     * @see
     * android.widget.Adapter#getItemId(int)
     */
    public long getItemId(int position)
    {
        // Ids are just positions, so an item's id changes when rows are inserted or removed before
        // it.
        return position;
    }

    public int getItemViewType(int position)
    {
        String className = null;
        AllattentionsMessage data = (AllattentionsMessage)getItemData(position);
        // Types 1, 3 and 9 share the article provider, 5 and 6 share the activity provider, and
        // any unlisted value falls to the default provider; getView repeats this mapping, so both
        // switches have to change together.
        switch (data.getOperType())
        {
            case 1:
            case 3:
            case 9:
                //文章类
                className = ArticleOrder.getInstance()
                    .getViewProviderClass()
                    .getName();
                break;
            case 2:
                //友品
                className = YoupinOrder.getInstance()
                    .getViewProviderClass()
                    .getName();
                break;
            case 4:
                //个人
                className = UserOrder.getInstance()
                    .getViewProviderClass()
                    .getName();
                break;
            case 5:
            case 6:
                //公益，事件活动
                className = ActivityOrder.getInstance()
                    .getViewProviderClass()
                    .getName();
                break;
            case 7:
                //群
                className = GroupOrder.getInstance()
                    .getViewProviderClass()
                    .getName();
                break;
            case 8:
                //话题
                className = TopicOrder.getInstance()
                    .getViewProviderClass()
                    .getName();
                break;
            default:
                className = DefaultOrder.getInstance()
                    .getViewProviderClass()
                    .getName();
                break;
        }
        // Example: with providers [A, B, C], where B is the class ArticleOrder reports, an item of
        // operType 3 gets type 1; a class absent from the list gets type 0.
        int size = mProviders.size();
        for (int i = 0; i < size; i++)
        {
            if (className.equals(mProviders.get(i).getName()))
            {
                return i;
            }
        }
        return 0;
    }

    /* (non-Javadoc)
     * @see
     * android.widget.Adapter#getView(int,
     * android.view.View,
     * android.view.ViewGroup)
     */
    public View getView(int position,
                        View convertView,
                        ViewGroup parent)
    {
        String className = null;
        AllattentionsMessage data = (AllattentionsMessage)getItemData(position);
        // Same operType mapping as getItemViewType, turned here into a class name used for the
        // provider lookup.
        switch (data.getOperType())
        {
            case 1:
            case 3:
            case 9:
                //文章类
                className = ArticleOrder.getInstance()
                    .getViewProviderClass()
                    .getName();
                break;
            case 2:
                //友品
                className = YoupinOrder.getInstance()
                    .getViewProviderClass()
                    .getName();
                break;
            case 4:
                //个人
                className = UserOrder.getInstance()
                    .getViewProviderClass()
                    .getName();
                break;
            case 5:
            case 6:
                //公益，事件活动
                className = ActivityOrder.getInstance()
                    .getViewProviderClass()
                    .getName();
                break;
            case 7:
                //群
                className = GroupOrder.getInstance()
                    .getViewProviderClass()
                    .getName();
                break;
            case 8:
                //话题
                className = TopicOrder.getInstance()
                    .getViewProviderClass()
                    .getName();
                break;
            default:
                className = DefaultOrder.getInstance()
                    .getViewProviderClass()
                    .getName();
                break;
        }

        //提供者不存在时创建新的提供者实例
        IViewProvider provider = (IViewProvider)mProvidersMap.get(className);
        // A provider is built only for a class present in the constructor list, which keeps
        // getView in step with the type indexes that getItemViewType reports.
        if (null == provider)
        {
            //检查是否包含在列表中
            boolean isExist = false;
            int size = mProviders.size();
            for (int i = 0; i < size; i++)
            {
                if (className.equals(mProviders.get(i).getName()))
                {
                    isExist = true;
                    break;
                }
            }
            if (isExist)
            {
                Class<? extends IViewProvider> clazz = null;
                // Each branch calls the class's no-argument constructor through newInstance, so
                // every provider class needs an accessible no-argument constructor; an exception
                // thrown there is caught inside the branch.
                switch (data.getOperType())
                {
                    case 1:
                    case 3:
                    case 9:
                        //文章类
                        try
                        {
                            clazz = ArticleOrder.getInstance().getViewProviderClass();
                            provider = clazz.newInstance();
                        }
                        catch (Exception e)
                        {
                            
                        }
                        break;
                    case 2:
                        //友品
                        try
                        {
                            clazz = YoupinOrder.getInstance().getViewProviderClass();
                            provider = clazz.newInstance();
                        }
                        catch (Exception e)
                        {
                            
                        }
                        break;
                    case 4:
                        //个人
                        try
                        {
                            clazz = UserOrder.getInstance().getViewProviderClass();
                            provider = clazz.newInstance();
                        }
                        catch (Exception e)
                        {
                            
                        }
                        break;
                    case 5:
                    case 6:
                        //公益，事件活动
                        try
                        {
                            clazz = ActivityOrder.getInstance().getViewProviderClass();
                            provider = clazz.newInstance();
                        }
                        catch (Exception e)
                        {
                            
                        }
                        break;
                    case 7:
                        //群
                        try
                        {
                            clazz = GroupOrder.getInstance().getViewProviderClass();
                            provider = clazz.newInstance();
                        }
                        catch (Exception e)
                        {
                            
                        }
                        break;
                    case 8:
                        //话题
                        try
                        {
                            clazz = TopicOrder.getInstance().getViewProviderClass();
                            provider = clazz.newInstance();
                        }
                        catch (Exception e)
                        {
                            
                        }
                        break;
                    default:
                        try
                        {
                            clazz = DefaultOrder.getInstance().getViewProviderClass();
                            provider = clazz.newInstance();
                        }
                        catch (Exception e)
                        {
                            
                        }
                        break;
                }
            }
            else
            {
                // Reached when the class chosen for this item's operType was never passed to the
                // constructor.
                throw new IllegalArgumentException(className
                    + "not add this provider");
            }
        }

        // 提供商显示并返回视图
        provider.setContext(context);
        // The context is set before every getItemView call, and convertView is passed on so the
        // provider can reuse a recycled row of the same view type.
        return provider.getItemView(position, convertView, mInflater, data);
    }

    /**
     * Gets the View Type Count (从视图提供者的列表大小)
     * 
     */
    public int getViewTypeCount()
    {
        // The constructor rejects empty lists, so this returns the number of providers, which
        // bounds the indexes from getItemViewType.
        int size = mProviders.size();
        return size <= 0 ? 1 : size;
    }

    //初始化数据
    public void initData()
    {
        // Asks UserCache to clear its followed list first; mList is then emptied and set to null,
        // so the next getData reads the list again from the cache.
        UserCache.getInstance().clearAllattentionslistCache();
        if (mList != null)
        {
            mList.clear();
            mList = null;
        }
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    public void setData(List<T> list)
    {
        // Appends to the list the cache returns and stores it back, so new items come after the
        // existing rows; the cast back assumes T is AllattentionsMessage.
        mList = (List<T>)UserCache.getInstance().getAllattentionslist();
        mList.addAll(list);
        UserCache.getInstance().setAllattentionslist((List<AllattentionsMessage>)mList);
        notifyDataSetChanged();

    }

    public void setNewData(List<T> list)
    {
        // Clearing first makes setData append to an empty list, so the new items replace the old
        // rows instead of extending them.
        initData();
        setData(list);
    }

}
