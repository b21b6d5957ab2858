/*
 * Builds the animations for a menu of child ImageButtons that fan out from a shared point and fold
 * back into it. startAnimationsIn shows each child and slides it from a point derived from its
 * right and bottom margins to its layout position, and startAnimationsOut slides it back and hides
 * it when done. Both read xOffset and yOffset, which initOffset rescales to the screen density, so
 * it should run before the first animation. Every child of the parent must be an ImageButton with
 * margin layout params, or the casts fail.
 */
package com.prilenix.ui.animations;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;

public class MyAnimations {

    /**
     * Pixel offsets shared by both menu animations; these defaults hold until initOffset replaces
     * them.
     */
    private static int xOffset = 16;
    private static int yOffset = -23;

    /**
     * 组合动画 -- SCALE放缩 。相对自身中心
     */
    public static Animation getScaleAnimation(float fromX, float toX, float fromY, float toY, int delay) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(delay);
        // Keeps the final scale after the animation ends instead of snapping back.
        scaleAnimation.setFillAfter(true);
        return scaleAnimation;
    }

    public static void initOffset(Context context) {
        // Converts dp to pixels and truncates, e.g. at density 3.0 x becomes (int) 32.001 = 32 and
        // y becomes -(int) 26.001 = -26.
        xOffset = (int) (context.getResources().getDisplayMetrics().density * 10.667);
        yOffset = -(int) (context.getResources().getDisplayMetrics().density * 8.667);
    }

    /**
     * 组合动画 -- Rotate旋转
     */
    public static Animation getRotateAnimation(float fromDegrees, float toDegrees, int delay) {
        RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(delay);
        rotateAnimation.setFillAfter(true);
        return rotateAnimation;
    }

    /**
     * 动画的集合-- 展开子按钮
     */
    public static void startAnimationsIn(ViewGroup parent, int delay) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            ImageButton child = (ImageButton) parent.getChildAt(i);
            child.setVisibility(View.VISIBLE);
            child.setFocusable(true);
            child.setClickable(true);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();

            // The ABSOLUTE start values are deltas from the child's layout position, e.g.
            // rightMargin 100 with xOffset 32 starts the child 68 px to the right; it ends at zero
            // offset, its own place.
            Animation beginPosition = new TranslateAnimation(Animation.ABSOLUTE, params.rightMargin - xOffset, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, params.bottomMargin + yOffset, Animation.RELATIVE_TO_SELF, 0);
            beginPosition.setFillAfter(true);
            beginPosition.setDuration(delay);
            // Staggers starts over 0 to 100 ms, e.g. 4 children give 0, 33, 66, 100. A single
            // child starts at 0 ms.
            beginPosition.setStartOffset(i * 100 / Math.max(1, parent.getChildCount() - 1));
            // Overshoot with tension 2 lets the button pass its place slightly before settling.
            beginPosition.setInterpolator(new OvershootInterpolator(2));

            child.startAnimation(beginPosition);
        }
    }

    /**
     * 动画的集合-- 收起子按钮并隐藏
     */
    public static void startAnimationsOut(ViewGroup parent, final int delay) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            final ImageButton child = (ImageButton) parent.getChildAt(i);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();

            // Reverses the entry path: from the layout position out to the same margin-based
            // point.
            Animation exitPositionAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, (float) (params.rightMargin - xOffset), Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, (float) (params.bottomMargin + yOffset));
            exitPositionAnimation.setFillAfter(true);
            exitPositionAnimation.setDuration(delay);
            // Reverses the stagger so the last child leaves first, e.g. 4 children give 133, 100,
            // 66, 33 ms. One child starts at 100 ms.
            exitPositionAnimation.setStartOffset((parent.getChildCount() - i) * 100 / Math.max(1, parent.getChildCount() - 1));
            // Anticipate pulls the button back slightly before it moves off.
            exitPositionAnimation.setInterpolator(new AnticipateInterpolator(2));

            exitPositionAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The child is hidden only once its slide has finished, and it stops taking
                    // focus and clicks until startAnimationsIn restores them.
                    child.setVisibility(View.GONE);
                    child.setFocusable(false);
                    child.setClickable(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            child.startAnimation(exitPositionAnimation);
        }
    }
}
