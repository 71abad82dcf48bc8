/*
 * Launches the app's screens. The static helpers build an explicit Intent for one activity class,
 * attach their arguments as extras under fixed string keys, and start it. The nested Order, Store,
 * Auction, Discover and Common classes only group the helpers by area and keep no state, so calls
 * need no set-up or order. A receiving activity must read each extra with the same key and type
 * used here, since keys such as "common_key" carry different types in different helpers.
 * For-result launches use request codes 10002, 10003 and 10005, which the caller matches in its
 * result callback.
 */
package com.raldara.yishuxiyi.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.raldara.yishuxiyi.controller.activity.MainActivity;
import com.raldara.yishuxiyi.controller.activity.buy.ArtDetailActivity;
import com.raldara.yishuxiyi.controller.activity.buy.ArtOrderChangeActivity;
import com.raldara.yishuxiyi.controller.activity.buy.ArtPhotoDetailActivity;
import com.raldara.yishuxiyi.controller.activity.buy.ArtistsDetailActivity;
import com.raldara.yishuxiyi.controller.activity.common.SearchResultActivity;
import com.raldara.yishuxiyi.controller.activity.discover.TopicDetailActivity;
import com.raldara.yishuxiyi.controller.activity.mine.AccountEditActivity;
import com.raldara.yishuxiyi.controller.activity.mine.AccountSecondManagerActivity;
import com.raldara.yishuxiyi.controller.activity.mine.AddAccountActivity;
import com.raldara.yishuxiyi.controller.activity.mine.AddArtistActivity;
import com.raldara.yishuxiyi.controller.activity.mine.AddressDetailActivity;
import com.raldara.yishuxiyi.controller.activity.mine.AddressListActivity;
import com.raldara.yishuxiyi.controller.activity.mine.AgreementWebViewActivity;
import com.raldara.yishuxiyi.controller.activity.mine.ArtSearchListActivity;
import com.raldara.yishuxiyi.controller.activity.mine.ArtistListActivity;
import com.raldara.yishuxiyi.controller.activity.mine.BeatActivity;
import com.raldara.yishuxiyi.controller.activity.mine.ChangePasswordActivity;
import com.raldara.yishuxiyi.controller.activity.mine.CollectionsActivity;
import com.raldara.yishuxiyi.controller.activity.mine.ConfirmActivity;
import com.raldara.yishuxiyi.controller.activity.mine.ExtractMoneyActivity;
import com.raldara.yishuxiyi.controller.activity.mine.ForgetPasswordActivity;
import com.raldara.yishuxiyi.controller.activity.mine.HeadImageDetail;
import com.raldara.yishuxiyi.controller.activity.mine.LoginActivity;
import com.raldara.yishuxiyi.controller.activity.mine.MineChangePasswordActivity;
import com.raldara.yishuxiyi.controller.activity.mine.MineShopActivity;
import com.raldara.yishuxiyi.controller.activity.mine.MineShopListActivity;
import com.raldara.yishuxiyi.controller.activity.mine.MineThemmaticActivity;
import com.raldara.yishuxiyi.controller.activity.mine.NegotiationArtActivity;
import com.raldara.yishuxiyi.controller.activity.mine.OpenPersonalShopActivity;
import com.raldara.yishuxiyi.controller.activity.mine.PendingActivity;
import com.raldara.yishuxiyi.controller.activity.mine.PersonalDetailActivity;
import com.raldara.yishuxiyi.controller.activity.mine.RegisterActivity;
import com.raldara.yishuxiyi.controller.activity.mine.SelectBankActivity;
import com.raldara.yishuxiyi.controller.activity.mine.SettingActivity;
import com.raldara.yishuxiyi.controller.activity.mine.StoreActivity;
import com.raldara.yishuxiyi.controller.activity.mine.ThemmaticManager;
import com.raldara.yishuxiyi.controller.activity.mine.UploadStoreActivity;
import com.raldara.yishuxiyi.controller.activity.mine.WaitConfirmShopSActivity;
import com.raldara.yishuxiyi.controller.activity.mine.XieYiActivity;
import com.raldara.yishuxiyi.controller.activity.order.OrderDetailActivity;
import com.raldara.yishuxiyi.controller.activity.order.OrderEditActivity;
import com.raldara.yishuxiyi.controller.activity.store.SearchStoreResultActivity;
import com.raldara.yishuxiyi.controller.activity.store.StoreDetailActivity;
import com.raldara.yishuxiyi.domain.Art;
import com.raldara.yishuxiyi.domain.mine.Artist;
import com.raldara.yishuxiyi.domain.mine.BankCard;

