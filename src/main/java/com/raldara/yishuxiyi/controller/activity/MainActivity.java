/*
 * Hosts the app's four bottom tabs in one fragment container, and swaps both the shown fragment
 * and the header's right-hand controls when a tab or a top sub-tab is tapped. Bottom tabs and the
 * store button go through onClick. The discover and trading sub-tabs go through onChangeTopStatus,
 * which records the choice in searchFlag, tradingFlag and type so that returning to a tab, or
 * searching, reuses the last sub-page. The trading tab, the mine tab and the store button open the
 * login screen instead when no user is logged in. From its first resume the activity is also the
 * message listener, and it turns incoming text messages into system notifications.
 */
package com.raldara.yishuxiyi.controller.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.controller.UIControl;
import com.raldara.yishuxiyi.controller.activity.base.BaseActivity;
import com.raldara.yishuxiyi.controller.activity.view.HeaderView;
import com.raldara.yishuxiyi.controller.fragment.MainDiscoverArtFragment;
import com.raldara.yishuxiyi.controller.fragment.MainDiscoverArtistFragment;
import com.raldara.yishuxiyi.controller.fragment.MainDiscoverTopicFragment;
import com.raldara.yishuxiyi.controller.fragment.MainMineSecondFragment;
import com.raldara.yishuxiyi.controller.fragment.MainStoreFragment;
import com.raldara.yishuxiyi.controller.fragment.MainTradingFragment;
import com.raldara.yishuxiyi.util.UserUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * 应用的主界面
 */
public class MainActivity extends BaseActivity implements RongIMClient.OnReceiveMessageListener {

    // 发现页当前显示的子页面
    private static final int DISCOVER_ART_FRAGMENT = 101;
    private static final int DISCOVER_TOPIC_FRAGMENT = 102;
    private static final int DISCOVER_ARTIST_FRAGMENT = 103;

    // 交易页当前显示的子页面
    private static final int TRADING_BUY_FRAGMENT = 104;
    private static final int TRADING_SELL_FRAGMENT = 105;

    // 搜索页头部
    private View searchView;
    // 个人信息头部
    private View editAccountView;

    private TextView mShop;

    // 顶部发现按钮组
    private LinearLayout mHeaderTopRightDiscoverMenu;
    // 顶部交易按钮组
    private RadioGroup mHeaderTopRightTradingMenu;

    /**
     * Search category passed to the search screen: 0 for topics, 1 for art, 2 for artists. It is
     * set only by the discover sub-tabs, and its default 0 matches the topic page shown at start.
     */
    private int type;

    private HeaderView mHeaderView;

    /**
     * Which discover sub-page the discover tab reopens. It starts at topics to match initData, and
     * any value other than topic or artist reopens the art page.
     */
    private int searchFlag = DISCOVER_TOPIC_FRAGMENT;

    /**
     * Which trading sub-page the trading tab reopens: sell maps to
     * MainTradingFragment.getInstance(0), and buy or any other value maps to getInstance(1).
     */
    private int tradingFlag = TRADING_BUY_FRAGMENT;

    @Override
    protected void createActivityImpl() {
        // Places activity_main in the base class's content area. This runs before initView, so the
        // bottom tab views looked up there already exist.
        setCommonContentView(R.layout.activity_main);
    }

    @Override
    public boolean onReceived(Message message, int left) {
        // Only a text message has words to show; any other content type is left unhandled.
        if (!(message.getContent() instanceof TextMessage)) {
            return false;
        }
        //开始组装第一种 Notification 
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Tapping the notification opens MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);

