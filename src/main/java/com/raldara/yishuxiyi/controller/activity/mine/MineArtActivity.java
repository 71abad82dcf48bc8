/*
 * Lets the user fill in an artist's details and pick a photo, then uploads the photo and submits
 * the artist. Tapping the photo opens the system image picker, and onActivityResult decodes the
 * chosen file, shows it and appends its path to url_list. A result with request code 10000 is
 * instead saved as a JPEG first. The header button runs getUploadAuthor, which checks the fields
 * into mUploadAuthor and starts one upload per stored path. Each upload that returns an Img stores
 * its id as the cover and only then calls editAuthor, so the upload must finish before the artist
 * is sent.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.raldara.yishuxiyi.domain.mine.Artist;
import com.raldara.yishuxiyi.util.ImageUtil;
import com.raldara.yishuxiyi.util.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.util.TextUtils;

public class MineArtActivity extends BaseActivity {
  private TextView mAdd;
  private EditText mAuthor_name;
  private TextView mSex;
  private TextView mYear;
  private TextView mCity;
  private TextView mUniversity;
  private EditText mDes;
  private LinearLayout mPhoto_content;
  private ImageView mPhoto;
  private Uri uri;
  /**
   * Local file path of the latest picked or saved image; it is set to empty before each gallery
   * conversion.
   */
  private String url;
  private ArrayList<Long> imgId_list = new ArrayList<Long>();
  /**
   * Paths of the images waiting to be uploaded; getUploadAuthor starts one upload per entry and
   * stops with a toast when the list is empty.
   */
  private ArrayList<String> url_list = new ArrayList<String>();
  /**
   * File handed to the upload task; getImgId overwrites it on every call.
   */
  private File mFile = null;
  /**
   * Last path segment of the picked URI, sent with the upload as the file name; the capture branch
   * leaves it unchanged.
   */
  private String mFile_name;
  /**
   * Artist built by getUploadAuthor; the upload callback adds its cover image id before editAuthor
   * sends it.
   */
  private Artist mUploadAuthor;

  @Override
  protected void createActivityImpl() {
    setContentView(R.layout.activity_mineart);
  }

  @Override
  protected void initView() {
    HeaderView head = new HeaderView(mContext);
    head.setHeaderTitle("添加艺术家");
    head.getBackBtn().setVisibility(View.VISIBLE);
    head.getLogoImage().setVisibility(View.GONE);
    head.getTitle().setVisibility(View.VISIBLE);

    View header_layout = LayoutInflater.from(mContext).inflate(R.layout.fragment_mine_header_view, null);
    mAdd = (TextView) header_layout.findViewById(R.id.edit_account);
    mAdd.setText("确认添加");
    mAdd.setOnClickListener(this);
    head.addHeaderRightView(header_layout);
    this.setHeadView(head);
    mAuthor_name = (EditText) findViewById(R.id.author_name);
    mSex = (TextView) findViewById(R.id.sex);
    mYear = (TextView) findViewById(R.id.year);
    mCity = (TextView) findViewById(R.id.city);
    mUniversity = (TextView) findViewById(R.id.university);
    mDes = (EditText) findViewById(R.id.des);
    mPhoto_content = (LinearLayout) findViewById(R.id.photo_content);
    mPhoto_content.setOnClickListener(this);
    mPhoto = (ImageView) findViewById(R.id.photo);
    mPhoto.setOnClickListener(this);
  }



  @Override
  protected void initData() {
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
    // Removes entries from url_list and then opens the picker, so the next chosen path is added
    // after whatever remains.
    case R.id.photo:// 选择图片
      if (url_list != null) {
        for (int i = 0; i < url_list.size(); i++) {
          url_list.remove(i);
        }
        getPhoto();
      }
      break;
    case R.id.edit_account:
      getUploadAuthor();
      break;
    }
  }

  /**
   * Checks the form and fills mUploadAuthor; the loading view is shown first and hidden again on
   * each early return.
   */
  private void getUploadAuthor() {
    setLoadingViewVisible();
    mUploadAuthor = new Artist();
    // Name, year, city, school and description must all be non-empty; the sex view is not read.
    if (mAuthor_name.getText().toString().equals("") | mYear.getText().toString().equals("") || mCity.getText().toString().equals("")
        || mUniversity.getText().toString().equals("") || mDes.getText().toString().equals("")) {
      ToastUtil.showToastShort(mContext, "请输入正确的参数切不能为空");
      setLoadingViewGone();
      return;
    }
    mUploadAuthor.setName("" + mAuthor_name.getText().toString());
    mUploadAuthor.setAward(" 未知奖项");
    // The year text becomes an int birthday, e.g. "1980" gives 1980.
    mUploadAuthor.setBirthday(Integer.parseInt(("" + mYear.getText().toString())));
    mUploadAuthor.setCity("" + mCity.getText().toString());
    mUploadAuthor.setInstitute("" + mUniversity.getText().toString());
    mUploadAuthor.setIntroduce("" + mDes.getText().toString());
    // Submission goes on asynchronously inside getImgId's callback, and this method returns right
    // after starting the uploads.
    if (url_list.size() != 0) {
      for (int i = 0; i < url_list.size(); i++) {
        getImgId(url_list.get(i));
      }
    } else {
      ToastUtil.showToastShort(mContext, "请选择图片上传");
      setLoadingViewGone();
      return;
    }

  }

  /**
   * Sends the finished artist with the EDIT_AUTHOR task; only a RESULT_OK bundle is handled. On a
   * successful response it opens the full artist list with argument 0 and closes this screen.
   */
  private void editAuthor(Artist mUploadAuthor) {
    MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.EDIT_AUTHOR, new AbstractTaskListener() {

      @Override
      public void onFinish(Bundle bundle) {
        int result = bundle.getInt("result");
        if (result == Task.RESULT_OK) {
          ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
          if (baseResp.isOK()) {
            Log.i("tag", "----baseResp.isOK()" + baseResp.isOK());
            setLoadingViewGone();
            ToastUtil.showToastShort(mContext, "艺术家信息编辑成功");
            setLoadingViewGone();
            UIControl.Common.startAllArtistListActivity(mContext, 0);
            finish();
          } else {
            ToastUtil.showToastShort(mContext, "艺术家信息编辑失败");
            setLoadingViewGone();
          }
        }
      }

    }, mContext, mUploadAuthor);

  }

  /**
   * Uploads the file at url2 under mFile_name; when the response data is an Img, its id is turned
   * into an int through its string form, set as the default cover, and then the artist is
   * submitted.
   */
  private void getImgId(String url2) {
    mFile = new File(url2);
    MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.UP_LOADIMG, new AbstractTaskListener() {

      @Override
      public void onFinish(Bundle bundle) {
        int result = bundle.getInt("result");
        if (result == Task.RESULT_OK) {
          ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
          Object content_ob = baseResp.getData();
          if (content_ob instanceof Img) {
            Img img = (Img) content_ob;
            mUploadAuthor.setDefaultCoverImgId(Integer.valueOf(("" + img.getId().toString())));
            editAuthor(mUploadAuthor);
          }
        } else {
          // A failed upload hides the loading view and shows a generic toast plus the error
          // carried in the bundle.
          setLoadingViewGone();
          ToastUtil.showToastShort(mContext, "图片上传失败");
          showErrorMsg(bundle);
        }

      }

    }, mContext, mFile, mFile_name);
  }

  private void getPhoto() {
    // 选择图片
    Intent intent = new Intent();
    intent.setType("image/*");
    intent.setAction(Intent.ACTION_GET_CONTENT);
    startActivityForResult(intent, 10001);
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if ((requestCode == 10001) && (resultCode == RESULT_OK)) {

      uri = data.getData();
      Log.i("tag", "uri:" + uri);

      if (uri != null) {
        // The file name is the last path segment, e.g. a URI path "/external/images/media/42"
        // gives "42".
        String[] segments = uri.getPath().split("/");
        mFile_name = segments[segments.length - 1];
        url = "";// 记录图片的地址
        try {
          // ImageUtil turns the content URI into a file path. An empty path shows an error
          // message, and any exception here is only printed.
          url = ImageUtil.uri2filePath(uri, mContext);
          if (!TextUtils.isEmpty(url)) {
            Bitmap bitmap = null;
            try {
              File file = new File(url);
              FileInputStream in = new FileInputStream(file);
              bitmap = BitmapFactory.decodeStream(in);

            } catch (IOException e) {
              e.printStackTrace();
            }
            // The path is queued only when the file decodes to a bitmap, so an image that cannot
            // be decoded is neither shown nor uploaded.
            if (null != bitmap) {
              mPhoto.setImageBitmap(bitmap);
              url_list.add(url);
            }
          } else {
            showMsg("选择图片错误");
          }

        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    // Handles a result whose bitmap comes in the "data" extra; it is written as a JPEG at quality
    // 100 to a timestamped file under /sdcard/Image/, then its path is queued and shown.
    if ((10000 == requestCode) && (resultCode == RESULT_OK)) {

      // Without mounted external storage the result is dropped and nothing is queued.
      if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        Log.i("TestFile", "SD card is not avaiable/writeable right now.");
        return;
      }
      // The name is the date and time, with a 12-hour hour field, plus ".jpg".
      String name = new DateFormat().format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
      Toast.makeText(this, name, Toast.LENGTH_LONG).show();
      Bitmap bitmap = (Bitmap) data.getExtras().get("data");
      File file = new File("/sdcard/Image/");
      file.mkdirs();
      String fileName = "/sdcard/Image/" + name;
      Log.i("tag", "fileName:" + fileName);
      url = fileName;
      FileOutputStream fos = null;
      try {
        fos = new FileOutputStream(fileName);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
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
        @SuppressWarnings("deprecation")
        BitmapDrawable bd = new BitmapDrawable(bitmap);
        url_list.add(url);
        mPhoto.setImageBitmap(bitmap);
      } catch (Exception e) {
        Log.e("error", e.getMessage());
      }
    }

  }
}
