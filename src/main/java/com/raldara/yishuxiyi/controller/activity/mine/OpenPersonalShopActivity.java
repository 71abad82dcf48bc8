/*
 * Runs a form for applying to open a shop, in personal mode (three photos) or company mode (two
 * photos), and sends it as one verification request. Tapping a photo row stores a slot number in
 * `type`, opens a chooser, and starts the camera or the gallery. `onActivityResult` reads `type`
 * again to fill the preview and store the file path in that mode's list at that slot. On submit
 * the fields are checked and copied into `mVerify`, and every stored path is uploaded by its own
 * asynchronous task. When all the uploads have reported success, the returned picture ids are
 * placed in `mVerify` and `verifyIdentity` sends it.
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
import android.view.Gravity;
import android.view.KeyEvent;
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
import com.raldara.yishuxiyi.domain.mine.Verify;
import com.raldara.yishuxiyi.util.ImageUtil;
import com.raldara.yishuxiyi.util.LogUtil;
import com.raldara.yishuxiyi.util.PhotoCropUtils;
import com.raldara.yishuxiyi.util.ToastUtil;
import com.raldara.yishuxiyi.util.UserUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class OpenPersonalShopActivity extends BaseActivity{

	private HeaderView header;
	private TextView mSubmit;
	/**认证类型  1：个人（默认）2：企业*/
	private int category_type = 1;
	/**个人*/
	private LinearLayout mPersonal_Item;
	/**企业*/
	private LinearLayout mCompany_Item;
	/**
	 * Selection marks for the two modes; `onClick` shows one and hides the other when
	 * `category_type` changes.
	 */
	private ImageView mPersonal_Icon,mCompany_Icon;
	/**个人信息*/
	private LinearLayout mPersonal_information;
	/**企业信息*/
	private LinearLayout mCompany_Information;
	/**模板样式*/
	private LinearLayout mModel;
	/**选择照片0*/
	private TextView mPhoto0;
	private EditText mAuthor_name;
	/**
	 * Only the photo rows among these get click listeners in `initView`; each one picks the slot
	 * that the next photo result fills.
	 */
	private LinearLayout mSelect_author_name,mSelect_author_num,mSelect_store_btn,mSelect_author,mSelect_phone
			,mSelect_author_photo0,mSelect_author_photo1,mSelect_author_photo2,mSelect_company_name,
					mSelect_company_num, mSelect_organization_num,mSelect_company_photo,mSelect_company_phot1;
	
	
	/**
	 * In company mode `mOrganization_num` is sent as the identity number and
	 * `mOrganization_number` as the license number.
	 */
	private EditText mPhone,mOrganization_number, mAuthor, mCompany_name, mStore_name, mOrganization_num;
	 
	/**
	 * `mIdentityNum` is bound to an EditText in `initView`; its length must be 15 or 18 in
	 * personal mode.
	 */
	private TextView mIdentityNum,mOrganizationName;
	


	private TextView mPhoto1;
	/**选择照片2*/
	private TextView mPhoto2;
	/**category0图片*/
	private ImageView mCategory0,mCompany_category0;
	/**category1图片*/
	private ImageView mCategory1;
	private ImageView mCompany_category1;
	/**category2图片*/
	private ImageView mCategory2;
	private TextView mCompany_photo0, mCompany_photo1;


	/**
	 * 照片类型
	 */
	private int type;
	/**
	 * Holds only the template popup from `createPopupWindow`, so that `onKeyDown` can close it;
	 * the photo chooser uses its own local popup.
	 */
	private PopupWindow pop;
	/**是否显示了PopupWindow*/
	private int isPopWindow;
	/**
	 * Path of the most recent photo result; it is overwritten by each camera or crop result before
	 * being stored in a list.
	 */
	private String url;
	private Uri uri;
	/**上传验证身份*/
	private Verify mVerify = new Verify();
	/**图片ID*/
	private ArrayList<Integer> identityPicId = new ArrayList<>();
	/**
	 * Reassigned for each upload in `getImgId`, so it only holds the file of the latest task
	 * started.
	 */
	private File mFile = null;
	/**
	 * Filled in the order that upload callbacks arrive, not in list order; `upLoadImg` replaces it
	 * with an empty list at the start of each submit.
	 */
	private ArrayList<Img> imgs = new ArrayList<Img>();
	/**计数  判断是否全部图片上传成功*/
	private int count;
	/**保存个人情况下地址*/
	private ArrayList<String> person_url_list = new ArrayList<>();
	/**
	 * Company photo paths; slot `type` 3 is stored at index 0 and slot 4 at index 1.
	 */
	private ArrayList<String> company_url_list = new ArrayList<>();
	/**
	 * File name sent with every upload; it comes from the latest camera or crop result, so all
	 * uploads in one submit share the same name.
	 */
	private String mFile_name;

	@Override
	protected void createActivityImpl() {
		setContentView(R.layout.activity_open_personal_shop);
	}

	@Override
	protected void initView() {
		header = new HeaderView(this.mContext);
		header.setHeaderTitle("申请开通蜥客");
		header.getBackBtn().setVisibility(View.VISIBLE);
		setHeadView(header);

		mSelect_author_name = (LinearLayout) findViewById(R.id.select_author_name);
		mSelect_author_num = (LinearLayout) findViewById(R.id.select_author_num);
		mSelect_author_photo0 = (LinearLayout) findViewById(R.id.select_author_photo0);
		mSelect_author_photo1 = (LinearLayout) findViewById(R.id.select_author_photo1);
		mSelect_author_photo2 = (LinearLayout) findViewById(R.id.select_author_photo2);
		
		
		mModel = (LinearLayout) findViewById(R.id.model);
		mModel.setOnClickListener(this);
		mSelect_author_name.setOnClickListener(this);
		mSelect_author_num.setOnClickListener(this);
		mSelect_author_photo0.setOnClickListener(this);
		mSelect_author_photo1.setOnClickListener(this);
		mSelect_author_photo2.setOnClickListener(this);
		
		
		mAuthor_name = (EditText) findViewById(R.id.author_name);
		
		
		mPersonal_Item = (LinearLayout) findViewById(R.id.personal_item);
		mPersonal_Item.setOnClickListener(this);
		mSelect_company_name = (LinearLayout) findViewById(R.id.select_company_name);
		mSelect_company_num = (LinearLayout) findViewById(R.id.select_company_num);
		mSelect_organization_num = (LinearLayout) findViewById(R.id.select_organization_num);
		mSelect_company_photo = (LinearLayout) findViewById(R.id.select_company_photo);
		mSelect_company_phot1 = (LinearLayout) findViewById(R.id.select_company_phot1);

		mSelect_store_btn = (LinearLayout) findViewById(R.id.select_store_btn);
		mSelect_author = (LinearLayout) findViewById(R.id.select_author);
		mSelect_phone = (LinearLayout) findViewById(R.id.select_phone);
		mSelect_company_photo.setOnClickListener(this);
		mSelect_company_phot1.setOnClickListener(this);
		

		mCompany_name = (EditText) findViewById(R.id.company_name);
		mAuthor = (EditText) findViewById(R.id.author);
		mPhone = (EditText) findViewById(R.id.phone);
		mOrganization_num = (EditText) findViewById(R.id.organization_num);
		mOrganization_number = (EditText) findViewById(R.id.organization_number);
		mCompany_photo0 = (TextView) findViewById(R.id.company_photo0);
		mCompany_category0 = (ImageView) findViewById(R.id.company_category0);
		mCompany_photo1 = (TextView) findViewById(R.id.company_photo1);
		mCompany_category1 = (ImageView) findViewById(R.id.company_category1);
		mStore_name = (EditText) findViewById(R.id.store_name);

		mCompany_Item = (LinearLayout) findViewById(R.id.company_item);
		mCompany_Item.setOnClickListener(this);
		mCompany_Information = (LinearLayout) findViewById(R.id.company_information);
		mPersonal_information = (LinearLayout) findViewById(R.id.personal_information);
		mPersonal_Icon = (ImageView) findViewById(R.id.personal_icon);
		mCompany_Icon = (ImageView) findViewById(R.id.company_icon);
		mPhoto0 = (TextView) findViewById(R.id.photo0);
		mPhoto1 = (TextView) findViewById(R.id.photo1);
		mPhoto2 = (TextView) findViewById(R.id.photo2);
		mCategory0 = (ImageView) findViewById(R.id.category0);
		mCategory1 = (ImageView) findViewById(R.id.category1);
		mCategory2 = (ImageView) findViewById(R.id.category2);
		mCategory0.setOnClickListener(this);
		mCategory1.setOnClickListener(this);
		mCategory2.setOnClickListener(this);
		// The cast is to EditText, while the field is declared as a TextView; only `getText` is
		// used on it.
		mIdentityNum = (EditText) findViewById(R.id.identityNum);
		mOrganizationName = (TextView) findViewById(R.id.organizationName);
		mSubmit = (TextView) findViewById(R.id.submit_btn);
		mSubmit.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The user id is set once here; the submit checks later add the rest of the fields to the
		// same `mVerify` object.
		mVerify.setUserid(UserUtil.getCurrentUser().getId());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			// Personal mode needs three non-empty fields, an ID length of 15 or 18 (17 characters
			// is rejected), and three photos.
			if(category_type == 1) {
				if(mIdentityNum.getText().toString().equals("") || mAuthor_name.getText().toString().equals("")||
						mStore_name.getText().toString().equals("")) {
					ToastUtil.showToastLong(mContext,"请填入正确的格式信息(不能为空)");
					break;
				} else {
					
					if(mIdentityNum.getText().toString().length() == 15 || mIdentityNum.getText().toString().length() == 18) {
						mVerify.setType(category_type);
						mVerify.setIdentityNum(mIdentityNum.getText().toString());
						mVerify.setIdentityName(mAuthor_name.getText().toString());
						// Clears the company-only fields so that values from an earlier company
						// attempt are not sent with a personal request.
						mVerify.setOrganizationName(null);
						mVerify.setLicenseNumber(null);
						mVerify.setStoreName(mStore_name.getText().toString());
						// Personal slots are indexes 0 to 2, so a size above 2 means all three
						// photos were stored.
						if(person_url_list.size() > 2) {
							setLoadingViewVisible();
							upLoadImg(person_url_list, category_type);
						} else {
							ToastUtil.showToastShort(mContext,"请选择正确的图片张数及格式");
						}
					} else {
						ToastUtil.showToastLong(mContext,"请填入正确的身份证位数");
					}
				
				}
				
			} else if (category_type == 2) {
				// Each `break` here leaves the whole switch, so the request is not sent after a
				// failed check.
				if(mAuthor.getText().toString().equals("") || mOrganizationName.getText().toString().equals("")||
						mOrganization_number.getText().toString().equals("") || mStore_name.getText().toString().equals("")) {
					ToastUtil.showToastLong(mContext,"请填入正确的格式信息(不能为空)");
					break;
				}
					if(mOrganization_num.getText().toString().equals("") || mPhone.getText().toString().equals("")) {
						ToastUtil.showToastLong(mContext,"请填入正确的格式信息(不能为空)");
						break;
					} else {
							mVerify.setType(category_type);
							mVerify.setIdentityName(mAuthor.getText().toString());
							mVerify.setOrganizationName(mOrganizationName.getText().toString());
							mVerify.setLicenseNumber(mOrganization_number.getText().toString());
							mVerify.setStoreName(mStore_name.getText().toString());
							mVerify.setIdentityNum(mOrganization_num.getText().toString());
							mVerify.setPhone(mPhone.getText().toString());	
							// Company mode accepts a single photo; that photo is at index 0 and is
							// sent as the organization picture.
							if(company_url_list.size() > 0) {
								setLoadingViewVisible();
								upLoadImg(company_url_list, category_type);
						} else {
							ToastUtil.showToastShort(mContext,"请选择正确的图片张数及格式");
						}
						
					}
			}
			break;
		case R.id.personal_item:
			// 个人
			category_type = 1;
			mCompany_Information.setVisibility(View.GONE);
			mPersonal_information.setVisibility(View.VISIBLE);
			mPersonal_Icon.setVisibility(View.VISIBLE);
			mCompany_Icon.setVisibility(View.GONE);
			break;
			// 企业
		case R.id.company_item:
			category_type = 2;
			mCompany_Information.setVisibility(View.VISIBLE);
			mPersonal_information.setVisibility(View.GONE);
			mPersonal_Icon.setVisibility(View.GONE);
			mCompany_Icon.setVisibility(View.VISIBLE);
			break;
			/**选择企业照片对话框*/
		case R.id.select_company_photo:
			// Slots 3 and 4 are the company photos and map to `company_url_list` indexes 0 and 1
			// (`type - 3`).
			type = 3;
			CreateSelectPhotoPopupWindow();
			break;
		case R.id.select_company_phot1:
			type = 4;
			CreateSelectPhotoPopupWindow();
			break;
			/**选择个人照片对话框*/
		case R.id.select_author_photo0:
			type = 0;
			CreateSelectPhotoPopupWindow();
			break;
		case R.id.select_author_photo1:
			type = 1;
			CreateSelectPhotoPopupWindow();
			break;
		case R.id.select_author_photo2:
			type = 2;
			CreateSelectPhotoPopupWindow();
			break;

		/**模板样式*/
		case R.id.model:
		createPopupWindow();
			break;
		}
	}

	/**
	 * Builds a new chooser on each tap; it closes on outside touch, through the empty
	 * BitmapDrawable background, or after an option is tapped.
	 */
	private void CreateSelectPhotoPopupWindow() {
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.popupwindow_select_photo, null);
		final PopupWindow pop = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView take_photo = (TextView) v.findViewById(R.id.take_photo);
		TextView local_image = (TextView)v.findViewById(R.id.local_image);
		TextView cancel = (TextView)v.findViewById(R.id.cancel);
		pop.setTouchable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		take_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(pop != null) {
					// The camera or gallery activity is started before the popup is dismissed; the
					// slot in `type` stays set until the result returns.
					getCameraPhoto();
					pop.dismiss();
				}
			}
		});
		local_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(pop != null) {
					getLocalPhoto();
					pop.dismiss();
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(pop != null) {
					pop.dismiss();
				}
			}
		});
	}
	/**
	 * These request codes are matched in `onActivityResult` to tell a camera result from a gallery
	 * result.
	 */
	private final static int CAMERA_REQUEST_CODE = 10000;
	private final static int REQUEST_CHOICE_FILE = 10001;
	/**
	 * 获取相机照片
	 */
	private void getCameraPhoto() {
		// No output file is given, so the camera returns only a small bitmap in the "data" extra,
		// which the camera branch reads.
		Intent intent = new Intent();
		intent.setAction("android.media.action.IMAGE_CAPTURE");
		startActivityForResult(intent, CAMERA_REQUEST_CODE);
	}
	/**
	 * 获取本地照片
	 */
	private void getLocalPhoto() {
		// Any image type can be chosen; the result comes back under `REQUEST_CHOICE_FILE` and is
		// passed on to cropping.
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, REQUEST_CHOICE_FILE);
	}


	/**
	 * 显示PopupWindow
	 */
	private void createPopupWindow() {
		// The flag and the `pop` field let the back key close this popup before it can close the
		// activity.
		isPopWindow = 1;
		View v = LayoutInflater.from(mContext).inflate(R.layout.popwindow_show_picture_model,null);
		pop = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	/**
	 * 后退按钮隐藏PopupWindow
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the template popup is open, the back key closes it and consumes the event;
		// otherwise the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && isPopWindow == 1 && pop != null) {
			pop.dismiss();
			pop = null;
			isPopWindow = 0;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		//获取相机照片
		if (CAMERA_REQUEST_CODE == requestCode && resultCode == RESULT_OK) {
			// Without mounted external storage the camera photo is neither shown nor saved, and
			// its slot stays empty.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Log.i("TestFile",
						"SD card is not avaiable/writeable right now.");
				return;
			}
			// 照片的命名，目标文件夹下，以当前时间数字串为名称，即可确保每张照片名称不相同。
			DateFormat df = new DateFormat();
			// The name is built from the date and time down to the second, so two shots in the
			// same second get the same name.
			String name = df.format("yyyyMMdd_hhmmss",Calendar.getInstance(Locale.CHINA)) + ".jpg";
			Toast.makeText(this, name, Toast.LENGTH_LONG).show();
			// When the bitmap is null the method returns early, so no preview is shown and no file
			// is written.
			Bitmap bmp = (Bitmap) data.getExtras().get("data");
			//获取保存名字的路径
			mFile_name = name;
			if (bmp == null) {
				return;
			} else {
				// `type` names the slot the user tapped; slots 0 to 2 are the personal previews
				// and 3 to 4 the company previews.
				switch (type) {
				case 0:
					mCategory0.setImageBitmap(bmp);
					mCategory0.setVisibility(View.VISIBLE);
					mPhoto0.setVisibility(View.GONE);
					break;
				case 1:
					mCategory1.setImageBitmap(bmp);
					mCategory1.setVisibility(View.VISIBLE);
					mPhoto1.setVisibility(View.GONE);
					break;
				case 2:
					mCategory2.setImageBitmap(bmp);
					mCategory2.setVisibility(View.VISIBLE);
					mPhoto2.setVisibility(View.GONE);
					break;
				case 3:
					mCompany_category0.setImageBitmap(bmp);
					mCompany_category0.setVisibility(View.VISIBLE);
					mCompany_photo0.setVisibility(View.GONE);
					break;
				case 4:
					mCompany_category1.setImageBitmap(bmp);
					mCompany_category1.setVisibility(View.VISIBLE);
					mCompany_photo1.setVisibility(View.GONE);
					break;

				}
			}
			FileOutputStream fos = null;
			// The bitmap is written as a JPEG at quality 100 under /sdcard/Image/, and that path
			// is what `getImgId` uploads later.
			File destDir = new File("/sdcard/Image/");
			destDir.mkdirs();
			String fileName = "/sdcard/Image/" + name;
			Log.i("tag", "fileName:" + fileName);
			url = fileName;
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
				// A slot already in its list is replaced in place; a new one is inserted.
				// ArrayList.add(index) needs index <= size, so the first time through the slots
				// must be picked in order. An index past the current size throws, the catch below
				// logs it, and the list stays as it was.
				if (category_type == 1) {
					// In personal mode the slot is the index itself; the company branch below
					// subtracts 3 from the slot.
					if(person_url_list.size() > type) {
						person_url_list.set(type, url);
					} else {
						person_url_list.add(type, url);
					}

				} else if (category_type == 2) {
					if (company_url_list.size() > type - 3) {
						company_url_list.set(type - 3, url);
					} else {
						company_url_list.add(type - 3, url);
					}
				}
			} catch (Exception e) {
				Log.e("error", e.getMessage());
			}
		}
		// 获取本地照片
		if (REQUEST_CHOICE_FILE == requestCode && resultCode == RESULT_OK) {
			 // The gallery content URI is turned into a file path and handed to cropping; the
			 // cropped result arrives under `PhotoCropUtils.REQUEST_CROP`.
			 PhotoCropUtils.cropImage(this, Uri.parse(ImageUtil.uri2filePath(data.getData(),mContext)));
		}
		//获取裁剪后的照片
		if (requestCode == PhotoCropUtils.REQUEST_CROP) {
			// Reads the crop target from `PhotoCropUtils.cropImageUri` rather than from the result
			// intent, and does not check `resultCode`.
			if (PhotoCropUtils.cropImageUri != null) {
				uri = PhotoCropUtils.cropImageUri;
				Log.i("tag", "uri:"+uri);
				String segments[] = uri.getPath().split("/");
				// Uses the last path segment as the upload name; for a path "/x/y/crop.jpg" that
				// is "crop.jpg".
				mFile_name = segments[segments.length - 1];
				if (uri != null) {
					LogUtil.d("BaseActivity", "displayImgUri:" + uri);
					switch (type) {
					case 0:
						mCategory0.setImageURI(uri);
						mCategory0.setVisibility(View.VISIBLE);
						mPhoto0.setVisibility(View.GONE);
						break;
					case 1:
						mCategory1.setImageURI(uri);
						mCategory1.setVisibility(View.VISIBLE);
						mPhoto1.setVisibility(View.GONE);
						break;
					case 2:
						mCategory2.setImageURI(uri);
						mCategory2.setVisibility(View.VISIBLE);
						mPhoto2.setVisibility(View.GONE);
						break;

					case 3:
						mCompany_category0.setImageURI(uri);
						mCompany_category0.setVisibility(View.VISIBLE);
						mCompany_photo0.setVisibility(View.GONE);
						break;
					case 4:
						mCompany_category1.setImageURI(uri);
						mCompany_category1.setVisibility(View.VISIBLE);
						mCompany_photo1.setVisibility(View.GONE);
						break;
					}
					//将图片地址添加至集合
					url = "";
					try {
						// The cropped URI is turned back into a file path; it is stored with the
						// same replace-or-insert rule as the camera branch, and a failure leaves
						// the list unchanged.
						url = ImageUtil.uri2filePath(uri, mContext);
						if (category_type == 1) {
							if (person_url_list.size() > type) {
								person_url_list.set(type, url);
							} else {
								person_url_list.add(type, url);
							}

						} else if (category_type == 2) {
							if (company_url_list.size() > type - 3) {
								company_url_list.set(type - 3, url);
							} else {
								company_url_list.add(type - 3, url);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Resets the result list and the counter, then starts one upload per path and passes its
	 * index, so the callback knows which picture it belongs to.
	 */
	private void upLoadImg(ArrayList<String> list, int categoryType) {
		imgs = new ArrayList<Img>();
		count = 0;
		for (int i = 0; i < list.size(); i++) {
			getImgId(list.get(i) , i, list, categoryType);
		}

	}
	/**
	 * 压缩图片成指定宽高
	 */
	public Bitmap convertToBitmap(String pathName, int width, int height) {
		//对于图片的二次采样,主要得到图片的宽与高 获取图片的大小
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		//不会为bitmap分配内存,只会返回一些图像的参数
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeFile(pathName, opts);
		int outWidth = opts.outWidth;
		int outHeight = opts.outHeight;
		float scaleWidth = 0.f, scaleHeight = 0.f;
		if (outWidth > width || outHeight > height) {
			scaleWidth = (float) outWidth / width;
			scaleHeight = (float) outHeight / height;
		}
		//象素大小压缩比例
		opts.inJustDecodeBounds = false;
		float scale = Math.max(scaleWidth, scaleHeight);
		opts.inSampleSize = (int) scale;
		WeakReference<Bitmap> weak = new WeakReference<Bitmap>(BitmapFactory.decodeFile(pathName, opts));
		return Bitmap.createScaledBitmap(weak.get(), width, height, true);
	}

	/**
	 * Uploads one file; the callback records the returned Img, sets the matching picture id from
	 * the list index, and starts verification once the success count reaches the list size.
	 */
	private void getImgId(String url, final int index, final ArrayList<String> list, final int categoryType) {

		mFile =new File(url);
		MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.UP_LOADIMG,
				new AbstractTaskListener() {

					@Override
					public void onFinish(Bundle data) {
						int code = data.getInt("result");
						if (code == Task.RESULT_OK) {
							ResponseImpl resp = (ResponseImpl) data.getSerializable("data");
							Object object = resp.getData();
							if (object instanceof Img) {
								Img img = (Img) object;
								imgs.add(img);
								LogUtil.d("BaseActivity", "图片上传成功");
								// count follows the order in which callbacks arrive. Which id becomes
								// the up, down or hands picture follows the photo's place in the
								// list.
								count++;

								switch (categoryType) {
									case 1:
										// Personal indexes 0, 1 and 2 become the up, down and
										// hands picture ids.
										if (index == 0) {
											mVerify.setIdentityUpPicId(Integer.valueOf(img.getId().toString()));
										} else if (index == 1) {
											mVerify.setIdentityDownPicId(Integer.valueOf(img.getId().toString()));
										} else {
											mVerify.setIdentityHandsPicId(Integer.valueOf(img.getId().toString()));
										}
										break;

									case 2:
										// Company index 0 becomes the organization picture id, and
										// any other index becomes the license picture id.
										if (index == 0) {
											mVerify.setOrganizationPicId(Integer.valueOf(img.getId().toString()));
										} else {
											mVerify.setLicensePicId(Integer.valueOf(img.getId().toString()));
										}
										break;
								}
								Log.i("tag","+imgs" + imgs.size());
								// Only successful callbacks increase `count`, so a failed upload
								// prevents the request from being sent in this submit.
								if (count == list.size()) {
									for (int j = 0; j < imgs.size(); j++) {
										Log.i("tag","+identityPicId" + identityPicId.size());
										// Inserting at position j shifts ids kept from an earlier
										// submit to the right rather than replacing them.
										identityPicId.add(j, Integer.parseInt(imgs.get(j).getId().toString()));
									}
									count = 0;
									verifyIdentity();
								}
							}
						} else {
							// A failure hides the loading view, but the other uploads started in
							// the same submit keep running.
							ToastUtil.showToastShort(mContext, "图片上传失败");
							showErrorMsg(data);
							setLoadingViewGone();
						}
					}
				}, mContext, mFile, mFile_name);
	}

	/**
	 * Sends the filled `mVerify`; on success it updates the stored certification status, opens the
	 * shop list and finishes this activity, and every other outcome hides the loading view and
	 * resets `count`.
	 */
	private void verifyIdentity() {
		MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.VERIFY_IDENTITY,
				new AbstractTaskListener() {

					@Override
					public void onFinish(Bundle data) {
						int code = data.getInt("result");
						if (code == Task.RESULT_OK) {
							ResponseImpl resp = (ResponseImpl) data
									.getSerializable("data");
							if (resp.isOK()) {
								setLoadingViewGone();
								ToastUtil.showToastShort(mContext, "身份认证成功");
								count = 0;
								UserUtil.setUserCertificationStatus(0);
								UIControl.Common.startMineShopListActivity(mContext);
								finish();
							} else {
								setLoadingViewGone();
								ToastUtil.showToastShort(mContext, "身份认证失败");
								count = 0;
							}
						} else {
							showErrorMsg(data);
							setLoadingViewGone();
							count = 0;
						}

					}
				}, mContext, mVerify);
	}
}
