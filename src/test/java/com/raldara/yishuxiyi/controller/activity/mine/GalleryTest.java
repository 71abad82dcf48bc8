/*
 * Walks a seller's gallery through the real screens against a test server: applying for a gallery,
 * verifying identity, the operator's review, listing works by trade state, and putting works on
 * sale, off sale and up for auction. Helpers chain screens the way a user would. A tap records the
 * next started activity in Robolectric's shadow, and next builds that activity from the recorded
 * intent, so each step must follow the tap that starts it. Some steps act as another phone by
 * calling the server's HTTP API directly, which changes data while a screen is open. Toast checks
 * wait in a loop until the reply arrives.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.ServerTestBase;
import com.raldara.yishuxiyi.controller.UIControl;
import com.raldara.yishuxiyi.controller.activity.MainActivity;
import com.raldara.yishuxiyi.controller.activity.view.HorizontalListView;
import com.raldara.yishuxiyi.controller.fragment.MyStoreDetailFragment;
import com.raldara.yishuxiyi.domain.Art;
import com.raldara.yishuxiyi.util.PhotoCropUtils;
import com.raldara.yishuxiyi.util.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/** The seller's gallery: J37 apply, J38 verify, J39 my gallery, J42 on sale, J43 off sale, J44 auction. */
public class GalleryTest extends ServerTestBase {

    /**
     * In these tests GALLERY1 opens straight to its gallery list, while BUYER starts without an
     * approved gallery and is the one that applies.
     */
    private static final String GALLERY1 = "13800000001", BUYER = "13800000003";
    /**
     * The full toast the phone shows when a seller whose gallery isn't open tries to put a work on
     * sale.
     */
    private static final String NOT_OPEN = "您的艺廊尚未开通，请前往[我的艺廊]申请，等待小蜥尽快为您审核，通过后即可上架！谢谢！";

