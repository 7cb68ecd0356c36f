/*
 * Sets up the large navbar view from per-section settings. inflateViews binds the layout's views
 * to fields shared with the base class. initNavbarUI then fills them: title text or logo image, an
 * optional baseline, an optional action button that opens a link, the background banner and the
 * bottom border. The effect value it stores feeds isNavbarTranslucent, while the scroll, state and
 * centering hooks are left empty.
 */
package com.obvizo.v2.core.common.navbar.templates;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.blackstreak.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NavbarBig extends CommonNavbar {

    private static final String TAG = "NavbarBig";

    /**
     * Root container of the layout; getContainer returns it and setBackgroundOverlayColor paints
     * it.
     */
    private RelativeLayout container;
    private GBTextView mBaseline;
    private GBButton mActionButton;
    /**
     * Navbar effect read from section settings; the value 2 makes isNavbarTranslucent return true.
     */
    public int mNavbarEffect = 0;

    public NavbarBig(Context context) {
        super(context);
    }

    public NavbarBig(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavbarBig(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void inflateViews() {
        // Fills the base-class fields from the navbar_big layout ids; initNavbarUI relies on these
        // being bound first.
        mBackground = findViewById(R.id.template_navbar_banner);
        mTitle = findViewById(R.id.template_navbar_title);
        mTitleImage = findViewById(R.id.template_navbar_title_image);
        mButtonsLeftContainer = findViewById(R.id.template_navbar_buttons_left);
        mButtonsRightContainer = findViewById(R.id.template_navbar_buttons_right);
        container = findViewById(R.id.containerNavBar);
        mCircleBandArrow = findViewById(R.id.template_navbar_arrow);
        mBaseline = findViewById(R.id.template_navbar_baseline);
        mActionButton = findViewById(R.id.template_navbar_action_button);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.navbar_big;
    }

    @Override
    protected int getTemplate() {
        return 2;
    }

    @Override
    protected void initNavbarUI(String sectionId, int chosenSubsection) {

        // Stored first, because the branches below, the click listener and initBottomBorder all
        // read mSectionId.
        this.mSectionId = sectionId;

        backgroundColor = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(sectionId);

        gradientBackground = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolorgradient(sectionId);
        mNavbarEffect = NavbarSettings.getGbsettingsSectionsNavbarEffect(sectionId);

        //Title style
        mTitle.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarTitlefont(sectionId));
        mTitle.setIncludeFontPadding(false);

        GBSettingsGradient gradient = NavbarSettings.getGbsettingsSectionsNavbarTitlefontColorgradient(sectionId);
        // The gradient is applied only when enabled; otherwise the title keeps what the font
        // setting gave it.
        if (gradient.isEnabled()) {
            mTitle.setGBSettingsGradient(gradient);
        }
        String logo = NavbarSettings.getGbsettingsSectionsNavbarTitleimageImageUrl(sectionId);
        //Title/Image
        if (NavbarSettings.getGbsettingsSectionsNavbarShowTitle(mSectionId)) {
            titleImageMode = false;
            mTitle.setVisibility(View.VISIBLE);
            mTitleImage.setVisibility(View.GONE);

            String title = "";
            SettingsConstants.CategoryTemplate rubricTheme = Settings.getGbsettingsSectionsCategoriesTemplate(sectionId);

            // A subsection title replaces the navbar title only when the category template is
            // neither CIRCLEBAND nor DROPDOWN, subsections are on, there are at least two, and one
            // is chosen. For example, three subsections with chosenSubsection 1 show subsection
            // 1's title, while -1 falls back to the navbar title.
            if ((rubricTheme != SettingsConstants.CategoryTemplate.CIRCLEBAND && rubricTheme != SettingsConstants.CategoryTemplate.DROPDOWN)
                    && Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId)
                    && Settings.getGbsettingsSectionsSubsectionsCount(sectionId) > 1
                    && chosenSubsection != -1) {
                title = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, chosenSubsection);
            } else {
                title = NavbarSettings.getGbsettingsSectionsNavbarTitle(sectionId);
            }
            // An invalid title leaves the text the view already holds.
            if (Utils.isStringValid(title)) {
                mTitle.setText(title);
            }
        } else if (logo != null && !"".equals(logo)) {
            titleImageMode = true;
            mTitle.setVisibility(View.GONE);
            mTitleImage.setVisibility(View.VISIBLE);

            Drawable logoDrawable = DataManager.instance().getSettingsDrawable(logo);
            mTitleImage.setImageDrawable(logoDrawable);
        }

        // Baseline
        String baseline = NavbarSettings.getGbsettingsSectionsNavbarBaseline(mSectionId);
        // The baseline row appears only for a valid string and is otherwise removed from the
        // layout.
        if (Utils.isStringValid(baseline)) {
            mBaseline.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarBaselineFont(mSectionId));
            mBaseline.setText(baseline);
            mBaseline.setVisibility(View.VISIBLE);
        } else {
            mBaseline.setVisibility(GONE);
        }


        // Action buttons
        String actionButtonTitle = NavbarSettings.getGbsettingsSectionsNavbarActionbuttonTitle(mSectionId);
        if (Utils.isStringValid(actionButtonTitle)) {
            mActionButton.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarActionbuttonTitlefont(mSectionId));
            mActionButton.setText(actionButtonTitle);

            mActionButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is read at press time, not at setup. A link the links manager does
                    // not handle as internal opens in the custom browser, which requires the
                    // view's context to be an Activity.
                    String url = NavbarSettings.getGbsettingsSectionsNavbarActionbuttonUrl(mSectionId);
                    boolean isInternalLink = GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createSectionContext(getContext(), url, mSectionId));
                    if (!isInternalLink) {
                        IntentUtils.startCustomBrowser((Activity) getContext(), url, mSectionId);
                    }
                }
            });

            // Styled with the button's background color and its title font's color.
            mActionButton.styleButton(
                    NavbarSettings.getGbsettingsSectionsNavbarActionbuttonBackgroundcolor(mSectionId),
                    null,
                    NavbarSettings.getGbsettingsSectionsNavbarActionbuttonTitlefont(mSectionId).getColor());
            mActionButton.setVisibility(View.VISIBLE);
        } else {
            mActionButton.setVisibility(GONE);
        }

        // Width fills the parent, and height comes from the inherited navbarHeight.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, navbarHeight));

        String backgroundImage;

        // banner
        GBLog.i(TAG, "isImage");
        backgroundImage = NavbarSettings.getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(mSectionId);
        GBLog.i(TAG, "backgroundImage " + backgroundImage);

        // Load navbar background
        Drawable d = DataManager.getDefaultDrawableRecized(backgroundImage, backgroundColor, 0, 40, 640, 88);
        mBackground.setImageDrawable(d);

        initBottomBorder();

        // Set onClickListener on the logo image or text
        mTitle.setOnClickListener(onLogoClickListener);
        mTitleImage.setOnClickListener(onLogoClickListener);

    }

    private void initBottomBorder() {
        // The border's layout params are cast to RelativeLayout.LayoutParams, so its parent must
        // be a RelativeLayout.
        mBottomBorder = findViewById(R.id.bottom_border);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBottomBorder.getLayoutParams();
        // Height comes straight from settings, so a value of zero leaves the border with no
        // visible height.
        lp.height = NavbarSettings.getGbsettingsSectionsNavbarBorderheight(mSectionId);

        mBottomBorder.setLayoutParams(lp);
        mBottomBorder.setBackgroundColor(NavbarSettings.getGbsettingsSectionsNavbarBorderColor(mSectionId));
    }

    public View getContainer() {
        return container;
    }

    @Override
    public boolean isNavbarTranslucent() {
        // Translucent when the base class says so or when the effect value is 2.
        return super.isNavbarTranslucent() || (mNavbarEffect == 2);
    }

    @Override
    public void refreshNavbarState(int currentItemPosition) {
    }


    @Override
    public void setBackgroundOverlayColor(int color) {
        // Colors the container view, not mBackground.
        container.setBackgroundColor(color);
    }

    @Override
    protected void centerTitle() {
    }

    /**
     * Scroll offsets are ignored by this template.
     */
    @Override
    public void notifyScrollChanged(int offsetY, int minScroll, int maxScroll) {

    }

    @Override
    public void notifyLeftButtonShown() {

    }


}
