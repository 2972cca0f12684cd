/*
 * Hooks view inflation for an AppCompat activity so that views can be recorded and re-skinned
 * later. The activity's AppCompat delegate creates each view first, and TextViews may be added to
 * a shared repository. When skinning is enabled for a view or globally, its supported
 * resource-referencing attributes, set directly or through a style, become attribute objects
 * stored in one SkinItem keyed by that view. applySkin reapplies every stored item, and the add
 * methods attach attributes to views the caller supplies. destroy releases everything and must be
 * the last call.
 */
package solid.ren.skinlibrary.inflater;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.SkinConfig;
import solid.ren.skinlibrary.SkinItem;
import solid.ren.skinlibrary.attr.core.AttrFactory;
import solid.ren.skinlibrary.attr.core.AttrRef;
import solid.ren.skinlibrary.attr.core.ViewAttr;
import solid.ren.skinlibrary.utils.SkinListUtils;
import solid.ren.skinlibrary.utils.SkinLog;

/**
 *
 * 换肤关键类：为LayoutInflater设置工厂
 **/
public class SkinInflaterFactory implements LayoutInflater.Factory2 {

    /***
     * TAG
     */
    private static final String TAG = "SkinInflaterFactory";
    /***
     * Activity : AppcompatActivity
     */
    private AppCompatActivity activity;
    /***
     * skinItems
     */
    private Map<View, SkinItem> skinItems = new HashMap<>();

    /**
     * Keeps the activity so the factory can reach its AppCompat delegate and use it as the key for
     * TextViewRepository entries.
     */
    public SkinInflaterFactory(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // This three-argument variant creates nothing, so views are created only in the
        // parent-aware overload below.
        return null;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // Per-view opt-in, read from a custom namespace attribute; if the attribute is absent it
        // counts as false.
        boolean isSkinEnable = attrs.getAttributeBooleanValue("http://schemas.android.com/android/skin", "enable", false);
        // 先交给 AppCompat 的 delegate 创建 View
        View view = activity.getDelegate().createView(parent, name, context, attrs);
        // 单独将 TextView 拎出来处理，为了统一管理 TextView
        if (view instanceof TextView && SkinConfig.isTextViewRepositoryEnabled()) {
            // TextViews are recorded whenever the repository is enabled, whether or not skinning
            // applies to them.
            TextViewRepository.add(activity, (TextView) view);
        }
        // Attributes are parsed when the view opts in or global skinning is on. Otherwise the
        // delegate's result, possibly null, is returned as it is, and a null lets the inflater
        // create the view itself.
        if (isSkinEnable || SkinConfig.isGlobalSkinApply()) {
            if (view == null) {
                // delegate 未创建时自行创建 View
                view = ViewProducer.createViewFromTag(context, name, attrs);
            }
            // Returning null when neither path produced a view lets the inflater create it, but
            // that view is then never recorded.
            if (view == null) {
                return null;
            }
            parseSkinAttrs(context, attrs, view);
        }
        return view;
    }

