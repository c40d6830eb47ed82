package com.dordeVik.contenedor.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dordeVik.contenedor.R;

/**
 * A drawer of a tablet item: the handle imgsube stays shown, and a touch on the drawer opens or
 * closes its content textonotificacion.
 */
public class MultiDirectionSlidingDrawer extends LinearLayout {

	private View mContent;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The layout must hold textonotificacion, or mContent is null and the next line throws.
		mContent = findViewById(R.id.textonotificacion);
		mContent.setVisibility(GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the lift toggles, so one tap toggles once; returning true keeps the rest of the
		// gesture coming here.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			mContent.setVisibility(mContent.getVisibility() == VISIBLE ? GONE : VISIBLE);
		}
		return true;
	}
}
