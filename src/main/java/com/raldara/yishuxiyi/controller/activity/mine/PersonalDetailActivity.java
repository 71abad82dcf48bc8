/*
 * Shows and edits the signed-in user's profile. initView builds the header with a save button and
 * wires the fields, and getUserInfo fetches the user through MineTaskImpl so that showView can
 * fill them in. A new avatar comes from the camera (request 10000, where the returned bitmap is
 * written to a JPEG file) or from the gallery (request 10001, handed to PhotoCropUtils and read
 * back under REQUEST_CROP); either path records the file path in url_list and previews the bitmap.
 * Saving copies the field text into the shared user object, then either saves at once or uploads
 * the first picture and saves from the upload callback. Logging out ends the session and clears
 * local credentials.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.raldara.yishuxiyi.controller.UIControl;
import com.raldara.yishuxiyi.controller.activity.base.BaseActivity;
import com.raldara.yishuxiyi.controller.activity.view.HeaderView;
import com.raldara.yishuxiyi.domain.Img;
import com.raldara.yishuxiyi.domain.User;
import com.raldara.yishuxiyi.util.ImageLoaderUtil;
import com.raldara.yishuxiyi.util.ImageUtil;
import com.raldara.yishuxiyi.util.LogUtil;
import com.raldara.yishuxiyi.util.PhotoCropUtils;
import com.raldara.yishuxiyi.util.SharedPreferencesUtil;
import com.raldara.yishuxiyi.util.TextViewShowMsg;
import com.raldara.yishuxiyi.util.ToastUtil;
import com.raldara.yishuxiyi.util.UserUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 修改个人资料
 */
public class PersonalDetailActivity extends BaseActivity {
    /**
     * Avatar preview; clicking it opens the camera/gallery popup, and picked pictures are shown
     * here before any upload.
     */
    private ImageView  mPhoto;
    private EditText mName;
    /**
     * Counter for the signature length, kept in the form "(n/60)" by the signature watcher.
     */
    private TextView mNum;
    private EditText mSign;
    private EditText mPhone;
    private EditText mEmail;
    private EditText mCity_contetn;
    private TextView mAddress_content;
    private LinearLayout mAddress;
    private LinearLayout mChange_password;
    private TextView mCancel_login;

    /**
     * Profile fetched by getUserInfo, null until that fetch succeeds; save edits this object in
     * place and saveUerInfo sends it whole.
     */
    private User user;
    /**
     * Header "保存" button; its click reaches onClick under the edit_account id.
     */
    private TextView mRight;
    /**
     * Uri of the last cropped image from PhotoCropUtils, also reassigned by compressImage.
     */
    private Uri uri;
    /**
     * Local file paths of pictures picked on this screen; when it is non-empty, save uploads the
     * first entry before saving the profile.
     */
    private ArrayList<String> url_list=new ArrayList<>();
    /**
     * Path of the most recent picture file, from the camera write or the crop result.
     */
    private String url;
    private File mFile=null;
    /**
     * File name sent with the upload, either the camera timestamp name or the last segment of the
     * cropped uri's path.
     */
    private String mFile_name;

    @Override
    protected void createActivityImpl() {
        // The layout must be set here because initView looks its views up by id.
        setContentView(R.layout.activity_personal_detail);
    }

