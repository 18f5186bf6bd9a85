/*
 * Holds fixed evolution requirements as compile-time constants, with one nested class per stage
 * transition and the same four fields in each: needcheck, calls, train and mfood. Callers read
 * them statically, for example babyII_to_childA.needcheck, so no instance is needed. The class
 * names trace a branching tree: a single path from egg through babyI to babyII, a three-way split
 * into childA, childB and childC, then three adult targets per child. adultD, adultE and adultF
 * are each reachable from two different children.
 */
package com.solvonex.widgets.digipet.gamerule;

/**
 * The header lists Need Check last, but each body declares needcheck first; the header's Calls,
 * Train and Feed columns match calls, train and mfood in that order.
 */
public class EvoCondition {
    /*                                 To Next Pet     Calls    Train    Feed Mon And Vege   Need Check*/
    public class egg_to_babyI                  {public static final boolean needcheck =  false;public static final int calls =  0;public static final int train =  0;public static final int mfood =  0;};

    public class babyI_to_babyII               {public static final boolean needcheck =  false;public static final int calls =  0;public static final int train =  0;public static final int mfood =  0;};
    
    /**
     * From babyII on, every transition sets needcheck to true, while calls, train and mfood all
     * stay at zero.
     */
    public class babyII_to_childA              {public static final boolean needcheck =  true;public static final int calls =  0;public static final int train =  0;public static final int mfood =  0;};
    public class babyII_to_childB              {public static final boolean needcheck =  true;public static final int calls =  0;public static final int train =  0;public static final int mfood =  0;};
    public class babyII_to_childC              {public static final boolean needcheck =  true;public static final int calls =  0;public static final int train =  0;public static final int mfood =  0;};

    public class childA_to_adultA              {public static final boolean needcheck =  true;public static final int calls =  0;public static final int train =  0;public static final int mfood =  0;};
    public class childA_to_adultD              {public static final boolean needcheck =  true;public static final int calls =  0;public static final int train =  0;public static final int mfood =  0;};
    public class childA_to_adultF              {public static final boolean needcheck =  true;public static final int calls =  0;public static final int train =  0;public static final int mfood =  0;};

    public class childB_to_adultB              {public static final boolean needcheck =  true;public static final int calls =  0;public static final int train =  0;public static final int mfood =  0;};
    public class childB_to_adultD              {public static final boolean needcheck =  true;public static final int calls =  0;public static final int train =  0;public static final int mfood =  0;};
    public class childB_to_adultE              {public static final boolean needcheck =  true;public static final int calls =  0;public static final int train =  0;public static final int mfood =  0;};

    public class childC_to_adultC              {public static final boolean needcheck =  true;public static final int calls =  0;public static final int train =  0;public static final int mfood =  0;};
    public class childC_to_adultE              {public static final boolean needcheck =  true;public static final int calls =  0;public static final int train =  0;public static final int mfood =  0;};
    public class childC_to_adultF              {public static final boolean needcheck =  true;public static final int calls =  0;public static final int train =  0;public static final int mfood =  0;};
}
