package com.brasaza.picmakercollage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/** A layer of the canvas that the user draws on with a finger; the strokes stay. */
public class DrawingView extends View {
	private final Path path = new Path();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DrawingView(Context context) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(Utils.convertDpToPixel(6, context));
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
	}

	/** name is the brush colour in hex digits ("ff0000"); any other name throws. */
	public void onCanvasInitialization(String name) {
		paint.setColor(Color.parseColor("#" + name));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			path.moveTo(event.getX(), event.getY());
		} else {
			path.lineTo(event.getX(), event.getY());
		}
		invalidate();
		return true;
	}
}
