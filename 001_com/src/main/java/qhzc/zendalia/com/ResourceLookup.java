/*
 * Looks up resource ids by reflection on the app's generated R class, given a resource type name
 * and a field name. Both methods return a fallback value instead of throwing when a class or field
 * is missing: 0 for a single id and null for an id array.
 */
package qhzc.zendalia.com;

import android.content.Context;

public class ResourceLookup {
    @SuppressWarnings("rawtypes")
    public static int getResourceId(Context context, String variableName, String resourceName) {
        String packageName = context.getPackageName();
        int resId = 0;
        try {
            // The R class is resolved from the runtime package name, e.g. "com.x" gives "com.x.R".
            Class rClass = Class.forName(packageName + ".R");
            Class[] classes = rClass.getClasses();
            Class desireClass = null;

            for(int i=0; i<classes.length; i++) {
                // Nested R classes are named like "com.x.R$drawable", so part [1] after splitting
                // on '$' is the type name that is compared with variableName.
                if(classes[i].getName().split("\\$")[1].equals(variableName)) {
                    desireClass = classes[i];
                    break;
                }
            }

            if(desireClass != null) {
                // R fields are static, so the object passed to getInt is ignored.
                resId = desireClass.getField(resourceName).getInt(desireClass);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // Stays 0 when the type or field is not found or reflection fails; the exception is only
        // printed.
        return resId;
    }

    @SuppressWarnings("rawtypes")
    public static int[] getResourceIds(Context context, String variableName, String idsName) {
        String packageName = context.getPackageName();
        int[] resId = null;
        try {
            Class rClass = Class.forName(packageName + ".R");
            Class[] classes = rClass.getClasses();
            Class desireClass = null;

            for(int i=0; i<classes.length; i++) {
                if(classes[i].getName().split("\\$")[1].equals(variableName)) {
                    desireClass = classes[i];
                    break;
                }
            }

            // Returns a value only when the field is non-null and holds an array, as styleable
            // entries do; otherwise resId stays null.
            if(desireClass != null && desireClass.getField(idsName).get(desireClass) != null && desireClass.getField(idsName).get(desireClass).getClass().isArray()) {
                resId = (int[])desireClass.getField(idsName).get(desireClass);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return resId;
    }
}
