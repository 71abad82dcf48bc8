/*
 * Lets a user add a new artwork, or edit one passed in as an Art extra, by filling in a form,
 * picking up to five photos and submitting. Photos come from the camera, from the gallery through
 * a crop step, or, when editing, from the server. Each photo becomes an ImageLoadEngine in mlist,
 * which the grid adapter shares and which always ends with an add tile. Submitting validates the
 * form into mUploadArt and uploads each new local photo to get its id and url. Once count reaches
 * the number of photos, the art is saved or updated. Type and material come from a cached
 * dictionary, fetched when absent, and the author arrives through an "ARTIST" broadcast.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.raldara.yishuxiyi.Constants;
import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.api.service.ResponseImpl;
import com.raldara.yishuxiyi.api.task.AbstractTaskListener;
import com.raldara.yishuxiyi.api.task.Task;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.api.task.impl.MineTaskImpl;
import com.raldara.yishuxiyi.api.task.impl.OtherTaskImpl;
import com.raldara.yishuxiyi.controller.UIControl;
import com.raldara.yishuxiyi.controller.activity.base.BaseActivity;
import com.raldara.yishuxiyi.controller.activity.view.HeaderView;
import com.raldara.yishuxiyi.controller.activity.view.MyGridView;
import com.raldara.yishuxiyi.controller.activity.view.XLZGNumberPicker;
import com.raldara.yishuxiyi.controller.adapter.BaseListAdapter;
import com.raldara.yishuxiyi.domain.Art;
import com.raldara.yishuxiyi.domain.Img;
import com.raldara.yishuxiyi.domain.mine.Artist;
import com.raldara.yishuxiyi.domain.mine.UploadArt;
import com.raldara.yishuxiyi.domain.other.Dictionary;
import com.raldara.yishuxiyi.domain.other.DictionaryType;
import com.raldara.yishuxiyi.engine.impl.ImageLoadEngine;
import com.raldara.yishuxiyi.util.ImageUtil;
import com.raldara.yishuxiyi.util.LogUtil;
import com.raldara.yishuxiyi.util.PhotoCropUtils;
import com.raldara.yishuxiyi.util.ToastUtil;
import com.raldara.yishuxiyi.util.UserUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * @DESC: 上传新藏品
 */
public class UploadStoreActivity extends BaseActivity implements Serializable {

    private HeaderView header;
    private MyGridView mGridView;
    /**
     * Wraps the same mlist instance, so changing mlist and then calling notifyDataSetChanged is
     * enough to refresh the grid.
     */
    private GridViewViewAdapter adapter;
    /**
     * Tile height in pixels, computed after the first layout pass. It stays 0 until then, which is
     * why the adapter is attached only at that point.
     */
    private int width;
    /**
     * The file handed to the upload task. getImgId reassigns it for each photo just before
     * starting that photo's upload.
     */
    private File mFile = null;
    private ArrayList<Img> imgs = new ArrayList<Img>();
    /**
     * Photo tiles in display order. The last element is always the add tile, so every real photo
     * is inserted at size() - 1 and every loop over photos stops before the last index.
     */
    private ArrayList<ImageLoadEngine> mlist = new ArrayList<ImageLoadEngine>();
    /**
     * Request body reused for both save and update. submitArt and the upload callbacks fill it in
     * step by step before it is sent.
     */
    private UploadArt mUploadArt = new UploadArt();
    /**
     * pictureIds, PictureTypes and mpicAddresses are parallel lists indexed like the photos in
     * mlist. They are cleared at the start of every upload round.
     */
    private ArrayList<Integer> pictureIds = new ArrayList<Integer>();
    private ArrayList<Integer> PictureTypes = new ArrayList<Integer>();
    private String url;
    private Uri uri;
    private LinearLayout mMine_content;
    private LinearLayout mSize_content;
    /**
     * 0 while the main form is shown, 1 while the size editor is shown. The back button, back key
     * and right button all branch on it.
     */
    private int current_page = 0;
    private TextView mRight_Btn;
    private LinearLayout mHeight_content;
    private TextView mSize;
    private EditText mLength;
    private EditText mWidth;
    private EditText mHeight;
    private TextView mSelect_type;
    private TextView mSelect_material;
    private LinearLayout mAuthor_content;
    private TextView mAuthor;
    private EditText mName;
    private TextView mYear;
    private EditText mDes;
    private EditText mPrice;
    private PopupWindowAdapter adapterPopupWindow;
    private String type;
    private String material;
    private int type_id;
    private int material_Id;
    /**
     * True when the chosen type has a height dimension. It decides whether the height row is
     * shown, validated and sent.
     */
    private boolean isCube;
    /**
     * Position of the type last picked in the type popup. It starts at 0 to match the default
     * first type applied in initDetailViews.
     */
    private int index;
    private String mFile_name;
    /**
     * Non-null only in edit mode, when the intent carried an Art under "art_detail". It decides
     * whether finished uploads end in an update or a save.
     */
    private Art art;
    /**
     * imageCount is the number of server pictures for the edited art, and currentCount is advanced
     * once per download task started.
     */
    private int imageCount;
    private int currentCount;
    /**
     * Number of photos already resolved to a server id in the current submission. Synchronous
     * counting in upLoadImg and asynchronous callbacks in getImgId both add to it.
     */
    private int count;
    private ArrayList<String> mpicAddresses = new ArrayList<String>();
    /**
     * Registered in onCreate and unregistered in onDestroy, so author picks are only received
     * while this activity exists.
     */
    private getArtistReceiver recerver = new getArtistReceiver();

