package com.brasaza.picmakercollage.touch;

import android.content.Context;
import android.view.View;

/** Makes the items of the canvas: type 0 is a PhotoView. */
public class ComponentFactory {

	public static View create(int type, Context context) {
		if (type == 0) {
			return new PhotoView(context);
		}
		return null;
	}
}
