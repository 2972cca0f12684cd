/*
 * Wraps a call to UploadClaimVoucherActivity.pickPhotoFromAlbum, so AspectJ around advice can
 * proceed with it later from the closure's saved state.
 */
package com.zendalia.qhzc.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UploadClaimVoucherAlbumClosure extends AroundClosure {
    public UploadClaimVoucherAlbumClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Run's own args are ignored; state holds the activity, a boxed int unboxed by
        // Conversions.intValue, then the join point.
        UploadClaimVoucherActivity.pickPhotoFromAlbum((UploadClaimVoucherActivity) this.state[0], Conversions.intValue(this.state[1]), (JoinPoint) this.state[2]);
        return null;
    }
}
