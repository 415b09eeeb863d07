package com.galvimex.andcanalpronos.abstracts;

/**
 * NetcoDataActivity.onCreate calls setContentView() last, once its handler, maps and request
 * listener exist.
 */
public interface NetcoActivityInterface {

	// basic functions in all NetcoActivity
	public void setContentView();
	
}
