/*
 * Lets the signed-in user edit their name, introduction and avatar. initData loads the current
 * User through the GET_USER_INFO task and fills the form. Tapping the avatar opens a popup for the
 * camera or the image picker, and onActivityResult stores the chosen image's path in url and its
 * name in mFile_name. On save, a non-null url first runs upLoadImg, whose success passes the new
 * image id to updateUserInfo; otherwise updateUserInfo runs directly. Both paths copy the form
 * fields into the shared user object before sending EDIT_USER_INFO.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.raldara.yishuxiyi.domain.Img;
import com.raldara.yishuxiyi.domain.User;
import com.raldara.yishuxiyi.util.ImageUtil;
import com.raldara.yishuxiyi.util.LogUtil;
import com.raldara.yishuxiyi.util.ThreadUtil;
import com.raldara.yishuxiyi.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

/**
 *    Description:编辑账号信息界面
 */
public class AccountEditActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mPhoto;//头像
    private EditText mName ;//姓名
    private EditText mIntrodcution;//介绍信息
    private TextView mBtn;//保存按钮
    /**
     * Set only when GET_USER_INFO returns a User; updateUserInfo writes into this object, so
     * saving depends on the load having succeeded.
     */
    private User user = null;
    private View mPopView;
    private TextView mTake_Photo;//拍照
    private TextView mSelect_Photo;//本地相册
    private TextView mBakck;//返回
    private   PopupWindow MyPopWindow;
    /**
     * Local file path of a newly taken or picked image; null means no new image, and save then
     * skips the upload step.
     */
    private String url;
    private Uri uri=null;
    private File mFile;
    /**
     * File name sent with mFile to the upload task: the last URI path segment for picked images,
     * or the generated timestamp name for camera shots.
     */
    private String mFile_name;

    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.activity_account_edit);
    }

    /**
     * 初始化界面
     */
    @Override
    protected void initView() {
        HeaderView headerView = new HeaderView(mContext);
        headerView.setHeaderTitle("账号信息编辑");
        setHeadView(headerView);
        headerView.getBackBtn().setVisibility(View.VISIBLE);
        mPhoto = (ImageView) findViewById(R.id.edit_photo);

        mName = (EditText) findViewById(R.id.edit_name);
        mIntrodcution = (EditText) findViewById(R.id.edit_introduction);
        mBtn = (TextView) findViewById(R.id.save_btn);

        mPopView = LayoutInflater.from(mContext).inflate(R.layout.take_photo_popwindow,null);
        mTake_Photo = (TextView) mPopView.findViewById(R.id.take_photo);
        mSelect_Photo = (TextView) mPopView.findViewById(R.id.select_photo);
        mBakck = (TextView) mPopView.findViewById(R.id.back);

        mTake_Photo.setOnClickListener(this);
        mSelect_Photo.setOnClickListener(this);
        mBakck.setOnClickListener(this);
        mPhoto.setOnClickListener(this);
        mBtn.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // The loading view stays up until the task's onFinish hides it.
        setLoadingViewVisible();
        MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.GET_USER_INFO, new AbstractTaskListener() {

            @Override
            public void onFinish(Bundle data) {
                int result = data.getInt("result");
                setLoadingViewGone();
                if (result == Task.RESULT_OK) {
                    ResponseImpl entity = (ResponseImpl) data.getSerializable("data");
                    Object obj = entity.getData();
                    // Only a User payload fills the form; any other payload just leaves the
                    // loading view hidden.
                    if (obj instanceof User) {
                        user = (User) obj;
                        setView(user);
                    }
                } else {
                    setErrorViewVisible();
                }
            }
        }, mContext);
    }

    /**
     * 上传图片
     */
    private void upLoadImg() {
        // url must hold a file path here; for a picked image it stays the empty string if path
        // conversion threw.
        mFile = new File(url);
        MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.UP_LOADIMG, new AbstractTaskListener(false) {
            @Override
            public void onFinish(Bundle data) {
                int result = data.getInt("result");
                if (result == Task.RESULT_OK) {
                    ResponseImpl baseResp = (ResponseImpl) data.getSerializable("data");
                    Object obj = baseResp.getData();
                    if (obj instanceof Img) {
                        Img mimg = (Img) obj;
                        // Chains into the edit request; the loading view shown by save stays
                        // visible until that second request finishes.
                        updateUserInfo(mimg.getId());//图片上传成功后更新用户信息
                        LogUtil.d("BaseActivity", "图片上传成功");
                    }
                } else {
                    // Only the failure path hides the loading view here; on success
                    // updateUserInfo's listener hides it.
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


    /**
     * 修改用户信息
     */
    private void updateUserInfo(Long iconId) {
        // A null id keeps the user's existing icon id, which is the no-new-image save path.
        if (iconId != null) {
            // The Long goes through its string form into an int, so an id above Integer.MAX_VALUE
            // makes parseInt throw NumberFormatException.
            user.setIconId(Integer.parseInt(iconId.toString()));
        }
        // Form text is copied into user before the request, so the in-memory user holds the edits
        // even if the save fails.
        user.setDescription(mIntrodcution.getText().toString());
        user.setName(mName.getText().toString());
        MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.EDIT_USER_INFO, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle data) {
                int result = data.getInt("result");
                setLoadingViewGone();
                if (result == Task.RESULT_OK) {
                    Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
                } else {
                    setErrorViewVisible();
                    Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, mContext, user);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_photo:
                // A new full-screen popup is built on each avatar tap, all sharing the single
                // mPopView inflated in initView.
                MyPopWindow =  new PopupWindow(mPopView,WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
                MyPopWindow.setFocusable(true);
                MyPopWindow.setOutsideTouchable(true);
                MyPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                MyPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                MyPopWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.save_btn:
                setLoadingViewVisible();
                // url is non-null after any accepted camera or picker result, so the image is
                // uploaded before the profile is edited.
                if(url!=null) {
                    upLoadImg();
                }else{updateUserInfo(null);}
                break;
            case R.id.take_photo:
                Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Request code 10000 marks the camera result in onActivityResult.
                startActivityForResult(mIntent, 10000);
                break;
            case R.id.select_photo:
                Intent mIntent1 = new Intent();
                mIntent1.setType("image/*");
                mIntent1.setAction(Intent.ACTION_GET_CONTENT);
                // Request code 10001 marks the picker result in onActivityResult.
                startActivityForResult(mIntent1, 10001);
                break;
            case R.id.back:
                // MyPopWindow is assigned on the avatar tap, which is what shows the popup holding
                // this button.
                MyPopWindow.dismiss();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent selectedImage) {
        super.onActivityResult(requestCode, resultCode, selectedImage);
        //选择本地相册处理
        if (10001 == requestCode) {
            if (resultCode == RESULT_OK) {
                uri = selectedImage.getData();
                // The name is the last path segment; for example, a path
                // "/external/images/media/42" gives mFile_name "42".
                String path = uri.getPath();
                String []segments = path.split("/");
                mFile_name=segments[segments.length-1];
                if (uri != null) {
                    LogUtil.d("BaseActivity", "displayImgUri:" + uri);//这里是打印displayImgUri
                    mPhoto.setImageURI(uri);
                    // If uri2filePath throws, url remains the empty string rather than null, so a
                    // later save still takes the upload path.
                    this.url="";
                    try {
                        this.url = ImageUtil.uri2filePath(uri, mContext);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
        }
        //相机以及图片结果处理
        if (10000 == requestCode) {
            if (resultCode == RESULT_OK) {
                // Without mounted external storage the shot is dropped and url keeps its previous
                // value.
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Log.i("TestFile","SD card is not avaiable/writeable right now.");
                    return;
                }
                DateFormat df = new DateFormat();
                // The hh pattern is a 12-hour clock field, and ".jpg" is appended to form the
                // saved file's name.
                String name = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                //如果文件夹内新建了同名的文件则覆盖并提示
                Toast.makeText(this, name, Toast.LENGTH_LONG).show();
                // The camera result carries a bitmap in the "data" extra, and that bitmap is what
                // gets written to disk.
                Bitmap bm = (Bitmap) selectedImage.getExtras().get("data");
                //只要我点击了拍照处理拍照按钮，那么就要将图片保存到我新建的文件夹中
                FileOutputStream fos = null;
                //创建文件夹
                File file = new File("/sdcard/Image/");
                file.mkdirs();// 创建文件夹
                //给新照的照片文件命名
                //新建保存图片的文件，，其中参数name是文件名
                String fileName = "/sdcard/Image/" + name;
                Log.i("tag", "fileName:" + fileName);
                // url and mFile_name are set before the write, so a save will try to upload this
                // path even if writing the file failed.
                this.url=fileName;
                mFile_name = name;
                try {
                    fos = new FileOutputStream(fileName);
                    // Quality 100 writes the JPEG at the highest quality setting.
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);//把数据写入文件
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        //关闭流
                        if (fos != null) {
                            fos.flush();
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                //显示照片
                try {
                    mPhoto.setImageBitmap(bm);

                } catch (Exception e) {
                    Log.e("error", e.getMessage());
                }
            }
        }
    }

    private void setView(User mUser) {
        // String concatenation turns a null description or name into the visible text "null".
        mIntrodcution.setText(""+mUser.getDescription());
        mName.setText(""+mUser.getName());
        mPhoto.setImageURI(ImageUtil.getImageUriAddress(mUser.getIconAddress()));
    }
}
