/*
 * Callbacks through which CheckCarView reports the start and end of its progress animation.
 */
package cn.com.gallelia.fszl.widget.odb.scanprogress;

import android.animation.Animator;

public interface OnProgressAnimListener {
    void onAnimEnd(CheckCarView progressView, Animator animation);

    void onAnimStart(CheckCarView progressView, Animator animation);
}
