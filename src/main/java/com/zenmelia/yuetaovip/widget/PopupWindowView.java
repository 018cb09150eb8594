/*
 * Wraps an Android PopupWindow that is created and shown at once on construction, placed according
 * to an integer flag. Both constructors store the content view, size, anchor and flag, then call
 * init. init builds a focusable, outside-touchable window on a transparent background, shows it
 * for flags 1 to 5, and installs a touch interceptor that dismisses it on outside touches. Flags 1
 * and 4 also reset the given ImageView's arrow image on dismiss, so they need the constructor that
 * takes an ImageView. The other methods expose the window, dismiss it and report whether it is
 * showing.
 */
package com.zenmelia.yuetaovip.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.zenmelia.yuetaovip.R;

/**
 *  封装popupwindow
 */

public class PopupWindowView {
    private PopupWindow popupWindow;
    private Context context;
    private int mPopupWindowWidth;
    private int mPopupWindowHeight;
    /**
     * Used only by the dismiss listeners for flags 1 and 4. It stays null with the six-argument
     * constructor.
     */
    private ImageView iv;

    /**
     * view is the popup's content, and downview is the anchor the popup is placed against.
     */
    View view, downview;
    /**
     * Values 1 to 5 pick a placement. Any other value builds and configures the window without
     * showing it.
     */
    private int flag;

    public PopupWindowView(Context context, int width, int height, View view,
            View downview, int flag) {
        this.context = context;
        this.mPopupWindowWidth = width;
        this.mPopupWindowHeight = height;
        this.view = view;
        this.flag = flag;
        this.downview = downview;
        init();
    }

    public PopupWindowView(Context context, int width, int height, View view,
            View downview, int flag, ImageView iv) {
        this.context = context;
        this.mPopupWindowWidth = width;
        this.mPopupWindowHeight = height;
        this.view = view;
        this.flag = flag;
        this.downview = downview;
        this.iv = iv;
        init();
    }

    public void init() {
        // After the first call the window exists, so further init calls neither recreate nor
        // re-show it.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(view, mPopupWindowWidth,
                    mPopupWindowHeight);
            ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
            popupWindow.setBackgroundDrawable(cd);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // Flag 1 drops the window directly below the anchor.
            if (flag == 1) {
                popupWindow.showAsDropDown(downview);
                popupWindow.setAnimationStyle(R.style.popwin_anim_style);
                popupWindow.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        iv.setImageResource(R.drawable.classify_down);
                    }
                });
            } else if (flag == 2) {
                // Flag 2 offsets the window left by its width plus 50 and up by its height. For
                // width 300 and height 200, the offsets are -350 and -200: the left edge sits
                // 350px left of the anchor's left edge, and the bottom lines up with the anchor's
                // bottom.
                popupWindow.showAsDropDown(downview,
                        -(mPopupWindowWidth + 50), -mPopupWindowHeight);
                popupWindow.setAnimationStyle(R.style.popwin_anim_style);
            } else if (flag == 3) {
                // The anchor here supplies only the window token; the popup is pinned to the
                // bottom of the screen.
                popupWindow.showAtLocation(downview, Gravity.BOTTOM, 0, 0);
                popupWindow.setAnimationStyle(R.style.popwin_anim_style2);
            } else if (flag == 4) {
                // Flag 4 shows the window 10px below the anchor, with no custom animation.
                popupWindow.showAsDropDown(downview, 0, 10);
                popupWindow.setOnDismissListener(new OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        iv.setImageResource(R.drawable.btn_down);

                    }
                });
            } else if (flag == 5) {
                // Flag 5 centres the window, with no animation or dismiss listener.
                popupWindow.showAtLocation(downview, Gravity.CENTER, 0, 0);
            }
            // The animation styles were set after the window was shown, and such changes on a
            // showing popup take effect only on the next show or an update call like this one.
            popupWindow.update();
            popupWindow.setTouchInterceptor(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Because the window is outside-touchable, touches beyond it arrive as
                    // ACTION_OUTSIDE. These are consumed and close the window, while all other
                    // events return false and reach the content.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        popupWindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    public PopupWindow getwindow() {
        return popupWindow;
    }

    public void popupWindowDismiss() {
        // Dismissing also runs the image-reset listener for flags 1 and 4.
        popupWindow.dismiss();
    }

    public Boolean popupWindowisshowing() {
        if (popupWindow.isShowing()) {
            return true;
        } else {
            return false;
        }
    }
}
