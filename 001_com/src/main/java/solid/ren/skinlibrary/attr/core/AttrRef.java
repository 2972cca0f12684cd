package solid.ren.skinlibrary.attr.core;

/**
 * An attribute of a custom view and the resource it refers to, added by hand to the skinned views.
 */
public class AttrRef {

    public String attrName;
    public int refId;

    public AttrRef(String attrName, int refId) {
        this.attrName = attrName;
        this.refId = refId;
    }
}