    /**
     * 找跟换肤相关的属性，添加到集合中去
     *
     * @param context        context
     * @param attrs          attrs
     * @param view           view
     */
    private void parseSkinAttrs(Context context, AttributeSet attrs, View view) {
        // 存放属性的集合
        List<ViewAttr> viewAttrs = new ArrayList<>();
        SkinLog.debug(TAG, "viewName:" + view.getClass().getSimpleName());
        // Walks every attribute of the tag. Each supported reference becomes one entry, and a
        // style attribute can add up to two, for text color and background.
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String attrName = attrs.getAttributeName(i);
            String attrValue = attrs.getAttributeValue(i);
            SkinLog.debug(TAG, "    AttributeName:" + attrName + "|attrValue:" + attrValue);

            // 用style方式进行换肤
            if ("style".equals(attrName)) {
                // Takes the text after the first slash, e.g. "@style/Title" gives "Title"; with no
                // slash, the whole value is looked up, and a numeric "@" reference falls back to
                // the style attribute's resource id.
                String styleValue = attrValue.substring(attrValue.indexOf("/") + 1);
                // getIdentifier returns 0 when no style with that name exists in the app package.
                int id = context.getResources().getIdentifier(styleValue, "style", context.getPackageName());
                if (id == 0 && attrValue.startsWith("@")) {
                    id = attrs.getStyleAttribute();
                }
                // Index 0 of the result holds textColor and index 1 holds background, matching the
                // array order. getResourceId yields -1 when the style does not set the attribute
                // or the value is not a reference.
                TypedArray typedArray = context.getTheme().obtainStyledAttributes(id,
                        new int[]{android.R.attr.textColor, android.R.attr.background});
                int textColorId = typedArray.getResourceId(0, -1);
                int bgResId = typedArray.getResourceId(1, -1);
                //textColor
                if (textColorId != -1) {
                    String entryName = context.getResources().getResourceEntryName(textColorId);
                    String typeName = context.getResources().getResourceTypeName(textColorId);
                    ViewAttr viewAttr = AttrFactory.create("textColor", textColorId, entryName, typeName);
                    SkinLog.info(TAG, "    textColor in style is supported:" +
                            "\n    resource id:" + textColorId +
                            "\n    attrName:" + attrName +
                            "\n    attrValue:" + attrValue +
                            "\n    entryName:" + entryName +
                            "\n    typeName:" + typeName);
                    if (viewAttr != null) {
                        viewAttrs.add(viewAttr);
                    }
                }
                //background
                if (bgResId != -1) {
                    String entryName = context.getResources().getResourceEntryName(bgResId);
                    String typeName = context.getResources().getResourceTypeName(bgResId);
                    ViewAttr viewAttr = AttrFactory.create("background", bgResId, entryName, typeName);
                    SkinLog.info(TAG, "    background in style is supported:" +
                            "\n    resource id:" + bgResId +
                            "\n    attrName:" + attrName +
                            "\n    attrValue:" + attrValue +
                            "\n    entryName:" + entryName +
                            "\n    typeName:" + typeName);
                    if (viewAttr != null) {
                        viewAttrs.add(viewAttr);
                    }
                }
                typedArray.recycle();
            } else { // 直接调用属性方式实现换肤

                if (!AttrFactory.isSupported(attrName)) {// 过滤出需要换肤的属性
                    continue;
                }
                if (!attrValue.startsWith("@")) {// 过滤出引用了资源的属性
                    continue;
                }

                try {
                    // Compiled layouts store resource references as "@" followed by the decimal
                    // id, so "@2131034112" parses to 2131034112. A non-numeric value is logged by
                    // the catch and skipped.
                    int resId = Integer.parseInt(attrValue.substring(1));
                    // An id of 0 names no resource, so the attribute is skipped.
                    if (resId == 0) {
                        continue;
                    }
                    String entryName = context.getResources().getResourceEntryName(resId);// 获取属性制定的资源名
                    String typeName = context.getResources().getResourceTypeName(resId);//获取属性值类型
                    ViewAttr viewAttr = AttrFactory.create(attrName, resId, entryName, typeName);
                    SkinLog.info(TAG, "    " + attrName + " is supported:" +
                            "\n    resource id:" + resId +
                            "\n    attrName:" + attrName +
                            "\n    attrValue:" + attrValue +
                            "\n    entryName:" + entryName +
                            "\n    typeName:" + typeName);
                    if (viewAttr != null) {
                        viewAttrs.add(viewAttr);
                    }
                } catch (NumberFormatException e) {
                    SkinLog.warn(TAG, e.toString());
                }
            }
        }