        // Message content is read as a TextMessage, the only type that gets this far.
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.default_icon)
                .setTicker("艺术蜥蜴:通知")
                .setContentTitle("Notification Title")
                .setContentText(((TextMessage) message.getContent()).getContent()).setContentIntent(pendingIntent)
                .setNumber(1).getNotification();
        //点击通知后自动清除该通知
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The fixed id 1 makes each new message replace the previous notification rather than add
        // another, so only the latest text is shown.
        manager.notify(1, notification);
        return true;
    }

    @Override
    protected void initView() {
        // The header is built in code and handed to the base class, which adds it to the title bar
        // area and copies its background.
        mHeaderView = new HeaderView(mContext);
        setHeadView(mHeaderView);
        // 发现页右侧按钮组
        mHeaderTopRightDiscoverMenu = (LinearLayout) getLayoutInflater().inflate(R.layout.fragment_discover_header_view, null);
        // 商店右侧按钮组
        searchView = getLayoutInflater().inflate(R.layout.view_main_search_layout, null);
        // Each right-hand header group is inflated with no parent, so it stays detached until
        // addHeaderRightView attaches it for its tab. mShop belongs to the store header, and its
        // clicks reach onClick through the R.id.shop case.
        mShop = (TextView) searchView.findViewById(R.id.shop);
        mShop.setOnClickListener(this);
        // 我的页右侧按钮组
        editAccountView = getLayoutInflater().inflate(R.layout.fragment_mine_header_view, null);
        // 交易页右侧按钮组
        mHeaderTopRightTradingMenu = (RadioGroup) getLayoutInflater().inflate(R.layout.fragment_trading_header_view, null);

        // The search tab starts selected because initData shows a discover page first.
        index_search_btn = findViewById(R.id.index_search_btn);
        index_search_btn.setSelected(true);
        index_shop_btn = findViewById(R.id.index_shop_btn);
        index_trading_btn = findViewById(R.id.index_trading_btn);
        index_mine_btn = findViewById(R.id.index_mine_btn);
        // 顶部右侧按钮组默认展示发现页
        mHeaderView.addHeaderRightView(mHeaderTopRightDiscoverMenu);
        // Clicks on the tip button reach onClick, which hides it; no case there matches its id, so
        // nothing else happens.
        mHeaderView.getTipBtn().setOnClickListener(this);
        index_search_btn.setOnClickListener(this);
        index_shop_btn.setOnClickListener(this);
        index_trading_btn.setOnClickListener(this);
        index_mine_btn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The topic page is shown first, matching the default searchFlag and the selected search
        // tab.
        addFragmentToStack(MainDiscoverTopicFragment.getInstance());
    }

    @Override
    protected void onResume() {
        // Set on each resume, so this activity is the listener again whenever it returns to the
        // front.
        RongIMClient.getInstance().setOnReceiveMessageListener(this);
        super.onResume();
    }

    /**
     * Exposes the header group shown on the store tab.
     */
    public View getHeaderSearchViewBtn() {
        return searchView;
    }

    /**
     * Exposes the header group shown on the mine tab.
     */
    public View getHeaderEditViewBtn() {
        return editAccountView;
    }

    /**
     * Bottom tab buttons, assigned in initView. Each onClick branch selects one and clears the
     * other three, so exactly one stays selected.
     */
    private View index_search_btn,

    index_shop_btn,

    index_trading_btn,

    index_mine_btn;

    /**
     * 用指定的fragment替换主容器中的内容
     *
     * @param fragment
     */
    private void addFragmentToStack(Fragment fragment) {
        // Replaces whatever is in main_fragment_container and never calls addToBackStack, so the
        // Back key does not step back through earlier tabs.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.main_fragment_container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View view) {
        // The tip button is hidden on every click this method receives, including tab clicks.
        mHeaderView.getTipBtn().setVisibility(View.GONE);
        switch (view.getId()) {
            case R.id.index_search_btn:
                Fragment fragment = null;
                // Reopens the discover sub-page last chosen in onChangeTopStatus. For example,
                // after the artist sub-tab searchFlag is 103, and this branch picks
                // MainDiscoverArtistFragment.
                if (searchFlag == DISCOVER_TOPIC_FRAGMENT) {
                    fragment = MainDiscoverTopicFragment.getInstance();
                } else if (searchFlag == DISCOVER_ARTIST_FRAGMENT) {
                    fragment = MainDiscoverArtistFragment.getInstance();
                } else {
                    fragment = MainDiscoverArtFragment.getInstance();
                }
                addFragmentToStack(fragment);
                index_search_btn.setSelected(true);
                index_shop_btn.setSelected(false);
                index_trading_btn.setSelected(false);
                index_mine_btn.setSelected(false);
                mHeaderView.addHeaderRightView(mHeaderTopRightDiscoverMenu);
                break;
            case R.id.index_shop_btn:
                fragment = MainStoreFragment.getInstance();
                addFragmentToStack(fragment);
                index_search_btn.setSelected(false);
                index_shop_btn.setSelected(true);
                index_trading_btn.setSelected(false);
                index_mine_btn.setSelected(false);
                mHeaderView.addHeaderRightView(searchView);
                break;
            case R.id.index_trading_btn:
                // 先判断是不是登录状态，不是则跳转到登录界面。
                if (UserUtil.getCurrentUser() != null) {
                    fragment = null;
                    // A sell choice maps to argument 0, and everything else, including the default
                    // buy, maps to 1, matching onChangeTopStatus.
                    if (tradingFlag == TRADING_SELL_FRAGMENT) {
                        fragment = MainTradingFragment.getInstance(0);
                    } else {
                        fragment = MainTradingFragment.getInstance(1);
                    }
                    addFragmentToStack(fragment);
                    index_search_btn.setSelected(false);
                    index_shop_btn.setSelected(false);
                    index_trading_btn.setSelected(true);
                    index_mine_btn.setSelected(false);
                    mHeaderView.addHeaderRightView(mHeaderTopRightTradingMenu);
                } else {
                    // Without a user, the tab selection, page and header are all left as they
                    // were.
                    UIControl.Common.startLoginActivity(mContext);
                }
                break;
            case R.id.index_mine_btn:
                if (UserUtil.getCurrentUser() != null) {
                    fragment = MainMineSecondFragment.getInstance();
                    addFragmentToStack(fragment);
                    index_search_btn.setSelected(false);
                    index_shop_btn.setSelected(false);
                    index_trading_btn.setSelected(false);
                    index_mine_btn.setSelected(true);
                    mHeaderView.addHeaderRightView(editAccountView);
                } else {
                    UIControl.Common.startLoginActivity(mContext);
                }
                break;
            // Store button from the store header. When a user is logged in it opens the store
            // detail screen with a null argument.
            case R.id.shop:
                if (UserUtil.getCurrentUser() != null) {
                    UIControl.Store.startStoreDetailActivity(mContext, null);
                } else {
                    UIControl.Common.startLoginActivity(mContext);
                }
                break;
        }
    }

    public void onSearch(View view) {
        // Passes the type set by the last discover sub-tab, so searching after the artist sub-tab
        // uses type 2. The trading sub-tabs leave type unchanged.
        UIControl.Common.startSearchResultActivity(mContext, type);
    }

    public void onChangeTopStatus(View view) {
        // Handles the top sub-tabs of both discover and trading. It swaps the fragment directly
        // and records the choice so the bottom tab reopens it later; only the discover cases
        // change type.
        Fragment fragment = null;
        switch (view.getId()) {
            case R.id.index_top_special:
                type = 0;
                fragment = MainDiscoverTopicFragment.getInstance();
                searchFlag = DISCOVER_TOPIC_FRAGMENT;
                break;
            case R.id.index_top_art:
                type = 1;
                fragment = MainDiscoverArtFragment.getInstance();
                searchFlag = DISCOVER_ART_FRAGMENT;
                break;
            case R.id.index_top_artist:
                type = 2;
                fragment = MainDiscoverArtistFragment.getInstance();
                searchFlag = DISCOVER_ARTIST_FRAGMENT;
                break;
            case R.id.index_top_buy:
                fragment = MainTradingFragment.getInstance(1);
                tradingFlag = TRADING_BUY_FRAGMENT;
                break;
            case R.id.index_top_sell:
                fragment = MainTradingFragment.getInstance(0);
                tradingFlag = TRADING_SELL_FRAGMENT;
                break;
        }
        // Only the content fragment changes here; the bottom tab selection and the header stay as
        // they were.
        addFragmentToStack(fragment);
    }
}
