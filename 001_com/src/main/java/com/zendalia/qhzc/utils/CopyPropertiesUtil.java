/*
 * Makes deep copies of objects by sending them through Java serialization or through an Android
 * Parcel and reading them back.
 */
package com.zendalia.qhzc.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class CopyPropertiesUtil {
    /**
     * Writes obj to an in-memory stream and reads it back. Every object reachable from obj must be
     * Serializable, or writeObject throws NotSerializableException.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T serializableClone(T obj) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ObjectOutputStream oo = new ObjectOutputStream(bo);
        oo.writeObject(obj);
        ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
        ObjectInputStream oi = new ObjectInputStream(bi);
        return (T) oi.readObject();
    }

    /**
     * Writes val into a pooled Parcel, rewinds to position 0 and reads it back with val's class
     * loader, then recycles the parcel. val must not be null, because its class supplies the
     * loader.
     */
    @SuppressWarnings("unchecked")
    public static <T> T parcelableCopy(Parcelable val) {
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            parcel.writeParcelable(val, 0);
            parcel.setDataPosition(0);
            return parcel.readParcelable(val.getClass().getClassLoader());
        } finally {
            parcel.recycle();
        }
    }

}
