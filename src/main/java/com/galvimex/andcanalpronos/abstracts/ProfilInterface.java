/*
 * Navigation callbacks from a profile screen to its related screens, plus its menu position.
 */
package com.galvimex.andcanalpronos.abstracts;

public interface ProfilInterface {
	public void goToClassementPrevisionnelActivity();
	public void goToTropheesActivity();
	public void goToEquipeDeCoeur();
	public void goToMonCompteFacebook();
	public void goToSplash();
	public int getMenuPosition();
}