import java.io.Serializable;
import java.util.ArrayList;

public class UIControl {

    public static class Order {

        /**
         * The order goes under "common_key", and the role and type go in as two separate primitive
         * int extras beside it.
         */
        public static void startOrderDetailActivity(Context context, Serializable order, int role, int type) {
            Intent intent = new Intent(context, OrderDetailActivity.class);
            intent.putExtra("common_key", order);
            intent.putExtra("order_role", role);
            intent.putExtra("order_type", type);
            context.startActivity(intent);
        }

        /**
         * Only the order is passed, so OrderEditActivity gets no "order_role" or "order_type" from
         * this launch.
         */
        public static void startOrderEditActivity(Context context, Serializable order) {
            Intent intent = new Intent(context, OrderEditActivity.class);
            intent.putExtra("common_key", order);
            context.startActivity(intent);
        }
    }


    public static class Store {
        /**
         * "common_key" carries a Serializable here but a String in the search helper below, so
         * each receiver must read it with the matching type.
         */
        public static void startStoreDetailActivity(Context context, Serializable storeDetail) {
            Intent intent = new Intent(context, StoreDetailActivity.class);
            intent.putExtra("common_key", storeDetail);
            context.startActivity(intent);
        }

        public static void startSearchStoreResultActivity(Context context, String key) {
            Intent intent = new Intent(context, SearchStoreResultActivity.class);
            intent.putExtra("common_key", key);
            context.startActivity(intent);
        }

    }


    public static class Auction {
        /**
         * Here "common_key" holds an int index rather than an object, next to the "order_type"
         * int.
         */
        public static void startArtOrderChangeActivity(Context context, int index, int type) {
            Intent intent = new Intent(context, ArtOrderChangeActivity.class);
            intent.putExtra("common_key", index);
            intent.putExtra("order_type", type);
            context.startActivity(intent);
        }

    }

    public static class Discover {
        /**
         * The topic goes under "common_object", while the art photo and artist screens below use
         * "art_detail".
         */
        public static void startTopicDetailActivity(Context context, Serializable topic) {
            Intent intent = new Intent(context, TopicDetailActivity.class);
            intent.putExtra("common_object", topic);
            context.startActivity(intent);
        }


        public static void startArtPhotoDetailActivity(Context context, Serializable art) {
            Intent intent = new Intent(context, ArtPhotoDetailActivity.class);
            intent.putExtra("art_detail", art);
            context.startActivity(intent);

        }

        /**
         * The artist object travels under "art_detail", the same key the art photo screen uses for
         * an Art.
         */
        public static void startArtitsDetailActivity(Context context, Serializable artist) {
            Intent intent = new Intent(context, ArtistsDetailActivity.class);
            intent.putExtra("art_detail", artist);
            context.startActivity(intent);
        }

        /**
         * artDetail must not be null, because getId() is called on it first. The screen receives
         * both the id under "common_key" and the whole Art under "art_detail".
         */
        public static void startArtDetailActivity(Context context, Art artDetail) {
            Intent intent = new Intent(context, ArtDetailActivity.class);
            intent.putExtra("common_key", artDetail.getId());
            intent.putExtra("art_detail", artDetail);
            context.startActivity(intent);
        }
    }


    /**
     * Most launchers that take an Activity here need it because startActivityForResult is an
     * Activity method. The two login overloads accept any Context.
     */
    public static class Common {

        public static void startNetworkErrorActivityNewTask(Activity context) {
        }

        /**
         * userInfo is passed under "user_info" for MainActivity to read.
         */
        public static void startMainActivity(Activity context, Serializable userInfo) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("user_info", userInfo);
            context.startActivity(intent);
        }

        public static void startRegisterActivity(Activity context) {
            Intent intent = new Intent(context, RegisterActivity.class);
            context.startActivity(intent);
        }

        public static void startForgetPasswordActivity(Activity context) {
            Intent intent = new Intent(context, ForgetPasswordActivity.class);
            context.startActivity(intent);
        }

        public static void startSettingActivity(Activity context) {
            Intent intent = new Intent(context, SettingActivity.class);
            context.startActivity(intent);
        }

        public static void startAccountSecondManagerActivity(Activity context) {
            Intent intent = new Intent(context, AccountSecondManagerActivity.class);
            context.startActivity(intent);
        }

        public static void startAgreementWebViewActivity(Activity context) {
            Intent intent = new Intent(context, AgreementWebViewActivity.class);
            context.startActivity(intent);
        }

