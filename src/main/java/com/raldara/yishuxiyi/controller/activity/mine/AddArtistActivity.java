/*
 * Screen for adding a new artist or editing an existing one, collecting name, sex, birth year,
 * city, country, institute, introduction and a cover photo. When an Artist arrives in the intent,
 * the screen is in edit mode: it reloads that artist from the server, fills the fields, and the
 * confirm button writes the fields back into it. Otherwise the fields go into a fresh Artist.
 * Photos come from the camera, or from a picked image that is then cropped, and each chosen file
 * path is collected in url_list. On confirm, a collected photo is uploaded first and its returned
 * image id becomes the cover, then the artist is submitted through the same edit task; a
 * successful submit returns RESULT_OK and closes the screen.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.raldara.coretool.util.ViewHolder;
import com.raldara.yishuxiyi.Constants;
import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.api.service.ResponseImpl;
import com.raldara.yishuxiyi.api.task.AbstractTaskListener;
import com.raldara.yishuxiyi.api.task.Task;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.api.task.impl.DiscoverTaskImpl;
import com.raldara.yishuxiyi.api.task.impl.MineTaskImpl;
import com.raldara.yishuxiyi.controller.activity.base.BaseActivity;
import com.raldara.yishuxiyi.controller.activity.view.HeaderView;
import com.raldara.yishuxiyi.controller.activity.view.XLZGNumberPicker;
import com.raldara.yishuxiyi.controller.adapter.BaseListAdapter;
import com.raldara.yishuxiyi.domain.Img;
import com.raldara.yishuxiyi.domain.mine.Artist;
import com.raldara.yishuxiyi.domain.other.DictionaryType;
import com.raldara.yishuxiyi.util.ImageLoaderUtil;
import com.raldara.yishuxiyi.util.ImageUtil;
import com.raldara.yishuxiyi.util.LogUtil;
import com.raldara.yishuxiyi.util.PhotoCropUtils;
import com.raldara.yishuxiyi.util.ToastUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * @ClassName: AddArtistActivity
 * @Description: 添加艺术家页面
 */
public class AddArtistActivity extends BaseActivity {
    /**
     * Text from the intent's content extra; when it is non-empty it prefills the name field.
     */
    private String content;
    private EditText mAuthor_name;
    private ImageView mPhoto;
    private LinearLayout mPhoto_content;
    private TextView mYear;
    private EditText mCity;
    private EditText mCountry;
    private TextView mUniversity;
    private EditText mDes;
    private TextView mSex;
    private ArrayList<String> list_sex;
    private ArrayList<String> list_university;
    /**
     * Local file path of the latest photo, set by the camera save or by the crop result;
     * compressImage appends it to url_list.
     */
    private String url;
    private Uri uri;
    private ArrayList<Long> imgId_list = new ArrayList<Long>();
    private ArrayList<String> url_list = new ArrayList<>(); // 存放图片url的集合
    private TextView mAdd;
    /**
     * Artist built for the add flow; showView also copies a loaded cover id into it, and that id
     * is what lets getUploadAuthor submit without a new photo.
     */
    private Artist mUploadAuthor = new Artist();
    private File mFile = null;
    /**
     * Name sent with the upload: the timestamped name for a camera shot, or the last path segment
     * of the cropped image.
     */
    private String mFile_name;
    /**
     * Non-null only in edit mode; it first holds the intent's artist and is replaced by the server
     * copy once getAuthor succeeds.
     */
    private Artist mArtist;
    /**
     * Read by the list popup's item listener at tap time to decide which field receives the chosen
     * item.
     */
    private int type = -1;//0 表示添加艺术家性别 1表示艺术院校

