package solid.ren.skinlibrary.inflater;

import solid.ren.skinlibrary.SkinPackage;

/**
 *
 * 换肤观察者接口
 **/
public interface SkinObserver {

    //换肤功能
    void applySkin();

    //换肤加载
    void onSkinLoading(SkinPackage skinPackage);

    //换肤完成
    void onSkinLoaded(SkinPackage skinPackage);
}
