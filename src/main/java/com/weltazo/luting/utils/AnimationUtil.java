/*
 * Two shared static animation resource ids. setLayout stores them, clear resets both to 0.
 */
package com.weltazo.luting.utils;

public class AnimationUtil {
    
    public static int ANIM_IN = 0;
    
    public static int ANIM_OUT = 0;
    
    public static void setLayout(int layoutIn, int layoutOut){
        ANIM_IN = layoutIn;
        ANIM_OUT = layoutOut;
    }
    
    public static void clear(){
        ANIM_IN = ANIM_OUT = 0;
    }

}
