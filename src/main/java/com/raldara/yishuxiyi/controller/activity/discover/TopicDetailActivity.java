/*
 * Shows one topic: a header block with its name, store, description, location and cover image,
 * above a grid of its artworks, plus share and collect buttons in the title bar. initData takes
 * the Topic passed under "common_object" and requests the full details by id. The callback swaps
 * in the fetched topic, fills the header and grid, and records the store id for the author link.
 * The collect button sends the current collected flag to the server and flips the local flag and
 * icon only after a successful reply. The grid's click handler subtracts one from each position to
 * skip the header.
 */
package com.raldara.yishuxiyi.controller.activity.discover;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.api.service.ResponseImpl;
import com.raldara.yishuxiyi.api.task.AbstractTaskListener;
import com.raldara.yishuxiyi.api.task.Task;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.api.task.impl.DiscoverTaskImpl;
import com.raldara.yishuxiyi.api.task.impl.OtherTaskImpl;
import com.raldara.yishuxiyi.controller.UIControl;
import com.raldara.yishuxiyi.controller.activity.base.BaseListActivity;
import com.raldara.yishuxiyi.controller.activity.view.HeaderView;
import com.raldara.yishuxiyi.controller.adapter.BaseListAdapter;
import com.raldara.yishuxiyi.controller.adapter.TopicArtAdapter;
import com.raldara.yishuxiyi.domain.Art;
import com.raldara.yishuxiyi.domain.shop.Store;
import com.raldara.yishuxiyi.domain.topic.Topic;
import com.raldara.yishuxiyi.util.ImageLoaderUtil;
import com.raldara.yishuxiyi.util.ImageUtil;
import com.raldara.yishuxiyi.util.ShareSdkUtil;
import com.raldara.yishuxiyi.util.ToastUtil;

import java.io.Serializable;
import java.util.List;

public class TopicDetailActivity extends BaseListActivity {

  private ImageView mTopicCover;

  private TextView mTopicName;

  /**
   * 创建该话题的店铺名称
   */
  private TextView mTopicAuthor;

  private TextView mTopicDesc;

  private ImageView collectionBtn;

  private BaseListAdapter<Art> mAdapter;

  /**
   * 话题详情
   */
  private Topic mTopic;

  /**
   * 店铺详情
   */
  private Store mStore;

  private TextView mTopicLocation;

  @Override
  public void initView() {
    super.initView();

    HeaderView headerView = new HeaderView(mContext);
    setHeadView(headerView);
    headerView.getBackBtn().setVisibility(View.VISIBLE);
    headerView.getLogoImage().setVisibility(View.GONE);
    headerView.getTitle().setVisibility(View.VISIBLE);
    headerView.setHeaderTitle(R.string.topic_title);

    View view = LayoutInflater.from(mContext).inflate(R.layout.view_header_right_share_view,
        null, false);
    headerView.addHeaderRightView(view);

    View topView = LayoutInflater.from(mContext).inflate(R.layout.view_topic_detail_header_view,
        null, false);
    mTopicName = (TextView) topView.findViewById(R.id.topic_name);
    mTopicAuthor = (TextView) topView.findViewById(R.id.topic_author);
    mTopicAuthor.setOnClickListener(this);
    mTopicDesc = (TextView) topView.findViewById(R.id.topic_desc);
    mTopicLocation = (TextView) topView.findViewById(R.id.topic_location);
    mTopicCover = (ImageView) topView.findViewById(R.id.topic_cover);

    collectionBtn = (ImageView) findViewById(R.id.collection_btn);
    findViewById(R.id.share_btn).setOnClickListener(this);
    collectionBtn.setOnClickListener(this);

    // As a grid header, topView takes position 0 of the grid, which setItemClickListener depends
    // on.
    mCommonListView.getStagGridView().addHeaderView(topView);

    mCommonListView.setBackgroundResource(R.color.bg);
    // Pull-to-refresh is turned off, so the topic is loaded only once, from initData.
    mSwipeRefreshLayout.setEnabled(false);
  }

  @Override
  public void initData() {
    super.initData();
    Intent intent = getIntent();

    Serializable serializable = intent.getSerializableExtra("common_object");

    // Any extra that is not a Topic leaves mTopic null, and nothing is requested.
    if (serializable instanceof Topic) {
      mTopic = (Topic) serializable;
      getTopicDetail(mTopic.getId());
    }


  }

  @Override
  public void onClick(View view) {
    super.onClick(view);

    switch (view.getId()) {
      case R.id.share_btn:
        // Sharing does nothing until a topic is known.
        if (mTopic != null) {
          new ShareSdkUtil().ShareTopic(mContext, mTopic);
        }
        break;
      case R.id.collection_btn:
        //话题收藏
        requestCollectionTopic();
        break;

      case R.id.topic_author:
        if (mStore != null) {
          UIControl.Store.startStoreDetailActivity(mContext, mStore);
        }
        break;

    }
  }




