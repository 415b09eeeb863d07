package com.galvimex.andcanal.abstracts;

/**
 * 
 * Interface which specifies a Twitter connexion entry point.
 *
 */
public interface TwitterConnexionInterface
{
    /**
     * Launch the whole Twitter authentication process.
     */
    public void startAuthentication();
}
