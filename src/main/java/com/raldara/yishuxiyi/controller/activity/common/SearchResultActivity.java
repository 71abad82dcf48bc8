/*
 * Shows search results for one keyword across three swipeable pages (topics, artworks, artists)
 * that stay in step with a row of radio buttons. The intent's "common_key" extra carries either an
 * int tab index or a string keyword. createActivityImpl reads the index, initView checks the
 * matching radio button, and initData builds the pages only when a keyword is present; otherwise
 * onNewIntent builds them later. Checking a radio button moves the pager, and swiping the pager
 * checks a radio button, with both sides going through current_item. Searching from the input box
 * hands the typed text to UIControl to open search results.
 */
package com.raldara.yishuxiyi.controller.activity.common;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.controller.UIControl;
import com.raldara.yishuxiyi.controller.activity.base.BaseActivity;
import com.raldara.yishuxiyi.controller.adapter.MainFragmentPagerAdapter;
import com.raldara.yishuxiyi.controller.fragment.MainDiscoverArtFragment;
import com.raldara.yishuxiyi.controller.fragment.MainDiscoverArtistChildFragment;
import com.raldara.yishuxiyi.controller.fragment.MainDiscoverTopicFragment;
import com.raldara.yishuxiyi.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener,
    TextView.OnEditorActionListener{



  private ViewPager mPager;

  /**
   * Stays null until a keyword arrives. onCheckedChanged checks it so that tab clicks made before
   * then do not touch an empty pager.
   */
  private MainFragmentPagerAdapter mAdapter;

  private RadioGroup radioGroup;

  /**
   * 内容的类型
   */
  private int type;

  /**
   * 搜索话题
   */
  private final int SEARCH_FLAG_TOPIC = 0;


  /**
   * 搜索艺术品
   */
  private final int SEARCH_FLAG_ART = 1;


  /**
   * 搜索艺术家
   */
  private final int SEARCH_FLAG_ARTIST = 2;


  /**
   * 当前选中的
   */
  private int current_item = 0;

  private EditText inputView;

  @Override
  protected void createActivityImpl() {
    // The same key holds a string keyword when the activity is opened from a search. In that case
    // there is no int under the key, so Bundle returns the default and the topic tab (0) is
    // chosen.
    type = getIntent().getIntExtra("common_key", 0);
    setContentView(R.layout.activity_search_result);

  }

  @Override
  protected void initView() {
    current_item = type;
    inputView = (EditText)findViewById(R.id.inputView);
    mPager = (ViewPager)findViewById(R.id.viewPager);
    radioGroup = (RadioGroup)findViewById(R.id.radio_group);
    // The listener is attached before check() so that the initial check already runs
    // onCheckedChanged. mAdapter is still null at that point, so only current_item is set.
    radioGroup.setOnCheckedChangeListener(this);

    // A type outside 0–2 checks no button, and current_item keeps that value until the pager is
    // built with it.
    switch (type){
      case SEARCH_FLAG_TOPIC:
        radioGroup.check(R.id.search_topic);
        break;
      case SEARCH_FLAG_ART:
        radioGroup.check(R.id.search_art);
        break;
      case SEARCH_FLAG_ARTIST:
        radioGroup.check(R.id.search_artist);
        break;
    }

    findViewById(R.id.headerBack).setOnClickListener(this);
    findViewById(R.id.actionView).setOnClickListener(this);
    inputView.setOnEditorActionListener(this);
  }

  @Override
  protected void initData() {
    // Opened with a keyword, the pages are built at once. Opened with a tab index, nothing is
    // built; the pages and adapter exist only after onNewIntent delivers a keyword.
    initData(getIntent().getStringExtra("common_key") != null ? getIntent() : null);

  }


  /**
   * Builds three fresh fragments for the keyword. The list order must match the SEARCH_FLAG values
   * (topic 0, art 1, artist 2), because page positions and flags are compared directly.
   */
  private void initData(Intent intent) {

    if (intent != null) {
      String keyword = intent.getStringExtra("common_key");
      Fragment artFragment = MainDiscoverArtFragment.getInstance(keyword);

      Fragment topicFragment = MainDiscoverTopicFragment.getInstance(keyword);

      Fragment artistFragment = MainDiscoverArtistChildFragment.getInstance(-1, keyword);


      List<Fragment> fragmentList = new ArrayList<Fragment>();
      fragmentList.add(topicFragment);
      fragmentList.add(artFragment);
      fragmentList.add(artistFragment);

      mAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
      mPager.setAdapter(mAdapter);
      mPager.setOnPageChangeListener(this);
      // current_item survives a rebuild, so a new keyword reopens on the tab that was last shown.
      mPager.setCurrentItem(current_item);
      // With three pages, a limit of 3 keeps every page alive, so switching tabs does not recreate
      // them.
      mPager.setOffscreenPageLimit(3);
    }

  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    // Unlike initData(), this passes the intent on without checking for a keyword, so the pages
    // and adapter are rebuilt even when the keyword is null.
    initData(intent);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.headerBack:
        finish();
        break;
      case R.id.actionView:
        searchAction();
        break;

    }
  }

  @Override
  public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

    switch (checkedId) {
      case R.id.search_artist:
        current_item = SEARCH_FLAG_ARTIST;
        break;
      case R.id.search_topic:
        current_item = SEARCH_FLAG_TOPIC;
        break;
      case R.id.search_art:
        current_item = SEARCH_FLAG_ART;
        break;
    }

    // This also runs after a swipe, through changeBottomStatus. Asking the pager for the page it
    // already shows does not select it again, so the exchange ends here.
    if (mAdapter != null)
      mPager.setCurrentItem(current_item);


  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {
    changeBottomStatus(position);
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }


  /**
   * Mirrors the pager position onto the radio buttons. Any position other than 0–2 leaves both the
   * buttons and current_item unchanged.
   */
  private void changeBottomStatus(int currentPosition) {

    switch (currentPosition) {
      case SEARCH_FLAG_TOPIC:
        radioGroup.check(R.id.search_topic);
        current_item = SEARCH_FLAG_TOPIC;
        break;
      case SEARCH_FLAG_ART:
        radioGroup.check(R.id.search_art);
        current_item = SEARCH_FLAG_ART;
        break;
      case SEARCH_FLAG_ARTIST:
        radioGroup.check(R.id.search_artist);
        current_item = SEARCH_FLAG_ARTIST;
        break;
    }
  }

  @Override
  public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
    boolean handled = false;
    // Only the keyboard's search key is consumed. Other actions return false and keep their
    // default handling.
    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
      searchAction();
      handled = true;
    }
    return handled;
  }

  private void searchAction() {
    // Empty input only shows a toast. Otherwise the keyboard is hidden and then the typed text is
    // handed to UIControl.
    if (inputView.length() <= 0) {
      ToastUtil.showToastShort(mContext, "请输入关键词");
    } else {
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
      UIControl.Common.startSearchResultActivity(mContext, inputView.getText().toString());
    }
  }
}