    @Override
    protected void initView() {
        // The loading overlay stays up until the getUserInfo callback hides it.
        setLoadingViewVisible();
        HeaderView header = new HeaderView(mContext);
        header.getBackBtn().setVisibility(View.VISIBLE);
        header.getLogoImage().setVisibility(View.GONE);
        header.getTitle().setVisibility(View.VISIBLE);
        header.setHeaderTitle("个人信息");
        // The right-hand view is inflated from another layout; keeping its edit_account id is what
        // routes the save click into onClick's edit_account case.
        View v = LayoutInflater.from(mContext).inflate(R.layout.fragment_mine_header_view, null);
        mRight = (TextView) v.findViewById(R.id.edit_account);
        mRight.setText("保存");
        // The activity is the listener for every clickable view here, so all taps go through the
        // id switch in onClick.
        mRight.setOnClickListener(this);
        header.addHeaderRightView(v);
        setHeadView(header);

        mPhoto= (ImageView) findViewById(R.id.photo);
        mName= (EditText) findViewById(R.id.name);
        mNum= (TextView) findViewById(R.id.num);
        mSign= (EditText) findViewById(R.id.sign);
        mPhone= (EditText) findViewById(R.id.phone);
        mEmail= (EditText) findViewById(R.id.email);
        mCity_contetn= (EditText) findViewById(R.id.city_content);
        mAddress_content= (TextView) findViewById(R.id.address_content);
        mAddress= (LinearLayout) findViewById(R.id.address);
        mPhoto.setOnClickListener(this);
        mAddress.setOnClickListener(this);


        mChange_password= (LinearLayout) findViewById(R.id.change_password);
        mChange_password.setOnClickListener(this);
        mCancel_login= (TextView) findViewById(R.id.cancel_login);
        mCancel_login.setOnClickListener(this);

        //个人签名 限制字数
        mSign.addTextChangedListener(new TextWatcher() {
           private int selectionStart;
            private int selectionEnd;
            private CharSequence temp;
            @Override
           public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

           @Override
          public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Keeps the full text after each change so afterTextChanged can test it against
                // the 60-character limit.
                temp=charSequence;

          }

           @Override
          public void afterTextChanged(Editable editable) {
                int number=60-editable.length();
              // Refreshed on every edit, e.g. 12 characters show "(12/60)".
              mNum.setText("(" + editable.length() + "/60)");
               selectionStart=mSign.getSelectionStart();
              selectionEnd=mSign.getSelectionEnd();
             // Above 60 characters, the text from just before the cursor through the selection end
             // is deleted and written back; setText runs this watcher again on the shorter text.
             if(temp.length()>60){
                 editable.delete(selectionStart - 1, selectionEnd);
                  int tempSelection=selectionEnd;
                 mSign.setText(editable);
                  mSign.setSelection(tempSelection);
             }
              }
          });


    }

    @Override
    protected void initData() {
        // Only fetches the user; onResume also calls this while no user has been loaded.
        getUserInfo();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            //收货地址
            case R.id.address:
                UIControl.Common.StartAddressListActivity(mContext);
                break;
            case R.id.photo:
                if(url_list!=null){
                    for(int i=0;i<url_list.size();i++){
                        url_list.remove(i);
                    }
                    // The popup offers camera, gallery and cancel; the choice leads to
                    // onActivityResult.
                    CreateSelectPhotoPopupWindow();
                }
                break;
            case R.id.change_password:
                //修改密码
                UIControl.Common.StartMineChangePasswordActivity(mContext);
                break;
            case R.id.cancel_login:
                quit();
                break;

            //修改用户信息
            case R.id.edit_account:
                // Until the user has been fetched there is nothing to save into.
                if (user == null) {
                    break;
                }
          // The name field fills both name and nickName, and showView fills that field from
          // nickName.
          user.setName(mName.getText().toString());
            user.setPhone(mPhone.getText().toString());
                user.setMood(mSign.getText().toString());
                user.setNickName(mName.getText().toString());
                user.setEmail(mEmail.getText().toString());
                user.setCity(mCity_contetn.getText().toString());
               // Without a newly picked picture, the profile is saved at once, keeping the icon.
               // With a new picture, it is uploaded first and the save happens in the upload
               // callback.
               if(url_list.size()==0){
                   saveUerInfo();
               }
                // With a picked picture, only the upload starts here; getImgId sets the icon id
                // and then calls saveUerInfo.
                if(url_list.size()>0){
                    if(url_list.size()>0){
                        if(url_list.get(0)!=null){
                            getImgId(url_list.get(0));
                        }

                    }
                }

                break;
        }
    }



    /**
     * Full-width popup anchored to the bottom of the window. An empty BitmapDrawable background is
     * set because older PopupWindow versions need one for outside touches to dismiss it.
     */
    private void CreateSelectPhotoPopupWindow() {

        View v = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_select_photo, null);
        final PopupWindow pop = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView take_photo = (TextView) v.findViewById(R.id.take_photo);
        TextView local_image = (TextView) v.findViewById(R.id.local_image);
        TextView cancel = (TextView) v.findViewById(R.id.cancel);

        pop.setTouchable(true);
        pop.setOutsideTouchable(true);

        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop != null) {
                    // Each option starts its picker before dismissing the popup; cancel only
                    // dismisses.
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
    /**
     * No output uri is supplied, so the camera app returns only a small thumbnail in the "data"
     * extra, which onActivityResult reads under request 10000.
     */
    private void getCameraPhoto() {
        //打开相机拍照
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent,10000);


    }
    /**
     * On API levels above KitKat (19) ACTION_OPEN_DOCUMENT is used, otherwise ACTION_GET_CONTENT;
     * the result comes back under request 10001.
     */
    private void getLocalPhoto() {
        Intent intent = new Intent();
        intent.setType("image/*");
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        } else {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        }
        startActivityForResult(intent, 10001);

    }


    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // On success the fetched User is stored in the field and in UserUtil, then shown; on
        // failure the error view and a toast appear. A success whose data is not a User only hides
        // the loading view.
        MineTaskImpl.getInstance().execute(PersonalDetailActivity.this, TaskName.MineTaskName.GET_USER_INFO, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                setLoadingViewGone();
                if (result == Task.RESULT_OK) {
                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    Object bean = baseResp.getData();
                    if (bean instanceof User) {

                        user = (User) bean;
                        UserUtil.setInstance(user);
                        showView(user);
                    }
                } else {
                    setLoadingViewGone();
                    setErrorViewVisible();
                    ToastUtil.showToastShort(mContext, "用户信息获取失败");
                }
            }
        }, mContext);
    }


    /**
     * 保存用户的修改
     */
    private void saveUerInfo() {
        // The overlay shown here also covers the save that follows an upload; both result branches
        // hide it, and a failure passes the bundle to showErrorMsg.
        setLoadingViewVisible();
        MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.EDIT_USER_INFO, new AbstractTaskListener() {
            @Override
            public void onFinish(final Bundle bundle) {
                int result = bundle.getInt("result");
                setLoadingViewGone();
                if (result == Task.RESULT_OK) {
                    Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
                    setLoadingViewGone();
                } else {
                    setLoadingViewGone();
                    Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
                    showErrorMsg(bundle);
                }
            }

        }, mContext, user);

    }

    /**
     * 退出
     */
    private void quit() {
        setLoadingViewVisible();
        // On success, the global user and the stored certificate are cleared and the exit action
        // is sent through broadcastManager before the login screen opens.
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.QUIT, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                setLoadingViewGone();
                if (result == Task.RESULT_OK) {
                    // 清除用户信息
                    UserUtil.setInstance(null);
                    SharedPreferencesUtil.getInstance(mContext).clearUserCertificate();
                    Intent intent = new Intent("com.raldara.ysxy.action.exit");
                    broadcastManager.sendBroadcast(intent);
                    // 跳转至登陆界面
                    UIControl.Common.startLoginActivity(mContext, true);
                } else {
                    showErrorMsg(bundle);
                }
            }
        }, mContext);
    }

    private void showView(User user) {
        if (!TextUtils.isEmpty(user.getIconAddress())) {
            // A stored icon address is loaded at the "100x100" scale with default_icon as
            // placeholder; with no address, default_icon is set as the view background instead.
            ImageLoaderUtil.loadImage(mPhoto, ImageUtil.getScaleImageAddress(user.getIconAddress(), "100x100"), R.drawable.default_icon);
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                mPhoto.setBackground(getResources().getDrawable(R.drawable.default_icon));
            } else {
                mPhoto.setBackgroundDrawable(getResources().getDrawable(R.drawable.default_icon));
            }
        }


        TextViewShowMsg.ShowView(user.getNickName(),mName);

        if (user.getDefaultAddress()!= null) {
            // The default address is shown as province, city and street joined with no separator.
            TextViewShowMsg.ShowView(user.getDefaultAddress().getProvinceName() + user.getDefaultAddress().getCityName() + user.getDefaultAddress().getAddress(), mAddress_content);
        }

        TextViewShowMsg.ShowView(user.getPhone(), mPhone);
        TextViewShowMsg.ShowView(user.getMood(), mSign);
        TextViewShowMsg.ShowView(user.getEmail(), mEmail);
        TextViewShowMsg.ShowView(user.getCity(), mCity_contetn);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // User data is fetched again when the screen comes back while it has none yet. A fetched
        // user is kept, so edits survive a trip to the camera, gallery or address list.
        if (user == null) {
            initData();
        }
        // AddressListActivity leaves the chosen address in a static field; it is shown once and
        // cleared so a later resume does not apply it again.
        if (AddressListActivity.mShippingAddress != null) {
            mAddress_content.setText(""+AddressListActivity.mShippingAddress.getAddress());
        }
        AddressListActivity.mShippingAddress=null;




    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("BaseActivity", "onActivityResult");
        // The gallery uri is turned into a file path and handed to the cropper, whose result
        // returns separately under REQUEST_CROP.
        if (10001 == requestCode&&resultCode==RESULT_OK) {
            //相册照片
            LogUtil.d("BaseActivity", "相册返回数据");
            PhotoCropUtils.cropImage(this, Uri.parse(ImageUtil.uri2filePath(data.getData(), mContext)));

        }
        //拍照照片
        if (10000 == requestCode && resultCode == RESULT_OK) {
            //直接拍照
            LogUtil.d("BaseActivity", "拍照返回数据");
            // External storage must be mounted before the thumbnail is written; otherwise the
            // camera result is dropped.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Log.i("TestFile", "SD card is not avaiable/writeable right now.");
                return;
            }

            // The file name is a timestamp plus ".jpg", formatted with the China locale calendar,
            // and is also shown in a toast.
            String name = new DateFormat().format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) +".jpg";
            Toast.makeText(this, name, Toast.LENGTH_LONG).show();

            Bitmap bmp = (Bitmap) data.getExtras().get("data");
            FileOutputStream fop=null;
            //定义文件保存的路径
            String path = "/sdcard/Image/";
            File f = new File(path);
            f.mkdirs();
            String fileName = path + name;
            LogUtil.i("BaseActivity", "fileName:"+fileName);
            // url and mFile_name are set before writing so a later save uploads this file under
            // this name.
            url=fileName;
            mFile_name=name;
            try {
                // Written as JPEG at quality 100; if the file cannot be opened, the method returns
                // without previewing or recording the picture.
                fop = new FileOutputStream(fileName);
                // 将图像压缩到流
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fop);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }finally{
                // The stream is flushed and closed in finally, so the file is complete before its
                // path is added to url_list.
                if (fop != null) {
                    try {
                        fop.flush();
                        fop.close();
                    } catch (IOException e) {
                        e.printStackTrace();

                    }
                }
            }

            try{
                // The preview and the url_list entry are what make the next save upload this
                // picture.
                mPhoto.setImageBitmap(bmp);
                url_list.add(url);
            }catch(Exception e){
                Log.e("error", e.getMessage());
            }
        }
        // The crop result is handled by request code alone, whatever resultCode says.
        switch (requestCode) {
            case PhotoCropUtils.REQUEST_CROP:

                if (PhotoCropUtils.cropImageUri != null) {


                    uri = PhotoCropUtils.cropImageUri;
                    Log.i("tag","uri:"+uri);
                    // The upload name is the last path segment, e.g. a path "/a/b/crop.jpg" gives
                    // "crop.jpg".
                    String[] segments=uri.getPath().split("/");
                    mFile_name=segments[segments.length-1];
                    if (uri != null) {


                        Bitmap bmp ;
                        url = "";
                        try {
                             // The cropped uri becomes a file path, and the path is added to
                             // url_list only when that file decodes to a non-null bitmap; an empty
                             // path shows "图片出错".
                             url = ImageUtil.uri2filePath(uri, mContext);

                            if (!TextUtils.isEmpty(url)) {
                                bmp = null;
                                FileInputStream fis = null;
                                try {
                                    File file=new File(url);
                                    fis = new FileInputStream(file);
                                    bmp = BitmapFactory.decodeStream(fis);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if(bmp!=null) {
                                    mPhoto.setImageBitmap(bmp);
                                    url_list.add(url);
                                    LogUtil.i("tag","bitmap:"+bmp);
                                }
                            }else {
                                ToastUtil.showToastShort(mContext,"图片出错");
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }
    /**
     * Re-encodes the bitmap as JPEG, starting at quality 100 and lowering it by 10 while the
     * output exceeds 3 MB by integer division (4,194,304 bytes gives 4 > 3 and loops; 3,500,000
     * bytes gives 3 and stops), stopping at quality 10. The result is previewed, url is appended
     * to url_list, and the bitmap is inserted into MediaStore, whose returned uri is stored and
     * returned.
     */
    private Uri compressImage(Bitmap bitMap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        while (baos.toByteArray().length / 1024/1024 > 3) {
            baos.reset();
            options -= 10;
            bitMap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            if(options==10) break;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        mPhoto.setImageBitmap(bitmap);
        url_list.add(url);

        uri =
                Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null,null));

        return uri;
    }

    /**
     * Uploads the file at url under mFile_name. On an Img result, the returned id becomes the
     * user's icon id and saveUerInfo continues with the overlay still shown; on failure the
     * overlay is hidden and an error and toast are shown.
     */
    private void getImgId(String url){
        setLoadingViewVisible();
        mFile=new File(url);

        MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.UP_LOADIMG, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == Task.RESULT_OK) {
                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    Object bean = baseResp.getData();
                    if (bean instanceof Img) {
                       Img img= (Img) bean;
                        LogUtil.d("BaseActivity", "图片上传成功");
                        // The id goes through its string form into an Integer, so a non-numeric id
                        // throws NumberFormatException and the save does not run.
                        user.setIconId(Integer.valueOf(img.getId().toString()));

                            saveUerInfo();

                    }
                } else {
                    setLoadingViewGone();
                    showErrorMsg(bundle);
                    ToastUtil.showToastShort(mContext, "图片上传失败");
                }
            }
        }, mContext, mFile,mFile_name);
    }
}
