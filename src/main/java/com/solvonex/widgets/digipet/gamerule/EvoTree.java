/*
 * Lists pet ids for each evolution stage of two trees, v1 and v2, as static constants read as, for
 * example, EvoTree.v2.child_1. v1 marks the stage in the hundreds digit: egg 1000, baby 1100,
 * child 1200, adult 1300, perfect 1400, ultimate 1500 and ultra 1600. v2 marks it in the thousands
 * digit, from baby 2100 through ultimate 6100. In both trees the last two digits number the forms
 * within a stage.
 */
package com.solvonex.widgets.digipet.gamerule;

public class EvoTree {
    /* Pet ids for each evolution stage of a tree */

    public class v1 {
    	/**
    	 * Members are not listed in stage order, so the id values, not the declaration order, give
    	 * the stage sequence.
    	 */
    	public static final int  adult_1          = 1300;
    	public static final int  adult_2          = 1301;
    	public static final int  adult_3          = 1302;
    	public static final int  adult_4          = 1303;
    	public static final int  adult_5          = 1304;
    	public static final int  adult_6          = 1305;
    	public static final int  child_1          = 1200;
    	public static final int  child_2          = 1201;
    	public static final int  child_3          = 1202;
    	public static final int  baby_i           = 1100;
    	public static final int  baby_ii          = 1101;
    	public static final int  egg              = 1000;
    	public static final int  perfect_1        = 1400;
    	public static final int  perfect_2        = 1401;
    	public static final int  perfect_3        = 1402;
    	public static final int  perfect_4        = 1403;
    	public static final int  perfect_5        = 1404;
    	public static final int  perfect_6        = 1405;
    	public static final int  ultimate_1       = 1500;
    	public static final int  ultimate_2       = 1501;
    	public static final int  ultimate_3       = 1502;
    	public static final int  ultra_1          = 1600;
    }
    
    /**
     * v2 has three child, five adult, five perfect and three ultimate forms, matching COUNT_CHILD,
     * COUNT_ADULT, COUNT_PERFECT and COUNT_ULTIMATE in PetConstants, and it has no ultra id; v1
     * instead has six adult and six perfect forms.
     */
    public class v2 {
    	public static final int  adult_1          = 4100;
    	public static final int  adult_2          = 4101;
    	public static final int  adult_3          = 4102;
    	public static final int  adult_4          = 4103;
    	public static final int  adult_5          = 4104;
    	public static final int  child_1          = 3100;
    	public static final int  child_2          = 3101;
    	public static final int  child_3          = 3102;
    	public static final int  baby_i           = 2100;
    	public static final int  baby_ii          = 2101;
    	public static final int  egg              = 1100;
    	public static final int  perfect_1        = 5100;
    	public static final int  perfect_2        = 5101;
    	public static final int  perfect_3        = 5102;
    	public static final int  perfect_4        = 5103;
    	public static final int  perfect_5        = 5104;
    	public static final int  ultimate_1       = 6100;
    	public static final int  ultimate_2       = 6101;
    	public static final int  ultimate_3       = 6102;

    }

}
