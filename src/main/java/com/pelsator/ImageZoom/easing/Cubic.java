/*
 * Cubic ease-out curve: yields from at time 0 and from plus range at duration.
 */
package com.pelsator.ImageZoom.easing;

public class Cubic {

    public static float easeOut (float time, float from, float range, float duration) {
        return range * ((time = time / duration - 1f) * time * time + 1f) + from;
    }

}
