/*
 * Provides alpha fade helpers built on ObjectAnimator's "alpha" property. hideAlpha fades from the
 * given alpha to 0 over 300 ms and then sets the view GONE. showAlpha waits 300 ms, sets the view
 * VISIBLE, and fades from 0 up to the given alpha. Calling hide on one view and show on another
 * therefore produces a cross-fade in sequence. startAnimation fades in over 1500 ms and leaves
 * visibility untouched.
 */
package com.selravel.savetime.utils

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View

fun hideAlpha(v: View, alpha: Float) {
    val hideAnimator = ObjectAnimator.ofFloat(v, "alpha", alpha, 0f)
    hideAnimator.setDuration(300)
    hideAnimator.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            // ObjectAnimator also reaches onAnimationEnd after cancel() or end(), so the view ends
            // up GONE in those cases too.
            v.setVisibility(View.GONE);
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

    })
    hideAnimator.start()
}

fun showAlpha(v: View, alpha: Float) {
    val showAnimator = ObjectAnimator.ofFloat(v, "alpha", 0f, alpha)
    showAnimator.setDuration(300)
    showAnimator.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            // VISIBLE is set when the animation actually starts, after the delay, so the view
            // keeps its old visibility during those 300 ms.
            v.setVisibility(View.VISIBLE);
        }

        override fun onAnimationEnd(animation: Animator) {

        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

    })
    // The delay equals hideAlpha's 300 ms duration, so a paired show begins once the hide has
    // finished.
    showAnimator.startDelay = 300
    showAnimator.start()
}

fun startAnimation(view: View) {
    // The view's visibility is not touched here, so a GONE or INVISIBLE view stays hidden while
    // its alpha animates.
    val showAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1.0f)
    showAnimator.setDuration(1500)
    showAnimator.start()
}
