/*
 * Drives the app from its launch intent through the guide screen and into the main screen,
 * checking each screen that a click starts through Robolectric's record of started activities.
 * nextStarted takes the oldest recorded intent off that record, so each check right after a click
 * reads the intent that click produced. shown() idles the main looper before it looks, so a tab
 * switch's pending fragment transaction has already run.
 */
package com.zenmetro.doctor.c1x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.zenmetro.doctor.c1x.activity.LoginActivity;
import com.zenmetro.doctor.c1x.activity.RegisterActivity;
import com.zenmetro.doctor.c1x.fragment.FindsFragment;
import com.zenmetro.doctor.c1x.fragment.MessageFragment;
import com.zenmetro.doctor.c1x.fragment.ShareFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** From the launcher: the guide's four pages, its login, register and enter buttons, and the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void guideLeadsToLoginRegisterAndMainWithFourTabs() {
        // The intent comes from the package manager, so the next check tests that the manifest
        // makes GuideActivity the launcher entry.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(GuideActivity.class.getName(), launch.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();

        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
        assertEquals(4, pager.getAdapter().getCount());

        guide.findViewById(R.id.guide_login_button).performClick();
        // Taking the login intent here keeps it from being read as the register button's result on
        // the next line.
        assertEquals(LoginActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
        guide.findViewById(R.id.guide_rigester_button).performClick();
        assertEquals(RegisterActivity.class.getName(), nextStarted(guide).getComponent().getClassName());

        // Page index 3 is the fourth and last page; idling lets the page change run before the
        // enter button's visibility is read.
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        View enter = guide.findViewById(R.id.guide_four_goto_main_button);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        Intent toMain = nextStarted(guide);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_tab_group);
        assertEquals(4, tabs.getChildCount());
        // Before any tab is checked, the first tab's ShareFragment is the one shown.
        assertTrue(shown(main) instanceof ShareFragment);
        tabs.check(R.id.main_tab_message);
        assertTrue(shown(main) instanceof MessageFragment);
        tabs.check(R.id.main_tab_find);
        assertTrue(shown(main) instanceof FindsFragment);
        // logged out, the My tab asks for a login and the find tab stays
        tabs.check(R.id.main_tab_my);
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // The check to the My tab is undone, so the group still reports the find tab.
        assertEquals(R.id.main_tab_find, tabs.getCheckedRadioButtonId());
    }

    private static Intent nextStarted(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Fragment shown(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the first fragment that is added and not hidden, or null when there is none,
        // which then fails the instanceof checks.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }
}
