/*
 * Tablet login screen base: sets the layout from getLayout, which defaults to the tablet
 * connection layout, and fills the image view, if present, from getBackgroundImage.
 */
package com.galvimex.andcanal.abstracts;

import android.widget.ImageView;

import com.galvimex.andcanal.R;

public abstract class ConnexionTabletActivity extends ConnexionActivity {

	@Override
	public void setContentView() {
		setContentView(getLayout());

		ImageView imageView = (ImageView) findViewById(R.id.image);
		if (imageView != null) {
			imageView.setImageResource(getBackgroundImage());
		}
	}

	protected int getLayout() {
		return R.layout.layout_connexion_tablet;
	}

	protected abstract int getBackgroundImage();
}
