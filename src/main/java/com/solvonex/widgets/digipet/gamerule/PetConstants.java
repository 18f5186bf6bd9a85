/*
 * Collects the game's tuning numbers and enum-like codes as static constants. These cover build
 * flags, view, health and emotion codes, care thresholds, per-stage evolution times, age and power
 * caps, timer intervals, food and notification ids, stage type codes with form counts, animation
 * frame names and two flat pet id tables. Constants for one stage share a suffix, as with
 * EVO_TIME_CHILD, MAX_AGE_CHILD, MAX_POWER_CHILD, TYPE_CHILD and COUNT_CHILD, so each stage's
 * values sit under matching names.
 */
package com.solvonex.widgets.digipet.gamerule;

public class PetConstants {

    /**
     * All three flags are compile-time false, so branches that test them are not taken in this
     * build.
     */
    static public final boolean DEBUG= false;
    static public final boolean FAST_FORWARD = false;
    static public final boolean TRIAL = false;
    static public final int SUPPORT_VERSION = 2;
    /**
     * View states run from 0 to 13 with no gaps; INVALID uses -1 to stay outside that range.
     */
    static public final int VIEW_STATE_EGG = 0;
    static public final int VIEW_STATE_NORMAL = 1;
    static public final int VIEW_STATE_FEED_A = 2;
    static public final int VIEW_STATE_FEED_B = 3;
    static public final int VIEW_STATE_FEED_C = 4;
    static public final int VIEW_STATE_SLEEP_LAMP_ON = 5;
    static public final int VIEW_STATE_SLEEP_LAMP_OFF = 6;
    static public final int VIEW_STATE_TOUCH = 7;
    static public final int VIEW_STATE_TRAIN = 8;
    static public final int VIEW_STATE_BATTLE = 9;
    static public final int VIEW_STATE_WIN = 10;    
    static public final int VIEW_STATE_LOSE = 11;    
    static public final int VIEW_STATE_CLEAN = 12;    
    static public final int VIEW_STATE_HEAL = 13;    
    static public final int VIEW_STATE_INVALID = -1;
    /**
     * These normal-view sub-codes reuse the numbers 0 to 2 from the VIEW_STATE range, so the two
     * sets must not be mixed.
     */
    static public final int NORMAL_VIEW_GENERAL = 0;
    static public final int NORMAL_VIEW_HAPPY   = 1;
    static public final int NORMAL_VIEW_SAD     = 2;


    static public final int TOUCH_TO_WAKE_UP = 5;
    static public final int POO_TO_SICK= 4;
    static public final int CALL_TO_SAD= 3;
    /**
     * For every stage after the egg, the evolution time is below that stage's MAX_AGE, for example
     * 288 against 5760 for the child; the egg has 1 in both tables, and neither table shrinks from
     * one stage to the next.
     */
    static public final int EVO_TIME_EGG = 1; 
    static public final int EVO_TIME_BABY1 = 12; 
    static public final int EVO_TIME_BABY2 = 48; 
    static public final int EVO_TIME_CHILD = 288; 
    static public final int EVO_TIME_ADULT = 576; 
    static public final int EVO_TIME_PERFECT = 864; 
    static public final int EVO_TIME_ULTIMATE= 1152; 
    static public final int EVO_TIME_ULTRA = 28800; 
    static public final int MAX_AGE_EGG = 1; 
    static public final int MAX_AGE_BABY1 = 60; 
    static public final int MAX_AGE_BABY2 = 360; 
    static public final int MAX_AGE_CHILD = 5760; 
    static public final int MAX_AGE_ADULT = 7200; 
    static public final int MAX_AGE_PERFECT = 8640; 
    static public final int MAX_AGE_ULTIMATE = 144000; 
    static public final int MAX_AGE_ULTRA = 144000; 
    /**
     * Power caps rise with each stage, from 0 for the egg to 200 for ultra.
     */
    static public final int MAX_POWER_EGG = 0; 
    static public final int MAX_POWER_BABY1 = 10; 
    static public final int MAX_POWER_BABY2 = 15; 
    static public final int MAX_POWER_CHILD = 30; 
    static public final int MAX_POWER_ADULT = 50; 
    static public final int MAX_POWER_PERFECT = 80; 
    static public final int MAX_POWER_ULTIMATE = 120; 
    static public final int MAX_POWER_ULTRA = 200; 
    static public final int MISSCARE_INTERVAL= 20; 
    static public final int MAX_MISSCARE_TIME = 8; 
    
    /**
     * MAX_POOPOO at 5 is one above POO_TO_SICK at 4, so the sickness threshold is reached before
     * the cap.
     */
    static public final int MAX_POOPOO= 5;
    /**
     * With 2 consumed per interval, a full 100 drops below ENERGY_TO_HAPPY after 16 intervals (100
     * - 32 = 68) and reaches ENERGY_TO_SAD after (100 - 20) / 2 = 40 intervals.
     */
    static public final int MAX_ENERGY= 100;
    static public final int ENERGY_TO_HAPPY= 70;
    static public final int ENERGY_TO_SAD= 20;
    