    @Override
    protected void createActivityImpl() {
        // An Art extra puts the screen into edit mode. Any other value, or none, leaves art null
        // and the screen creates a new record.
        Serializable mSerializable = getIntent().getSerializableExtra("art_detail");
        if (mSerializable != null && mSerializable instanceof Art) {
            art = (Art) mSerializable;
        }
        setContentView(R.layout.activity_upload_store);
    }

    @Override
    protected void initView() {
        header = new HeaderView(mContext);
        header.getBackBtn().setVisibility(View.VISIBLE);
        header.getLogoImage().setVisibility(View.GONE);
        header.getTitle().setVisibility(View.VISIBLE);
        header.setHeaderTitle("上传新艺术品");
        header.mBack.setOnClickListener(this);
        // The right header button is inflated separately and reused for two roles: submitting on
        // the main form, and confirming on the size editor.
        View right_view = LayoutInflater.from(mContext).inflate(R.layout.into_shop_btn, null);
        mRight_Btn = (TextView) right_view.findViewById(R.id.right_btn);
        mRight_Btn.setText("确定上传");
        mRight_Btn.setOnClickListener(this);
        header.addHeaderRightView(right_view);
        setHeadView(header);

        initPictureGrid();
        initSizeViews();
        initDetailViews();
    }