  /**
   * The button stays disabled while the request runs, so a second toggle cannot be sent with a
   * stale flag. It is re-enabled whatever the result. The request sends 1 when the topic is
   * already collected and 0 when it is not. A failure leaves the flag and the icon as they were.
   */
  public void requestCollectionTopic() {
    collectionBtn.setEnabled(false);
    OtherTaskImpl.getInstance().execute(mContext, TaskName.OtherTaskName.FOCUS_TOPIC,
        new AbstractTaskListener() {
          @Override
          public void onFinish(Bundle bundle) {
            int result = bundle.getInt("result");
            collectionBtn.setEnabled(true);
            if (result == Task.RESULT_OK) {
              if (mTopic.isHasCollect()) {
                mTopic.setHasCollect(false);
                collectionBtn.setImageResource(R.drawable.special_collection_icon);
              } else {
                mTopic.setHasCollect(true);
                collectionBtn.setImageResource(R.drawable.colection);
              }
              ToastUtil.showToastShort(mContext, "操作成功");
            } else {
              showErrorMsg(bundle);
            }
          }
        }, mContext, mTopic.getId(),  mTopic.isHasCollect() ? 1 :  0);
  }


  /**
   * Positions count the header, so for example position 3 maps to list index 2. The list is the
   * same one given to the adapter, which keeps positions aligned with the items shown.
   */
  private void setItemClickListener(final List<Art> list) {
    mCommonListView.getAbsListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // 第0项是头部视图
        if (position != 0) {

          Art art = list.get(position - 1);
          UIControl.Discover.startArtDetailActivity(mContext, art);
        }
      }
    });
  }


  /**
   * 获取话题详情
   */
  public void getTopicDetail(long topicId) {
    DiscoverTaskImpl.getInstance().execute(mContext, TaskName.DiscoverTaskName.GET_TOPIC,
        new AbstractTaskListener() {

          @Override
          public void onFinish(Bundle bundle) {
            int result = bundle.getInt("result");
            if (result == Task.RESULT_OK) {
              ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
              Object object = baseResp.getData();
              if (object instanceof Topic) {
                Topic topic = (Topic) object;
                mStore = new Store();
                // Only the store id is filled in, which is enough for the author link. The id is
                // turned into a string and parsed back as an Integer.
                mStore.setStoreId(Integer.valueOf( "" + topic.getStoreId()));
                displayData(topic);


              }
            } else {
              showErrorMsg(bundle);
            }
            // This runs on success and on failure alike, so the grid is shown even when loading
            // failed or the data was not a Topic.
            mCommonListView.showAbsListView(true, mCommonListView.getStagGridView());

          }
        }, mContext, topicId);
  }

  /**
   * 显示数据
   */

  private void displayData(final Topic topic) {

    // The fetched topic replaces the one from the intent, so later collect toggles use the
    // server's collected flag.
    if (topic != null) {
      mTopic = topic;
    }

    // A collected topic gets the colection icon and an uncollected one gets
    // special_collection_icon, the same pairing requestCollectionTopic uses.
    if (mTopic.isHasCollect()) {
      collectionBtn.setImageResource(R.drawable.colection);
    } else {
      collectionBtn.setImageResource(R.drawable.special_collection_icon);
    }

    mTopicName.setText(mTopic.getName());
    mTopicAuthor.setText(topic.getStoreName());
    mTopicDesc.setText(mTopic.getTopicDescription());
    mTopicLocation.setText(mTopic.getAddress());
    // The cover's size is known only after layout, so the image address is built in a layout
    // callback. For example, a 720×400 view requests the "720x400" scaled address.
    mTopicCover.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
          // The listener is removed first so the image is requested once, not on every later
          // layout. The method was renamed in Jelly Bean, hence the two branches.
          mTopicCover.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
          mTopicCover.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        int width = mTopicCover.getWidth();
        int height = mTopicCover.getHeight();

        // An empty cover path leaves whatever the view already shows.
        if (!(TextUtils.isEmpty(topic.getCoverPath()))) {
          ImageLoaderUtil.loadImage(mTopicCover,
              ImageUtil.getScaleImageAddress(topic.getCoverPath(), width + "x" + height),
              R.drawable.default_icon);
        }
      }
    });

    // A new adapter is built on each call, holding exactly the fetched topic's arts.
    mAdapter = new TopicArtAdapter(mContext);
    mAdapter.addAll(topic.getArts());
    mCommonListView.setViewAdapter(mAdapter, 2);

    setItemClickListener(topic.getArts());

  }


}
