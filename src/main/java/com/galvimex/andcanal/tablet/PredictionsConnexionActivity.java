/*
 * Tablet variant of the phone predictions connection screen. It keeps the parent's behavior but
 * inflates the tablet layout and reports its own analytics page name.
 */
package com.galvimex.andcanal.tablet;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.phone.PredictionsConnectionActivity;

public class PredictionsConnexionActivity extends PredictionsConnectionActivity {
    private static final String CONNEXION = "ConnexionPronos";

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_pronos_connexion_tablet);
    }

	@Override
	public String getGoogleAnalyticsPageName() {
		return CONNEXION;
	}
	
}
