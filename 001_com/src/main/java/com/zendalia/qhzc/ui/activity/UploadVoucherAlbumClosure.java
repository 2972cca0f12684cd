/*
 * Holds the arguments for UploadVoucherActivity.pickPhotoFromAlbum, so AspectJ around advice can
 * later invoke it through run.
 */
package com.zendalia.qhzc.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UploadVoucherAlbumClosure extends AroundClosure {
    public UploadVoucherAlbumClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The int arrives boxed in state[1] and is unboxed before the call; null is returned for
        // the void target.
        UploadVoucherActivity.pickPhotoFromAlbum((UploadVoucherActivity) this.state[0], Conversions.intValue(this.state[1]), (JoinPoint) this.state[2]);
        return null;
    }
}
