/*
 * Drives the start and login screens under Robolectric, one scenario per test, against the server
 * reached through AppDriver's calls. Each test seeds a user with AppDriver helpers, or seeds
 * nothing. It then builds SplashActivity and follows with next into the screen the app starts. The
 * phone tests share requestCode, which returns only after the resend countdown shows, so a code
 * exists before one is typed. The WeChat tests need installWeChat before the WeChat button is
 * tapped; openWeChat then checks the request, and weChatAnswers pushes a built auth response back
 * in through the SDK's message channel.
 */
package com.dorronex.cloudtree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.widget.TextView;

import com.dorronex.cloudtree.activities.Cloudtree;
import com.dorronex.cloudtree.activities.Login;
import com.dorronex.cloudtree.activities.Myaccount;
import com.dorronex.cloudtree.activities.Myuser;
import com.dorronex.cloudtree.activities.Newbaby2;
import com.dorronex.cloudtree.activities.PersonalMessageActivity;
import com.dorronex.cloudtree.activities.SplashActivity;
import com.dorronex.cloudtree.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** The start routes by the stored login; SMS and WeChat login; log out. */
public class StartAndLoginTest extends AppDriver {

    /**
     * Assumes no stored login, since next is told to expect Login as the splash's target; the
     * phone-login entry is then tapped on that screen.
     */
    private static Login openPhoneLogin() throws Exception {
        Login login = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), Login.class);
        click(login, R.id.tv_mobile_login);
        return login;
    }

    /**
     * peekNextStartedActivity leaves the started intent queued, so a later next(from, ...) can
     * still follow it; this only waits for the asynchronous login answer.
     */
    private static void waitForNextScreen(final Activity from) throws Exception {
        waitUntil("the next screen", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
    }

    /**
     * Returns only once the verify button's text contains the countdown suffix, which shows the
     * code request was handled; only then can the caller read the code with smsCode.
     */
    private static Login requestCode(String phone) throws Exception {
        final Login login = openPhoneLogin();
        type(login, R.id.et_user_text, phone);
        click(login, R.id.tv_verify_button);
        waitUntil("the countdown", new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) login.findViewById(R.id.tv_verify_button)).getText().toString().contains("s后重新发送");
            }
        });
        return login;
    }

    @Test
    public void startRoutesToLoginWithoutAStoredLogin() throws Exception {
        // The only check is that next finds Login as the started screen when nothing is stored.
        next(Robolectric.buildActivity(SplashActivity.class).setup().get(), Login.class);
    }

    @Test
    public void loggedInUserWithABabyStartsInTheTree() throws Exception {
        // The title is awaited rather than asserted, because the baby's name arrives only after
        // the tree has loaded its data.
        storeLogin(userWithBaby("小豆"));
        final Cloudtree tree = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), Cloudtree.class);
        waitUntil("the baby's tree", new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) tree.findViewById(R.id.tv_main_title)).getText().toString().contains("小豆");
            }
        });
    }

    @Test
    public void loggedInUserWithoutABabyMustAddOne() throws Exception {
        // A freshly signed-up user has no baby, so the splash must route to Newbaby2 with the
        // must-add flag; the default false makes a missing extra fail.
        storeLogin(signUp(newPhone()));
        Newbaby2 newbaby = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), Newbaby2.class);
        assertTrue(newbaby.getIntent().getBooleanExtra(AppConst.CONSTANT_MUST_ADDBABY, false));
    }

    @Test
    public void newPhoneLogsInWithTheTextedCodeAndMustAddABaby() throws Exception {
        String phone = newPhone();
        Login login = requestCode(phone);
        type(login, R.id.et_pwd_text, smsCode(phone));
        click(login, R.id.tv_login);
        // Login is answered asynchronously, so without this wait next would run before any screen
        // was started.
        waitForNextScreen(login);
        Newbaby2 newbaby = next(login, Newbaby2.class);
        assertTrue(newbaby.getIntent().getBooleanExtra(AppConst.CONSTANT_MUST_ADDBABY, false));
    }

    @Test
    public void phoneWithABabyLogsInToTheTree() throws Exception {
        JSONObject user = userWithBaby("小米");
        // Reads the phone number back from the server so the login uses the same account that owns
        // the baby, which routes to the tree.
        String phone = call("user/info/get", "auth", user.getString("auth")).getJSONObject("userInfo").getString("Fphone");
        Login login = requestCode(phone);
        type(login, R.id.et_pwd_text, smsCode(phone));
        click(login, R.id.tv_login);
        waitForNextScreen(login);
        next(login, Cloudtree.class);
    }

    @Test
    public void wrongPhoneOrCodeIsRefused() throws Exception {
        Login login = openPhoneLogin();
        // Five digits fail the local phone check before any request is sent, and the refusal shows
        // in a dialog's prompt text, not a toast.
        type(login, R.id.et_user_text, "12345");
        click(login, R.id.tv_verify_button);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("请先输入正确的手机号", ((TextView) prompt.findViewById(R.id.tv_prompt_info)).getText().toString());

        String phone = newPhone();
        login = requestCode(phone);
        // Two digits fail the local length check, reported by toast at once, so no wait is needed.
        type(login, R.id.et_pwd_text, "12");
        click(login, R.id.tv_login);
        assertEquals("验证码长度不能少于四位", ShadowToast.getTextOfLatestToast());

        String code = smsCode(phone);
        // Picks a four-digit code sure to differ from the real one: 0000, or 1111 when the real
        // code is 0000.
        type(login, R.id.et_pwd_text, code.equals("0000") ? "1111" : "0000");
        click(login, R.id.tv_login);
        waitUntil("the server's refusal", new Callable<Boolean>() {
            public Boolean call() {
                return "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After the server's refusal, no screen has been started and Login is still open.
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    /** The WeChat app on this phone, with the signature the WeChat SDK checks. */
    private static void installWeChat() throws Exception {
        // The SDK's expected signature is read from its private constant by reflection, so the
        // installed package passes its signature check.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        // Installing through the shadow package manager makes the WeChat package visible to the
        // app's installed-app lookups.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** The WeChat app answers an auth request with code, through the SDK's message channel. */
    private static WXEntryActivity weChatAnswers(String code) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode 0 marks a successful auth response.
        resp.errCode = 0;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // Adds the channel's token entry next to the fields written by toBundle.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        // The wrapping context reports WeChat's package name, so the message is sent as if from
        // WeChat.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // Robolectric only records started activities, so the intent the SDK started is taken from
        // the application and built into WXEntryActivity here.
        Intent answer = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
    }

    /** Clicks the right button ("打开") of the prompt and checks the auth request went to WeChat. */
    private static void openWeChat() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_button).performClick();
        // The SDK starts WeChat by intent, so checking that intent's package is the proof the
        // request was made.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
    }

    @Test
    public void weChatLogsInAndBinds() throws Exception {
        installWeChat();
        Login login = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), Login.class);
        click(login, R.id.rl_weixin_login);
        openWeChat();
        // The code is built from newPhone(), so it differs from every earlier one.
        weChatAnswers("wx-" + newPhone());
        waitForNextScreen(login);
        // The new WeChat user has no baby, so the app lands in Newbaby2.
        next(login, Newbaby2.class);

        // Second half: a stored user with a baby binds WeChat from Myuser; storeLogin replaces the
        // login before Myuser is built.
        JSONObject user = userWithBaby("小果");
        storeLogin(user);
        final Myuser myuser = Robolectric.buildActivity(Myuser.class).setup().get();
        click(myuser, R.id.rl_weixin_bg);
        openWeChat();
        String weChatId = "wx-" + newPhone();
        weChatAnswers(weChatId);
        waitUntil("the bound WeChat", new Callable<Boolean>() {
            public Boolean call() {
                // The memo shows the unbound text, or nothing, until the bind answer arrives; both
                // count as not yet bound.
                return !"未绑定".equals(((TextView) myuser.findViewById(R.id.tv_weixin_memo)).getText().toString())
                        && ((TextView) myuser.findViewById(R.id.tv_weixin_memo)).getText().length() > 0;
            }
        });
        JSONObject info = call("user/info/get", "auth", user.getString("auth")).getJSONObject("userInfo");
        // After binding, the memo must show exactly the WeChat nickname the server stored for this
        // user.
        assertEquals(info.getString("FwxNickname"), ((TextView) myuser.findViewById(R.id.tv_weixin_memo)).getText().toString());
    }

    @Test
    public void logOutFromMyAccountAndTheNextStartAsksToLogIn() throws Exception {
        storeLogin(userWithBaby("小树"));
        Cloudtree tree = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), Cloudtree.class);
        // Path: the mine tab, the account row, edit on the personal page, then exit in Myaccount;
        // the dialog's left button confirms.
        click(tree, R.id.rl_mine_bg);
        click(tree, R.id.rl_account_bg);
        PersonalMessageActivity personal = next(tree, PersonalMessageActivity.class);
        click(personal, R.id.tv_editmsg_permsg);
        Myaccount account = next(personal, Myaccount.class);
        click(account, R.id.tv_exit_editmsg);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left_button).performClick();
        next(account, Login.class);
        // A fresh start routing to Login proves the log out cleared the stored login.
        next(Robolectric.buildActivity(SplashActivity.class).setup().get(), Login.class);
    }
}
