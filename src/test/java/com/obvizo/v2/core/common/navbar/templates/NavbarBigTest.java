package com.obvizo.v2.core.common.navbar.templates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.blackstreak.R;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The big navbar of a section, as the start screen shows it from a link.
 */
@RunWith(RobolectricTestRunner.class)
public class NavbarBigTest {

    /**
     * Holds the activity of the running test and is replaced on each open; the lookup helpers read
     * only from it.
     */
    private ActivityController<SplashscreenActivity> mScreen;

    @Test
    public void showsTheSectionSettings() {
        NavbarBig navbar = open("radio");
        // Joining the three texts with "|" lets one assert check title, baseline and action label
        // in that order.
        assertEquals("Radio|Live all day|Podcasts", text(R.id.template_navbar_title) + "|"
                + text(R.id.template_navbar_baseline) + "|" + text(R.id.template_navbar_action_button));
        // A non-null shader means the title text is painted through a shader rather than a plain
        // text colour.
        assertTrue(((TextView) view(R.id.template_navbar_title)).getPaint().getShader() != null);
        // For radio the banner is a 640-pixel-wide bitmap, while the podcast test expects a plain
        // colour instead.
        assertEquals(640, ((BitmapDrawable) image(R.id.template_navbar_banner)).getBitmap().getWidth());
        View border = view(R.id.bottom_border);
        assertEquals(4, border.getLayoutParams().height);
        assertEquals(0xFFE53935, ((ColorDrawable) border.getBackground()).getColor());
        assertTrue(navbar.isNavbarTranslucent());
        // The overlay colour is set after the link has filled the navbar and must end up as the
        // container's background.
        navbar.setBackgroundOverlayColor(Color.RED);
        assertEquals(Color.RED, ((ColorDrawable) navbar.getContainer().getBackground()).getColor());
    }

    @Test
    public void titleOffShowsTheLogoAndEmptyTextsHide() {
        // Unlike radio, the podcast section gives an opaque navbar.
        assertFalse(open("podcast").isNavbarTranslucent());
        assertTrue(image(R.id.template_navbar_title_image) instanceof BitmapDrawable);
        assertEquals(0xFF4E342E, ((ColorDrawable) image(R.id.template_navbar_banner)).getColor());
        // Each of the three text views must be GONE for this section, not just empty.
        for (int id : new int[] {R.id.template_navbar_title, R.id.template_navbar_baseline, R.id.template_navbar_action_button}) {
            assertEquals(View.GONE, view(id).getVisibility());
        }
    }

    @Test
    public void subsectionTitleOnlyUnderItsConditions() {
        NavbarBig navbar = open("news");
        String titles = text(R.id.template_navbar_title);
        navbar.initNavbar("news", -1);
        titles += text(R.id.template_navbar_title);
        navbar.initNavbar("radio", 1);
        titles += text(R.id.template_navbar_title);
        navbar.initNavbar("talk", 0);
        // The expected string is built in order: World after opening news with item 1, then News
        // for news with -1, Radio for radio with 1 and Talk for talk with 0.
        assertEquals("WorldNewsRadioTalk", titles + text(R.id.template_navbar_title));
    }

    @Test
    public void actionButtonOpensInternalLinksInTheAppAndOthersInTheBrowser() {
        Intent internal = click("radio", R.id.template_navbar_action_button);
        assertEquals(SplashscreenActivity.class.getName(), internal.getComponent().getClassName());
        // An internal action link starts SplashscreenActivity again and passes the link on as the
        // intent data.
        assertEquals("blackstreak://#!section=podcast&item=p1", internal.getDataString());
        Intent external = click("news", R.id.template_navbar_action_button);
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("https://www.example.com/news", external.getDataString());
    }

    @Test
    public void logoOpensTheStartScreen() {
        Intent start = click("podcast", R.id.template_navbar_title_image);
        assertEquals(SplashscreenActivity.class.getName(), start.getComponent().getClassName());
        // The logo's intent carries no data, so the start screen opens without a section link.
        assertNull(start.getData());
    }

    @Test
    public void startScreenShowsTheFirstSectionThenANewLink() {
        // Built without a link intent, the start screen shows its first section, which is Radio
        // here.
        mScreen = Robolectric.buildActivity(SplashscreenActivity.class).setup();
        assertEquals("Radio", text(R.id.template_navbar_title));
        // A new link reaching the already running activity must redraw the navbar for the talk
        // section.
        mScreen.newIntent(new Intent().setData(Uri.parse("blackstreak://#!section=talk&item=t1")));
        assertEquals("Talk", text(R.id.template_navbar_title));
    }

    private NavbarBig open(String sectionId) {
        Intent link = new Intent().setData(Uri.parse("blackstreak://#!section=" + sectionId + "&item=1"));
        mScreen = Robolectric.buildActivity(SplashscreenActivity.class, link).setup();
        // NavbarBig is reached as the parent of its container view, not through an id of its own.
        return (NavbarBig) view(R.id.containerNavBar).getParent();
    }

    private Intent click(String sectionId, int id) {
        open(sectionId);
        view(id).performClick();
        // Robolectric gives null here if the click started no activity.
        return shadowOf(mScreen.get()).getNextStartedActivity();
    }

    private View view(int id) {
        return mScreen.get().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private Object image(int id) {
        return ((ImageView) view(id)).getDrawable();
    }
}
