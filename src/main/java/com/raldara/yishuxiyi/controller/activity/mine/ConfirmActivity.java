/*
 * Collects identity verification for a personal or company account. The user picks a type from a
 * dropdown popup, adds photos by camera or gallery into a horizontal strip, and then submits. Each
 * added photo puts a preview drawable into the adapter just before the trailing add-photo tile and
 * puts its file path into url_list. Submit uploads every queued path through MineTaskImpl and
 * stores the returned image ids by position. When the success count reaches the list size, it
 * sends one VerifyIdentity request built from the form fields and those ids.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.api.service.ResponseImpl;
import com.raldara.yishuxiyi.api.task.AbstractTaskListener;
import com.raldara.yishuxiyi.api.task.Task;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.api.task.impl.MineTaskImpl;
import com.raldara.yishuxiyi.controller.activity.base.BaseActivity;
import com.raldara.yishuxiyi.controller.activity.view.HeaderView;
import com.raldara.yishuxiyi.controller.activity.view.HorizontalListView;
import com.raldara.yishuxiyi.controller.adapter.BaseListAdapter;
import com.raldara.yishuxiyi.domain.Img;
import com.raldara.yishuxiyi.domain.VerifyIdentity;
import com.raldara.yishuxiyi.util.LogUtil;
import com.raldara.yishuxiyi.util.ThreadUtil;
import com.raldara.yishuxiyi.util.ToastUtil;
import com.raldara.yishuxiyi.util.UserUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Fills BaseActivity's hooks: createActivityImpl sets the layout, initView binds the views and
 * listeners, and initData builds the photo strip. The activity itself is the click listener for
 * the form and for both popup views, so every tap is handled in onClick by view id.
 */
public class ConfirmActivity extends BaseActivity {

    private LinearLayout mPersonal_view;
    private LinearLayout mCompany_view;
    private TextView mCompany_item;
    private TextView mPeronal_item;

    private TextView mCompany_name;
    private TextView mPersonal_warn;
    private TextView mCompany_warn;
    private TextView mBack;
    private TextView mSubmit;
    private TextView mType;
    private TextView mTake_Photo;
    private TextView mSelect_Photo;
    private EditText mName;
    private EditText mNum;
    private EditText mAttn_name;
    private EditText mAttn_num;

    private HorizontalListView mHorzonal_listview;

    private PopupWindow MyPopWindow;
    private PopupWindow TypePopWindow;

    private View mPhotoPopView;
    private View mTypePopView;
    /**
     * 1 means personal and 2 means company. It starts as personal and is switched by the type
     * popup items. submitIdentity uses it to choose which name, number and picture fields to fill.
     */
    private int verifyType = 1;
    private Uri uri;
    /**
     * Path of the latest gallery pick or camera shot. It is appended to url_list only once that
     * photo's preview has been added.
     */
    private String url;
    /**
     * Overwritten by each getImgId call just before the upload task is started with it.
     */
    private File mFile;
    /**
     * File name sent with every upload. For a gallery pick it is the last segment of the content
     * Uri path; for a camera shot it is the generated timestamp name.
     */
    private String mFile_name;
    /**
     * Counts successful uploads in the current round. submitIdentity runs when this equals
     * url_list.size(). It is reset to 0 when a round starts and when verification ends.
     */
    private int count;//上传图片的数量

    private TextView mBakck;

    /**
     * File paths of the chosen photos, in the order they were added. Each preview is inserted at
     * adapter position getCount() - 1, ahead of the add-photo tile, alongside its path here.
     */
    private ArrayList<String> url_list = new ArrayList<String>();
    /**
     * One id per photo of the current round, in the order of url_list, set as each upload reports
     * success.
     */
    private ArrayList<Long> imgId_list = new ArrayList<Long>();
    /**
     * Holds the photo previews plus the add-photo tile added in initData; tapping that tile opens
     * the photo popup.
     */
    private HorizontalListViewAdapter adapter;