        // Only views with at least one skinnable attribute are stored. put replaces any earlier
        // item for the same view instead of merging, as mergeSkinItem does.
        if (!SkinListUtils.isEmpty(viewAttrs)) {
            SkinItem skinItem = new SkinItem();
            skinItem.view = view;
            skinItem.attrs = viewAttrs;
            skinItems.put(skinItem.view, skinItem);
            // When an external skin or night mode is already active, the new view is skinned
            // immediately, so views inflated after a switch match the current skin.
            if (solid.ren.skinlibrary.loader.SkinManager.getInstance().isExternalSkin() || solid.ren.skinlibrary.loader.SkinManager.getInstance().isNightMode()) {
                skinItem.apply();
            }
        }
    }

    /**
     * 遍历map换肤
     * 换肤功能，调用这个方法，便能换肤
     */
    public void applySkin() {
        // Returns early when nothing is stored; otherwise every stored item reapplies its
        // attributes, skipping null keys.
        if (skinItems.isEmpty()) {
            return;
        }
        for (View view : skinItems.keySet()) {
            if (view == null) {
                continue;
            }
            //进行换肤操作
            SkinItem skinItem = skinItems.get(view);
            skinItem.apply();
        }
    }

    /**
     * 生命周期结束，清除数据
     */
    public void destroy() {
        // Each item releases its resources before the repository and the map are cleared.
        for (View view : skinItems.keySet()) {
            if (view == null) {
                continue;
            }
            //对某个控件进行资源释放
            skinItems.get(view).release();
        }
        //释放 TextView 的引用
        TextViewRepository.clear(activity);
        //清空列表数据
        skinItems.clear();
        // The map becomes null, so any later call on this factory throws NullPointerException;
        // destroy has to be the final call.
        skinItems = null;
    }

    /**
     * 把这个换肤对象存放到map中
     *
     * @param skinItem
     */
    private void mergeSkinItem(SkinItem skinItem) {
        // An existing item for the view gets the new attributes appended, and duplicates are not
        // removed. Adding the same attribute twice therefore applies it twice on each applySkin.
        if (skinItems.get(skinItem.view) != null) {
            skinItems.get(skinItem.view).attrs.addAll(skinItem.attrs);
        } else {
            skinItems.put(skinItem.view, skinItem);
        }
    }

    /**
     * 移除皮肤View
     */
    public void removeSkinView(View view) {
        SkinLog.debug(TAG, "removeSkinView:" + view);
        // Removing the item stops later applySkin calls from touching the view; a view that was
        // never stored makes this a no-op.
        SkinItem skinItem = skinItems.remove(view);
        if (skinItem != null) {
            SkinLog.info(TAG, "removeSkinView from mSkinItemMap:" + skinItem.view);
        }
        // When that feature is on, the TextView is also removed from the repository, mirroring
        // where onCreateView added it.
        if (SkinConfig.isTextViewRepositoryEnabled()
                && view instanceof TextView) {
            SkinLog.warn(TAG, "removeSkinView from TextViewRepository:" + view);
            TextViewRepository.remove(activity, ((TextView) view));
        }
    }

    /**
     * 自定义属性添加这个
     * 添加皮肤View
     * 支持手动添加自定义属性皮肤化
     * @param context
     * @param savedView
     * @param attrName
     * @param resId
     */
    public void addSkinAttr(Context context, View savedView, String attrName, int resId) {
        // The entry and type names are resolved from the id, so resId must name an existing
        // resource; otherwise the lookup throws Resources.NotFoundException.
        String entryName = context.getResources().getResourceEntryName(resId);
        String typeName = context.getResources().getResourceTypeName(resId);
        ViewAttr viewAttr = AttrFactory.create(attrName, resId, entryName, typeName);

        //添加这个view到集合中
        SkinItem skinItem = new SkinItem();
        skinItem.view = savedView;
        List<ViewAttr> viewAttrs = new ArrayList<>();
        viewAttrs.add(viewAttr);
        skinItem.attrs = viewAttrs;
        // The new attributes are applied right away, before merging. This call therefore applies
        // only them, not any attributes already stored for the view.
        skinItem.apply();
        mergeSkinItem(skinItem);
    }


    /**
     * 自定义View的属性添加这个
     * 添加自定义View的皮肤批量换肤
     */
    public void addSkinAttrs(Context context, View savedView, List<AttrRef> attrItems) {
        List<ViewAttr> viewAttrs = new ArrayList<>();
        SkinItem skinItem = new SkinItem();
        skinItem.view = savedView;
        for (AttrRef attr : attrItems) {
            int refId = attr.refId;
            String entryName = context.getResources().getResourceEntryName(refId);
            String typeName = context.getResources().getResourceTypeName(refId);
            viewAttrs.add(AttrFactory.create(attr.attrName, refId, entryName, typeName));
        }
        skinItem.attrs = viewAttrs;
        skinItem.apply();
        mergeSkinItem(skinItem);
    }

    /**
     * 对这个text进行监听，元素换肤需要用到
     * Support for element TextView Attribute Skin .
     *
     * @param activity               current activity
     * @param tv   TextView
     */
    public void registerTextView(Activity activity, TextView tv) {
        // Adds the view to the repository directly, whatever SkinConfig's repository setting is.
        TextViewRepository.add(activity, tv);
    }


}
