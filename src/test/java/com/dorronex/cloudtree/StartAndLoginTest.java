package com.dorronex.cloudtree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dorronex.cloudtree.activities.Cloudtree;
import com.dorronex.cloudtree.activities.Login;
import com.dorronex.cloudtree.activities.Newbaby2;
import com.dorronex.cloudtree.activities.SplashActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Jobs A1–A3: the start routes by the stored login; SMS login. */
public class StartAndLoginTest extends AppDriver {

    private Login openLogin() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Login login = next(splash, Login.class);
        click(login, R.id.tv_mobile_login);
        return login;
    }

    @Test
    public void newPhoneLogsInWithTheTextedCodeAndMustAddABaby() throws Exception {
        final Login login = openLogin();
        String phone = newPhone();
        type(login, R.id.et_user_text, phone);
        click(login, R.id.tv_verify_button);
        waitUntil("the countdown", new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) login.findViewById(R.id.tv_verify_button)).getText().toString().contains("s后重新发送");
            }
        });
        type(login, R.id.et_pwd_text, smsCode(phone));
        click(login, R.id.tv_login);
        waitUntil("the next screen", new Callable<Boolean>() {
            public Boolean call() {
                return org.robolectric.Shadows.shadowOf(login).peekNextStartedActivity() != null;
            }
        });
        Newbaby2 newbaby = next(login, Newbaby2.class);
        assertTrue(newbaby.getIntent().getBooleanExtra(AppConst.CONSTANT_MUST_ADDBABY, false));
    }

    @Test
    public void loggedInUserWithABabyStartsInTheTree() throws Exception {
        storeLogin(userWithBaby("小豆"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final Cloudtree tree = next(splash, Cloudtree.class);
        waitUntil("the baby's tree", new Callable<Boolean>() {
            public Boolean call() {
                return tree.findViewById(R.id.tv_main_title) != null
                        && ((TextView) tree.findViewById(R.id.tv_main_title)).getText().toString().contains("小豆");
            }
        });
    }
}