    /**
     * Array copy of imgId_list, built in submitIdentity and read when the picture ids are
     * assigned.
     */
    private Long[] images_id = null;

    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.activity_confirm);
    }

    @Override
    protected void initView() {
        HeaderView header = new HeaderView(mContext);
        header.setHeaderTitle("身份验证");
        header.getBackBtn().setVisibility(View.VISIBLE);
        setHeadView(header);

        mType = (TextView) findViewById(R.id.type);
        mName = (EditText) findViewById(R.id.name);
        mNum = (EditText) findViewById(R.id.num);
        mSubmit = (TextView) findViewById(R.id.submit);
        mPersonal_warn = (TextView) findViewById(R.id.personal_warn);
        mPersonal_view = (LinearLayout) findViewById(R.id.personal_view);
        mCompany_name = (TextView) findViewById(R.id.company_name);
        mAttn_name = (EditText) findViewById(R.id.attn_name);
        mAttn_num = (EditText) findViewById(R.id.attn_num);
        mCompany_warn = (TextView) findViewById(R.id.company_warn);
        mCompany_view = (LinearLayout) findViewById(R.id.company_view);

        // Both popup contents are inflated once and kept. Each tap wraps the same view in a new
        // PopupWindow, so the listeners bound below keep working across openings.
        mPhotoPopView = LayoutInflater.from(mContext).inflate(R.layout.take_photo_popwindow, null);
        mTypePopView = LayoutInflater.from(mContext).inflate(R.layout.type_popuwindow, null);


        mTake_Photo = (TextView) mPhotoPopView.findViewById(R.id.take_photo);
        mSelect_Photo = (TextView) mPhotoPopView.findViewById(R.id.select_photo);
        mBack = (TextView) mPhotoPopView.findViewById(R.id.back);

        mPeronal_item = (TextView) mTypePopView.findViewById(R.id.personal_item);
        mCompany_item = (TextView) mTypePopView.findViewById(R.id.company_item);
        mBakck = (TextView) mPhotoPopView.findViewById(R.id.back);

        mHorzonal_listview = (HorizontalListView) findViewById(R.id.horzontal_listView);

        mType.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mSelect_Photo.setOnClickListener(this);
        mTake_Photo.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mPeronal_item.setOnClickListener(this);
        mCompany_item.setOnClickListener(this);
        mHorzonal_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the last item, the add-photo tile, opens the popup, and taps on previews do
                // nothing. For example, with two photos getCount() is 3, so position 2 opens it.
                if (position == adapter.getCount() - 1) {
                    // Builds a full-screen popup per tap and keeps it in MyPopWindow, which the
                    // take_photo, select_photo and back cases dismiss.
                    MyPopWindow = new PopupWindow(mPhotoPopView,
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    MyPopWindow.setFocusable(true);
                    MyPopWindow.setOutsideTouchable(true);
                    MyPopWindow.setTouchable(true);
                    //解决popuwindow被软键盘挡住的问题
                    MyPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                    MyPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    MyPopWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });


    }

    @Override
    protected void initData() {
        adapter = new HorizontalListViewAdapter(mContext);
        // The add-photo button image becomes the strip's first item, and its only item until
        // photos are picked.
        Drawable drawable = getResources().getDrawable(R.drawable.photo_btn);
        adapter.add(drawable);
        mHorzonal_listview.setAdapter(adapter);
    }

    /**
     * Starts one upload per queued path. Uploads may finish in any order, and count decides when
     * all are done. Ids and count of an earlier submit are dropped.
     */
    private void upLoadImg() {
        imgId_list.clear();
        count = 0;
        for (int i = 0; i < url_list.size(); i++) {
            // A null placeholder per index lets getImgId call set(index, id) whatever order the
            // replies come back in.
            imgId_list.add(null);
            getImgId(url_list.get(i), i);
            Log.i("tag", "url_list.get(i)-----i" + i + "-----" + url_list.get(i));

        }

    }

    /**
     * Each call passes the File built here. The name sent with it is mFile_name, set by the latest
     * gallery pick or camera shot. The id goes to the photo's place in url_list.
     */
    private void getImgId(String path, final int index) {
        mFile = new File(path);
        // The upload task gets the context, the file and mFile_name. Its listener handles success
        // and failure separately.
        MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.UP_LOADIMG, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");

                //成功
                if (result == Task.RESULT_OK) {
                    ResponseImpl resp = (ResponseImpl) bundle.getSerializable("data");
                    Object data = resp.getData();
                    // Only an Img payload counts as a success. Any other payload is neither stored
                    // nor counted.
                    if (data instanceof Img) {
                        Img img = (Img) data;

                        imgId_list.set(index, img.getId());
                        LogUtil.d("BaseActivity", "图片上传成功");
                        count++;
                        Log.i("tag", "+count-----i" + count);
                        // The last successful reply starts verification. For example, with three
                        // photos the third success calls submitIdentity. A failed upload is not
                        // counted, so that round does not reach submitIdentity.
                        if (count == url_list.size()) {
                            submitIdentity();
                        }
                    }
                } else {//失败
                    // The loading view is hidden through ThreadUtil.runOnUiThread, which keeps the
                    // view change on the UI thread.
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setLoadingViewGone();
                        }
                    });
                    ToastUtil.showToastShort(mContext, "图片上传失败");
                }
            }
        }, mContext, mFile, mFile_name);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //提交认证
            case R.id.submit:
                // The loading view stays up until an upload fails or the verification task
                // answers.
                setLoadingViewVisible();
                if (url_list.size() > 0 && url_list != null) {
                    upLoadImg();
                } else {
                    // With no photos queued, nothing is uploaded and the loading view is hidden
                    // again at once.
                    setLoadingViewGone();
                    ToastUtil.showToastShort(mContext, "未选择图片");
                }
                break;
            //选择类型
            case R.id.type:
                // The type popup is as wide as the type field. It drops below the photo strip,
                // shifted right by the field's width and down by one and a half times its height;
                // for example, a 300 by 40 field gives offsets of 300 and 60.
                TypePopWindow = new PopupWindow(mTypePopView, mType.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                TypePopWindow.setFocusable(true);
                TypePopWindow.setTouchable(true);
                TypePopWindow.setOutsideTouchable(true);
                TypePopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                TypePopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                TypePopWindow.showAsDropDown(mHorzonal_listview, mType.getWidth(), mType.getHeight() * 3 / 2);
                break;
            //选择个人
            case R.id.personal_item:
                // Personal mode shows the personal inputs and hint and hides the company ones.
                // Setting verifyType to 1 makes submitIdentity read mName and mNum.
                mType.setText(R.string.personal);
                mPersonal_view.setVisibility(View.VISIBLE);
                mCompany_view.setVisibility(View.GONE);
                mPersonal_warn.setVisibility(View.VISIBLE);
                mCompany_warn.setVisibility(View.GONE);
                verifyType = 1;
                TypePopWindow.dismiss();
                break;
            //选择公司
            case R.id.company_item:
                // Company mode shows the company inputs and hint. Setting verifyType to 2 makes
                // submitIdentity read mCompany_name and send an empty identity number.
                mType.setText(R.string.company);
                mPersonal_view.setVisibility(View.GONE);
                mCompany_view.setVisibility(View.VISIBLE);
                mPersonal_warn.setVisibility(View.GONE);
                mCompany_warn.setVisibility(View.VISIBLE);
                verifyType = 2;
                TypePopWindow.dismiss();
                break;
            //拍照上传
            case R.id.take_photo:

                // Starts a camera capture with no output Uri. onActivityResult then reads the
                // small bitmap returned in the result extras under request code 10000.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, 10000);
                MyPopWindow.dismiss();
                break;
            //相册选择上传
            case R.id.select_photo:
                // Request code 10001 sends the chosen image's content Uri to the gallery branch of
                // onActivityResult.
                Intent intent1 = new Intent();
                // 开启Pictures画面Type设定为image
                intent1.setType("image/*");
                // 使用Intent.ACTION_GET_CONTENT这个Action
                intent1.setAction(Intent.ACTION_GET_CONTENT);
                // 取得相片后返回本画面
                startActivityForResult(intent1, 10001);

                MyPopWindow.dismiss();
                break;
            //返回
            case R.id.back:
                MyPopWindow.dismiss();
                break;
        }
    }

    /**
     * Copies the ids into images_id and builds a VerifyIdentity from verifyType and the form
     * fields, then sends it. When the reply is OK and isOK confirms it, or when the task fails,
     * the loading view is hidden and count is set back to 0.
     */
    private void submitIdentity() {
        ToastUtil.showToastShort(mContext, "开始身份认证");
        images_id = new Long[imgId_list.size()];
        for (int i = 0; i < imgId_list.size(); i++) {
            images_id[i] = imgId_list.get(i);

        }
        long mUser_Id = UserUtil.getCurrentUser().getId();
        if (mUser_Id <= 0) {
            ToastUtil.showToastShort(mContext, "用户信息错误");
        }
        VerifyIdentity mVerifyIdentity = new VerifyIdentity();
        mVerifyIdentity.setUserid(mUser_Id);
        mVerifyIdentity.setType(verifyType);

        if (verifyType == 1) {
            mVerifyIdentity.setName(mName.getText().toString());
        } else if (verifyType == 2) {
            mVerifyIdentity.setName(mCompany_name.getText().toString());
        }
        if (verifyType == 1) {
            mVerifyIdentity.setIdentityNum(mNum.getText().toString());
        } else if (verifyType == 2) {
            mVerifyIdentity.setIdentityNum("");
        }
        // The agent name and agent number are sent for both types.
        mVerifyIdentity.setAgencyNum(mAttn_num.getText().toString());
        mVerifyIdentity.setAgencyName(mAttn_name.getText().toString());
        // The ids go into the picture fields in the order of the photos, as in OpenPersonalShopActivity.
        for (int i = 0; i < images_id.length; i++) {
            // Personal ids go in order: index 0 to setIdentityUpPicId, index 1 to
            // setIdentityDownPicId, and any later index to setIdentityHandsPicId, so a fourth
            // photo replaces the third one's id. For a company, index 0 goes to the organization
            // picture and every later index to the license picture. Each Long id is narrowed to
            // int.
            if (verifyType == 1) {
                if (i == 0) {
                    mVerifyIdentity.setIdentityUpPicId(images_id[i].intValue());
                } else if (i == 1) {
                    mVerifyIdentity.setIdentityDownPicId(images_id[i].intValue());
                } else {
                    mVerifyIdentity.setIdentityHandsPicId(images_id[i].intValue());
                }
            } else if (i == 0) {
                mVerifyIdentity.setOrganizationPicId(images_id[i].intValue());
            } else {
                mVerifyIdentity.setLicensePicId(images_id[i].intValue());
            }
        }

        // The verification task is given the context and the built VerifyIdentity.
        MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.VERIFY_IDENTITY, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                //成功
                if (result == Task.RESULT_OK) {
                    ResponseImpl resp = (ResponseImpl) bundle.getSerializable("data");
                    if (resp.isOK()) {
                        setLoadingViewGone();
                        ToastUtil.showToastShort(mContext, "身份认证成功");
                        LogUtil.d("BaseActivity", "身份认证成功");
                        count = 0;
                    }
                } else {
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setLoadingViewGone();
                        }
                    });
                    ToastUtil.showToastShort(mContext, "身份认证失败");
                    count = 0;


                }
            }
        }, mContext, mVerifyIdentity);

    }

    /**
     * Both branches end by adding a preview before the add-photo tile and the photo's path to
     * url_list. If the preview cannot be built, the path is not queued either.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //相册
        if (10001 == requestCode && resultCode == RESULT_OK) {
            uri = data.getData();
            Log.i("tag", "uri:" + uri);
            // Splits the Uri path on "/" and keeps the last segment as the upload name. For
            // example, a path ending in /media/42 gives "42".
            String[] segments = uri.getPath().split("/");
            mFile_name = segments[segments.length - 1];
            if (uri != null) {
                url = "";
                try {
                    // Looks up a filesystem path through MediaStore's DATA column. If the query
                    // gives no cursor, no row or no such column, url stays empty and nothing is
                    // added.
                    Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                    if (null != cursor) {
                        if (cursor.moveToFirst()) {
                            int column_index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                            if (column_index > -1) {
                                url = cursor.getString(column_index);
                                Bitmap bitmap = null;
                                try {
                                    File file = new File(url);
                                    // Decodes the full image from the file to make the preview. An
                                    // IOException, or a decode that returns null, leaves this
                                    // photo out.
                                    bitmap = BitmapFactory.decodeStream(new FileInputStream(file));
                                    LogUtil.i("tag", "bitmap:" + bitmap);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (bitmap != null) {
                                    BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                                    adapter.add(bitmapDrawable, adapter.getCount() - 1);
                                    adapter.notifyDataSetChanged();
                                    url_list.add(url);
                                    LogUtil.i("tag", "bitmap:" + bitmap);
                                }
                                Log.i("tag", "url:" + url);

                            }
                        }
                        cursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }
        //拍照
        if (10000 == requestCode && resultCode == RESULT_OK) {
            //判断内存卡是否可用，可用才进行保存
            Bitmap bitmap = null;
            // Without mounted external storage, the shot is only logged and dropped.
            String state = Environment.getExternalStorageState();
            if (!state.equals(Environment.MEDIA_MOUNTED)) {
                Log.i("TestFile",
                        "SD card is not avaiable/writeable right now.");

            } else {

                DateFormat df = new DateFormat();
                // The name is the current time in yyyyMMdd_hhmmss format plus ".jpg". It is shown
                // in a toast and also becomes mFile_name.
                String name = df.format("yyyyMMdd_hhmmss", Calendar
                        .getInstance(Locale.CHINA)) + ".jpg";
                Toast.makeText(this, name, Toast.LENGTH_LONG).show();
                // The camera's bitmap comes from the extras under "data". It is written to the
                // file below as JPEG at quality 100.
                bitmap = (Bitmap) data.getExtras().get("data");
                FileOutputStream fos = null;
                File file = new File("/sdcard/Image/");
                file.mkdirs();// 创建文件夹
                String fileName = "/sdcard/Image/" + name;
                Log.i("tag", "fileName:" + fileName);
                url = fileName;
                mFile_name = name;
                try {
                    fos = new FileOutputStream(fileName);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);// 把数据写入文件
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // If the file cannot be opened, return skips adding the photo. The finally
                    // block still runs first and closes any open stream.
                    return;
                } finally {
                    try {
                        // 关闭流
                        if (fos != null) {
                            fos.flush();
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    // The preview uses the bitmap in memory rather than the saved file; url_list
                    // gets the saved path for upload.
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                    adapter.add(bitmapDrawable, adapter.getCount() - 1);
                    adapter.notifyDataSetChanged();
                    url_list.add(url);
                } catch (Exception e) {
                    Log.e("error", e.getMessage());
                }

            }
        }
    }

    /**
     * Backs the photo strip with Drawable items, one per ImageView. displayImage is left empty
     * because getView sets each drawable directly.
     */
    class HorizontalListViewAdapter extends BaseListAdapter<Drawable> {


        public HorizontalListViewAdapter(Context context) {
            super(context);
        }

        @Override
        public void displayImage(ImageView imageView, Object image) {

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;
            // Only a new row inflates the item layout and looks up its ImageView. A recycled row
            // reuses the holder stored in its tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.horzontal_listview_item, null);
                viewHolder.imgView = (ImageView) convertView.findViewById(R.id.take_photo);
                convertView.setTag(viewHolder);
            }
            viewHolder = (ViewHolder) convertView.getTag();
            // mList is the item list kept by BaseListAdapter; the position indexes it directly.
            viewHolder.imgView.setImageDrawable(mList.get(position));
            return convertView;
        }

        class ViewHolder {
            public ImageView imgView;
        }
    }


}
