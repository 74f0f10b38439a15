/*
 * End-to-end tests of account screens. Activities are built with Robolectric and driven by tapping
 * whatever view shows a label. Results are checked on screen, in the JSON record of the "buyer"
 * user in AppRun.server, and in app state held by AppConfig, DbHelper and SharePreferenceUtil.
 * Because buyer is the live server record, a test can change it, for example its token, email or
 * tokenTime, to force a failure or a new path, and read back what the app wrote. Helpers cover the
 * recurring steps: taking the next started intent, polling for an activity started after a network
 * answer, and waiting for a code the server publishes under codes.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import static jd.cdyjy.overseas.market.indonesia.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import jd.cdyjy.overseas.market.indonesia.App;
import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.AppRun;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.db.DbHelper;
import jd.cdyjy.overseas.market.indonesia.entity.UserInfo;
import jd.cdyjy.overseas.market.indonesia.gcm.RegistrationIntentService;
import jd.cdyjy.overseas.market.indonesia.listener.JsPassportInterface;
import jd.cdyjy.overseas.market.indonesia.util.ManifestUtil;
import jd.cdyjy.overseas.market.indonesia.util.PriceUtils;
import jd.cdyjy.overseas.market.indonesia.util.SharePreferenceUtil;
import server.Server;

/** Login, re-login, Mine, profile, passwords, safety centre, settings and web pages. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Static so the static helpers can reach the application; it is reassigned before each test.
     */
    private static Application app;
    /**
     * buyer is the server's own record of the signed-in user, so edits made here change the
     * server's answers at once. codes is where the server publishes the captcha and SMS codes it
     * issues.
     */
    private JsonObject buyer, codes;

    @Rule
    public final TestRule run = AppRun.RULE;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        buyer = AppRun.server.find("users", "pin", "buyer");
        codes = AppRun.server.data.getAsJsonObject("codes");
    }

    /** The intent of the activity the app started last, not started. */
    private static Intent started() {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call yields
        // the next one in start order.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The activity the app starts next, once a call it waits for has answered. */
    private static Activity await() throws Exception {
        // peekNextStartedActivity leaves the queue untouched, so the wait does not consume the
        // intent that AppRun.next then takes. The poll is needed because these screens start only
        // after a server answer.
        AppRun.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        return AppRun.next();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // A given intent keeps its extras and only has its target class set. setup() brings the
        // activity to the resumed, visible state before it is returned.
        return Robolectric.buildActivity(type, intent == null ? new Intent(app, type) : intent.setClass(app, type)).setup().get();
    }

    /** Main opened on the Mine tab, as the launcher and the tab bar leave it. */
    private static Activity mine() {
        // The Tab extra holds the view id of the Mine tab button.
        return open(ActivityFragmentMain.class, new Intent().putExtra("Tab", R.id.acyt_fragment_main_me));
    }

    private String code(String key) throws Exception {
        // Waits because the server writes the code only after the app asks for it. Keys follow the
        // forms "captcha:<device id>" and "sms:<phone>" used below.
        AppRun.until(() -> codes.has(key));
        return codes.get(key).getAsString();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Taps the row or button showing this label. */
    private static void tap(Activity a, int textId) {
        AppRun.tap(a, string(textId));
    }

    private static void tapDialog(int textId) {
        AppRun.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), string(textId));
    }

    /** The first text view under view showing this text, or any text when text is null. */
    private static TextView find(View view, String text) {
        // Depth-first, parent before children. A null text matches the first TextView found, which
        // is how toast() and the card row read a view's first label.
        if (view instanceof TextView && (text == null || text.equals(((TextView) view).getText().toString()))) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The text of the toast shown last, plain or with its own view. */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns an empty string rather than null, so the polling comparisons just stay false
        // until a toast appears.
        if (toast == null) return "";
        // A toast with a custom view has no plain text, so its first TextView is read instead.
        return toast.getView() == null ? ShadowToast.getTextOfLatestToast() : find(toast.getView(), null).getText().toString();
    }

    private static String string(int id, Object... args) {
        return app.getString(id, args);
    }

    @Test
    public void loginFromMineStoresTheUserAndSurvivesARestart() throws Exception {
        Activity main = mine();
        tap(main, R.string.setting_acty_login);
        Activity login = AppRun.next();
        // The tap is limited to the navigation bar container, so the login label is looked up
        // there only.
        AppRun.tap(login.findViewById(R.id.navigationBarContentContainer), string(R.string.login_title));
        // With both fields empty, submitting shows the empty-username toast without a server call.
        assertEquals(string(R.string.login_empty_username), toast());
        type(login, R.id.username, "Buyer");
        type(login, R.id.password, "wrong-pass");
        AppRun.tap(login.findViewById(R.id.navigationBarContentContainer), string(R.string.login_title));
        // A wrong password comes back as the response text for code 1001, so the test polls until
        // that toast appears.
        AppRun.until(() -> toast().equals(string(R.string.activity_http_request_response_tips_1001)));
        type(login, R.id.password, "buyer123");
        AppRun.tap(login.findViewById(R.id.navigationBarContentContainer), string(R.string.login_title));
        AppRun.until(login::isFinishing);
        // The token issued by the server must end up in memory, in the database row and, through
        // the pin, in preferences.
        String token = buyer.get("token").getAsString();
        assertEquals(token, AppConfig.getInst().getUserInfo().token);
        assertEquals(token, DbHelper.findUserByPin("buyer").token);
        assertEquals("buyer", SharePreferenceUtil.getInstance().getString("pin"));
        assertEquals("buyer", SharePreferenceUtil.getInstance().getString("logout_pin"));
        // A successful login starts RegistrationIntentService to register the push token.
        assertEquals(RegistrationIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The Mine tab opened before login refreshes itself to show the user's name.
        AppRun.until(() -> text(main, R.id.frag_mine_user_name).equals("Budi"));
        // A restart: the app comes up again and restores the user from the pin and the stored row.
        AppConfig.getInst().clear();
        ((App) app).onCreate();
        assertEquals(token, AppConfig.getInst().getUserInfo().token);
    }

    @Test
    public void aRenewedTokenIsKeptAndARejectedOneAsksForLogin() throws Exception {
        String old = AppRun.login().token;
        // With tokenTime at 0, the next authenticated call gets a new token from the server, which
        // assertNotEquals confirms.
        buyer.addProperty("tokenTime", 0L);
        Activity main = mine();
        AppRun.until(() -> text(main, R.id.frag_mine_user_name).equals("Budi"));
        String renewed = buyer.get("token").getAsString();
        assertNotEquals(old, renewed);
        // The answer that renewed it may come after the one that showed the name.
        AppRun.until(() -> renewed.equals(AppConfig.getInst().getUserInfo().token));
        AppRun.until(() -> renewed.equals(DbHelper.findUserByPin("buyer").token));
        // Signed in elsewhere: the server no longer knows the token.
        buyer.addProperty("token", "other-device");
        // With token changed and prevToken removed, neither server field matches the token the app
        // holds.
        buyer.remove("prevToken");
        // Only opening Mine is needed; its load is what triggers the rejection, which clears the
        // user and the stored pin and opens login.
        mine();
        AppRun.until(() -> AppConfig.getInst().getUserInfo() == null);
        assertTrue(AppRun.next() instanceof ActivityLogin);
        assertEquals("", SharePreferenceUtil.getInstance().getString("pin"));
    }

    @Test
    public void mineShowsTheUserAndOpensEachRow() throws Exception {
        AppRun.login();
        // Two wishlist ids give the count of "2" asserted next. The balance of 150000 comes from
        // the server's buyer record.
        buyer.add("wishlist", JsonParser.parseString("[2001, 2002]"));
        Activity main = mine();
        AppRun.until(() -> text(main, R.id.frag_mine_user_name).equals("Budi"));
        AppRun.until(() -> text(main, R.id.frag_mine_wifh_list).equals("2"));
        assertEquals(PriceUtils.formatPrice(150000), text(main, R.id.frag_mine_my_balance));
        // rows and opens are parallel arrays: the label tapped and the screen it must open. The
        // last label is the user's name, which opens the account screen.
        String[] rows = {string(R.string.mine_frag_my_order), string(R.string.mine_frag_pay), string(R.string.mine_frag_cancel),
                string(R.string.mine_frag_evaluate), string(R.string.exchange_purchase_acty_title), string(R.string.my_wish_list_acty_title),
                string(R.string.activity_address_manager_title), string(R.string.mine_frag_kupon), string(R.string.balance_bill_acty_title),
                string(R.string.mine_frag_safety_center), string(R.string.customer_service), string(R.string.language_id),
                string(R.string.feedback_acty_title), "Budi"};
        // Each entry is an activity name without its "Activity" prefix, optionally followed by a
        // check value. For Web it is a fragment the url extra must contain. For the others it is
        // the expected ordertype. "EvaluationOrder 1", for example, means ActivityEvaluationOrder
        // with ordertype 1.
        String[] opens = {"EvaluationOrder -1", "EvaluationOrder 1", "EvaluationOrder 2", "EvaluationOrder 3", "AfterSale",
                "WishList", "AddressManager", "Web /user/coupon/manager", "Web /balance/index_h5.html", "Web /index_h5.html",
                "Web lt=" + buyer.get("token").getAsString(), "Language", "Feedback", "MyAccount"};
        for (int i = 0; i < rows.length; i++) {
            AppRun.tap(main, rows[i]);
            Intent intent = started();
            String[] to = opens[i].split(" ");
            // The greedy pattern removes everything up to the last dot, so
            // ".ui.activity.ActivityWishList" becomes "ActivityWishList". The entry text is used
            // as the failure message.
            assertEquals(opens[i], "Activity" + to[0], intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
            if (to.length > 1 && to[0].equals("Web")) assertTrue(opens[i], intent.getStringExtra("url").contains(to[1]));
            // getIntExtra defaults to 0 here, so "EvaluationOrder -1" checks that -1 was actually
            // set.
            if (to.length > 1 && !to[0].equals("Web")) assertEquals(Integer.parseInt(to[1]), intent.getIntExtra("ordertype", 0));
        }
        // Signed out, a row opens login instead.
        AppConfig.getInst().setUserInfo(null);
        tap(main, R.string.mine_frag_pay);
        assertTrue(AppRun.next() instanceof ActivityLogin);
    }

    @Test
    public void profileNameAndGenderChangeEverywhere() throws Exception {
        AppRun.login();
        Activity main = mine();
        AppRun.until(() -> text(main, R.id.frag_mine_user_name).equals("Budi"));
        AppRun.tap(main, "Budi");
        Activity account = AppRun.next();
        assertEquals("Budi", text(account, R.id.activity_my_account_user_name));
        tap(account, R.string.acty_my_nick_modify_title);
        ActivityMyNickModify nick = (ActivityMyNickModify) AppRun.next();
        // An empty name is saved first, with no assertion on the outcome, before the real name is
        // typed into the same screen.
        type(nick, R.id.acty_my_nick_modify_name_et, "");
        tap(nick, R.string.acty_my_nick_modify_btn_save);
        type(nick, R.id.acty_my_nick_modify_name_et, "Rina");
        tap(nick, R.string.acty_my_nick_modify_btn_save);
        AppRun.until(nick::isFinishing);
        assertEquals("Rina", buyer.get("firstName").getAsString());
        // The new name must reach the server, the database row, the account screen and the Mine
        // tab still behind it.
        assertEquals("Rina", DbHelper.findUserByPin("buyer").f8);
        assertEquals("Rina", text(account, R.id.activity_my_account_user_name));
        assertEquals("Rina", text(main, R.id.frag_mine_user_name));
        tap(account, R.string.acty_my_gender_modify_title);
        Activity gender = AppRun.next();
        tap(gender, R.string.acty_my_gender_modify_famale);
        AppRun.until(gender::isFinishing);
        // Choosing the female option stores gender 2 both on the server and in the in-memory user.
        assertEquals(2, buyer.get("gender").getAsInt());
        assertEquals(2, AppConfig.getInst().getUserInfo().data.gender);
        assertEquals(string(R.string.acty_my_gender_modify_famale), text(account, R.id.activity_my_account_render));
        assertEquals(View.VISIBLE, main.findViewById(R.id.frag_mine_user_grade).getVisibility());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheCaptchaAndAnSmsCode() throws Exception {
        // The permission is needed because the captcha key is built from ManifestUtil.getDeviceId.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity login = open(ActivityLogin.class, null);
        tap(login, R.string.forgotpassword_title);
        Activity step1 = AppRun.next();
        String captcha = code("captcha:" + ManifestUtil.getDeviceId(step1));
        // Waits for the customer phone to load into AppConfig before the form is used.
        AppRun.until(() -> "5550177".equals(AppConfig.getInst().mStrCustomerPhone));
        type(step1, R.id.username, "buyer@market.example");
        // Picks a code that surely differs from the real captcha: "1001" when the captcha is
        // "1000", otherwise "1000". This makes the first submit fail with the validation toast.
        type(step1, R.id.code_edt, captcha.equals("1000") ? "1001" : "1000");
        tap(step1, R.string.forgotPassword_confirm);
        AppRun.until(() -> string(R.string.validate_code_err).equals(toast()));
        type(step1, R.id.code_edt, captcha);
        tap(step1, R.string.forgotPassword_confirm);
        Activity find = await();
        tap(find, R.string.find_password_by_phone);
        Activity sms = AppRun.next();
        // The SMS screen shows the bound phone number, formatted through the
        // get_sms_code_user_phone string.
        assertEquals(string(R.string.get_sms_code_user_phone, "08125550101"), text(sms, R.id.acty_get_sms_code_phone_num));
        // Tapping the resend label makes the server publish a new code under "sms:" plus the phone
        // number.
        tap(sms, R.string.get_sms_code_get_code_again);
        type(sms, R.id.acty_get_sms_code_code, code("sms:08125550101"));
        type(sms, R.id.acty_get_sms_code_password, "fresh456");
        type(sms, R.id.acty_get_sms_code_repeat_password, "fresh456");
        tap(sms, R.string.binding_phone_acty_submit);
        AppRun.until(sms::isFinishing);
        assertEquals("fresh456", buyer.get("password").getAsString());
        // Finishing the SMS step also finishes the earlier find-password screen.
        assertTrue(find.isFinishing());
    }

    @Test
    public void passwordAndEmailChangeThroughTheBoundEmailOrOnTheSpot() throws Exception {
        AppRun.login();
        Activity main = mine();
        tap(main, R.string.set_password_acty_title);
        // With an email bound, the set-password row leads to a send-email step, and then to a step
        // that names the address the mail went to.
        Activity step2 = await();
        tap(step2, R.string.forgotPassword_send_email);
        Activity step3 = await();
        assertEquals(string(R.string.forgot_password_email_sent, "buyer@market.example"), text(step3, R.id.acty_forgot_password_step_3_email));
        tap(main, R.string.changeemail_title);
        tap(await(), R.string.forgotPassword_send_email);
        await();
        JsonArray mails = AppRun.server.data.getAsJsonArray("mails");
        // The two newest mails are password first, then email, matching the order of the two flows
        // above.
        assertEquals("password", mails.get(mails.size() - 2).getAsJsonObject().get("kind").getAsString());
        assertEquals("email", mails.get(mails.size() - 1).getAsJsonObject().get("kind").getAsString());
        // No email bound: the password changes on the spot, and an email is bound from the safety centre.
        buyer.addProperty("email", "");
        tap(main, R.string.set_password_acty_title);
        Activity set = await();
        type(set, R.id.activity_set_password_input_old_password, "buyer123");
        type(set, R.id.activity_set_password_input_password, "secret99");
        type(set, R.id.activity_set_password_repeat_password, "secret99");
        tap(set, R.string.binding_phone_acty_next);
        AppRun.until(set::isFinishing);
        assertEquals("secret99", buyer.get("password").getAsString());
        Activity safety = open(ActivitySafetyCenter.class, null);
        // Waits for the safety centre's phone row so its data has loaded before the email row is
        // tapped.
        AppRun.until(() -> text(safety, R.id.safety_center_binding_phone).equals("08125550101"));
        tap(safety, R.string.changeemail_title);
        Activity bind = await();
        type(bind, R.id.username, "rina@market.example");
        tap(bind, R.string.forgotPassword_submit);
        step3 = await();
        assertEquals(string(R.string.forgot_password_email_sent, "rina@market.example"), text(step3, R.id.acty_forgot_password_step_3_email));
        // Binding sets the server record's email to the new address.
        assertEquals("rina@market.example", buyer.get("email").getAsString());
        // ActivityCheckEmail is opened directly to check that its email label leads to
        // ActivityChangeEmail.
        Activity check = open(ActivityCheckEmail.class, null);
        tap(check, R.string.changeemail_title);
        assertTrue(AppRun.next() instanceof ActivityChangeEmail);
    }

    @Test
    public void safetyCentreChangesThePhoneAndSetsThenChangesThePaymentPassword() throws Exception {
        AppRun.login();
        Activity safety = open(ActivitySafetyCenter.class, null);
        AppRun.until(() -> text(safety, R.id.safety_center_binding_phone).equals("08125550101"));
        // The bank card count comes from the two cards in the server's buyer record.
        assertEquals("2", text(safety, R.id.safety_center_bank_card));
        tap(safety, R.string.binding_phone_acty_title);
        Activity verify = AppRun.next();
        // Changing the phone takes two steps. The old number is verified with its SMS code, then
        // the new number is bound with a code sent to it.
        tap(verify, R.string.binding_phone_acty_get_code);
        type(verify, R.id.binding_mobile_verification_code, code("sms:08125550101"));
        tap(verify, R.string.binding_phone_acty_next);
        Activity bind = await();
        type(bind, R.id.binding_mobile_number, "555020202");
        tap(bind, R.string.binding_phone_acty_get_code);
        type(bind, R.id.binding_mobile_verification_code, code("sms:555020202"));
        tap(bind, R.string.binding_phone_acty_submit);
        AppRun.until(bind::isFinishing);
        assertEquals("555020202", buyer.get("phone").getAsString());
        assertEquals("555020202", text(safety, R.id.safety_center_binding_phone));
        tap(safety, R.string.payment_password_title);
        Activity pay = AppRun.next();
        // The payment password screen is tapped on the row showing the newly bound number before
        // the SMS code is entered.
        AppRun.tap(pay, "555020202");
        type(pay, R.id.binding_payment_sms_code, code("sms:555020202"));
        tap(pay, R.string.binding_phone_acty_next);
        Activity set = AppRun.next();
        type(set, R.id.chang_pay_password_new_password, "123456");
        type(set, R.id.chang_pay_password_confirm_password, "123456");
        tap(set, R.string.binding_phone_acty_submit);
        AppRun.until(set::isFinishing);
        assertEquals("123456", buyer.get("payPassword").getAsString());
        // With a payment password the centre opens the payment password screen, which changes it.
        AppRun.tap(open(ActivityPaymentPassword.class, new Intent().putExtra("bindingphone", "555020202")).findViewById(R.id.navigationBarContentContainer), string(R.string.payment_password_title));
        Activity change = AppRun.next();
        type(change, R.id.chang_pay_password_old_password, "123456");
        type(change, R.id.chang_pay_password_new_password, "654321");
        type(change, R.id.chang_pay_password_confirm_password, "654321");
        tap(change, R.string.binding_phone_acty_submit);
        AppRun.until(change::isFinishing);
        assertEquals("654321", buyer.get("payPassword").getAsString());
    }

    @Test
    public void bankCardsBillsAndRefundAccount() throws Exception {
        AppRun.login();
        Activity safety = open(ActivitySafetyCenter.class, null);
        tap(safety, R.string.safety_center_acty_bank_card);
        Activity cards = AppRun.next();
        ListView list = (ListView) cards.findViewById(R.id.acty_blank_card_mgr_list);
        // The list starts with the two cards from the server record. The first row's first
        // TextView shows the bank and the masked number.
        AppRun.until(() -> list.getChildCount() == 2);
        assertEquals("BCA 0123 **** 4567", find(list.getChildAt(0), null).getText().toString());
        // Deleting a card starts with a long-press on its row and is confirmed through the dialog
        // that appears.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        tapDialog(R.string.safety_center_acty_bank_card_delete_ok);
        AppRun.until(() -> string(R.string.safety_center_acty_bank_card_delete_success).equals(toast()));
        assertEquals(1, buyer.getAsJsonArray("cards").size());
        // The bill fails to load once; its error view retries.
        String token = buyer.get("token").getAsString();
        // A token the server does not hold makes the bill request fail, so the error view shows.
        // Restoring the token before tapping its retry label lets the second load succeed.
        buyer.addProperty("token", "elsewhere");
        Activity bill = open(ActivityBalanceBill.class, null);
        AppRun.until(() -> bill.findViewById(R.id.error_view) != null && bill.findViewById(R.id.error_view).isShown());
        buyer.addProperty("token", token);
        tap(bill, R.string.error_prompt_load_fail);
        // Bill rows include an amount shown as "-Rp " followed by the formatted 50000, and a row
        // with the text "150000".
        AppRun.until(() -> find(bill.getWindow().getDecorView(), "-Rp " + PriceUtils.formatPrice(50000)) != null);
        assertNotNull(find(bill.getWindow().getDecorView(), "150000"));
        // The refund account form hands its fields back to the order screen.
        Activity form = open(ActivityInputBankCardInfo.class, new Intent().putExtra("orderid", 7L));
        int[] fields = {R.id.input_card_info_bank_name, R.id.input_card_info_subbank_name, R.id.input_card_info_account_name,
                R.id.input_card_info_card_number, R.id.input_card_info_phone_number};
        // Each field gets "v" plus its own view id, so every value is unique and can be traced to
        // its field in the result.
        for (int field : fields) type(form, field, "v" + field);
        tap(form, R.string.binding_phone_acty_submit);
        tapDialog(R.string.cancel_order_dialog_ok);
        AppRun.until(form::isFinishing);
        Intent result = shadowOf(form).getResultIntent();
        assertEquals("v" + R.id.input_card_info_card_number, result.getStringExtra("cardnumber"));
        // The order id passed into the form comes back unchanged in the result intent, next to the
        // typed card number.
        assertEquals(7L, result.getLongExtra("orderid", 0));
    }

    @Test
    public void billsPulledUpAddTheNextPageOnce() throws Exception {
        AppRun.login();
        JsonArray bills = buyer.getAsJsonArray("bills");
        // Ten copies of the second bill lengthen the list past the first page, which holds 10 rows
        // once loaded.
        for (int i = 0; i < 10; i++) bills.add(bills.get(1).deepCopy());
        Activity bill = open(ActivityBalanceBill.class, null);
        PullToRefreshListView pull = (PullToRefreshListView) bill.findViewById(R.id.acty_balance_list);
        ListView list = pull.getRefreshableView();
        AppRun.until(() -> list.getAdapter() instanceof HeaderViewListAdapter && rows(list) == 10);
        // Selects the last row and waits until drawing is done and the list cannot scroll further
        // down, so the next pull is a pull-up from the end.
        list.setSelection(list.getAdapter().getCount() - 1);
        AppRun.until(() -> GoodsListJobsTest.draw(bill) && !list.canScrollVertically(1));
        // The next page fails once; the next pull asks for it again.
        Server.Handler page = AppRun.server.routes.remove("/balance/bill");
        GoodsListJobsTest.pull(bill, pull, true);
        AppRun.until(() -> !pull.isRefreshing());
        AppRun.server.routes.put("/balance/bill", page);
        GoodsListJobsTest.pull(bill, pull, true);
        AppRun.until(() -> rows(list) > 10 && !pull.isRefreshing());
        // Exactly 12 rows: the failed pull added nothing, and the retried page was added once.
        assertEquals(12, rows(list));
    }

    private static int rows(ListView list) {
        // The header wrapper counts the pull-to-refresh header and footer rows too; the wrapped
        // adapter counts only the bills.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void theAccountGuideOpensSignUpAndLogin() throws Exception {
        Activity guide = open(ActivityAccountGuide.class, null);
        tap(guide, R.string.login_register);
        assertTrue(started().getStringExtra("url").contains("/register"));
        tap(guide, R.string.login_title);
        assertEquals(ActivityLogin.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void aNameSaveRetriedAfterAFailureEnds() throws Exception {
        UserInfo user = AppRun.login();
        // An empty Data object is attached to the user before it is passed to the name screen.
        user.data = new UserInfo.Data();
        Activity nick = open(ActivityMyNickModify.class, new Intent().putExtra("userinfo", user));
        buyer.addProperty("token", "elsewhere");
        type(nick, R.id.acty_my_nick_modify_name_et, "Rina");
        tap(nick, R.string.acty_my_nick_modify_btn_save);
        // The first save fails because the token does not match. The test waits for the progress
        // dialog to close before restoring the token and saving again.
        AppRun.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        buyer.addProperty("token", user.token);
        tap(nick, R.string.acty_my_nick_modify_btn_save);
        AppRun.until(nick::isFinishing);
        assertEquals("Rina", buyer.get("firstName").getAsString());
    }

    @Test
    public void settingsSendFeedbackUpdateTheAppAndSignOut() throws Exception {
        AppRun.login();
        // Mounted external storage and the write permission let the update download be saved to a
        // file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity settings = open(ActivitySetting.class, null);
        String version = ManifestUtil.getVersionName(settings);
        assertEquals(string(R.string.setting_acty_version, version), text(settings, R.id.activity_setting_update_app));
        tap(settings, R.string.copyright_acty_title);
        assertEquals(string(R.string.copyright_acty_version_info, version), text(AppRun.next(), R.id.activity_about_version_info));
        tap(settings, R.string.feedback_acty_title);
        Activity feedback = AppRun.next();
        type(feedback, R.id.activity_feedback_edit_suggestion, "More colours please");
        tap(feedback, R.string.feedback_acty_send_message);
        AppRun.until(feedback::isFinishing);
        JsonArray sent = AppRun.server.data.getAsJsonArray("feedback");
        // The newest feedback entry's p6 field holds the signed-in pin.
        assertEquals("buyer", sent.get(sent.size() - 1).getAsJsonObject().get("p6").getAsString());
        tap(settings, R.string.setting_acty_share_app);
        assertTrue(AppRun.next() instanceof ActivityShare);
        tap(settings, R.string.setting_acty_rate_app);
        // Rating opens the store page for the app's own package.
        assertEquals("market://details?id=" + app.getPackageName(), started().getDataString());
        // The update: its dialog, the download from the server stand-in, then the install.
        AppRun.tap(settings, string(R.string.setting_acty_version, version));
        // The update dialog appears after the version check answers, and it shows the release
        // notes containing "Faster checkout".
        AppRun.until(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Faster checkout") != null);
        tapDialog(R.string.dialog_update_tip_ok_btn);
        AppRun.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = started();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at the downloaded file, whose content is the server's body
        // "APK 9.0.0".
        assertEquals("APK 9.0.0", new String(java.nio.file.Files.readAllBytes(new java.io.File(install.getData().getPath()).toPath())));
        // Sign out.
        tap(settings, R.string.setting_acty_sign_out);
        tapDialog(R.string.dialog_ok);
        // Signing out clears the in-memory user and the stored pin right after the dialog is
        // confirmed, then opens login.
        assertEquals(null, AppConfig.getInst().getUserInfo());
        assertEquals("", SharePreferenceUtil.getInstance().getString("pin"));
        assertTrue(AppRun.next() instanceof ActivityLogin);
        Intent push = null;
        // Drains every started service and keeps the last one carrying logoutpin. The registration
        // started at login has no such extra.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            push = service.hasExtra("logoutpin") ? service : push;
        }
        assertEquals(RegistrationIntentService.class.getName(), push.getComponent().getClassName());
        assertEquals("buyer", push.getStringExtra("logoutpin"));
    }

    @Test
    public void aWebPageLogsInThroughTheBridgeAndOpensScreens() throws Exception {
        // The server token is set to the t value the bridge will receive, so later server calls
        // with it succeed.
        buyer.addProperty("token", "web-token");
        Activity web = open(ActivityWeb.class, new Intent().putExtra("url", "https://m.shop.example/login"));
        WebView view = (WebView) web.findViewById(R.id.activity_webview_web);
        assertEquals("https://m.shop.example/login", shadowOf(view).getLastLoadedUrl());
        // The user agent gets a suffix carrying the app's version name, and a from cookie is set
        // for the shop domain.
        assertTrue(view.getSettings().getUserAgentString().endsWith(" [JDIDAN/ANDROID; JDIDAV/" + ManifestUtil.getVersionName(web) + ";"));
        assertTrue(CookieManager.getInstance().getCookie(".shop.example").contains("from=app_android_extra"));
        WebViewClient client = shadowOf(view).getWebViewClient();
        // A page start on the passport URL comes before the bridge call, as in a real login page
        // load.
        client.onPageStarted(view, "https://passport.shop.example/login", null);
        JsPassportInterface bridge = (JsPassportInterface) shadowOf(view).getJavascriptInterface("androidpassport");
        // The joint-login JSON with success, pin and t signs the user in with token t.
        bridge.passportJointLogin("{\"success\":true,\"pin\":\"buyer\",\"t\":\"web-token\"}");
        assertEquals("web-token", AppConfig.getInst().getUserInfo().token);
        // The app's own scheme carries a JSON params value. Its skuId of 2001 becomes the SkuId
        // extra of the started screen.
        client.shouldOverrideUrlLoading(view, "openapp.overseas.jdmobile://x?params=" + Uri.encode("{\"sourceType\":1,\"productId\":1001,\"skuId\":2001}"));
        assertEquals(2001L, started().getLongExtra("SkuId", 0));
        client.shouldOverrideUrlLoading(view, "https://m.shop.example/");
        assertEquals(R.id.acyt_fragment_main_home, started().getIntExtra("Tab", 0));
        // The home URL opens main on the home tab; the order list URL opens orders with ordertype
        // -1.
        client.shouldOverrideUrlLoading(view, "http://m.shop.example/user/order/list");
        assertEquals(-1, started().getIntExtra("ordertype", 0));
        Activity main = mine();
        // The Mine tab showing the name confirms that the token from the bridge works for later
        // calls.
        AppRun.until(() -> text(main, R.id.frag_mine_user_name).equals("Budi"));
    }
}
