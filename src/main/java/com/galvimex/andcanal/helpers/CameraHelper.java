package com.galvimex.andcanal.helpers;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.bo.TimelineEvent;

/**
 * Places a camera on the cameras pitch. A monocam event shows its camera in the centre; otherwise
 * "camNN" takes slot NN, read top to bottom and left to right as in cameras_field: five top slots,
 * five centre slots, a row of seven (corner, five, corner), then a row of seven. 0 means no slot.
 */
public class CameraHelper {

    private static final int[] CAMERA_VIEW_IDS = {
            R.id.camTopLeft1, R.id.camTopLeft, R.id.camTop, R.id.camTopRight, R.id.camTopRight1,
            R.id.camCenterFarLeft, R.id.camCenterLeft, R.id.camCenter, R.id.camCenterRight, R.id.camCenterFarRight,
            R.id.camBottomLeft, R.id.camBottom1_1, R.id.camBottom1_2, R.id.camBottom1_3, R.id.camBottom1_4,
            R.id.camBottom1_5, R.id.camBottomRight,
            R.id.camBottom2_1, R.id.camBottom2_2, R.id.camBottom2_3, R.id.camBottom2_4, R.id.camBottom2_5,
            R.id.camBottom2_6, R.id.camBottom2_7 };

    public static int getCameraViewId(TimelineEvent event, String camNumero) {
        if (event.isMonocam()) {
            return R.id.camCenter;
        }
        try {
            return CAMERA_VIEW_IDS[Integer.parseInt(camNumero.substring(3)) - 1];
        } catch (Exception e) {
            // Not of the form "camNN", or past the last slot.
            return 0;
        }
    }
}
