/*
 * Adds a centered image to the given container when constructed. start makes the container
 * visible, spins its last child one full turn over 1000 ms, and posts stop to run when the turn
 * ends. stop clears the container's animation and hides it. With a null container, the
 * constructor, start and stop do nothing.
 */
package com.telmeLix.helpers;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * A turning picture over a screen while it loads. A missing container shows nothing.
 */
public class LoadingAnimation {
    private final RelativeLayout container;

    public LoadingAnimation(RelativeLayout container, int imageResId) {
        this.container = container;
        if (container != null) {
            ImageView image = new ImageView(container.getContext());
            image.setImageResource(imageResId);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            container.addView(image, params);
        }
    }

    /** Shows the picture turning once, then hides it. */
    public void start() {
        if (container == null)
            return;
        container.setVisibility(View.VISIBLE);
        // The pivot at 0.5 of its own width and height turns the image about its center.
        Animation turn = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        turn.setDuration(1000);
        // This is the constructor's image only while nothing else has been added to the container
        // after it.
        container.getChildAt(container.getChildCount() - 1).startAnimation(turn);
        // The delay equals the turn's duration, so the container hides just as the single turn
        // ends. Each start call posts its own stop.
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                stop();
            }
        }, turn.getDuration());
    }

    public void stop() {
        if (container != null) {
            container.clearAnimation();
            container.setVisibility(View.GONE);
        }
    }
}
