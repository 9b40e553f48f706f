/*
 * Looks up Android resource ids by name at run time, by reflecting on the host app's generated R
 * class. getId, getLayoutId and getStyleId each fix the resource type for getResourceId. Any
 * failed lookup is printed and yields 0.
 */
package com.base.trpayjar.utils;

import android.content.Context;

public class ResourceHelper {

	public static int getId(Context context, String key) {
		return getResourceId(context, "id", key);
	}

	public static int getResourceId(Context context, String className, String key) {
		int resourceId = 0;
		String packageName = context.getPackageName();
		try {
			// The R class is loaded under context.getPackageName(), so that name must match the
			// package of the generated R class.
			Class[] classes = Class.forName(packageName + ".R").getClasses();
			Class desireClass = null;
			for (int i = 0; i < classes.length; i++) {
				// Nested classes of R are named like package.R$layout; the part after $ is
				// compared with className, so layout matches R$layout.
				if (classes[i].getName().split("\\$")[1].equals(className)) {
					desireClass = classes[i];
					break;
				}
			}

			if (desireClass != null) {
				// Resource fields are static, so the object passed to getInt is not used to read
				// the value.
				resourceId = desireClass.getField(key).getInt(desireClass);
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

		// 0 comes back when either the type class or the named field is missing.
		return resourceId;
	}

	public static int getLayoutId(Context context, String key) {
		return getResourceId(context, "layout", key);
	}

	public static int getStyleId(Context context, String key) {
		return getResourceId(context, "style", key);
	}
}