    @Override
    protected void createActivityImpl() {
        // A Serializable extra that is an Artist switches the screen to edit mode; any other
        // value, or no extra, leaves mArtist null and the screen adds a new artist.
        Serializable mSerializable = getIntent().getSerializableExtra("artist_type");
        content = getIntent().getStringExtra("content");
        if (mSerializable instanceof Artist) {
            mArtist = (Artist) mSerializable;
        }
        setContentView(R.layout.activity_mineart);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {

        HeaderView header = new HeaderView(mContext);
        header.setHeaderTitle("添加艺术家");
        header.getBackBtn().setVisibility(View.VISIBLE);
        header.getLogoImage().setVisibility(View.GONE);
        header.getTitle().setVisibility(View.VISIBLE);
        View v = LayoutInflater.from(mContext).inflate(
                R.layout.fragment_mine_header_view, null);
        mAdd = (TextView) v.findViewById(R.id.edit_account);
        // The same header button drives both modes, and onClick checks mArtist again to choose the
        // add or the edit path.
        if (mArtist == null) {
            mAdd.setText("确认添加");
        } else {
            mAdd.setText("确认编辑");
        }
        mAdd.setOnClickListener(this);
        header.addHeaderRightView(v);
        setHeadView(header);


        // 初始化View
        mAuthor_name = (EditText) findViewById(R.id.author_name);
        mSex = (TextView) findViewById(R.id.sex);
        mSex.setOnClickListener(this);
        mYear = (TextView) findViewById(R.id.year);
        mYear.setOnClickListener(this);
        mCity = (EditText) findViewById(R.id.city);
        mCountry = (EditText) findViewById(R.id.country);
        mUniversity = (TextView) findViewById(R.id.university);
        mUniversity.setOnClickListener(this);
        mDes = (EditText) findViewById(R.id.des);
        mPhoto_content = (LinearLayout) findViewById(R.id.photo_content);
        mPhoto_content.setOnClickListener(this);
        mPhoto = (ImageView) findViewById(R.id.photo);
        mPhoto.setOnClickListener(this);
        // The prefill happens before getAuthor, so in edit mode the loaded artist's name replaces
        // it once the response arrives.
        if (!TextUtils.isEmpty(content)) {
            mAuthor_name.setText(content);
        }

        if (mArtist != null) {
            getAuthor();
        }


    }

    /*
     * 若是为编辑艺术家则调用接口将原始数据填充
     */
    private void getAuthor() {
        // 从服务器获取艺术家信息
        DiscoverTaskImpl.getInstance().execute(mContext,
                TaskName.DiscoverTaskName.GET_AUTHOR,
                new AbstractTaskListener() {
                    @Override
                    public void onFinish(Bundle bundle) {
                        // Only a RESULT_OK bundle whose data is an Artist updates the screen; any
                        // other outcome leaves the fields as they were.
                        int result = bundle.getInt("result");
                        if (result == Task.RESULT_OK) {
                            ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                            Object object = baseResp.getData();
                            if (object instanceof Artist) {
                                mArtist = (Artist) object;
                                showView(mArtist);
                                setLoadingViewGone();
                            }
                        }
                    }
                }, mContext, mArtist.getId());
    }

    /*
     * 将原始数据显示到个页面上
     */
    private void showView(Artist mArtist) {
        mAuthor_name.setText(mArtist.getName());
        mSex.setText(mArtist.getSex());
        mCountry.setText(mArtist.getCountry());
        // The birth year is stored as a number; concatenating it with an empty string gives the
        // text that the confirm handler later parses back with Integer.parseInt.
        mYear.setText("" + mArtist.getBirthday());
        mCity.setText(mArtist.getCity());
        mUniversity.setText(mArtist.getInstitute());
        mDes.setText(mArtist.getIntroduce());
        // Requests a 100x100 scaled variant of the cover address, with the default icon as the
        // placeholder.
        ImageLoaderUtil.loadImage(mPhoto,
                ImageUtil.getScaleImageAddress(mArtist.getCoverPath(),
                        "100x100"), R.drawable.default_icon);
        // Copying the cover id into mUploadAuthor satisfies the cover check in getUploadAuthor
        // without a new upload.
        mUploadAuthor.setDefaultCoverImgId(mArtist.getDefaultCoverImgId());
        mUploadAuthor.setAward(" 获奖未知");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.photo: // 选择图片
                if (url_list != null) {
                    for (int i = 0; i < url_list.size(); i++) {
                        url_list.remove(i);
                    }

                    CreateSelectPhotoPopupWindow();
                }
                break;
            case R.id.sex://选择艺术家性别
                // type is set before the popup opens so that its item listener, which runs later,
                // writes the choice into mSex.
                type = 0;
                list_sex = new ArrayList<>();
                list_sex.add("男");
                list_sex.add("女");
                createPopwindow(list_sex);
                break;
            case R.id.year: // 选择出生
                createDatePopwindow();
                break;
            case R.id.university: // 选择艺术院校
                type = 1;
                list_university = new ArrayList<>();
                // Institute names come from the shared dictionary's getD3 list in its stored
                // order, so the tapped position maps straight back to a name.
                List<DictionaryType> list = Constants.CONSTANTS_DATA.DICTIONARY.getD3();
                for (DictionaryType mDictionaryType : list) {
                    list_university.add(mDictionaryType.getValue());
                }
                createPopwindow(list_university);
                break;
            case R.id.edit_account: // 添加艺术家或者编辑
                // With no artist passed in, the add path builds mUploadAuthor; otherwise the
                // fields are validated and written into mArtist.
                if (mArtist == null) {
                    getUploadAuthor();
                    break;
                } else {
                    // The non-short-circuit | evaluates every check, but the outcome matches ||:
                    // any empty field shows the toast and nothing is sent.
                    if (mAuthor_name.getText().toString().equals("") | mYear.getText().toString().equals("")
                            | mCountry.getText().toString().equals("") | mCity.getText().toString().equals("") | mUniversity.getText().toString().equals("")
                            | mDes.getText().toString().equals("") | mSex.getText().toString().equals("")) {
                        ToastUtil.showToastShort(mContext, "请输入正确的参数切不能为空");
                        setLoadingViewGone();
                    } else {
                        mArtist.setSex(mSex.getText().toString());
                        mArtist.setName("" + mAuthor_name.getText().toString());
                        mArtist.setAward(" 获奖未知");
                        mArtist.setCountry(mCountry.getText().toString());
                        // The year text comes from the picker or from the loaded birthday, so it
                        // holds digits; for example "1985" becomes 1985.
                        mArtist.setBirthday(Integer.parseInt("" + mYear.getText().toString()));
                        mArtist.setCity("" + mCity.getText().toString());
                        mArtist.setInstitute("" + mUniversity.getText().toString());
                        mArtist.setIntroduce("" + mDes.getText().toString());
                        // Without a newly chosen photo, the artist keeps the cover id it came
                        // with. Otherwise only the first collected path is uploaded, and its new
                        // image id becomes the cover before the edit is sent.
                        if (url_list == null || url_list.size() <= 0) { // 修改时未更改照片
                            editAuthor(mArtist);
                        } else {
                            getImgId(url_list.get(0), mArtist);//调用编辑艺术家的请求
                        }
                    }
                }
        }
    }

