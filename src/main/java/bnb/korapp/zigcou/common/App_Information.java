/*
 * Build-wide constants: test flag, version number, and store codes; This_App_Store matches
 * PlayStore.
 */
package bnb.korapp.zigcou.common;

public class App_Information {
    public static final boolean isTest = false;
    public static final int version=17;
    public static final int This_App_Store = 1;
    public static final int PlayStore = 1;
    public static final int OneStore = 2;


}
