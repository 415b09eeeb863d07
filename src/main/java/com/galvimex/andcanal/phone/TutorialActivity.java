package com.galvimex.andcanal.phone;

/**
 * Phone tutorial: the tablet one, with its layout.
 */
public class TutorialActivity extends com.galvimex.andcanal.tablet.TutorialActivity {
}