    private void initPictureGrid() {
        mGridView = (MyGridView) findViewById(R.id.gridView);
        adapter = new GridViewViewAdapter(mContext, mlist);
        // The first engine added holds only the add-photo drawable and no address or id, so it
        // stays the trailing add tile.
        ImageLoadEngine mImageLoadEngine = new ImageLoadEngine();
        Resources mResources = getResources();
        Drawable mDrawable = mResources.getDrawable(R.drawable.prased_img_selector);
        mImageLoadEngine.setDrawable(mDrawable);
        mlist.add(mImageLoadEngine);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // The add tile is always the last position. With five photos plus the tile, size
                // is 6 > 5, so tapping the tile only shows the limit toast. Tapping a photo still
                // offers deletion.
                if (mlist.size() > 5 && position == mGridView.getAdapter().getCount() - 1) {
                    ToastUtil.showToastLong(mContext, "最多允许上传5张图片");
                } else {

                    if (position == mGridView.getAdapter().getCount() - 1) {
                        CreateSelectPhotoPopupWindow();
                    } else {
                        AlertDialog mDialog = new AlertDialog.Builder(mContext)
                                .setIcon(R.drawable.add_art_log)
                                .setMessage("是否删除图片？")
                                .setNegativeButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // Removes the tapped photo. position is below the
                                                // tile index here, so the add tile itself can never
                                                // be removed.
                                                mlist.remove(position);
                                                adapter.notifyDataSetChanged();
                                            }
                                        })
                                .setNeutralButton("取消",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                .setCancelable(true).create();
                        mDialog.show();
                    }

                }
            }
        });

        ViewTreeObserver vto = mGridView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the width calculation and adapter attachment
                // run only once, not on every later layout.
                mGridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Splits the measured width into four columns after 60 pixels of spacing. For
                // example, a 720-pixel grid gives (720 - 60) / 4 = 165.
                width = (mGridView.getWidth() - 60) / 4;
                mGridView.setAdapter(adapter);
            }
        });
    }

    private void initSizeViews() {
        mMine_content = (LinearLayout) findViewById(R.id.mine_content);
        mSize_content = (LinearLayout) findViewById(R.id.size_content);
        mSize_content.setVisibility(View.GONE);
        mHeight_content = (LinearLayout) findViewById(R.id.height_content);
        mSize = (TextView) findViewById(R.id.size);
        mSize.setOnClickListener(this);
        mLength = (EditText) findViewById(R.id.length);
        mWidth = (EditText) findViewById(R.id.width);
        mHeight = (EditText) findViewById(R.id.height);
        mSelect_type = (TextView) findViewById(R.id.select_type);
        mSelect_type.setOnClickListener(this);
        mSelect_material = (TextView) findViewById(R.id.select_material);
        mSelect_material.setOnClickListener(this);

    }

    private void initDetailViews() {
        mAuthor_content = (LinearLayout) findViewById(R.id.author_content);
        mAuthor_content.setOnClickListener(this);

        // Uses the cached dictionary when both lists are present. The first entry of getD0()
        // becomes the default type and cube flag, and the first entry of getD1() becomes the
        // default material.
        if (Constants.CONSTANTS_DATA.DICTIONARY.getD1() != null && Constants.CONSTANTS_DATA.DICTIONARY.getD0() != null) {
            material = Constants.CONSTANTS_DATA.DICTIONARY.getD1().get(0).getValue();
            material_Id = Constants.CONSTANTS_DATA.DICTIONARY.getD1().get(0).getId();
            isCube = Constants.CONSTANTS_DATA.DICTIONARY.getD0().get(0).isCube();
            type = Constants.CONSTANTS_DATA.DICTIONARY.getD0().get(0).getValue();
            type_id = Constants.CONSTANTS_DATA.DICTIONARY.getD0().get(0).getId();
            mSelect_type.setText(type);
            mSelect_material.setText(material);
        } else {
            // Without a cached dictionary the defaults are applied later, in checkDictionary's
            // callback, so the selectors start out empty.
            checkDictionary();
        }
        mAuthor = (TextView) findViewById(R.id.author);
        mName = (EditText) findViewById(R.id.name);
        mYear = (TextView) findViewById(R.id.year);
        mYear.setOnClickListener(this);
        mDes = (EditText) findViewById(R.id.des);
        mPrice = (EditText) findViewById(R.id.price);
        // In edit mode the form is filled from the server, not from the passed Art, which only
        // supplies the id.
        if (art != null) {
            getArt(art.getId());
        }
    }

    /**
     * 创建选择图片的PopupWindow
     */
    private void CreateSelectPhotoPopupWindow() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_select_photo, null);
        final PopupWindow pop = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView take_photo = (TextView) v.findViewById(R.id.take_photo);
        TextView local_image = (TextView) v.findViewById(R.id.local_image);
        TextView cancel = (TextView) v.findViewById(R.id.cancel);
        // The empty BitmapDrawable together with outside touchability lets a tap outside the popup
        // close it.
        pop.setTouchable(true);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);

        take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option starts its picker before dismissing the popup. The picked image
                // comes back through onActivityResult.
                if (pop != null) {
                    getCameraPhoto();
                    pop.dismiss();
                }
            }
        });

        local_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop != null) {
                    getLocalPhoto();
                    pop.dismiss();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop != null) {
                    pop.dismiss();
                }
            }
        });
    }

    // 通过相机拍照
    private void getCameraPhoto() {
        Intent intent = new Intent();
        // No output URI is supplied, so the camera returns its picture as a Bitmap in the result
        // extras under "data". The 10000 branch of onActivityResult reads it from there.
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, 10000);
    }

    // 选择本地图片
    private void getLocalPhoto() {
        Intent intent = new Intent();
        // Request code 10001 sends the picked content URI to the crop step in onActivityResult.
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 10001);
    }

    /**
     * @DESC 检查字典
     */
    private void checkDictionary() {
        // Fetches the whole dictionary and stores it in the shared Constants cache, so later
        // popups and later screens can reuse it.
        OtherTaskImpl.getInstance().execute(this, TaskName.OtherTaskName.GET_ALL_DATA_DICTIONARY, new AbstractTaskListener() {

            @Override
            public void onFinish(Bundle data) {

                int result = data.getInt("result");
                if (Task.RESULT_OK == result) {
                    ResponseImpl mResponseImpl = (ResponseImpl) data.getSerializable("data");
                    Object mObject = mResponseImpl.getData();
                    if (mObject instanceof Dictionary) {
                        Dictionary mDictionary = (Dictionary) mObject;
                        Constants.CONSTANTS_DATA.DICTIONARY = mDictionary;
                        // Applies the same first-entry defaults as initDetailViews, now that the
                        // dictionary has arrived.
                        material = Constants.CONSTANTS_DATA.DICTIONARY.getD1().get(0).getValue();
                        material_Id = Constants.CONSTANTS_DATA.DICTIONARY.getD1().get(0).getId();
                        isCube = Constants.CONSTANTS_DATA.DICTIONARY.getD0().get(0).isCube();
                        type = Constants.CONSTANTS_DATA.DICTIONARY.getD0().get(0).getValue();
                        type_id = Constants.CONSTANTS_DATA.DICTIONARY.getD0().get(0).getId();
                        mSelect_type.setText(type);
                        mSelect_material.setText(material);
                    }
                }
            }
        }, this);
    }

    private void getArt(long artId) {

        // The loading overlay is hidden in both result branches below, so it never stays up after
        // the request returns.
        setLoadingViewVisible();
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.GET_ART, new AbstractTaskListener() {

            @Override
            public void onFinish(Bundle data) {

                int result = data.getInt("result");
                if (Task.RESULT_OK == result) {
                    ResponseImpl mResponseImpl = (ResponseImpl) data.getSerializable("data");
                    if (mResponseImpl.isOK()) {
                        if (mResponseImpl.getData() instanceof Art) {
                            Art mArt = (Art) mResponseImpl.getData();
                            // Only an Art payload fills the form. A successful response carrying
                            // anything else leaves the form blank.
                            showView(mArt);
                        }
                    } else {
                        showErrorMsg(data);
                    }
                    setLoadingViewGone();
                } else {
                    showErrorMsg(data);
                    setLoadingViewGone();
                }
            }

        }, mContext, artId);
    }

    private void showView(Art mArt) {
        if (mArt != null) {
            mName.setText(mArt.getName());
            mAuthor.setText(mArt.getAuthor().getName());
            // The author id is copied into the request body here because the author text view
            // shows only the name.
            mUploadArt.setAuthorId((int) mArt.getAuthor().getId());
            mYear.setText("" + mArt.getProduceYear());
            mDes.setText(mArt.getDes());
            mPrice.setText("" + mArt.getReferencePrice());
            material_Id = mArt.getMaterialId();
            type_id = mArt.getTypeId();
            // A positive height marks the art as three-dimensional. For example, length 40, width
            // 30 and high 20 gives "40cmX30cmX20cm", while high null or 0 gives the two-part
            // label.
            isCube = mArt.getHigh() != null && mArt.getHigh().intValue() > 0;
            if (isCube) {
                mSize.setText(mArt.getLength() + "cmX" + mArt.getWidth() + "cmX" + mArt.getHigh() + "cm");
                mLength.setText(mArt.getLength().toString());
                mWidth.setText(mArt.getWidth().toString());
                mHeight.setText(mArt.getHigh().toString());
            } else {
                mSize.setText(mArt.getLength() + "cmX" + mArt.getWidth() + "cm");
                mLength.setText(mArt.getLength().toString());
                mWidth.setText(mArt.getWidth().toString());
            }
            mSelect_type.setText(mArt.getType().toString());
            mSelect_material.setText(mArt.getMaterial().toString());
            // The expected number of downloaded pictures, compared with currentCount in
            // TaskImageLoad.onPostExecute.
            imageCount = mArt.getPicAddresses().size();
            // Users other than the creator get most fields and the photo grid disabled, so they
            // can only view those values.
            if (UserUtil.getCurrentUser().getId() != mArt.getCreateUserId()) {
                mName.setEnabled(false);
                mAuthor.setEnabled(false);
                mAuthor_content.setEnabled(false);
                mYear.setEnabled(false);
                mDes.setEnabled(false);
                mSize.setEnabled(false);
                mLength.setEnabled(false);
                mWidth.setEnabled(false);
                mSelect_type.setEnabled(false);
                mSelect_material.setEnabled(false);
                mGridView.setEnabled(false);
            }

            setLoadingViewVisible();
            // Each server picture is downloaded in its 100x100 scaled form for display, but the
            // engine keeps the original address and picture id for resubmission.
            for (int i = 0; i < mArt.getPicAddresses().size(); i++) {
                currentCount++;
                String imageUrl = mArt.getPicAddresses().get(i);
                String url = ImageUtil.getScaleImageAddress(imageUrl, "100x100");
                new TaskImageLoad(url, imageUrl, mArt.getPictureIds().get(i)).execute();
            }
        }
    }

    /**
     * @DESC 展示有图片的url上传，URI的话通过getImgId上传
     */
    private void upLoadImg() {

        // Resets the shared counter and parallel lists so a repeated submission starts from an
        // empty state.
        count = 0;
        PictureTypes.clear();
        pictureIds.clear();
        mpicAddresses.clear();
        // Covers every photo but not the trailing add tile. With only the tile present the loop
        // runs zero times and no request is made.
        for (int i = 0; i < mlist.size() - 1; i++) {
            // The first photo is sent with picture type 2 and all others with type 1, in grid
            // order.
            if (i == 0) {
                PictureTypes.add(2);
            } else {
                PictureTypes.add(1);
            }
            // Only locally picked photos have an address. They still need uploading, and their
            // completion is counted in getImgId's callback.
            if (mlist.get(i).getAddress() != null) {
                setLoadingViewVisible();
                getImgId(mlist.get(i), i);
            } else {
                // Server photos already carry an id and url, so they count as done immediately.
                count++;
                // This branch is reached only when every photo was already on the server. Nothing
                // needs uploading, so ids and urls are collected and the art is updated straight
                // away.
                if (count == mlist.size() - 1) {

                    for (int j = 0; j < mlist.size() - 1; j++) {
                        pictureIds.add(mlist.get(j).getId());
                        mpicAddresses.add(mlist.get(j).getUrl());
                    }
                    mUploadArt.setPictureIds(pictureIds);
                    mUploadArt.setPicAddresses(mpicAddresses);
                    count = 0;
                    mUploadArt.setId(Integer.valueOf(art.getId().toString()));
                    updataArt();
                }
            }
        }
    }

    @Override
    protected void initData() {}

    /**
     * @param engine
     * @DESC 获取图片ID
     */
    private void getImgId(final ImageLoadEngine engine, final int i) {

        // Builds the upload file from the engine's local path. The task is passed mFile and the
        // engine's name as extra arguments.
        if (engine.getAddress() != null) {
            mFile = new File(engine.getAddress());
        }
        MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.UP_LOADIMG, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle data) {

                int result = data.getInt("result");
                if (Task.RESULT_OK == result) {
                    ResponseImpl mResponseImpl = (ResponseImpl) data.getSerializable("data");
                    Object mObject = mResponseImpl.getData();
                    if (mObject instanceof Img) {
                        Img img = (Img) mObject;
                        // Stores the returned id and url back on the same engine, so the later
                        // collection loop reads them from mlist in display order.
                        engine.setId(Integer.valueOf(img.getId().toString()));
                        imgs.add(img);
                        engine.setUrl(img.getUrl());
                        mlist.set(i, engine);
                        count++;
                        // Fires once the last outstanding photo finishes. The lists are then built
                        // by index, so their order matches the grid even if the uploads completed
                        // out of order.
                        if (count == mlist.size() - 1) {
                            count = 0;
                            for (int i = 0; i < mlist.size() - 1; i++) {
                                pictureIds.add(mlist.get(i).getId());
                                mpicAddresses.add(mlist.get(i).getUrl());
                            }
                            mUploadArt.setPictureIds(pictureIds);
                            mUploadArt.setPicAddresses(mpicAddresses);
                            // Edit mode updates the existing record, and create mode saves a new
                            // one.
                            if (art != null) {
                                mUploadArt.setId(Integer.valueOf(art.getId().toString()));
                                updataArt();
                            } else {
                                saveArt();
                            }
                        }
                    }
                } else {
                    // A failed upload stops the flow. count is not reset here, but upLoadImg
                    // resets it on the next submission.
                    ToastUtil.showToastShort(mContext, "图片上传失败");
                    setLoadingViewGone();
                }
            }
        }, mContext, mFile, engine.getName());
    }

    /**
     * @DESC 更新藏品
     */
    private void updataArt() {
        setLoadingViewVisible();
        // Picture types are attached at send time because upLoadImg builds them after submitArt
        // has filled the rest of the body.
        mUploadArt.setPictureTypes(PictureTypes);
        ToastUtil.showToastShort(mContext, "开始保存拍品信息");
        MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.UP_DATA_ART, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle data) {

                int result = data.getInt("result");
                if (Task.RESULT_OK == result) {
                    ResponseImpl mResponseImpl = (ResponseImpl) data.getSerializable("data");
                    // A server-level rejection keeps the screen open so the user can retry. A
                    // task-level failure instead closes it and opens the store screen.
                    if (mResponseImpl.isOK()) {
                        setLoadingViewGone();
                        count = 0;
                        finish();
                    } else {
                        ToastUtil.showToastShort(mContext, "藏品信息编辑失败");
                        setLoadingViewGone();
                    }
                } else {
                    ToastUtil.showToastShort(mContext, "藏品信息编辑失败");
                    showErrorMsg(data);
                    setLoadingViewGone();
                    count = 0;
                    finish();
                    UIControl.Common.startStoreActivity(mContext);
                }
            }
        }, mContext, mUploadArt);
    }

    /**
     * @DESC 上传藏品
     */
    private void saveArt() {
        // Unlike updataArt, every outcome ends by hiding the loading overlay and closing the
        // screen.
        mUploadArt.setPictureTypes(PictureTypes);
        MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.SAVE_ART, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle data) {

                int result = data.getInt("result");
                if (Task.RESULT_OK == result) {
                    ResponseImpl mResponseImpl = (ResponseImpl) data.getSerializable("data");
                    if (mResponseImpl.isOK()) {
                        ToastUtil.showToastShort(mContext, "上传艺术品成功");
                        count = 0;
                    }
                } else {
                    showErrorMsg(data);
                    count = 0;
                }
                setLoadingViewGone();
                finish();
            }
        }, mContext, mUploadArt);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headerBack:
                // On the size editor the back button returns to the main form. Only on the main
                // form does it close the activity.
                if (current_page == 1) {
                    header.setHeaderTitle("上传新艺术品");
                    mSize_content.setVisibility(View.GONE);
                    mMine_content.setVisibility(View.VISIBLE);
                    current_page = 0;
                    break;
                } else {
                    finish();
                }
                break;
            case R.id.right_btn:
                if (current_page == 0) {
                    // Submitting is possible only from the main form. On the size editor the same
                    // button confirms the dimensions.
                    submitArt();
                } else if (current_page == 1) {
                    mSize_content.setVisibility(View.GONE);
                    mMine_content.setVisibility(View.VISIBLE);
                    mRight_Btn.setText("确认上传");
                    header.setHeaderTitle("上传新艺术品");
                    current_page = 0;
                    // Formats the size label from the inputs. For example, 40, 30 and 20 become
                    // "40cm X 30cm X 20cm". If any needed field is empty, the label is cleared,
                    // which makes submitArt reject the form.
                    if (isCube) {
                        if (TextUtils.isEmpty(mLength.getText()) || TextUtils.isEmpty(mWidth.getText()) || TextUtils.isEmpty(mHeight.getText())) {
                            mSize.setHint("点击写入");
                            mSize.setText("");
                        } else {
                            mSize.setText(mLength.getText().toString() + "cm X " + mWidth.getText().toString() + "cm X " + mHeight.getText().toString() + "cm");
                        }
                    } else {
                        if (TextUtils.isEmpty(mLength.getText()) || TextUtils.isEmpty(mWidth.getText())) {
                            mSize.setHint("点击写入");
                            mSize.setText("");
                        } else {
                            mSize.setText(mLength.getText().toString() + "cm X " + mWidth.getText().toString() + "cm");
                        }
                    }
                }
                break;
            case R.id.size:
                // Opens the size editor and shows the height row only for cube types, so flat
                // types ask for length and width alone.
                current_page = 1;
                mRight_Btn.setText("确认");
                header.setHeaderTitle("尺寸");
                mSize_content.setVisibility(View.VISIBLE);
                mMine_content.setVisibility(View.GONE);
                if (isCube) {
                    mHeight_content.setVisibility(View.VISIBLE);
                } else {
                    mHeight_content.setVisibility(View.GONE);
                }
                break;
            case R.id.select_type:
                createPopupWindow(1);
                break;
            case R.id.select_material:
                createPopupWindow(2);
                break;
            case R.id.year:
                createSelectTimePopupWindow();
                break;
            case R.id.author_content:
                // Opens the artist list. The chosen artist comes back through the "ARTIST"
                // broadcast handled by getArtistReceiver.
                UIControl.Common.startAllArtistListActivity(mContext, 1);
                break;
            default:
                break;
        }
    }

    private void createSelectTimePopupWindow() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.time_select_popupwindow, null);
        // Full-screen and focusable, so the number picker gets input and a tap outside closes the
        // window.
        final PopupWindow popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(mYear, Gravity.CENTER, 0, 0);

        final XLZGNumberPicker mNumberPicker = (XLZGNumberPicker) v.findViewById(R.id.numberPicker);
        TextView mSubmit = (TextView) v.findViewById(R.id.submit);
        mSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    // The year is written only on confirm. Cancel leaves the previous text
                    // unchanged.
                    mYear.setText(mNumberPicker.getValue() + "");
                }
            }
        });

        TextView mCancel = (TextView) v.findViewById(R.id.cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        Time t = new Time();
        t.setToNow();
        int year = t.year;
        // Limits the year to the range from 1900 through the current year, starting at the current
        // year.
        mNumberPicker.setMinValue(1900);
        mNumberPicker.setMaxValue(year);
        mNumberPicker.setValue(year);
        // Blocking descendant focus stops the picker's inner text field from taking focus, so the
        // year is chosen by scrolling only.
        mNumberPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    private void createPopupWindow(final int mType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.add_art_sex_popwindow, null);
        ListView mListView = (ListView) v.findViewById(R.id.listView);
        mListView.setDividerHeight(0);
        adapterPopupWindow = new PopupWindowAdapter(mContext, mType);
        if (mType == 1) {
            // Mode 1 lists getD0() entries as types and mode 2 lists getD1() entries as materials.
            // Both read the cached dictionary directly.
            adapterPopupWindow.addAll(Constants.CONSTANTS_DATA.DICTIONARY.getD0());
        } else {
            adapterPopupWindow.addAll(Constants.CONSTANTS_DATA.DICTIONARY.getD1());
        }
        mListView.setAdapter(adapterPopupWindow);
        final PopupWindow popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                switch (mType) {
                    case 1:
                        isCube = adapterPopupWindow.getList().get(position).isCube();
                        type = adapterPopupWindow.getList().get(position).getValue();
                        type_id = adapterPopupWindow.getList().get(position).getId();
                        mSelect_type.setText(type);
                        // Choosing a different type can switch between flat and cube, so the old
                        // size label and length and width inputs are cleared. Picking the same
                        // position again keeps them.
                        if (position != index) {
                            mSize.setText("");
                            mSize.setHint("请写入");
                            mLength.setText("");
                            mWidth.setText("");
                        }
                        index = position;
                        popupWindow.dismiss();
                        break;
                    case 2:
                        material = adapterPopupWindow.getList().get(position).getValue();
                        material_Id = adapterPopupWindow.getList().get(position).getId();
                        mSelect_material.setText(material);
                        popupWindow.dismiss();
                        break;
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the header back button. Repeats are ignored, so holding the key does not skip
        // past the size editor, and the key is consumed in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (current_page == 1) {
                mSize_content.setVisibility(View.GONE);
                mMine_content.setVisibility(View.VISIBLE);
                current_page = 0;
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @DESC 提交艺术品信息
     */
    private void submitArt() {
        // Every listed field must be filled. Because the size label is cleared whenever dimensions
        // are incomplete, the mSize check also covers missing dimensions.
        if (TextUtils.isEmpty(mYear.getText()) || TextUtils.isEmpty(mPrice.getText()) || material == null
                || TextUtils.isEmpty(mLength.getText()) || TextUtils.isEmpty(mWidth.getText())
                || TextUtils.isEmpty(mSize.getText()) || TextUtils.isEmpty(mName.getText())
                || TextUtils.isEmpty(mAuthor.getText())) {
            ToastUtil.showToastShort(mContext, "请输入正确的参数且不能为空");
            setLoadingViewGone();
            return;
        } else {
            mUploadArt.setMaterial(material);
            // The dimensions, year and price are parsed from the text fields and stored on the
            // request body before the cube check below.
            mUploadArt.setLength(Integer.valueOf(mLength.getText().toString()));
            mUploadArt.setWidth(Integer.valueOf(mWidth.getText().toString()));
            mUploadArt.setProduceYear(Integer.parseInt(mYear.getText().toString()));
            mUploadArt.setReferencePrice(Double.valueOf(mPrice.getText().toString()));
            if (isCube) {
                // For cube types a missing height aborts after the other values were already
                // stored. A later successful submit overwrites them.
                if (TextUtils.isEmpty(mHeight.getText())) {
                    ToastUtil.showToastLong(mContext, "请输入正确的参数");
                    return;
                } else {
                    mUploadArt.setHigh(Integer.valueOf(mHeight.getText().toString()));
                }
            } else {
                // Flat types always send a height of 0, matching showView, where a height of 0 or
                // less means not cube.
                mUploadArt.setHigh(0d);
            }

            mUploadArt.setName(mName.getText().toString());
            mUploadArt.setType(type);
            mUploadArt.setTypeId(type_id);
            mUploadArt.setVersionNumber(0);
            // Id 0 is the default for a new record. The update paths later overwrite it with the
            // edited art's id.
            mUploadArt.setId(0);

            if (mlist.size() > 0 && mlist != null) {
                mUploadArt.setDes(mDes.getText().toString());
                // The material and type names sent are taken from the selector labels, which show
                // either the picked entry or the loaded art's values.
                mUploadArt.setMaterial(mSelect_material.getText().toString());
                mUploadArt.setMaterialId(material_Id);
                mUploadArt.setType(mSelect_type.getText().toString());
                upLoadImg();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从相册中选择图片
        if (10001 == requestCode && resultCode == RESULT_OK && data.getData() != null) {
            // A gallery pick is turned into a file path and passed on to cropping. The cropped
            // image arrives in the REQUEST_CROP branch below.
            PhotoCropUtils.cropImage(this, Uri.parse(ImageUtil.uri2filePath(data.getData(), mContext)));
        }
        // 裁剪完成后取得图片
        if (requestCode == PhotoCropUtils.REQUEST_CROP && PhotoCropUtils.cropImageUri != null) {
            // The crop result is read from the static cropImageUri on PhotoCropUtils, not from the
            // result Intent.
            uri = PhotoCropUtils.cropImageUri;

            // The last path segment becomes the upload name. For example, ".../crop/a.jpg" gives
            // "a.jpg".
            String[] segments = uri.getPath().split("/");
            // 设置文件名
            mFile_name = segments[segments.length - 1];

            if (uri != null) {
                url = "";
                try {
                    // 获得文件path
                    url = ImageUtil.uri2filePath(uri, mContext);
                    if (TextUtils.isEmpty(url)) {
                        showMsg("选取图片错误!");
                    } else {
                        // 根据文件path生成Bitmap对象
                        Bitmap bitmap = null;
                        try {
                            // Decodes the cropped file fully into memory for the tile preview. The
                            // upload itself later reads the file from the stored address.
                            File file = new File(url);
                            FileInputStream fis = new FileInputStream(file);
                            bitmap = BitmapFactory.decodeStream(fis);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (bitmap != null) {
                            // set Image
                            BitmapDrawable drawable = new BitmapDrawable(bitmap);

                            ImageLoadEngine mImageLoadEngine = new ImageLoadEngine();
                            mImageLoadEngine.setDrawable(drawable);
                            mImageLoadEngine.setName(mFile_name);
                            mImageLoadEngine.setAddress(url);

                            // Inserting at size() - 1 keeps the add tile last. For example, [A,
                            // tile] becomes [A, B, tile].
                            mlist.add(mlist.size() - 1, mImageLoadEngine);
                            adapter.notifyDataSetChanged();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // 拍照之后取得照片并保存到SD卡
        if (10000 == requestCode && resultCode == RESULT_OK) {
            // The camera branch writes to external storage, so it only logs and does nothing when
            // that storage is not mounted.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                LogUtil.i("BaseActivity", "SD card is not avaiable/writeable right now.");
            } else {

                // Names the photo from the current time in "yyyyMMdd_hhmmss" form with a 12-hour
                // hour and a ".jpg" suffix, and shows the name in a toast.
                CharSequence name = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                Toast.makeText(this, name, Toast.LENGTH_LONG).show();

                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                FileOutputStream fos = null;
                File f = new File("/sdcard/Image/");
                // Creates the target folder if needed before the file stream is opened.
                f.mkdirs();// 创建文件夹
                String fileName = "/sdcard/Image/" + name;
                LogUtil.i("BaseActivity", "fileName:" + fileName);
                mFile_name = name.toString();
                url = fileName;
                try {
                    fos = new FileOutputStream(fileName);
                    // Writes the camera bitmap as JPEG at quality 100. The saved path becomes the
                    // engine address, so the photo is uploaded from this file.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);// 把数据写入文件
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (fos != null) {
                        try {
                            fos.flush();
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                try {

                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    ImageLoadEngine mImageLoadEngine = new ImageLoadEngine();
                    mImageLoadEngine.setDrawable(drawable);
                    mImageLoadEngine.setName(mFile_name);
                    mImageLoadEngine.setAddress(url);
                    // Adds the photo before the add tile, as in the crop branch.
                    mlist.add(mlist.size() - 1, mImageLoadEngine);
                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    Log.e("error", e.getMessage());
                }
            }
        }
    }

    public class GridViewViewAdapter extends BaseAdapter implements Serializable {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int item) {
            return mData.get(item);
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        class ViewHolder {
            public ImageView imgView;
        }

        private ArrayList<ImageLoadEngine> mData;

        public GridViewViewAdapter(Context mContext, ArrayList<ImageLoadEngine> mData) {
            this.mData = mData;
        }

        public ArrayList<ImageLoadEngine> getData() {
            return mData;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                ViewHolder viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.horzontal_listview_item, null);
                viewHolder.imgView = (ImageView) convertView.findViewById(R.id.take_photo);
                // Each tile fills its column's width and uses the precomputed width as its height,
                // which gives square tiles when the column width matches.
                LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width);
                viewHolder.imgView.setLayoutParams(mParams);
                // The holder is created only when a view is inflated. Recycled views reuse it
                // through the tag, and only the drawable changes per position.
                convertView.setTag(viewHolder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();

            holder.imgView.setImageDrawable(mData.get(position).getDrawable());

            return convertView;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listens for the "ARTIST" action sent after an artist is picked from the list screen.
        IntentFilter intentFilter = new IntentFilter();
        // 执行订阅，设置一个Action方便管理
        intentFilter.addAction("ARTIST");
        registerReceiver(recerver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver is not left registered after
        // the activity is destroyed.
        unregisterReceiver(recerver);
    }

    /**
     * Lists dictionary entries for the type and material popups, showing each entry's value text.
     */
    class PopupWindowAdapter extends BaseListAdapter<DictionaryType> {
        private int type;

        PopupWindowAdapter(Context context, int type) {
            super(context);
            this.type = type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.spanner_item, null);
            }
            // Uses the shared ViewHolder helper to find and cache the name view inside the
            // recycled row.
            TextView mName = com.raldara.coretool.util.ViewHolder.get(convertView, R.id.name);
            mName.setText(mList.get(position).getValue());
            return convertView;
        }

        @Override
        public void displayImage(ImageView img, Object currentItem) {}
    }

    /**
     * Downloads one server picture for edit mode and adds it to the grid as an already-uploaded
     * photo.
     */
    class TaskImageLoad extends AsyncTask<Drawable, String, Drawable> {
        private String url;
        private String imageUrl;
        private long id;

        public TaskImageLoad(String url, String imageUrl, long id) {
            this.url = url;
            this.imageUrl = imageUrl;
            this.id = id;
        }

        @Override
        protected Drawable doInBackground(Drawable... params) {
            InputStream is = null;
            try {
                URL mURL = new URL(url);
                is = (InputStream) mURL.getContent();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Builds the preview from the downloaded stream. The result is handed to onPostExecute
            // on the main thread.
            return Drawable.createFromStream(is, null);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            super.onPostExecute(result);
            // Hides the loading overlay when currentCount equals the expected picture count.
            if (imageCount == currentCount) {
                setLoadingViewGone();
            }
            // The engine gets the original url and id but no address, so upLoadImg treats it as
            // already uploaded and does not send it again.
            ImageLoadEngine mImageLoadEngine = new ImageLoadEngine();
            mImageLoadEngine.setUrl(imageUrl);
            mImageLoadEngine.setDrawable(result);
            mImageLoadEngine.setId(Integer.valueOf(id + ""));
            // Adds each picture before the add tile as its download finishes, so the grid order
            // follows completion order, not server order.
            mlist.add(mlist.size() - 1, mImageLoadEngine);
            adapter.notifyDataSetChanged();
        }
    }

    class getArtistReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("tag", "执行广播");
            final String action = intent.getAction();
            // Only the "ARTIST" action with an Artist payload is used. Any other payload is
            // ignored.
            if (action.equals("ARTIST")) {
                Object mData = intent.getSerializableExtra("data");

                if (mData instanceof Artist) {
                    Artist mArtist = (Artist) mData;
                    if (mArtist != null) {
                        Log.i("tag", "mArtist:" + mArtist);
                        // Stores the artist id on the request body and shows the name, which
                        // satisfies the author check in submitArt.
                        mUploadArt.setAuthorId((int) mArtist.getId());
                        if (mArtist.getName() != null) {
                            mAuthor.setText(mArtist.getName());
                        }
                    }
                }
            }
        }
    }
}