    /**
     * 选择拍照以及本地获取图片
     */
    private void CreateSelectPhotoPopupWindow() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_select_photo, null);
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);//创建窗口
        TextView take_photo = (TextView) view.findViewById(R.id.take_photo);
        TextView local_image = (TextView) view.findViewById(R.id.local_image);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);

        pop.setTouchable(true);
        pop.setOutsideTouchable(true);
        // The empty BitmapDrawable background, together with setOutsideTouchable, lets PopupWindow
        // close when the user touches outside it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAtLocation(view, Gravity.CENTER, 0, 0);

        // Each option starts its flow and then dismisses the popup; the chosen photo arrives later
        // in onActivityResult.
        take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCameraPhoto();
                pop.dismiss();
            }
        });
        local_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLocalPhoto();
                pop.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
    }

    /**
     * 选择艺术家出生年份
     */
    private void createDatePopwindow() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.time_select_popupwindow, null);//生成一个view
        // The full-screen popup is focusable so that the number picker receives touch and key
        // input while it is shown.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);//创建窗口
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(mYear, Gravity.CENTER, 0, 0);

        // 初始化View
        final XLZGNumberPicker mNumberPicker = (XLZGNumberPicker) view.findViewById(R.id.numberPicker);
        TextView mSubmit = (TextView) view.findViewById(R.id.submit);
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On submit, the picked number is written into the year field as text; cancel
                // leaves the field unchanged.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    mYear.setText("" + mNumberPicker.getValue());
                }
            }
        });
        TextView mCancel = (TextView) view.findViewById(R.id.cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        // The picker runs from 1900 up to the current system year and opens on the current year,
        // so no future birth year can be picked.
        Time t = new Time();
        t.setToNow(); // 取得系统时间。
        int year = t.year;
        mNumberPicker.setMinValue(1900);
        mNumberPicker.setMaxValue(year);
        mNumberPicker.setValue(year);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so the
        // value is chosen by scrolling rather than typing.
        mNumberPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    /*
     * 选择性别或艺术院校
     */
    private void createPopwindow(ArrayList<String> list) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.add_art_sex_popwindow, null);
        ListView mListView = (ListView) view.findViewById(R.id.listView);
        mListView.setDividerHeight(0);
        // The adapter shows the same strings, in the same order, that the item listener reads, so
        // one position indexes both.
        final BaseListAdapter adapter = new PopWindowAdapter(mContext);
        adapter.addAll(list);
        mListView.setAdapter(adapter);

        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // type decides which list and field a tapped position applies to; for example,
                // position 1 with type 0 writes the second sex option into mSex.
                if (type == 0) {
                    mSex.setText(list_sex.get(position));
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
                if (type == 1) {
                    mUniversity.setText(list_university.get(position));
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Adapter for the choice popup: each row shows one string from the list, and a row view is
     * reused when the ListView passes back an old one.
     */
    class PopWindowAdapter extends BaseListAdapter<String> {

        public PopWindowAdapter(Context c) {
            super(c);
        }

        /**
         * These rows have no images, so this hook does nothing.
         */
        @Override
        public void displayImage(ImageView imageView, Object obj) {

        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (null == view) {
                view = LayoutInflater.from(mContext).inflate(R.layout.add_art_popwindow_sex_item, null);
            }
            TextView mSex = ViewHolder.get(view, R.id.sex);
            mSex.setText(mList.get(position));
            return view;
        }
    }

    /*
     * 上传编辑后的艺术家
     */
    private void getUploadAuthor() {
        // 判断各项值，如不正确不执行上一个，若都正确，现将图片上传上去，再将上传的图片id赋上值
        if (mAuthor_name.getText().toString().equals("") | mYear.getText().toString().equals("")
                | mCountry.getText().toString().equals("") | mCity.getText().toString().equals("") | mUniversity.getText().toString().equals("")
                | mDes.getText().toString().equals("") | mSex.getText().toString().equals("")) {
            // Hiding the loading view here clears any indicator left from an earlier attempt
            // before the user corrects the fields.
            ToastUtil.showToastShort(mContext, "请输入正确的参数切不能为空");
            setLoadingViewGone();
        } else {
            mUploadAuthor.setSex(mSex.getText().toString());
            mUploadAuthor.setName("" + mAuthor_name.getText().toString());
            mUploadAuthor.setAward(" 获奖未知");
            mUploadAuthor.setCountry(mCountry.getText().toString());
            mUploadAuthor.setBirthday(Integer.parseInt("" + mYear.getText().toString()));
            mUploadAuthor.setCity("" + mCity.getText().toString());
            mUploadAuthor.setInstitute("" + mUniversity.getText().toString());
            mUploadAuthor.setIntroduce("" + mDes.getText().toString());
            // Each collected path is passed to getImgId, whose completion sets the cover id and
            // submits the artist.
            if (url_list.size() != 0) {
                for (int i = 0; i < url_list.size(); i++) {
                    getImgId(url_list.get(i), mUploadAuthor);
                }
            } else if (url_list.size() == 0 && mUploadAuthor.getDefaultCoverImgId() > 0) {
                editAuthor(mUploadAuthor);
            } else {
                ToastUtil.showToastShort(mContext, "请选择图片上传");
                setLoadingViewGone();
            }
        }
    }

    // 添加编辑后的艺术家信息
    private void editAuthor(Artist mUploadAuthor) {
        // The loading view stays visible until the task reports back; every branch of the callback
        // hides it again.
        setLoadingViewVisible();
        // Adding and editing both go through the EDIT_AUTHOR task with the full Artist object.
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.EDIT_AUTHOR, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == Task.RESULT_OK) {
                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    if (baseResp.isOK()) {
                        setLoadingViewGone();
                        setLoadingViewGone();
                        // The result intent carries no extras, so the caller only receives
                        // RESULT_OK.
                        Intent intent = new Intent(mContext, ArtistListActivity.class);
                        setResult(RESULT_OK, intent);
                        ToastUtil.showToastShort(mContext, "艺术家信息编辑成功");
                        finish();
                    } else {
                        ToastUtil.showToastShort(mContext, "艺术家信息编辑失败");
                        setLoadingViewGone();
                    }
                } else {
                    // A failed task, as opposed to a completed request that the server rejected,
                    // is reported through showErrorMsg with the bundle.
                    setLoadingViewGone();
                    showErrorMsg(bundle);
                }
            }
        }, mContext, mUploadAuthor);
    }

    /*
     * 添加艺术家上传封面照片
     */
    private void getImgId(String url, final Artist mArtist) {
        setLoadingViewVisible();//调用显示加载中布局
        // The file is kept in mFile and sent together with mFile_name, which holds whatever name
        // the latest camera or crop result set.
        mFile = new File(url);
        MineTaskImpl.getInstance().execute(this,
                TaskName.MineTaskName.UP_LOADIMG,
                new AbstractTaskListener() {
                    @Override
                    public void onFinish(Bundle bundle) {
                        int result = bundle.getInt("result");
                        if (result == Task.RESULT_OK) {
                            ResponseImpl baseResp = (ResponseImpl) bundle
                                    .getSerializable("data");
                            Object object = baseResp.getData();
                            // The edit request follows only when the data is an Img; the returned
                            // id is converted through its string form to an int before it becomes
                            // the cover id.
                            if (object instanceof Img) {
                                Img img = (Img) object;
                                mArtist.setDefaultCoverImgId(Integer.valueOf(img.getId().toString()));
                                editAuthor(mArtist);
                            }
                        } else {
                            // An upload failure hides the loading view and shows both a toast and
                            // the task's error message.
                            setLoadingViewGone();
                            ToastUtil.showToastShort(mContext, "图片上传失败");
                            showErrorMsg(bundle);
                        }
                    }
                }, mContext, mFile, mFile_name);
    }

    /**
     * Request code 10000 marks camera results in onActivityResult. No output location is given, so
     * the camera returns only a bitmap in the data extra.
     */
    private void getCameraPhoto() {
        Intent intent = new Intent();
        // 指定开启系统相机的Action
        intent.setAction("android.media.action.IMAGE_CAPTURE");
        startActivityForResult(intent, 10000);
    }

    /**
     * Request code 10001 marks gallery picks, which onActivityResult sends on to cropping.
     */
    private void getLocalPhoto() {
        Intent pickIntent = new Intent();
        pickIntent.setType("image/*");
        pickIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(pickIntent, 10001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (10001 == requestCode && resultCode == RESULT_OK) {
            // The picked content uri is turned into a file path and then into a uri for cropping;
            // the crop result comes back under PhotoCropUtils.REQUEST_CROP.
            PhotoCropUtils.cropImage(this, Uri.parse(ImageUtil.uri2filePath(intent.getData(), mContext)));
        }

        if (10000 == requestCode && resultCode == RESULT_OK) {
            LogUtil.d("BaseActivity", "拍照返回数据");
            String sdStatus = Environment.getExternalStorageState();
            // Without mounted external storage the method returns here, so the shot is neither
            // saved nor added to url_list, and the crop switch below is skipped.
            if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                Log.i("TestFile",
                        "SD card is not avaiable/writeable right now.");
                return;
            }
            DateFormat df = new DateFormat();
            // The file name is the capture time plus .jpg, and it also becomes mFile_name for the
            // upload.
            String time = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
            Toast.makeText(this, time, Toast.LENGTH_LONG).show();
            // The returned bitmap is written as JPEG at quality 100 into a fixed external-storage
            // folder, which is created first if it is absent.
            Bitmap bmp = (Bitmap) intent.getExtras().get("data");
            File file = new File("/sdcard/Image/");
            file.mkdirs();// 创建文件夹
            String fileName = "/sdcard/Image/" + time;
            LogUtil.i("BaseActivity", "fileName:" + fileName);
            url = fileName;
            mFile_name = time;
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(fileName);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);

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
                mPhoto.setImageBitmap(bmp);
                // The saved path joins url_list only after the preview is set, which makes it the
                // candidate for upload on confirm.
                url_list.add(url);
            } catch (Exception e) {
                Log.e("error", e.getMessage());
            }

        }
        switch (requestCode) {
            case PhotoCropUtils.REQUEST_CROP: // 裁剪返回
                // The crop target uri is read from a static field on PhotoCropUtils, not from the
                // returned intent.
                if (PhotoCropUtils.cropImageUri != null) {
                    uri = PhotoCropUtils.cropImageUri;
                    Log.i("tag", "uri:" + uri);
                    // The upload name is the last path segment; for example, a path ending in
                    // /crop/a1.jpg gives a1.jpg.
                    String[] segments = uri.getPath().split("/");
                    mFile_name = segments[segments.length - 1];
                    if (uri != null) {
                        url = "";
                        try {
                            url = ImageUtil.uri2filePath(uri, mContext);
                            // An empty path from the conversion shows an error toast and records
                            // nothing.
                            if (!TextUtils.isEmpty(url)) {
                                Bitmap bmp = null;
                                try {
                                    File file = new File(url);
                                    FileInputStream fis = null;
                                    fis = new FileInputStream(file);
                                    bmp = BitmapFactory.decodeStream(fis);
                                    LogUtil.d(
                                            "BaseActivity",
                                            " bitmap.getByteCount()0000000000000000:"
                                                    + bmp.getByteCount());
                                    LogUtil.d("BaseActivity",
                                            " url0000000000000000:" + url);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                if (bmp != null) {
                                    // compressImage shows the preview and records url, the cropped
                                    // file's path, in url_list.
                                    compressImage(bmp);
                                    LogUtil.i("tag", "bitmap:" + bmp);
                                }
                            } else {
                                ToastUtil.showToastShort(mContext, "图片出错");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    // 压缩图片
    private Uri compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Quality starts at 100 and drops by 10 while the size in whole megabytes, after integer
        // division, exceeds 3. For example, 5,000,000 bytes gives 5,000,000/1024/1024 = 4, so the
        // image is recompressed at 90. At 4,000,000 bytes the result is 3 and the loop stops, so
        // any image under 4 MiB passes.
        int options = 100;
        while (baos.toByteArray().length / 1024 / 1024 > 3) { // 循环判断如果压缩后图片是否大于3M,大于继续压缩
            baos.reset();// 重置baos即让下一次的写入覆盖之前的内容
            options -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片

        // The preview shows the compressed bitmap, but url_list receives url, so the later upload
        // sends the cropped file from disk rather than these bytes.
        mPhoto.setImageBitmap(bitmap);
        url_list.add(url);
        // The compressed bitmap is also inserted into the device's media store, and its uri
        // replaces the crop uri in the uri field; the caller ignores the returned value.
        uri = Uri.parse(MediaStore.Images.Media.insertImage(
                getContentResolver(), bitmap, null, null));
        return uri;
    }
}
