/*
 * Animates a view's alpha and vertical translation: a fade in then out, a slide up from below the
 * parent, and a slide down out of it. Each method groups ObjectAnimators in an AnimatorSet and
 * starts it at once. A null view or a negative duration does nothing.
 */
package com.welbetec.core.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

public class ViewAnimations {

    /**
     * Property names that ObjectAnimator resolves to the view's setAlpha and setTranslationY.
     */
    private static String PROPERTY_ALPHA = "alpha";

    private static String PROPERTY_TRANSLATION_Y = "translationY";

    /**
     * 描述：闪烁动画 500ms
     */
    public static void flashFade(View view) {
        flashFadeWithDuration(view, 500);
    }

    /**
     * 描述：闪烁动画
     *
     * @param view     view
     * @param duration 时长
     */
    public static void flashFadeWithDuration(View view, int duration) {
        if (view != null && duration >= 0) {
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, PROPERTY_ALPHA, 0, 1);
            Animator fadeOut = ObjectAnimator.ofFloat(view, PROPERTY_ALPHA, 1, 0);
            // The set's duration applies to each child but this delay does not. flashFade
            // therefore fades in over 500 ms, waits 1000 ms, then fades out over 500 ms, about 2 s
            // in all.
            fadeOut.setStartDelay(1000);
            AnimatorSet mAnimatorSet = new AnimatorSet();
            mAnimatorSet.play(fadeOut).after(fadeIn);
            mAnimatorSet.setDuration(duration);
            mAnimatorSet.start();
        }
    }

    /**
     * 描述：从底部中滑入 200ms
     */
    public static void slideIn(View view) {
        slideInWithDuration(view, 200);
    }

    /**
     * 描述：从底部中滑入
     *
     * @param view     view
     * @param duration 时长
     */
    public static void slideInWithDuration(View view, int duration) {
        if (view != null && duration >= 0) {
            // Parent height minus the view's top puts the view just below the parent's bottom
            // edge; for example, 1000 - 700 = 300. This needs a ViewGroup parent that has been
            // laid out.
            int translationH = ((ViewGroup) view.getParent()).getHeight() - view.getTop();
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, PROPERTY_ALPHA, 0, 1);
            // The view passes 88 pixels above its resting place before settling at 0.
            Animator enterAnim = ObjectAnimator.ofFloat(view, PROPERTY_TRANSLATION_Y, translationH, -88, 0);
            enterAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            AnimatorSet mAnimatorSet = new AnimatorSet();
            mAnimatorSet.play(fadeIn).with(enterAnim);
            mAnimatorSet.setDuration(duration);
            mAnimatorSet.start();
        }
    }

    /**
     * 描述：从上至下滑出 100ms
     */
    public static void slideOut(View view) {
        slideOutWithDuration(view, 100);
    }

    /**
     * 描述：从上至下滑出
     *
     * @param view     view
     * @param duration 时长
     */
    public static void slideOutWithDuration(View view, int duration) {
        if (view != null && duration >= 0) {
            int translationH = ((ViewGroup) view.getParent()).getHeight() - view.getTop();
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, PROPERTY_ALPHA, 1, 0);
            // Ends where slideIn starts, and the view stays there, transparent, once the animation
            // finishes.
            ObjectAnimator exitAnim = ObjectAnimator.ofFloat(view, PROPERTY_TRANSLATION_Y, 0, translationH);
            AnimatorSet mAnimatorSet = new AnimatorSet();
            mAnimatorSet.play(fadeOut).with(exitAnim);
            mAnimatorSet.setDuration(duration);
            mAnimatorSet.start();
        }
    }


}
