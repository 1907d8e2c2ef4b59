/*
 * Holds the app-wide DisplayHelper. getInstance creates it lazily as a DisplayImageUtil using
 * double-checked locking, and the private constructor blocks instantiation.
 */
package com.eldetec.android.h3cmagic.utils.IMGHelper;

public class IMGLoad {

    private IMGLoad(){

    }

    /**
     * volatile lets the unlocked first check see a fully constructed object.
     */
    private static volatile DisplayHelper mImgHelper;

    public static DisplayHelper getInstance(){
        if(mImgHelper == null){
            synchronized (IMGLoad.class){
                if(mImgHelper == null){
                    mImgHelper = new DisplayImageUtil();
                }
            }
        }
        return mImgHelper;
    }

}
