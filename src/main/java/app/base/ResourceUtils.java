/*
 * Looks up Android resource ids by name at run time instead of through compiled R constants. Most
 * helpers call Resources.getIdentifier with a fixed type and the context's own package name, which
 * returns 0 when nothing matches. getResourceId dispatches a type string to those helpers. The
 * styleable helpers read the generated R$styleable class by reflection, since its int-array
 * entries cannot come back from getIdentifier, which returns an int.
 */
package app.base;

import android.content.Context;

import java.lang.reflect.Field;

public class ResourceUtils {

	/**
	 * Throws an IllegalArgumentException with no message for a null context, a null type or name,
	 * or a blank one such as "  ". Known types use the typed helpers; for example, ("drawable",
	 * "icon") becomes getIdentifier("icon", "drawable", pkg). Any other type, such as "bool", goes
	 * straight to getIdentifier, which gives the same kind of result.
	 */
	public static final int getResourceId(Context context, String type, String name) {
        if( null == context || null == type || null == name || type.trim().equals("") || name.trim().equals("") ) {
            throw new IllegalArgumentException();
        }

        if ("anim".equals(type)) { // tweened animation resource
            return getAnimId(context, name);
        }
        else if ("array".equals(type)) { // arrays resource
        	return getArrayId(context, name);
        }
        else if ("attr".equals(type)) { // attribute resource
        	return getAttrId(context, name);
        }
        else if ("color".equals(type)) { // color resource file
        	return getColorId(context, name);
        }
        else if ("dimen".equals(type)) { // dimension resource
        	return getDimenId(context, name);
        }
        else if ("drawable".equals(type)) { // drawable resource
        	return getDrawableId(context, name);
        }
        else if ("id".equals(type)) { // id resource
        	return getViewId(context, name);
        }
        else if ("layout".equals(type)) { // layout resource
        	return getLayoutId(context, name);
        }
        else if ("menu".equals(type)) { // menu resource
        	return getMenuId(context, name);
        }
        else if ("raw".equals(type)) { // arbitrary files, saved in its raw form
        	return getRawId(context, name);
        }
        else if ("string".equals(type)) { // string value
        	return getStringId(context, name);
        }
        else if ("style".equals(type)) { // style resource
        	return getStyleId(context, name);
        }
        // any other resource type
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static final int getArrayId(Context context, String name) {
		return context.getResources().getIdentifier(name, "array", context.getPackageName());
	}

	public static final int getAttrId(Context context, String name) {
		return context.getResources().getIdentifier(name, "attr", context.getPackageName());
	}

	public static final int getColorId(Context context, String name) {
		return context.getResources().getIdentifier(name, "color", context.getPackageName());
	}

	public static final int getDimenId(Context context, String name) {
		return context.getResources().getIdentifier(name, "dimen", context.getPackageName());
	}

	public static final int getDrawableId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	public static final int getViewId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	public static final int getLayoutId(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	public static final int getMenuId(Context context, String name) {
		return context.getResources().getIdentifier(name, "menu", context.getPackageName());
	}

	public static final int getRawId(Context context, String name) {
		return context.getResources().getIdentifier(name, "raw", context.getPackageName());
	}

	/**
	 * Scans the public fields of <package>.R$styleable for an exact name match and returns the
	 * first match's int value. The class is found by getPackageName(), so R must live in a package
	 * of that name. Any failure, including a missing class or a field holding an int array, is
	 * printed and yields 0.
	 */
	public static final int getStyleableId(Context context, String name) {
		int id = 0;
        try {
            Field[] fields = Class.forName(context.getPackageName() + ".R$styleable").getFields();
            for (int i = 0; i < fields.length; i++) {
                if (fields[i].getName().equals(name)) {
                    id = (Integer) fields[i].get(null);
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return id;
	}

	/**
	 * Runs the same scan but returns an int[] entry. A miss, a missing class or a field holding a
	 * plain int yields null.
	 */
	public static final int[] getStyleableArray(Context context, String name) {
		int[] array = null;
        try {
            Field[] fields = Class.forName(context.getPackageName() + ".R$styleable").getFields();
            for (int i = 0; i < fields.length; i++) {
                if (fields[i].getName().equals(name)) {
                	array = (int[]) fields[i].get(null);
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return array;
	}

	public static final int getStringId(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

	public static final int getStyleId(Context context, String name) {
		return context.getResources().getIdentifier(name, "style", context.getPackageName());
	}
	public static final int getAnimId(Context context, String name){
		return context.getResources().getIdentifier(name,"anim", context.getPackageName());
	}
}