    static public final int ENERGY_CONSUME_PER_INTERVAL= 2; 
    /**
     * 5*60*1000 evaluates to 300,000, which is five minutes when read as milliseconds; the widget
     * refresh of 500 is 600 times shorter.
     */
    static public final int INTERVAL_PET_CHECKING = (5*60*1000);  
    static public final int INTERVAL_WIDGET_REFRESH = (500);  
    /**
     * The sleep window wraps past midnight, so a test for it needs hour >= 22 or hour < 8 rather
     * than a single range check.
     */
    static public final int HOUR_SLEEP_START= 22;
    static public final int HOUR_SLEEP_STOP= 8;
    static public final int FOOD_ID_MEAT= 0;
    static public final int FOOD_ID_VEGETABLE= 1;
    static public final int FOOD_ID_VITAMINS= 2;
    static public final int FOOD_ID_M_AND_V= 10;
    /**
     * The product 900,000 is computed in int and then widened to long, and it fits within int
     * range.
     */
    static public final long NOTI_INTERVAL= 15*60*1000;
    static public final int NOTI_INJURY= 1;
    static public final int NOTI_SICK= 2;
    static public final int NOTI_FOOD= 3;
    static public final int NOTI_NONE= 0;
    static public final int NOTI_LIGHT_OFF= 4;
    static public final int NOTI_HATCH= 5;
    static public final int INVALID_PET_ID= -1;    
    static public final int NOTI_EVOLVE= 6;    
    static public final int STATE_HEALTH= 0; 
    static public final int STATE_SICK= 1; 
    static public final int STATE_INJURY= 2; 
    static public final int STATE_DEAD= 3; 
    static public final int EMOTION_HAPPY  = 0; 
    static public final int EMOTION_SAD    = 1; 
    static public final int EMOTION_ANGRY  = 2; 
    static public final int EMOTION_NORMAL = 3; 
    /**
     * TYPE_ codes order the stages from 0 for egg to 7 for ultra, and the COUNT_ values for those
     * stages sum to 20.
     */
    static final public int TYPE_EGG        = 0;
    static final public int TYPE_BABY1    = 1;
    static final public int TYPE_BABY2    = 2;
    static final public int TYPE_CHILD          = 3;
    static final public int TYPE_ADULT            = 4;
    static final public int TYPE_PERFECT        = 5;
    static final public int TYPE_ULTIMATE       = 6;
    static final public int TYPE_ULTRA          = 7;
    
    static final public int COUNT_EGG        = 1;
    static final public int COUNT_BABY1    = 1;
    static final public int COUNT_BABY2    = 1;
    static final public int COUNT_CHILD          = 3;
    static final public int COUNT_ADULT            = 5;
    static final public int COUNT_PERFECT        = 5;
    static final public int COUNT_ULTIMATE       = 3;
    static final public int COUNT_ULTRA          = 1;


    static public final String FRAME_A1 = "a1";
    static public final String FRAME_A2 = "a2";
    static public final String FRAME_A3 = "a3";
    static public final String FRAME_B1 = "b1";
    static public final String FRAME_B2 = "b2";
    static public final String FRAME_B3 = "b3";
    static public final String FRAME_C1 = "c1";
    static public final String FRAME_C2 = "c2";
    static public final String FRAME_C3 = "c3";
    static public final String FRAME_D1 = "d1";
    static public final String FRAME_D2 = "d2";
    static public final String FRAME_D3 = "d3";
    static public final String FRAME_E1 = "e1";
    static public final String FRAME_E2 = "e2";
    static public final String FRAME_F1 = "f1";
    static public final String FRAME_F2 = "f2";
    static public final String FRAME_G1 = "g1";
    static public final String FRAME_G2 = "g2";
    static public final String FRAME_H1 = "h1";
    static public final String FRAME_I1 = "i1";
    static public final String FRAME_I2 = "i2";
    static public final String FRAME_X1 = "x1";
    static public final String FRAME_X2 = "x2";
    static public final String FRAME_X3 = "x3";
    static public final String FRAME_Y1 = "y1";
    static public final String FRAME_Y2 = "y2";
    
    /**
     * Each array holds 20 ids, the sum of the COUNT_ constants. Read in TYPE_ order with COUNT_
     * entries per stage, the egg and baby1 both get 1100, the child stage gets 1300 to 1302, and
     * ultra gets the last id, 1700; PET2 follows the same layout in the 2000s.
     */
    static public final int PET1_ID_ARR[] = {
            1100, 1100,
            1200, 1300, 1301, 1302,
            1400, 1401, 1402, 1403, 1404, 
            1500, 1501, 1502, 1503, 1504, 
            1600, 1601, 1602, 
            1700, };
    static public final int PET2_ID_ARR[] = {
            2100, 2100,
            2200, 2300, 2301, 2302,
            2400, 2401, 2402, 2403, 2404, 
            2500, 2501, 2502, 2503, 2504, 
            2600, 2601, 2602, 
            2700, };
    
}
