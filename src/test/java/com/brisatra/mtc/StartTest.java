/*
 * Checks the first start of the app: after its delay the splash opens the language screen, and the
 * language picked there sets the login screen's text and layout direction. chooseLanguage fixes
 * the splash delay between 2.9 and 3.1 seconds of idle time. The Arabic test then starts the
 * splash again to show that the choice is kept.
 */
package com.brisatra.mtc;

import android.view.View;
import android.widget.Button;

import com.brisatra.mtc.ui.choose_language.ChooseLanguageActivity;
import com.brisatra.mtc.ui.login.LoginActivity;
import com.brisatra.mtc.ui.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    private ChooseLanguageActivity chooseLanguage() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing has started at 2900 ms and the language screen has started by 3100 ms, so the
        // splash delay lies between the two.
        idle(2900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(200);
        return next(splash, ChooseLanguageActivity.class);
    }

    @Test
    public void englishChoiceOpensLoginInEnglish() {
        ChooseLanguageActivity choose = chooseLanguage();
        choose.findViewById(R.id.btn_english).performClick();
        LoginActivity login = next(choose, LoginActivity.class);
        assertEquals("Log in", ((Button) login.findViewById(R.id.btn_login)).getText().toString());
        assertEquals(View.LAYOUT_DIRECTION_LTR, login.getWindow().getDecorView().getLayoutDirection());
        // Picking a language also clears the first-time flag, and that is why a later splash skips
        // the language screen.
        assertFalse(login.getDataManager().isFirstTime());
    }

    @Test
    public void arabicChoiceOpensLoginInArabicRightToLeftAndIsKept() {
        ChooseLanguageActivity choose = chooseLanguage();
        choose.findViewById(R.id.btn_arabic).performClick();
        LoginActivity login = next(choose, LoginActivity.class);
        assertEquals("تسجيل الدخول", ((Button) login.findViewById(R.id.btn_login)).getText().toString());
        // The button text and the right-to-left layout are checked separately, because either can
        // change without the other.
        assertEquals(View.LAYOUT_DIRECTION_RTL, login.getWindow().getDecorView().getLayoutDirection());

        // A later start of the app keeps the language: the splash now goes straight to login.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(3000);
        LoginActivity again = next(splash, LoginActivity.class);
        // The Arabic text on the second login shows the stored language is applied again at
        // start-up, not only right after the choice.
        assertEquals("تسجيل الدخول", ((Button) again.findViewById(R.id.btn_login)).getText().toString());
    }
}
