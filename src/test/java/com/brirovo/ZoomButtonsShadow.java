package com.brirovo;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's zoom buttons (osmdroid's MapView shows them): Robolectric's own shadow builds no
 * buttons, so MapView.setTileSource fails on setZoomInEnabled. These keep the controller's state only.
 */
@Implements(ZoomButtonsController.class)
public class ZoomButtonsShadow {
	private boolean visible;

	@Implementation
	protected void __constructor__(View ownerView) {
	}

	@Implementation
	protected void setOnZoomListener(ZoomButtonsController.OnZoomListener listener) {
	}

	@Implementation
	protected void setZoomInEnabled(boolean enabled) {
	}

	@Implementation
	protected void setZoomOutEnabled(boolean enabled) {
	}

	@Implementation
	protected void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Implementation
	protected boolean isVisible() {
		return visible;
	}

	@Implementation
	protected boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