        public static void startStoreActivity(Activity context) {
            Intent intent = new Intent(context, StoreActivity.class);
            context.startActivity(intent);
        }

        /**
         * The id list goes in as a Serializable ArrayList under "art_Ids". The result comes back
         * with request code 10003, which the AddArtistActivity for-result launches also use.
         */
        public static void startForResultStoreActivity(Activity context, ArrayList<Long> artIds) {
            Intent intent = new Intent(context, StoreActivity.class);
            intent.putExtra("art_Ids", artIds);
            context.startActivityForResult(intent, 10003);


        }

        public static void startMineShopListActivity(Activity context) {
            Intent intent = new Intent(context, MineShopListActivity.class);
            context.startActivity(intent);
        }

        /**
         * The id is stored as a primitive long under "id", while the negotiation launch below uses
         * the key "artId".
         */
        public static void startPendingActivity(Activity context, long artId) {
            Intent intent = new Intent(context, PendingActivity.class);
            intent.putExtra("id", artId);
            context.startActivity(intent);
        }

        /**
         * Because artId is a boxed Long, Java overload resolution picks putExtra(String,
         * Serializable) over putExtra(String, long). A null artId is therefore stored as a null
         * extra instead of failing at unboxing.
         */
        public static void startNegotiationArtActivity(Activity context, Long artId) {
            Intent intent = new Intent(context, NegotiationArtActivity.class);
            intent.putExtra("artId", artId);
            context.startActivity(intent);
        }

        public static void startOpenPersonalShopActivity(Activity context) {
            Intent intent = new Intent(context, OpenPersonalShopActivity.class);
            context.startActivity(intent);
        }

        public static void startXieYiActivity(Activity context) {
            Intent intent = new Intent(context, XieYiActivity.class);
            context.startActivity(intent);
        }

        public static void startWaitConfirmShopActivity(Activity context) {
            Intent intent = new Intent(context, WaitConfirmShopSActivity.class);
            context.startActivity(intent);
        }

        /**
         * The Art is passed under "art_detail", the same key the discover detail screens use.
         */
        public static void startUploadStoreActivity(Activity context, Art art) {
            Intent intent = new Intent(context, UploadStoreActivity.class);
            intent.putExtra("art_detail", art);
            context.startActivity(intent);
        }

        public static void startSelectBankActivity(Activity context) {
            Intent intent = new Intent(context, SelectBankActivity.class);
            context.startActivity(intent);
        }

        public static void startAddAccountActivity(Activity context) {
            Intent intent = new Intent(context, AddAccountActivity.class);
            context.startActivity(intent);
        }

        /**
         * The card goes under the capitalised key "BankCard", which the receiver must match
         * exactly.
         */
        public static void startExtractMoneyActivity(Activity context, BankCard card) {
            Intent intent = new Intent(context, ExtractMoneyActivity.class);
            intent.putExtra("BankCard", card);
            context.startActivity(intent);
        }

        public static void startForResultSearchArtListActivity(Activity context, int data) {
            Intent intent = new Intent(context, ArtSearchListActivity.class);
            // Request code 10005; "data" 1 is the pick mode, as in ArtistListActivity.
            intent.putExtra("data", data);
            context.startActivityForResult(intent, 10005);
        }

        /**
         * This and the for-result variant below both pass the Artist under "artist_type". Only the
         * for-result one reports back, with request code 10003.
         */
        public static void startAddArtistActivity(Activity context, Artist artist) {
            Intent intent = new Intent(context, AddArtistActivity.class);
            intent.putExtra("artist_type", artist);
            context.startActivity(intent);
        }

        public static void startForResultAddArtistActivity(Activity context, Artist artist) {
            Intent intent = new Intent(context, AddArtistActivity.class);
            intent.putExtra("artist_type", artist);
            context.startActivityForResult(intent, 10003);
        }

        /**
         * Sends a String under "content" instead of an Artist, so this launch carries no
         * "artist_type" extra.
         */
        public static void startForContentResultAddArtistActivity(Activity context, String content) {
            Intent intent = new Intent(context, AddArtistActivity.class);
            intent.putExtra("content", content);
            context.startActivityForResult(intent, 10003);
        }

        /**
         * The id travels as a primitive long under "topic". The result returns with request code
         * 10002, which the beat and address-list for-result launches share.
         */
        public static void startForResultThemmaticManager(Activity context, long id) {
            Intent intent = new Intent(context, ThemmaticManager.class);
            intent.putExtra("topic", id);
            context.startActivityForResult(intent, 10002);
        }

