/*
 * Keeps an adapter's rows in one list and calls notifyDataSetChanged after every change made
 * through its add and remove methods, so attached views redraw. Subclasses build the row views and
 * load pictures through displayImage. They can route a picture through autoGetImage first, which
 * waits until the picture view has a size and records it in width and height fields shared by all
 * rows. Messages go to the host screen, so the adapter's context must be a BaseActivity or the
 * cast in showMsg throws ClassCastException.
 */
package com.raldara.yishuxiyi.controller.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.raldara.yishuxiyi.controller.activity.base.BaseActivity;
import com.raldara.yishuxiyi.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for the list adapters: holds the rows in mList, and every change to the list through
 * these methods refreshes the attached views. Subclasses build the rows in getView and load
 * pictures in displayImage.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    public static final String TAG = "BaseListAdapter";

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mList = new ArrayList<T>();

    /**
     * Size in pixels of the first picture view laid out through autoGetImage; 0 until then.
     */
    private int imageWidth;
    private int imageHeight;

    public BaseListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Loads the picture of one row. entity is whatever the subclass passes: a row object or a URL.
     */
    public abstract void displayImage(ImageView imageView, Object entity);

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when rows before it are added or removed.
        return position;
    }

    public List<T> getList() {
        // Returns the live list, not a copy; changes made through it do not call
        // notifyDataSetChanged, so views refresh only when the caller does that.
        return mList;
    }

    public List<T> getmList() {
        return mList;
    }

    public void add(T item) {
        mList.add(item);
        notifyDataSetChanged();
    }

    /**
     * Inserts before the item now at position, e.g. position getCount() - 1 puts it just before
     * the last item.
     */
    public void add(T item, int position) {
        // position must be from 0 to getCount(), else ArrayList throws IndexOutOfBoundsException;
        // position getCount() appends.
        mList.add(position, item);
        notifyDataSetChanged();
    }

    public void addAll(List<T> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void remove(T item) {
        // Removes only the first element equal to item by equals; if none matches, the list is
        // unchanged but views still refresh.
        mList.remove(item);
        notifyDataSetChanged();
    }

    public void removeAll() {
        mList.clear();
        notifyDataSetChanged();
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    /**
     * Used while the picture size is still unknown: waits until the view has been laid out,
     * records its width and height as the adapter's picture size, then calls displayImage. A view
     * that already has a size is measured at once.
     */
    public void autoGetImage(final ImageView imageView, final Object entity) {
        // A width above 0 means the view has already been laid out, so its size is read now
        // instead of waiting for another layout pass.
        if (imageView.getWidth() > 0) {
            imageWidth = imageView.getWidth();
            imageHeight = imageView.getHeight();
            displayImage(imageView, entity);
            return;
        }
        // Each call on an unmeasured view adds its own listener, which keeps this imageView and
        // entity, so every row bound before layout still displays once it is laid out.
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Removed on the first call so each bind displays once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // Each call overwrites the shared size, so after several rows it holds the size of
                // the last view handled.
                imageWidth = imageView.getWidth();
                imageHeight = imageView.getHeight();
                displayImage(imageView, entity);
            }
        });
    }

    public void showErrorMsg(Bundle data) {
        // Reads the "message" key, as BaseActivity does; an empty message shows no toast.
        String msg = data.getString("message");
        showMsg(msg);
        LogUtil.e(TAG, msg);
    }

    public void showMsg(int resId) {
        showMsg(mContext.getString(resId));
    }

    public void showMsg(String msg) {
        // The screen showing this adapter shows the message, with its own toast.
        ((BaseActivity) mContext).showMsg(msg);
    }
}