    // ---- steps ----
    private MainActivity mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.index_mine_btn);
        // Idling the main looper runs the work posted by the tab switch, so the mine tab's views
        // exist before callers tap them.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The screen that the last tap started, set up as the user sees it. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // fetched only once. Passing the intent to buildActivity gives the new screen the extras
        // its caller set.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    private static String started(Activity from) {
        // Only the class name is checked, for screens the test doesn't need to run. Like next,
        // this consumes the recorded intent.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** Taps 我的艺廊 on the mine tab. */
    private MainActivity galleryButton() {
        MainActivity main = mineTab();
        tap(main, R.id.mine_btn);
        return main;
    }

    private MineShopListActivity myGallery(String phone, String password) throws Exception {
        // Logging in comes first because the gallery button's target depends on the logged-in
        // user's state.
        logIn(phone, password);
        return next(galleryButton());
    }

    private static void tap(Activity screen, int id) { screen.findViewById(id).performClick(); }

    private static String text(Activity screen, int id) { return ((TextView) screen.findViewById(id)).getText().toString(); }

    private void awaitToast(String message) {
        // Either source is accepted, so a toast that a later one has already replaced can still
        // match.
        await(message, () -> message.equals(lastToast()) || ShadowToast.showedToast(message));
    }

    private void submit(Activity screen, int button, String message) {
        // Resetting the shadow toasts and reading lastToast once clears earlier messages, so the
        // wait can only pass on a toast raised by this tap.
        ShadowToast.reset();
        lastToast();
        tap(screen, button);
        awaitToast(message);
    }

    private static File picture() throws IOException {
        File file = File.createTempFile("photo", ".png");
        // createTempFile only reserves a unique name. Deleting the file lets Files.copy, which
        // refuses an existing target, write the app's default icon there as a real PNG.
        file.delete();
        Files.copy(Paths.get("src/main/res/drawable/default_icon.png"), file.toPath());
        return file;
    }

    /**
     * Taps a photo slot, then 本地图片, picks a picture and crops it. The crop's file is written after
     * the screen has its answer: Robolectric's legacy graphics can't show a file through setImageURI,
     * and the screen reads the file only to upload it.
     */
    private static void pickPhoto(Activity screen, int slot) throws IOException {
        tap(screen, slot);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.local_image).performClick();
        ShadowActivity shadow = shadowOf(screen);
        // The first result answers the gallery pick with the picture's file URI. The second
        // answers the crop request with no data, because the screen reads the crop's fixed output
        // location.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, null);
        Files.copy(picture().toPath(), Paths.get(PhotoCropUtils.cropImageUri.getPath()));
    }

    /** The phone's pictures: content://pictures/NAME is the file NAME in the temporary folder. */
    public static class Pictures extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA});
            // Every query returns one row whose DATA column is the temp-folder path named by the
            // URI's last segment. This is how a picked content URI resolves to a file that
            // picture() made.
            cursor.addRow(new Object[]{new File(System.getProperty("java.io.tmpdir"), uri.getLastPathSegment()).getPath()});
            return cursor;
        }
    }

    /** Picks a date, then a time, in the dialogs that the field opens. */
    private static void pickTime(Activity screen, int field, int hoursFromNow) {
        Calendar at = Calendar.getInstance();
        // Adding hours to a Calendar rolls across days, so 16 * 24 lands sixteen days ahead and -1
        // lands an hour back.
        at.add(Calendar.HOUR_OF_DAY, hoursFromNow);
        tap(screen, field);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after OK lets the date dialog's callback open the time dialog, which
        // getLatestDialog then returns.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the named work in a list of the screen, taps its row and gives the work. */
    private Art tapWork(Activity screen, String name) {
        // A one-slot array lets the lambda store the work it tapped, because locals used inside a
        // lambda must be effectively final.
        Art[] found = new Art[1];
        // The search repeats until the list's data has arrived, and the assignment inside the
        // condition keeps the work that was found.
        await("a row for " + name, () -> (found[0] = tapRow(screen.getWindow().getDecorView(), name)) != null);
        return found[0];
    }

    private static Art tapRow(View view, String name) {
        // Only visible lists are searched, so a work shown on a hidden tab isn't tapped by
        // mistake.
        if (view instanceof ListView && view.getVisibility() == View.VISIBLE) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof Art && name.equals(((Art) item).getName())) {
                    // The row view is built by the adapter because the wanted row may be scrolled
                    // off screen and have no child view.
                    list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                    return (Art) item;
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Art art = tapRow(((ViewGroup) view).getChildAt(i), name);
                if (art != null) return art;
            }
        }
        return null;
    }

    /** What another phone does meanwhile: logs in as that user and calls the server (GET without a body). */
    private static JSONObject call(String phone, String password, String path, String body) throws IOException {
        // Each call logs in again and sends the returned accessToken as a bearer token, so the
        // acting phone needs no session from the screens.
        String login = http("login", "{\"pn\":\"" + phone + "\",\"psw\":\"" + password + "\"}", null);
        return JSON.parseObject(http(path, body, JSON.parseObject(login).getString("accessToken")));
    }

    private static String http(String path, String body, String token) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://" + server.address() + "/ysxy/api/" + path).openConnection();
        connection.setRequestProperty("Authorization", "Bearer " + token);
        // Enabling output makes HttpURLConnection send a POST carrying the body. Without a body
        // the request stays a GET.
        if (body != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes(UTF_8));
        }
        // Any status other than 200 fails the test with the path as its message, so callers only
        // ever parse successful replies.
        assertEquals(path, 200, connection.getResponseCode());
        return new String(connection.getInputStream().readAllBytes(), UTF_8);
    }

    // ---- J37, J38 and the review ----
    @Test
    public void aGalleryIsAppliedForFromTheMineTab() throws Exception {
        logIn(BUYER, "collector3");
        // BUYER has no gallery, so the gallery button opens the application screen rather than a
        // gallery list.
        MineShopActivity shop = next(galleryButton());
        tap(shop, R.id.xieyi);
        // The agreement link is checked only for the screen it starts. Consuming that intent here
        // lets next fetch the screen started by the submit tap.
        assertEquals(XieYiActivity.class.getName(), started(shop));
        tap(shop, R.id.submit_btn);
        OpenPersonalShopActivity form = next(shop);
        type(form, R.id.author_name, "林小青");
        type(form, R.id.identityNum, "330102199001011234");
        type(form, R.id.store_name, "小林画室");
        // One photo is picked for each of the three identity slots the form asks for.
        for (int slot : new int[]{R.id.select_author_photo0, R.id.select_author_photo1, R.id.select_author_photo2})
            pickPhoto(form, slot);
        submit(form, R.id.submit_btn, "身份认证成功");

        MineShopListActivity gallery = next(form);
        await("the new gallery", () -> screenText(gallery).contains("小林画室"));
        JSONObject application = JSON.parseObject(server.application(UserUtil.getCurrentUser().getId()));
        assertEquals("林小青", application.getString("identityName"));
        // The three identity photo ids must all differ and none may be 0, which shows that each
        // slot uploaded its own picture.
        Set<Integer> photos = new HashSet<>();
        for (String side : new String[]{"identityUpPicId", "identityDownPicId", "identityHandsPicId"})
            photos.add(application.getIntValue(side));
        assertTrue(photos.size() == 3 && !photos.contains(0));
        // Under review, the mine tab opens the gallery rather than the application.
        assertEquals(MineShopListActivity.class.getName(), started(galleryButton()));
    }

    @Test
    public void theApplicationChecksItsFieldsAndSendsACompanysNames() throws Exception {
        logIn(BUYER, "collector3");
        // The form is built directly rather than through the mine tab, so its checks are tested on
        // their own.
        OpenPersonalShopActivity form = Robolectric.buildActivity(OpenPersonalShopActivity.class).setup().get();
        submit(form, R.id.submit_btn, "请填入正确的格式信息(不能为空)");
        type(form, R.id.author_name, "林小青");
        type(form, R.id.store_name, "青石文化");
        // Seventeen digits fail the length check. The fifteen digits below pass it, so the next
        // refusal is about photos.
        type(form, R.id.identityNum, "33010219900101123");
        submit(form, R.id.submit_btn, "请填入正确的身份证位数");
        type(form, R.id.identityNum, "330102900101123");
        submit(form, R.id.submit_btn, "请选择正确的图片张数及格式");
        // A slot picked again keeps its place: two photos are still too few.
        for (int slot : new int[]{R.id.select_author_photo0, R.id.select_author_photo1, R.id.select_author_photo1})
            pickPhoto(form, slot);
        submit(form, R.id.submit_btn, "请选择正确的图片张数及格式");

        // The company type brings its own required fields. The same empty-field toast therefore
        // returns until organization_num and phone are filled.
        tap(form, R.id.company_item);
        type(form, R.id.organizationName, "青石文化有限公司");
        type(form, R.id.organization_number, "91330100MA2CCCCC0X");
        type(form, R.id.author, "王经理");
        submit(form, R.id.submit_btn, "请填入正确的格式信息(不能为空)");
        type(form, R.id.organization_num, "MA2CCCCC0");
        type(form, R.id.phone, "13900000009");
        pickPhoto(form, R.id.select_company_photo);
        // Deleting the crop file makes the upload fail. The form must leave its loading state
        // before the file is restored and the retry succeeds.
        File photo = new File(PhotoCropUtils.cropImageUri.getPath());
        assertTrue(photo.delete());
        submit(form, R.id.submit_btn, "图片上传失败");
        await("the form back", () -> form.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        Files.copy(picture().toPath(), photo.toPath());
        submit(form, R.id.submit_btn, "身份认证成功");

        JSONObject application = JSON.parseObject(server.application(UserUtil.getCurrentUser().getId()));
        // Type 2 marks a company application. The author field, the organization name and
        // organization_num are stored as identityName, organizationName and identityNum.
        assertEquals("2 王经理 青石文化有限公司 MA2CCCCC0", application.getString("type") + " " + application.getString("identityName")
                + " " + application.getString("organizationName") + " " + application.getString("identityNum"));
        assertTrue(application.getIntValue("organizationPicId") > 0);
    }

    @Test
    public void identityIsVerifiedFromTheSettings() throws Exception {
        // Registering the provider under the authority "pictures" lets the content URI picked
        // below resolve to a file through Pictures.query.
        ShadowContentResolver.registerProviderInternal("pictures", new Pictures());
        logIn(BUYER, "collector3");
        long me = UserUtil.getCurrentUser().getId();
        MainActivity main = mineTab();
        tap(main, R.id.setting_btn);
        SettingActivity settings = next(main);
        tap(settings, R.id.confirm);
        ConfirmActivity confirm = next(settings);
        // Submitting with no photo is refused before any upload starts, so the loading view must
        // be hidden again.
        submit(confirm, R.id.submit, "未选择图片");
        assertEquals(View.GONE, confirm.findViewById(R.id.loading_view).getVisibility());

        type(confirm, R.id.name, "林小青");
        type(confirm, R.id.num, "330102199001011234");
        type(confirm, R.id.attn_name, "林小青");
        HorizontalListView photos = confirm.findViewById(R.id.horzontal_listView);
        // The last item of the photo strip acts as the add button. After one picture is added, the
        // adapter holds two items.
        photos.performItemClick(photos, photos.getAdapter().getCount() - 1, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.select_photo).performClick();
        shadowOf(confirm).receiveResult(shadowOf(confirm).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://pictures/" + picture().getName())));
        assertEquals(2, photos.getAdapter().getCount());
        submit(confirm, R.id.submit, "身份认证成功");
        // Sent again, it carries this round's one photo alone.
        submit(confirm, R.id.submit, "身份认证成功");

        JSONObject application = JSON.parseObject(server.application(me));
        // identityDownPicId stays 0 because this form sent only one photo.
        assertEquals(0, application.getIntValue("identityDownPicId"));
        assertEquals("林小青", application.getString("name"));
        assertEquals("330102199001011234", application.getString("identityNum"));
        assertTrue(application.getIntValue("identityUpPicId") > 0);
        // The operator refuses it: from the next log-in the mine tab offers the application again.
        server.review(me, false);
        logIn(BUYER, "collector3");
        assertEquals(MineShopActivity.class.getName(), started(galleryButton()));
    }

    @Test
    public void onlyAnApprovedGalleryPutsWorksOnSale() throws Exception {
        // The seeded work belongs to BUYER, whose gallery is not open yet.
        server.seed(new ByteArrayInputStream(("{\"arts\": [{\"owner\": \"" + BUYER + "\", \"author\": \"林远山\","
                + " \"name\": \"小品\", \"referencePrice\": 900, \"color\": \"#336699\"}]}").getBytes(UTF_8)));
        logIn(BUYER, "collector3");
        long me = UserUtil.getCurrentUser().getId();
        assertEquals(MineShopActivity.class.getName(), started(galleryButton()));
        // The work's id is fetched through the API with trade state 3, the state the gallery's
        // third tab lists as not on sale.
        long art = call(BUYER, "collector3", "getArtListByState?tradeState=3", null)
                .getJSONArray("content").getJSONObject(0).getLongValue("id");
        MainActivity main = mineTab();
        // The pending screen is started straight from the launcher, because a user without a
        // gallery has no list to tap the work from.
        UIControl.Common.startPendingActivity(main, art);
        PendingActivity pending = next(main);
        await("the work", () -> screenText(pending).contains("小品"));
        type(pending, R.id.fare, "20");
        submit(pending, R.id.edit_account, NOT_OPEN);
        // A review needs a pending application. With none, the server throws and the test checks
        // its message.
        try {
            server.review(me, true);
            fail("reviewed without an application");
        } catch (Exception e) {
            assertEquals("该用户没有待审核的申请", e.getMessage());
        }

        // The user applies on another phone and the operator approves: this phone learns it at its next log-in.
        call(BUYER, "collector3", "verifyIdentity", "{\"type\": 1, \"storeName\": \"小林画室\"}");
        server.review(me, true);
        logIn(BUYER, "collector3");
        assertEquals(MineShopListActivity.class.getName(), started(galleryButton()));
        // A new application puts the gallery back under review: the server refuses what the phone allows.
        call(BUYER, "collector3", "verifyIdentity", "{\"type\": 1}");
        // The pending screen opened before approval is still up, so the same button is pressed
        // again and the server refuses it.
        submit(pending, R.id.edit_account, "您的艺廊尚未开通");
    }

    // ---- J39, J42, J43, J44 ----
    @Test
    public void myGalleryListsTheWorksByTradeState() throws Exception {
        MineShopListActivity gallery = myGallery(GALLERY1, "gallery1");
        // The tab counts must read (1)(1)(0). With (?s), .* crosses line breaks, so the pattern
        // also requires each work to come before its state label.
        await("the gallery", () -> screenText(gallery).contains("青山艺廊") && (text(gallery, R.id.first_count)
                + text(gallery, R.id.second_count) + text(gallery, R.id.third_count)).equals("(1)(1)(0)")
                && screenText(gallery).matches("(?s).*雨后街巷.*拍卖中.*春山图.*可洽购.*"));

        tapWork(gallery, "雨后街巷");
        Activity detail = next(gallery);
        // Each label in the detail text is followed on the next line by its value.
        await("the work's detail", () -> screenText(detail).matches("(?s).*作者\n苏晓月.*材质\n布面油彩.*货主\n青山艺廊.*"));
        Art art = tapWork(gallery, "春山图");
        // A work open to negotiation opens NegotiationArtActivity instead of the detail screen.
        // Only its class is checked.
        assertEquals(NegotiationArtActivity.class.getName(), started(gallery));
        // The plain launcher hands the work on under the key that the auction screen reads.
        UIControl.Common.startBeatActivity(gallery, art);
        assertEquals("春山图", text(next(gallery), R.id.name));
    }

    @Test
    public void myGalleryShowsEachWorkOnceAfterAnotherScreen() throws Exception {
        StringBuilder arts = new StringBuilder("{\"arts\":[");
        // Twenty-five works with one owner fill more than one page, and the first load shows 20 of
        // them.
        for (int i = 1; i <= 25; i++)
            arts.append(i > 1 ? "," : "").append("{\"owner\":\"").append(GALLERY1).append("\",\"name\":\"作品").append(i)
                    .append("\",\"author\":\"林远山\",\"referencePrice\":1000,\"color\":\"#336699\"}");
        server.seed(new ByteArrayInputStream(arts.append("]}").toString().getBytes(UTF_8)));
        logIn(GALLERY1, "gallery1");
        ActivityController<MineShopListActivity> gallery = Robolectric.buildActivity(MineShopListActivity.class).setup();
        ListView list = null;  // the works not on sale, the third tab
        // The third tab's fragment is found by its all_art argument of 3.
        for (Fragment page : gallery.get().getSupportFragmentManager().getFragments())
            if (page instanceof MyStoreDetailFragment && page.getArguments().getInt("all_art") == 3)
                list = page.getView().findViewById(R.id.listView);
        ListView works = list;
        tap(gallery.get(), R.id.mine_Buy);
        await("the first page", () -> works.getCount() == 20);
        // Selecting the last of the 20 rows loads the next page, which brings the count to 25.
        works.setSelection(19);
        await("the second page", () -> works.getCount() == 25);

        // Leaving the screen and coming back reloads the list. The set of ids must be as large as
        // the list, so no work may appear twice.
        gallery.pause().stop().restart().start().resume();
        awaitRequests();
        Set<Long> shown = new HashSet<>();
        for (int i = 0; i < works.getCount(); i++) shown.add(((Art) works.getItemAtPosition(i)).getId());
        assertEquals(works.getCount(), shown.size());
    }

    @Test
    public void aWorkIsPutOnSaleFromMyGallery() throws Exception {
        MineShopListActivity gallery = myGallery("13800000002", "gallery2");
        tapWork(gallery, "晨光");
        NegotiationArtActivity work = next(gallery);
        await("the work", () -> text(work, R.id.remove).equals("上架"));
        // On a work that isn't on sale, the negotiation button only answers that it isn't
        // available yet.
        submit(work, R.id.negotiation, "暂未开放");
        tap(work, R.id.remove);
        PendingActivity pending = next(work);
        // The price form starts with the work's 6800 reference price and a fare of 60.
        await("the work's price", () -> text(pending, R.id.price).equals("6800.0"));
        assertEquals("60.0", text(pending, R.id.fare));
        type(pending, R.id.price, "");
        submit(pending, R.id.edit_account, "请输入有意义的参数");
        type(pending, R.id.price, "7200");
        submit(pending, R.id.edit_account, "成功上架");

        MineShopListActivity after = next(pending);
        // (2) on the second tab counts this work along with the one that was already on sale.
        await("the work on sale", () -> text(after, R.id.second_count).equals("(2)")
                && screenText(after).matches("(?s).*晨光.*可洽购.*"));
        // A newly built MainActivity's top-art tab must now list the work.
        MainActivity discover = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(discover, R.id.index_top_art);
        await("the work in discover", () -> screenText(discover).contains("晨光"));
    }

    @Test
    public void aWorkWithoutAPriceShowsItsDetailsAndAPriceThatIsNoNumberIsRefused() throws Exception {
        // This work is seeded without a referencePrice, to check that the price screen still loads
        // its name.
        server.seed(new ByteArrayInputStream(("{\"arts\": [{\"owner\": \"13800000002\", \"author\": \"陈北辰\","
                + " \"name\": \"小品\", \"color\": \"#336699\"}]}").getBytes(UTF_8)));
        MineShopListActivity gallery = myGallery("13800000002", "gallery2");
        tapWork(gallery, "小品");
        NegotiationArtActivity work = next(gallery);
        await("the work", () -> text(work, R.id.remove).equals("上架"));
        tap(work, R.id.remove);
        PendingActivity pending = next(work);
        await("the work's name", () -> text(pending, R.id.art_name).equals("小品"));
        // A lone dot is not a number, so the form is refused even though the fare is valid.
        type(pending, R.id.price, ".");
        type(pending, R.id.fare, "20");
        submit(pending, R.id.edit_account, "请输入有意义的参数");
    }

    @Test
    public void aWorkDeletedMeanwhileIsReportedAndItsButtonsDoNothing() throws Exception {
        MineShopListActivity gallery = myGallery("13800000002", "gallery2");
        Art art = tapWork(gallery, "晨光");
        NegotiationArtActivity work = next(gallery);
        await("the work", () -> text(work, R.id.remove).equals("上架"));
        tap(work, R.id.remove);
        // Meanwhile the work is deleted on another phone.
        call("13800000002", "gallery2", "deleteArt?id=" + art.getId(), null);
        PendingActivity pending = next(work);
        awaitToast("艺术品不存在");
        await("the pending screen loaded", () -> pending.findViewById(R.id.loading_view).getVisibility() == View.GONE);

        tapWork(gallery, "晨光");
        NegotiationArtActivity gone = next(gallery);
        awaitToast("艺术品不存在");
        await("the work screen loaded", () -> gone.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        // Recorded starts are cleared first, so any screen these taps open would show up. Neither
        // button starts one for a deleted work.
        shadowOf(gone).clearNextStartedActivities();
        tap(gone, R.id.remove);
        tap(gone, R.id.negotiation);
        assertNull(shadowOf(gone).getNextStartedActivity());
    }

    @Test
    public void aWorkIsTakenOffSaleFromMyGallery() throws Exception {
        MineShopListActivity gallery = myGallery(GALLERY1, "gallery1");
        tapWork(gallery, "春山图");
        NegotiationArtActivity work = next(gallery);
        await("the work on sale", () -> text(work, R.id.remove).equals("下架"));
        submit(work, R.id.remove, "成功下架");

        MineShopListActivity after = next(work);
        // Taking the work off sale finishes its screen and opens the gallery, where the work moves
        // from the second tab to the third.
        assertTrue(work.isFinishing());
        await("the work off sale", () -> (text(after, R.id.second_count) + text(after, R.id.third_count)).equals("(0)(1)")
                && screenText(after).matches("(?s).*春山图.*待上架.*"));
    }

    @Test
    public void aWorkWithAnOpenOrderStaysOnSale() throws Exception {
        MineShopListActivity gallery = myGallery(GALLERY1, "gallery1");
        Art art = tapWork(gallery, "春山图");
        NegotiationArtActivity work = next(gallery);
        await("the work on sale", () -> text(work, R.id.remove).equals("下架"));
        // Meanwhile the gallery accepts a buyer's offer on another phone, which opens an order.
        long procurement = art.getLastProcurement().getId();
        // The buyer bids 30000 on the work's last procurement and the gallery accepts, which opens
        // an order on the work.
        call(BUYER, "collector3", "procurementBid", "{\"procurementId\":" + procurement + ",\"price\":30000}");
        long buyer = call(BUYER, "collector3", "getUserInfo", null).getLongValue("id");
        call(GALLERY1, "gallery1", "acceptBid", "{\"procurementId\":" + procurement + ",\"buyerId\":" + buyer + "}");

        submit(work, R.id.remove, "此件艺术品状态不允许下架");
        assertFalse(work.isFinishing());
        // A newly built gallery refuses to open the work, showing a toast instead of starting a
        // screen.
        MineShopListActivity again = Robolectric.buildActivity(MineShopListActivity.class).setup().get();
        shadowOf(again).clearNextStartedActivities();
        tapWork(again, "春山图");
        awaitToast("订单处理中，不允许编辑");
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void aWorkOnSaleIsPutUpForAuctionWithinTheTimeRules() throws Exception {
        MineShopListActivity gallery = myGallery(GALLERY1, "gallery1");
        tapWork(gallery, "春山图");
        NegotiationArtActivity work = next(gallery);
        await("the work on sale", () -> text(work, R.id.negotiation).equals("上拍"));
        tap(work, R.id.negotiation);
        BeatActivity beat = next(work);
        assertEquals("春山图", text(beat, R.id.name));
        submit(beat, R.id.edit_account, "请输入有意义的拍品数据");
        type(beat, R.id.price, "30000");
        type(beat, R.id.add_price, "1000");
        type(beat, R.id.least_price, "25000");
        // A start sixteen days out breaks the fifteen-day limit, even though the end is only an
        // hour after it.
        pickTime(beat, R.id.start_time_btn, 16 * 24);
        pickTime(beat, R.id.end_time_btn, 16 * 24 + 1);
        submit(beat, R.id.edit_account, "拍卖开始时间距离现在不能超过15天");
        // A start one hour in the past breaks the rule that the start can't be earlier than now.
        pickTime(beat, R.id.start_time_btn, -1);
        submit(beat, R.id.edit_account, "拍卖开始时间不能小于当前时间");
        pickTime(beat, R.id.start_time_btn, 1);
        // 73 hours between start and end is one hour over the 72-hour limit.
        pickTime(beat, R.id.end_time_btn, 1 + 73);
        submit(beat, R.id.edit_account, "拍卖结束时间距离开始时间不能超过72小时");
        // An end set to now falls before the start an hour ahead, and the server refuses it with
        // the same message.
        pickTime(beat, R.id.end_time_btn, 0);
        submit(beat, R.id.edit_account, "拍卖结束时间距离开始时间不能超过72小时");
        // Two hours pass on the server's clock before the form is sent: the start is past there.
        pickTime(beat, R.id.end_time_btn, 25);
        // Two hours in milliseconds moves the start, one hour ahead, to one hour behind the
        // server's clock.
        server.advance(2 * 3600 * 1000L);
        submit(beat, R.id.edit_account, "拍卖开始时间不能小于当前时间");

        // Three hours ahead is still one hour ahead on the advanced clock, and the end 25 hours
        // ahead is 22 hours after the start, within 72.
        pickTime(beat, R.id.start_time_btn, 3);
        submit(beat, R.id.edit_account, "上拍成功");
        // The auction screen's result is passed back to the work screen by hand, and the work
        // screen then finishes.
        shadowOf(work).receiveResult(beat.getIntent(), shadowOf(beat).getResultCode(), shadowOf(beat).getResultIntent());
        assertTrue(work.isFinishing());
        MineShopListActivity after = Robolectric.buildActivity(MineShopListActivity.class).setup().get();
        // (2)(0) means the auction tab has gained the work and the on-sale tab is now empty.
        await("the work in auction", () -> (text(after, R.id.first_count) + text(after, R.id.second_count)).equals("(2)(0)"));
    }
}