        /**
         * The type int goes under "data", the same key the art search list launch uses.
         */
        public static void startAllArtistListActivity(Activity context, int type) {
            Intent intent = new Intent(context, ArtistListActivity.class);
            intent.putExtra("data", type);
            context.startActivity(intent);
        }

        public static void startMineShopActivity(Activity context) {
            Intent intent = new Intent(context, MineShopActivity.class);
            context.startActivity(intent);
        }

        /**
         * Opens ThemmaticManager without a "topic" extra and without asking for a result.
         */
        public static void startThemmaticManager(Activity context) {
            Intent intent = new Intent(context, ThemmaticManager.class);
            context.startActivity(intent);
        }

        public static void startMineThemmaticActivity(Activity context) {
            Intent intent = new Intent(context, MineThemmaticActivity.class);
            context.startActivity(intent);
        }

        public static void startBeatActivity(Activity context, Art art) {
            Intent intent = new Intent(context, BeatActivity.class);
            // The Art goes under "common_object", the key BeatActivity reads, as in the for-result
            // launch below.
            intent.putExtra("common_object", art);
            context.startActivity(intent);
        }

        /**
         * Same extra as startBeatActivity, but started for a result with request code 10002.
         */
        public static void startForResultBeatActivity(Activity context, Art art) {
            Intent intent = new Intent(context, BeatActivity.class);
            intent.putExtra("common_object", art);
            context.startActivityForResult(intent, 10002);
        }


        public static void startPersonalDetailActivity(Activity context) {
            Intent intent = new Intent(context, PersonalDetailActivity.class);
            context.startActivity(intent);
        }

        /**
         * Starts the list without "common_return"; only the for-result variant below sets that
         * flag.
         */
        public static void StartAddressListActivity(Activity context) {
            Intent intent = new Intent(context, AddressListActivity.class);
            context.startActivity(intent);
        }

        /**
         * Sets "common_return" to true and asks for a result under request code 10002.
         */
        public static void StartForResultAddressListActivity(Activity context) {
            Intent intent = new Intent(context, AddressListActivity.class);
            intent.putExtra("common_return", true);
            context.startActivityForResult(intent, 10002);
        }

        public static void StartMineChangePasswordActivity(Activity context) {
            Intent intent = new Intent(context, MineChangePasswordActivity.class);
            context.startActivity(intent);
        }

        /**
         * The address object is passed under "common_key".
         */
        public static void StartAddressDetailActivity(Activity context, Serializable address) {
            Intent intent = new Intent(context, AddressDetailActivity.class);
            intent.putExtra("common_key", address);
            context.startActivity(intent);
        }

        /**
         * The head string is passed under "url".
         */
        public static void StartHeadImageDetailActivity(Activity context, String head) {
            Intent intent = new Intent(context, HeadImageDetail.class);
            intent.putExtra("url", head);
            context.startActivity(intent);
        }

        public static void startChangePasswordActivity(Activity context) {
            Intent intent = new Intent(context, ChangePasswordActivity.class);
            context.startActivity(intent);
        }

        public static void startAccountEditActivity(Activity context) {
            Intent intent = new Intent(context, AccountEditActivity.class);
            context.startActivity(intent);

        }

        public static void startConfirmActivity(Activity context) {
            Intent intent = new Intent(context, ConfirmActivity.class);
            context.startActivity(intent);
        }

        /**
         * Takes a plain Context and sets no "isQuit" extra; the overload below adds it.
         */
        public static void startLoginActivity(Context context) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        }

        /**
         * isQuit is stored as a primitive boolean under "isQuit", so a receiver reading it sees
         * its own default only when the other overload was used.
         */
        public static void startLoginActivity(Context context, boolean quit ) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("isQuit",quit);
            context.startActivity(intent);}

        public static void startCollectionsActivity(Activity context) {
            Intent intent = new Intent(context, CollectionsActivity.class);
            context.startActivity(intent);
        }

        /**
         * This String overload and the int overload below both write "common_key". Since Bundle
         * extras are typed, a String read returns null after the int launch, and an int read of a
         * String falls back to its default.
         */
        public static void startSearchResultActivity(Activity context, String key) {
            Intent intent = new Intent(context, SearchResultActivity.class);
            intent.putExtra("common_key", key);
            context.startActivity(intent);
        }

        public static void startSearchResultActivity(Activity context, int type) {
            Intent intent = new Intent(context, SearchResultActivity.class);
            intent.putExtra("common_key", type);
            context.startActivity(intent);
        }
    }
}
