package com.galvimex.andcanal.phone;

/**
 * Phone multiplex screen: the tablet one, with its layout.
 */
public class MultiplexActivity extends com.galvimex.andcanal.tablet.MultiplexActivity {
}
