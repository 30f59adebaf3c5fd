package com.dallafen.formatfactory;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dallafen.formatfactory.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Set;
import java.util.function.BooleanSupplier;

import server.AppServer;

/**
 * What a device gives the app, for tests: a fresh process (the app's static singletons cleared
 * before each test, as a restart would), the app's server on this machine (the stand-in on a free
 * loopback port, pointed at by the formatfactory.server setting), and waiting for work that ends
 * on other threads.
 */
public abstract class TestHost {

    /** Classes whose static singletons a new process would not have. */
    private static final String[] PROCESS_STATE = {
            "com.dallafen.formatfactory.UserInfoManager",
            "com.dallafen.formatfactory.util.AccessTokenManager",
            "com.dallafen.formatfactory.util.ProgressDialogUtil",
            "com.dallafen.formatfactory.util.PayHelper",
            "com.dallafen.formatfactory.http.OkHttpUtil",
            "com.dallafen.formatfactory.http.QHttpRequester",
            "com.dallafen.formatfactory.http.HttpCache",
            "com.dallafen.formatfactory.http.cookie.PersistentCookieStore",
            "com.dallafen.formatfactory.share.QQHelper",
            "com.dallafen.formatfactory.share.WeChatHelper",
            "com.dallafen.formatfactory.fragment.HomeFragment",
            "com.dallafen.formatfactory.fragment.WorksFragment",
            "com.dallafen.formatfactory.fragment.MainFragment",
            "com.dallafen.formatfactory.fragment.WorksVideoFragment",
            "com.dallafen.formatfactory.fragment.WorksAudioFragment",
    };

    /** Static fields of those classes that are constants in all but the final mark: a new process has them too. */
    private static final Set<String> CONSTANTS = Set.of("SUB_CACHE_DIR_NAME");

    protected AppServer server;

    @Before
    public void newProcess() throws Exception {
        clearProcessState();
        server = new AppServer(0);
        server.start();
        System.setProperty("formatfactory.server", "http://127.0.0.1:" + server.getPort());
    }

    /** What an app restart drops: the static singletons (stored preferences and files stay). */
    public static void clearProcessState() throws Exception {
        for (String name : PROCESS_STATE) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.getType().isPrimitive()
                        && !CONSTANTS.contains(field.getName())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    @After
    public void stopServer() {
        System.clearProperty("formatfactory.server");
        server.stop();
    }

    /** Runs the main looper until the condition holds (work on other threads posts back to it). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Signs in with the SMS code through LoginActivity, as a user would; returns the intent it starts. */
    protected Intent login(String mobile) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(mobile);
        login.findViewById(R.id.tv_getauth).performClick();
        await(() -> server.codeFor(mobile) != null);
        ((EditText) login.findViewById(R.id.et_codenum)).setText(server.codeFor(mobile));
        ((CheckBox) login.findViewById(R.id.cb_user)).setChecked(true);
        login.findViewById(R.id.tv_login).performClick();
        await(login::isFinishing);
        return shadowOf(login).getNextStartedActivity();
    }
}
