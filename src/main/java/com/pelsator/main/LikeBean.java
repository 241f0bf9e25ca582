/*
 * Carries a photo's like count and whether the current user likes it.
 */
package com.pelsator.main;

import com.pelsator.commons.Bean;

public class LikeBean implements Bean {
    public int count;
    public boolean liked;
}
