/*
 * Runs the screen for creating or editing a topic: its name, address, description, one cover
 * picture and a grid of chosen artworks. createActivityImpl reads an optional topic id, and a
 * nonzero id makes initData fetch that topic, which displayData writes into the form while
 * TaskImageLoad fetches the cover and art thumbnails. The grid is backed by mlist, whose last
 * entry is the add placeholder; new art entries, whether loaded or picked in the store screen and
 * downloaded on a worker thread, are inserted just before it. On submit, getInformation checks the
 * text fields and uploads each newly picked picture through getImgId. When count reaches the
 * number of pending paths, addTopic or modifyTopic sends the topic, chosen by whether topicId is
 * 0.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldara.coretool.net.NetworkHttpRequest;
import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.api.service.ResponseImpl;
import com.raldara.yishuxiyi.api.task.AbstractTaskListener;
import com.raldara.yishuxiyi.api.task.Task;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.api.task.impl.DiscoverTaskImpl;
import com.raldara.yishuxiyi.api.task.impl.MineTaskImpl;
import com.raldara.yishuxiyi.controller.UIControl;
import com.raldara.yishuxiyi.controller.activity.base.BaseActivity;
import com.raldara.yishuxiyi.controller.activity.view.HeaderView;
import com.raldara.yishuxiyi.controller.activity.view.MyGridView;
import com.raldara.yishuxiyi.domain.Art;
import com.raldara.yishuxiyi.domain.Img;
import com.raldara.yishuxiyi.domain.topic.Topic;
import com.raldara.yishuxiyi.engine.impl.ImageLoadEngine;
import com.raldara.yishuxiyi.util.ImageUtil;
import com.raldara.yishuxiyi.util.LogUtil;
import com.raldara.yishuxiyi.util.ThreadUtil;
import com.raldara.yishuxiyi.util.ToastUtil;
import com.raldara.yishuxiyi.util.UserUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

//我的专题，活动界面
public class ThemmaticManager extends BaseActivity {
    /**
     * Zero means create mode and any other value is the id of the topic being edited. It picks the
     * submit label, whether initData fetches data, and whether getImgId ends in addTopic or
     * modifyTopic.
     */
    private long topicId;
    private MyGridView mGridView;
    private TextView mSubmit;
    private ScrollView mScrollView;
    /**
     * The adapter holds this same list instance. The add placeholder put in by initView is the
     * last element, and art entries are inserted at size()-1 so they land in front of it.
     */
    private ArrayList<ImageLoadEngine> mlist = new ArrayList<ImageLoadEngine>();
    private GridViewViewAdapter adapter;
    private ImageView mCoverPath;
    private EditText mName, mAddress, mTopicDescription;
    /**
     * Collects the request body from the form; getTopicDetail replaces it with the topic the
     * server returns.
     */
    private Topic mTopic = new Topic();
    private File mFile = null;
    /**
     * Upload results in arrival order; getImgId sets the cover id from these once every pending
     * path has been uploaded.
     */
    private ArrayList<Img> imgs = new ArrayList<Img>();
    /**
     * count is the upload tally in getImgId. addTopic and modifyTopic reset it to 0.
     */
    private int count, currentCount, imageCount;
    /**
     * Side length in pixels of one grid cell, set in onGlobalLayout and used by the adapter as
     * each cell's height.
     */
    private int width;
    public static boolean isSelect = false;
    /**
     * Local path of the picture most recently picked from the gallery or written from the camera.
     */
    private String url;
    private Uri uri;
    private String mFile_name;
    private ArrayList<Long> imgId_list = new ArrayList<Long>(); //图片Id列表
    /**
     * Local paths still waiting for upload; getInformation uploads each one, and getImgId checks
     * count against this size.
     */
    private ArrayList<String> url_list = new ArrayList<String>();  //图片Url 列表
    private Drawable CoverPathDrawBle;
    /**
     * Cover image id read from the fetched topic in displayData.
     */
    private int coverId;
    private ArrayList<Long> pictureIds = new ArrayList<Long>();
    private ArrayList<Integer> itemIds = new ArrayList<Integer>();

    /**
     * Runs before initView, so topicId is already settled when the submit label is chosen.
     */
    @Override
    protected void createActivityImpl() {
        // Without a "topic" extra this reads 0, and topicId keeps its default, so the screen opens in
        // create mode.
        long topic = getIntent().getLongExtra("topic", 0);
        if (topic != 0) {
            topicId = topic;
        }
        setContentView(R.layout.activity_themmatic_manager);
    }

    /**
     * Builds the header, binds the form views, seeds the grid with the add placeholder and defers
     * attaching the adapter until the grid has a measured width.
     */
    @Override
    protected void initView() {
        // The store id comes from the signed-in user. displayData and getInformation set it again,
        // because getTopicDetail replaces mTopic.
        mTopic.setStoreId(UserUtil.getCurrentUser().getId());
        HeaderView headerView = new HeaderView(mContext);
        headerView.setHeaderTitle("新建专题");
        headerView.getLogoImage().setVisibility(View.GONE);
        headerView.getTitle().setVisibility(View.VISIBLE);
        headerView.getBackBtn().setVisibility(View.VISIBLE);

        View eidtAccountView = LayoutInflater.from(mContext).inflate(R.layout.fragment_mine_header_view, null);
        mSubmit = (TextView) eidtAccountView.findViewById(R.id.edit_account);
        // The label follows the mode: publish when creating, edit when topicId is set.
        if(topicId==0){
            mSubmit.setText("确认发布");
        }else{
            mSubmit.setText("确认编辑");
        }
        mSubmit.setOnClickListener(this);
        headerView.addHeaderRightView(eidtAccountView);

        setHeadView(headerView);
        mCoverPath = (ImageView) findViewById(R.id.coverPath);
        mCoverPath.setOnClickListener(this);

        mName = (EditText) findViewById(R.id.name);
        mAddress = (EditText) findViewById(R.id.address);
        mTopicDescription = (EditText) findViewById(R.id.topicDescription);
        mScrollView = (ScrollView) findViewById(R.id.mScrollView);
        mScrollView.setOnTouchListener(null);
        mGridView = (MyGridView) findViewById(R.id.gridView);

        adapter = new GridViewViewAdapter(mContext, mlist);
        Drawable drawable = getResources().getDrawable(R.drawable.add_art_prase_up);
        ImageLoadEngine imageLoadEngine = new ImageLoadEngine();
        imageLoadEngine.setDrawable(drawable);
        mlist.add(imageLoadEngine);  //先添加初始添加图片的按钮，其他按钮由点击的图片与网络获取的图片构成

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                mScrollView.setOnTouchListener(null);
                // The last cell is always the add placeholder. It opens the store list and passes
                // the ids of arts already in the grid, skipping entries whose art id is 0.
                if (position == mGridView.getAdapter().getCount() - 1) {
                    //根据作品id判定是否是续添加
                    ArrayList<Long> ids = new ArrayList<>();
                    for (ImageLoadEngine il : mlist) {
                        if (il.getArtId() != 0) {
                            ids.add(il.getArtId());
                        }
                    }
                    UIControl.Common.startForResultStoreActivity(mContext, ids);  //点击最后一项.启动作品列表界面
                } else {
                    // Any other cell asks for confirmation first. Only the 确定 button removes the
                    // entry at the clicked position and refreshes the grid.
                    AlertDialog dialog = new AlertDialog.Builder(mContext)
                            .setIcon(R.drawable.add_art_log)
                            .setMessage("是否删除图片？")
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    mlist.remove(position);
                                    adapter.notifyDataSetChanged();
                                }
                            }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).setCancelable(true).create();
                    dialog.show();
                }
            }
        });

        if (mGridView.isSelected()) {

        }else{

        }
        ViewTreeObserver vto = mGridView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this sizing run only once, after the first
                // layout pass.
                mGridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Four columns share three 20-pixel gaps. For a grid 460 pixels wide, (460 - 60) /
                // 4 = 100 per cell.
                width = (mGridView.getWidth() - 20 * 3) / 4;

                // Rows are size / 4 + 1. With only the placeholder, 1 / 4 + 1 = 1 row; with four
                // entries, 4 / 4 + 1 = 2 rows. The height is set only at this first layout.
                int height = (mlist.size() / 4 + 1) * width;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                mGridView.setLayoutParams(params);
                // The adapter is attached only here, so getView reads a width that has already
                // been computed.
                mGridView.setAdapter(adapter);
            }
        });

    }

    /**
     * Handles three results: a gallery picture as the cover (10001), a camera shot as the cover
     * (10000), and an artwork chosen for the grid (10003 with result 10004).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (10001 == requestCode && resultCode == RESULT_OK) {
            uri = data.getData(); //图库返回的图片
            if (uri != null) {
                // The last segment of the URI path becomes mFile_name, which is sent with every
                // upload.
                String[] segments = uri.getPath().split("/");     //获取选择图片的名称
                mFile_name = segments[segments.length - 1];
                url = "";
                try {
                    // An empty path from ImageUtil.uri2filePath shows an error toast, and nothing
                    // is added to url_list.
                    url = ImageUtil.uri2filePath(uri, mContext);  //通过uri获得图片url地址
                    if (!TextUtils.isEmpty(url)) {
                        Bitmap bitmap = null;
                        try {
                            File file = new File(url);
                            FileInputStream fileInputStream = new FileInputStream(file);
                            bitmap = BitmapFactory.decodeStream(fileInputStream);
                            LogUtil.i("tag", "bitmap:" + bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The picture becomes the cover and its path goes into url_list only if
                        // the file decoded to a bitmap.
                        if (bitmap != null) {
                            Drawable CoverPathDrawBle = new BitmapDrawable(bitmap);
                            mCoverPath.setImageBitmap(bitmap);
                            url_list.add(url);
                            LogUtil.i("tag", "bitmap:" + bitmap);
                        }
                        Log.i("tag", "url:" + url);
                    } else {
                        showMsg("选取图片错误!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Camera result: the bitmap from the "data" extra is saved as a JPEG at quality 100 under
        // /sdcard/Image/.
        if (10000 == requestCode && resultCode == RESULT_OK) {
            String sdStatus = Environment.getExternalStorageState(); //判断SD卡是否可查找
            // If external storage is not mounted, the method returns before any file, url or
            // url_list change.
            if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                Log.i("TestFile", "SD card is not avaiable/writeable right now.");
                return;
            }
            DateFormat df = new DateFormat();
            // The file name follows yyyyMMdd_hhmmss plus ".jpg". The hours use hh, the 12-hour
            // field.
            String name = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
            Toast.makeText(this, name, Toast.LENGTH_LONG).show(); //适用于UI线程的轻量级消息通知；
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");    //获取相机返回的数据，并转换为图片格式
            FileOutputStream fout = null;
            File dir = new File("/sdcard/Image/");             //根据Path创建文件目录
            dir.mkdirs();
            String fileName = "/sdcard/Image/" + name;
            Log.i("tag", "fileName:" + fileName);
            // url is set to the target path before writing, and that path is what gets queued for
            // upload below.
            url = fileName;
            try {
                fout = new FileOutputStream(fileName);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fout != null) {
                        fout.flush();
                        fout.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                Drawable CoverPathDrawBle = new BitmapDrawable(bitmap);
                url_list.add(url);
                mCoverPath.setImageBitmap(bitmap);
            } catch (Exception e) {
                Log.e("error", e.getMessage());
            }
        }
        // A chosen artwork comes back as a Serializable "art" extra.
        if (10003 == requestCode && resultCode == 10004) {
            Serializable mSerializable = data.getSerializableExtra("art");
            if (mSerializable instanceof Art) {
                final Art mArt = (Art) mSerializable;
                if (mArt != null) {
                    // An art already in the fetched topic's arts list gets a toast, and the method
                    // returns without adding it.
                    if (mTopic.getArts() != null) {
                        for (Art topicArt : mTopic.getArts()) {
                            if (topicArt.getId().longValue() == mArt.getId().longValue()) {
                                ToastUtil.showToastShort(mContext, "此作品已经创建,请选择未创建作品");
                                return;
                            }
                        }
                    }
                    itemIds.add(Integer.valueOf(mArt.getId().toString()));
                    ThreadUtil.runOnNewThread(new Runnable() {
                        @Override
                        public void run() {
                            // This runs off the UI thread. getImage returns null on any download
                            // failure, and the art is then added without a picture.
                            byte[] data = getImage(mArt.getDefaultCoverPath());
                            Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length); //将字节数组转换为bitmap对象
                            Drawable drawable = new BitmapDrawable(bitmap);            //将图片转换为drawable对象
                            ImageLoadEngine imageLoadEngine = new ImageLoadEngine();
                            // The art id goes through its string form into an Integer before it is
                            // stored on the entry.
                            imageLoadEngine.setArtId(Integer.valueOf(mArt.getId() + "")); //设置作品Id的编号
                            imageLoadEngine.setDrawable(drawable);
                            // handler inserts the entry on the UI thread, in front of the add
                            // placeholder, and refreshes the grid.
                            handler.obtainMessage(0, imageLoadEngine).sendToTarget();
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void initData() {
        // Only edit mode loads server data; create mode starts with an empty form.
        if(topicId!=0){
            getTopicDetail(topicId);
        }
    }

    /**
     * Shows the loading view, then requests the topic prepared for editing. On success the
     * returned Topic replaces mTopic and fills the form; on failure the error from the bundle is
     * shown.
     */
    public void getTopicDetail(long id) {  //获取网络端专题数据
        setLoadingViewVisible();
        DiscoverTaskImpl.getInstance().execute(mContext, TaskName.DiscoverTaskName.GET_TOPIC_FOR_EDITE, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle mBundle) {
                int result = mBundle.getInt("result");
                if (result == Task.RESULT_OK) {
                    ResponseImpl mResponse = (ResponseImpl) mBundle.getSerializable("data");
                    Object mObject = mResponse.getData();
                    setLoadingViewGone();
                    if (mObject instanceof Topic) {
                        mTopic = (Topic) mObject;
                        displayData(mTopic);   //展示数据
                    }
                } else {
                    showErrorMsg(mBundle);
                }
            }
        }, mContext, id);
    }

    private void displayData(Topic topic) {
        mName.setText(""+topic.getName());
        mAddress.setText(""+topic.getAddress());
        mTopicDescription.setText(""+topic.getTopicDescription()); //填充数据
        // The cover id is kept, so a later submit with no new picture can call modifyTopic
        // directly.
        coverId= topic.getCoverId();
        mTopic.setCoverId(topic.getCoverId());

        setLoadingViewVisible();
        String address = ImageUtil.getScaleImageAddress(topic.getCoverPath(), "100x100");
        // The one-argument constructor leaves artId at 0, which makes onPostExecute put the result
        // on the cover view instead of the grid.
        new TaskImageLoad(address).execute();  //加载封面图片

        // With no arts, no art task will finish, so the loading view is hidden here.
        imageCount = topic.getArts().size();
        if (imageCount == 0) {
            setLoadingViewGone();
        }
        for (int i = 0; i < topic.getArts().size(); i++) {
            currentCount++;           //记录等待加载的数量
            String coverPath = topic.getArts().get(i).getDefaultCoverPath();
            long artId = topic.getArts().get(i).getId();
            String url = ImageUtil.getScaleImageAddress(coverPath, "100x100");      //获取图片"100x100"
            // Each art passes its nonzero id, so onPostExecute turns the result into a grid entry
            // placed before the placeholder.
            TaskImageLoad taskImageLoad = new TaskImageLoad(url, coverPath, artId);
            taskImageLoad.execute();
        }
        mTopic.setStoreId(UserUtil.getCurrentUser().getId());
    }

    @Override
    public void onClick(View v) {
        // The cover image opens the gallery; the header button starts validation and submission.
        switch (v.getId()) {
            case R.id.coverPath:        //获取相册图片
                if (url_list != null) {
                    for (int i = 0; i < url_list.size(); i++) {
                        url_list.remove(i);
                    }
                    // The picked picture comes back through onActivityResult with request code
                    // 10001.
                    getPhoto();
                }
                break;

            case R.id.edit_account:
                getInformation();
                break;
        }
    }

    private void getPhoto() {                                                                   //创建图库打开意图
        Intent getIntent = new Intent();
        getIntent.setType("image/*");
        getIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(getIntent, 10001);
    }

    private void getInformation() {
        // Fields are checked in order: name 1 to 20 characters, address 1 to 30, description 1 to
        // 200. Only the first failing field gets a toast, and nothing is sent.
        if (!mName.getText().toString().equals("")  && mName.getText().toString().length()<=20) {
            mTopic.setName(mName.getText().toString());
            if (!mAddress.getText().toString().equals("")  && mAddress.getText().toString().length()<=30) {
                mTopic.setAddress(mAddress.getText().toString());
                if(!mTopicDescription.getText().toString().equals("")  && mTopicDescription.getText().toString().length()<=200) {
                    mTopic.setTopicDescription(mTopicDescription.getText().toString());

                    ArrayList<Integer> topicItemIds = new ArrayList<Integer>();
                    // The bound stops before the last element, the placeholder. A list of three
                    // entries gives two item ids.
                    for (int i = 0; i < mlist.size() - 1; i++) {              //判断添加作品Id
                        // Each art id passes through a string into an Integer; an id outside int
                        // range throws NumberFormatException here.
                        topicItemIds.add(Integer.valueOf(mlist.get(i).getArtId() + ""));
                    }
                    mTopic.setItemIds(topicItemIds);
                    mTopic.setStoreId(UserUtil.getCurrentUser().getId());

                    // New pictures are uploaded first, and submission waits for them. With none,
                    // an existing cover id lets an edit go straight to modifyTopic; otherwise the
                    // user is asked to choose a picture.
                    if (url_list.size() != 0) {       //图片添加不为空
                        setLoadingViewVisible();
                        // getImgId reassigns mFile on each call, but passes it on at once, so each
                        // request carries its own path. Every request shares the current
                        // mFile_name.
                        for (int i = 0; i < url_list.size(); i++) {
                            getImgId(url_list.get(i));     //根据发送链接参数的不同上传不同的图片
                        }
                    } else if (url_list.size() == 0 && mTopic.getCoverId() != 0) {
                        modifyTopic();
                    } else {  //没有新图片也没有封面
                        ToastUtil.showToastShort(mContext, "请选择图片上传");
                        setLoadingViewGone();
                    }
                }else{
                    ToastUtil.showToastShort(mContext,"描述不能为空且不能超过200个字");
                }
            }else{
                ToastUtil.showToastShort(mContext,"地址不能为空且不能超过30个字");
            }
        }else{
            ToastUtil.showToastShort(mContext,"名字不能为空且不能超过20个字");
        }
    }

    /**
     * Uploads one picture. Each success records the Img and adds one to count. When count equals
     * url_list.size(), the topic is submitted. With two paths, the first reply gives count 1 and
     * does nothing, and the second gives 2 and submits. A failed upload leaves count unchanged and
     * only hides the loading view with a toast.
     */
    private void getImgId(String url) {       //根据上传图片的地址获取图片Id
        mFile = new File(url);                               //通过url将图片封装成file形式
        MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.UP_LOADIMG, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle mBundle) {
                int result = mBundle.getInt("result");
                if (result == Task.RESULT_OK) {
                    ResponseImpl mResponse = (ResponseImpl) mBundle.getSerializable("data");
                    Object mImgObject = mResponse.getData();
                    if (mImgObject instanceof Img) {   //判断是否是Img
                        Img img = (Img) mImgObject;
                        imgId_list.add(img.getId());            //保存图片Id
                        imgs.add(img);
                        LogUtil.d("BaseActivity", "图片上传成功");
                        count++;
                        Log.i("tag", "+count-----i" + count);
                        Log.i("tag", "+Img-----i" + img.toString());
                        if (count == url_list.size()) {  //判断全部图片上传成功上传封面
                            // The loop overwrites the cover id on each pass, so it ends as the id
                            // of the last Img in imgs.
                            for (int j = 0; j < imgs.size(); j++) {
                                mTopic.setCoverId(Integer.valueOf(imgs.get(j).getId().toString()));     //设置封面Id
                            }
                            // The same upload path ends in create or modify, chosen by topicId.
                            if(topicId==0){
                                addTopic();
                            }else {
                                modifyTopic();
                            }
                        }
                    }
                } else {
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setLoadingViewGone();
                        }
                    });
                    ToastUtil.showToastShort(mContext, "图片上传失败");
                    setLoadingViewGone();
                }
            }
        }, mContext, mFile, mFile_name);
    }

    /**
     * Sends the edited topic. On success it returns RESULT_OK to the caller and closes the screen;
     * on failure it shows the error and stays open.
     */
    private void modifyTopic() {
        // topicId must fit in int. A larger value makes parseInt throw NumberFormatException.
        mTopic.setId(Integer.parseInt(topicId+""));
        LogUtil.d("BaseActivity", " mTopic.getItemIds()" + mTopic.getItemIds());
        setLoadingViewVisible();
        MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.MODIFY_TOPIC, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle mBundle) {
                int result = mBundle.getInt("result");
                if (result == Task.RESULT_OK) {
                    ResponseImpl mResponse = (ResponseImpl) mBundle.getSerializable("data");
                    if (mResponse.isOK()) {
                        setLoadingViewGone();
                        setLoadingViewGone();
                        // Clearing count lets a later round of uploads count from 0 again.
                        count = 0;
                        Intent intent=new Intent(mContext,MineThemmaticActivity.class);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                } else {
                    ToastUtil.showToastShort(mContext, "编辑专题失败");
                    showErrorMsg(mBundle);
                    setLoadingViewGone();
                    count = 0;
                }
            }
        }, mContext, mTopic);
    }

    /**
     * Sends a new topic and closes the screen on success. It is reached only from getImgId, which
     * already showed the loading view.
     */
    private void addTopic() {
        LogUtil.d("BaseActivity", " mTopic.getItemIds()" + mTopic.getItemIds());
        MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.ADD_TOPIC, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle mBundle) {
                int result = mBundle.getInt("result");
                if (result == Task.RESULT_OK) {
                    ResponseImpl mResponse = (ResponseImpl) mBundle.getSerializable("data");
                    if (mResponse.isOK()) {
                        setLoadingViewGone();
                        setLoadingViewGone();
                        count = 0;
                        finish();
                    }

                } else {
                    ToastUtil.showToastShort(mContext, "添加专题失败");
                    showErrorMsg(mBundle);
                    setLoadingViewGone();
                    // With count back at 0, a retried submit counts its uploads afresh.
                    count = 0;
                }
            }
        }, mContext, mTopic);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Created with the activity, so handleMessage runs on the main thread. msg.obj must be an
     * ImageLoadEngine; it is inserted before the placeholder and the grid is refreshed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mlist.add(mlist.size() - 1, (ImageLoadEngine) msg.obj);
            adapter.notifyDataSetChanged();
        }

        ;
    };

    /**
     * Downloads the 100x100 thumbnail for coverPath and reads the whole response into memory.
     * Returns null if any step throws.
     */
    public static byte[] getImage(String coverPath) {
        byte[] data = null;
        try {
            // The thumbnail address is the fixed prefix, the cover path and the "_100x100_2.png"
            // suffix, passed through NetworkHttpRequest.resolveUrl before the connection opens.
            String s = "https://203.0.113.1:9999/thumbs/ysxy/resource/" + coverPath + "_100x100_2.png";
            URL url = new URL(NetworkHttpRequest.resolveUrl(s));
            LogUtil.d("tag", "s------" + s);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // Only the read timeout is set, at 10 seconds; an exception from connecting or reading
            // ends up in the catch and returns null.
            conn.setReadTimeout(10 * 1000);
            InputStream is = conn.getInputStream();  //转换为数组  从网络获取数据
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            // Copies 1024 bytes at a time into memory until read returns -1 at end of stream.
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            is.close();
            data = bos.toByteArray();
            System.out.println("下载完毕！");
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }


    /**
     * Shows each ImageLoadEngine's drawable in the grid. It holds the activity's own mlist, so
     * inserts made elsewhere appear on the next notifyDataSetChanged.
     */
    public class GridViewViewAdapter extends BaseAdapter {
        private ArrayList<ImageLoadEngine> mlist;

        public ArrayList<ImageLoadEngine> getData() {
            return mlist;
        }

        public GridViewViewAdapter(Context context, ArrayList<ImageLoadEngine> mlist) {
            this.mlist = mlist;
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int i) {
            return mlist.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // A cell is inflated only when no recycled view is given. Its image height is set to
            // width so cells come out square across the columns.
            if (null == convertView) {
                ViewHolder viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.horzontal_listview_item, null);
                viewHolder.imgView = (ImageView) convertView.findViewById(R.id.take_photo);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width);
                viewHolder.imgView.setLayoutParams(params);
                convertView.setTag(viewHolder);
            }
            // A recycled view reuses the holder stored in its tag, and only the drawable is
            // replaced.
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();               //获取对应的图片
            viewHolder.imgView.setImageDrawable(mlist.get(i).getDrawable());
            Log.i("tag", "mlist" + mlist.size());
            Log.i("tag", "position" + i);

            return convertView;
        }

        class ViewHolder {
            public ImageView imgView;
        }

        /**
         * Inserts without notifying; the caller must call notifyDataSetChanged for the grid to
         * show it.
         */
        public void addDrawble(int position, ImageLoadEngine engine) {
            mlist.add(position, engine);
        }
    }

    //读取url图片
    class TaskImageLoad extends AsyncTask<Drawable, String, Drawable> {
        /**
         * The scaled address that is fetched. imageUrl keeps the original cover path, and artId 0
         * marks a cover load.
         */
        private String url;
        private String imageUrl;
        private long artId;

        public TaskImageLoad(String url) {
            this.url = url;
        }

        public TaskImageLoad(String url, String imageUrl, long artId) {
            this.url = url;
            this.imageUrl = imageUrl;
            this.artId = artId;
        }

        /**
         * Reads the address as a stream on a background thread. URL and IO errors are printed and
         * leave the stream null before the Drawable is built.
         */
        @Override
        protected Drawable doInBackground(Drawable... drawables) {
            InputStream is = null;
            try {
                URL urlImage = new URL(url);
                is = (InputStream) urlImage.getContent();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return Drawable.createFromStream(is, null);
        }

        @Override
        protected void onPostExecute(Drawable drawable) {
            super.onPostExecute(drawable);
            // A nonzero artId means a topic art: it becomes a grid entry carrying its id, fetched
            // address and original path.
            if (artId != 0) {
                ImageLoadEngine imageLoadEngine = new ImageLoadEngine();
                imageLoadEngine.setArtId(artId);
                imageLoadEngine.setUrl(url);
                imageLoadEngine.setDrawable(drawable);
                imageLoadEngine.setAddress(imageUrl);
                // Inserting at size()-1 keeps the add placeholder in the last cell.
                mlist.add(mlist.size() - 1, imageLoadEngine);
                // displayData's synchronous loop has already brought currentCount to imageCount,
                // so every art that finishes refreshes the grid, and the first hides the loading
                // view.
                if (currentCount == imageCount) {
                    adapter.notifyDataSetChanged();
                    setLoadingViewGone();
                }
            } else {
                // A cover load stores the drawable and shows it on the cover view.
                CoverPathDrawBle = drawable;
                mCoverPath.setImageDrawable(drawable);
            }

        }
    }
}
