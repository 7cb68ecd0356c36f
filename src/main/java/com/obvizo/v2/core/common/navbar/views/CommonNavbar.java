/*
 * Holds the views and state shared by the navbar templates, while each subclass supplies its
 * layout and behaviour through the abstract methods. Construction inflates the subclass's layout
 * into this frame, then lets the subclass bind its views into the protected fields. initNavbar
 * later fills those views for a section. Subclasses decide how scrolling, item changes and the
 * overlay colour affect the bar.
 */
package com.obvizo.v2.core.common.navbar.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

/**
 * Base of the navbar templates: inflates the template's layout and shows a section.
 */
public abstract class CommonNavbar extends FrameLayout {

    protected ImageView mBackground;
    protected GBTextView mTitle;
    protected ImageView mTitleImage;
    protected LinearLayout mButtonsLeftContainer;
    protected LinearLayout mButtonsRightContainer;
    protected ImageView mCircleBandArrow;
    protected View mBottomBorder;

    protected String mSectionId;
    protected int backgroundColor;
    protected GBSettingsGradient gradientBackground;
    protected boolean titleImageMode;
    protected int navbarHeight = LayoutParams.WRAP_CONTENT;

    /**
     * Opens the app's start screen.
     */
    protected final OnClickListener onLogoClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The intent carries no data, so the start screen finds no section in it and shows the
            // first section's navbar.
            getContext().startActivity(new Intent(getContext(), SplashscreenActivity.class));
        }
    };

    public CommonNavbar(Context context) {
        this(context, null);
    }

    public CommonNavbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonNavbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // getLayoutID and inflateViews run inside this superclass constructor, before the
        // subclass's own field initialisers and constructor body, so they can rely only on the
        // context and the inflated hierarchy.
        LayoutInflater.from(context).inflate(getLayoutID(), this, true);
        inflateViews();
    }

    /**
     * chosenSubsection is the index of the shown subsection, or -1.
     */
    public void initNavbar(String sectionId, int chosenSubsection) {
        initNavbarUI(sectionId, chosenSubsection);
    }

    public boolean isNavbarTranslucent() {
        return false;
    }

    protected abstract void inflateViews();

    protected abstract int getLayoutID();

    protected abstract int getTemplate();

    protected abstract void initNavbarUI(String sectionId, int chosenSubsection);

    public abstract void refreshNavbarState(int currentItemPosition);

    public abstract void setBackgroundOverlayColor(int color);

    protected abstract void centerTitle();

    public abstract void notifyScrollChanged(int offsetY, int minScroll, int maxScroll);

    public abstract void notifyLeftButtonShown();
}
