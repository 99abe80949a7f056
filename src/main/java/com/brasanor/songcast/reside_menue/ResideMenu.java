package com.brasanor.songcast.reside_menue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brasanor.songcast.R;
import com.brasanor.songcast.helperobject.User;
import com.brasanor.songcast.helperobject.Utils;
import com.brasanor.songcast.network.ImageLoader;

/**
 * Side menu that lies behind the activity's screen. Opening it moves the screen aside, scaled
 * down, so the menu shows: a header with the user's picture, name and plays, then the menu items.
 * A touch on the moved screen closes the menu.
 */
public class ResideMenu extends FrameLayout {
    private static final float SCALE = 0.8f;
    private static final long DURATION = 250;

    /**
     * The profile picture in the header; tapping it changes the picture.
     */
    public View mUpdateProfile;
    public View mHeaderView;
    public ImageView profilePic;

    private final View mMenuPanel;
    private final ImageView mBackground;
    private final LinearLayout mItems;
    private View mScreen;
    private boolean mOpened;

    public ResideMenu(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.residemenu, this);
        mBackground = (ImageView) findViewById(R.id.menu_background);
        mMenuPanel = findViewById(R.id.menu_panel);
        mHeaderView = findViewById(R.id.menu_header);
        mItems = (LinearLayout) findViewById(R.id.menu_items);
        profilePic = (ImageView) findViewById(R.id.updateProfile);
        mUpdateProfile = profilePic;
    }

    public void setBackground(int drawableRes) {
        mBackground.setImageResource(drawableRes);
    }

    /**
     * The menu opens only from the menu button, never by swiping, so every direction stays
     * disabled.
     */
    public void setSwipeDirectionDisable(int direction) {
    }

    /**
     * Puts the activity's screen inside this menu and the menu in the activity's window.
     */
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        mScreen = decor.getChildAt(0);
        decor.removeViewAt(0);
        addView(mScreen);
        decor.addView(this, 0);
    }

    public void addMenuItem(ResideMenuItem item, int direction) {
        mItems.addView(item);
    }

    public boolean isOpened() {
        return mOpened;
    }

    public void openMenu(int direction) {
        mOpened = true;
        mMenuPanel.setVisibility(View.VISIBLE);
        mBackground.setVisibility(View.VISIBLE);
        mScreen.setPivotX(0);
        mScreen.setPivotY(getHeight() / 2f);
        mScreen.animate().translationX(mMenuPanel.getWidth()).scaleX(SCALE).scaleY(SCALE).setDuration(DURATION);
    }

    public void closeMenu() {
        mOpened = false;
        mScreen.animate().translationX(0).scaleX(1).scaleY(1).setDuration(DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (!mOpened) {
                            mMenuPanel.setVisibility(View.INVISIBLE);
                            mBackground.setVisibility(View.INVISIBLE);
                        }
                    }
                });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mOpened && ev.getX() >= mMenuPanel.getRight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mOpened && ev.getAction() == MotionEvent.ACTION_UP) {
            closeMenu();
        }
        return mOpened;
    }

    /**
     * Shows the saved user's picture in the header.
     */
    public void loadProfileImage(Context context) {
        User user = Utils.getSavedUser(context);
        if (user != null && user.getResponse().getData() != null && !user.getResponse().getData().isEmpty()) {
            ImageLoader.load(context, user.getResponse().getData().get(0).getThumbnailUrl(), profilePic);
        }
    }

    public void setProfileBitmap(Bitmap bitmap) {
        profilePic.setImageBitmap(bitmap);
    }
}
