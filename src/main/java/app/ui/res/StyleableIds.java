/*
 * Holds fixed integer tables and no behaviour: int index constants whose values run from 0 to 71,
 * and int arrays of larger values, two of them empty and several with a single entry. The class is
 * abstract and every field is static, so callers read the fields through the class name, and
 * nothing is built, shared or changed at run time. The class comment treats each index as a
 * position inside one of the arrays, so a lookup needs an array and a matching index. The code
 * itself does not tie any index to any array, and the same array value sits at different positions
 * in different arrays, so an index cannot be reused against another array.
 */
package app.ui.res;

/**
 * Styleable attribute arrays and the indices of their attributes.
 */
public abstract class StyleableIds {
    /**
     * Each index field is a constant variable, so the Java compiler copies its value into every
     * class that reads it, and a reader compiled against an old value keeps that value until it is
     * recompiled. From styleableIndexUpperA to styleableIndexUpperP the values rise by one in
     * letter order, from 6 here to 21. Further down, styleableIndexUpperU to styleableIndexUpperZ
     * take 0 to 5, so together the plain upper names cover 0 to 21 without a repeat. There is no
     * plain styleableIndexUpperQ, R, S or T.
     */
    public final static int styleableIndexUpperA = 6;
    /**
     * The suffix-0 upper names rise by one in letter order, from 4 here to 29 at
     * styleableIndexUpperZ0. The suffix-1 lower names then continue from 30 at
     * styleableIndexLowerA1, so any array these positions address needs at least 30 entries for
     * this run alone. Moving one value breaks the one-step pattern. It would then have to match a
     * changed array layout, or it would point one slot off.
     */
    public final static int styleableIndexUpperA0 = 4;
    /**
     * The upper suffix-2 names run 5 to 16 from A2 to L2, then jump to 19 at M2, 20 at N2 and 21
     * at O2, which leaves 17 and 18 unused in that stretch. Later in the file Q2 to T2 restart at
     * 0 to 3, V2 to Y2 take 1 to 4, and Z2 is 6. This means V2 equals R2 and Z2 equals B2, so a
     * shared suffix does not mark one shared array.
     */
    public final static int styleableIndexUpperA2 = 5;
    /**
     * The upper suffix-3 names take 0 to 4 from A3 to E3, skip 5, and take 6 to 10 from F3 to J3.
     * After that, small runs restart at 0: N3 and O3, Q3 and R3, U3 to W3, and Y3 and Z3 each
     * begin again at 0. Values such as 0 and 1 therefore appear many times under this suffix, and
     * each one is only a position, not an identity.
     */
    public final static int styleableIndexUpperA3 = 0;
    /**
     * The upper suffix-6 names rise by exactly one per letter, from 1 here to 26 at
     * styleableIndexUpperZ6, with no gap and no repeat. For example, M6 is the thirteenth letter
     * and holds 13, which makes the pattern easy to check: letter position equals value. The lower
     * suffix-6 names repeat part of this range, with lowerA6 to lowerH6 holding 19 to 26, and then
     * restart near 0.
     */
    public final static int styleableIndexUpperA6 = 1;
    /**
     * The suffix-7 values form the highest run. lowerA7 to lowerZ7 hold 27 to 52, then upperA7 to
     * upperG7 hold 53 to 59, and upperH7 to upperQ7 hold 62 to 71, so 60 and 61 are skipped. An
     * index of 71 is valid only in an array of at least 72 entries. Among the arrays below,
     * styleableAttrsY6 has exactly 72 entries and styleableAttrsS has 127, so most arrays here
     * would throw ArrayIndexOutOfBoundsException for it.
     */
    public final static int styleableIndexUpperA7 = 53;
    public final static int styleableIndexUpperB = 7;
    public final static int styleableIndexUpperB0 = 5;
    public final static int styleableIndexUpperB2 = 6;
    public final static int styleableIndexUpperB3 = 1;
    public final static int styleableIndexUpperB4 = 0;
    public final static int styleableIndexUpperB6 = 2;
    public final static int styleableIndexUpperB7 = 54;
    public final static int styleableIndexUpperC = 8;
    public final static int styleableIndexUpperC0 = 6;
    public final static int styleableIndexUpperC2 = 7;
    public final static int styleableIndexUpperC3 = 2;
    public final static int styleableIndexUpperC6 = 3;
    public final static int styleableIndexUpperC7 = 55;
    public final static int styleableIndexUpperD = 9;
    public final static int styleableIndexUpperD0 = 7;
    public final static int styleableIndexUpperD2 = 8;
    public final static int styleableIndexUpperD3 = 3;
    /**
     * styleableIndexUpperD6 is 4, one more than styleableIndexUpperD3. The same offset of one
     * holds for A to E in these two suffixes.
     */
    public final static int styleableIndexUpperD6 = 4;
    public final static int styleableIndexUpperD7 = 56;
    public final static int styleableIndexUpperE = 10;
    public final static int styleableIndexUpperE0 = 8;
    public final static int styleableIndexUpperE2 = 9;
    public final static int styleableIndexUpperE3 = 4;
    public final static int styleableIndexUpperE6 = 5;
    public final static int styleableIndexUpperE7 = 57;
    public final static int styleableIndexUpperF = 11;
    public final static int styleableIndexUpperF0 = 9;
    public final static int styleableIndexUpperF2 = 10;
    public final static int styleableIndexUpperF3 = 6;
    /**
     * From F to J the suffix-3 and suffix-6 upper names hold equal values: F3 and F6 are both 6,
     * G3 and G6 both 7, up to J3 and J6 both 10. For A to E the suffix-6 value is one higher, as
     * with A3 equal to 0 and A6 equal to 1. Equal numbers only show the same position, so swapping
     * one name for the other gives the same result only while both values stay unchanged.
     */
    public final static int styleableIndexUpperF6 = 6;
    public final static int styleableIndexUpperF7 = 58;
    public final static int styleableIndexUpperG = 12;
    public final static int styleableIndexUpperG0 = 10;
    public final static int styleableIndexUpperG2 = 11;
    public final static int styleableIndexUpperG3 = 7;
    public final static int styleableIndexUpperG6 = 7;
    public final static int styleableIndexUpperG7 = 59;
    public final static int styleableIndexUpperH = 13;
    public final static int styleableIndexUpperH0 = 11;
    public final static int styleableIndexUpperH2 = 12;
    public final static int styleableIndexUpperH3 = 8;
    /**
     * styleableIndexUpperH4 and styleableIndexUpperH5 are both 0, but the suffixes go on
     * differently. The upper suffix-5 names rise by one from 0 at H5 to 18 at Z5. The upper
     * suffix-4 names restart several times: B4, H4, L4 and W4 are each 0, and the runs after L4
     * and W4 go up to 9 at U4 and to 3 at Z4.
     */
    public final static int styleableIndexUpperH4 = 0;
    public final static int styleableIndexUpperH5 = 0;
    public final static int styleableIndexUpperH6 = 8;
    public final static int styleableIndexUpperH7 = 62;
    public final static int styleableIndexUpperI = 14;
    public final static int styleableIndexUpperI0 = 12;
    public final static int styleableIndexUpperI2 = 13;
    public final static int styleableIndexUpperI3 = 9;
    public final static int styleableIndexUpperI5 = 1;
    public final static int styleableIndexUpperI6 = 9;
    public final static int styleableIndexUpperI7 = 63;
    public final static int styleableIndexUpperJ = 15;
    public final static int styleableIndexUpperJ0 = 13;
    /**
     * The suffix-1 upper names are small, short runs: J1 and K1 take 0 and 1, N1 is 0, and S1 to
     * U1 take 0 to 2. An array read with them needs only a few entries. For example,
     * styleableIndexUpperU1 equal to 2 needs an array of at least three elements.
     */
    public final static int styleableIndexUpperJ1 = 0;
    public final static int styleableIndexUpperJ2 = 14;
    public final static int styleableIndexUpperJ3 = 10;
    public final static int styleableIndexUpperJ5 = 2;
    public final static int styleableIndexUpperJ6 = 10;
    public final static int styleableIndexUpperJ7 = 64;
    public final static int styleableIndexUpperK = 16;
    public final static int styleableIndexUpperK0 = 14;
    public final static int styleableIndexUpperK1 = 1;
    public final static int styleableIndexUpperK2 = 15;
    public final static int styleableIndexUpperK5 = 3;
    public final static int styleableIndexUpperK6 = 11;
    public final static int styleableIndexUpperK7 = 65;
    public final static int styleableIndexUpperL = 17;
    public final static int styleableIndexUpperL0 = 15;
    public final static int styleableIndexUpperL2 = 16;
    public final static int styleableIndexUpperL4 = 0;
    public final static int styleableIndexUpperL5 = 4;
    public final static int styleableIndexUpperL6 = 12;
    public final static int styleableIndexUpperL7 = 66;
    public final static int styleableIndexUpperM = 18;
    public final static int styleableIndexUpperM0 = 16;
    /**
     * Here the upper suffix-2 run jumps from 16 at L2 to 19 at M2, while the suffix-0, suffix-5
     * and suffix-6 M names continue their one-step runs. Any check that assumes consecutive
     * suffix-2 values from A2 onward fails at this name.
     */
    public final static int styleableIndexUpperM2 = 19;
    public final static int styleableIndexUpperM4 = 1;
    public final static int styleableIndexUpperM5 = 5;
    public final static int styleableIndexUpperM6 = 13;
    public final static int styleableIndexUpperM7 = 67;
    public final static int styleableIndexUpperN = 19;
    public final static int styleableIndexUpperN0 = 17;
    public final static int styleableIndexUpperN1 = 0;
    public final static int styleableIndexUpperN2 = 20;
    public final static int styleableIndexUpperN3 = 0;
    public final static int styleableIndexUpperN4 = 2;
    public final static int styleableIndexUpperN5 = 6;
    public final static int styleableIndexUpperN6 = 14;
    public final static int styleableIndexUpperN7 = 68;
    public final static int styleableIndexUpperO = 20;
    public final static int styleableIndexUpperO0 = 18;
    public final static int styleableIndexUpperO2 = 21;
    public final static int styleableIndexUpperO3 = 1;
    public final static int styleableIndexUpperO4 = 3;
    public final static int styleableIndexUpperO5 = 7;
    public final static int styleableIndexUpperO6 = 15;
    public final static int styleableIndexUpperO7 = 69;
    public final static int styleableIndexUpperP = 21;
    public final static int styleableIndexUpperP0 = 19;
    public final static int styleableIndexUpperP4 = 4;
    public final static int styleableIndexUpperP5 = 8;
    public final static int styleableIndexUpperP6 = 16;
    public final static int styleableIndexUpperP7 = 70;
    /**
     * There is no plain styleableIndexUpperQ. The Q names begin with the suffix-0 value 20, which
     * continues the 4-to-29 suffix-0 run.
     */
    public final static int styleableIndexUpperQ0 = 20;
    public final static int styleableIndexUpperQ2 = 0;
    public final static int styleableIndexUpperQ3 = 0;
    public final static int styleableIndexUpperQ4 = 5;
    public final static int styleableIndexUpperQ5 = 9;
    public final static int styleableIndexUpperQ6 = 17;
    public final static int styleableIndexUpperQ7 = 71;
    public final static int styleableIndexUpperR0 = 21;
    public final static int styleableIndexUpperR2 = 1;
    public final static int styleableIndexUpperR3 = 1;
    public final static int styleableIndexUpperR4 = 6;
    public final static int styleableIndexUpperR5 = 10;
    public final static int styleableIndexUpperR6 = 18;
    public final static int styleableIndexUpperS0 = 22;
    public final static int styleableIndexUpperS1 = 0;
    public final static int styleableIndexUpperS2 = 2;
    public final static int styleableIndexUpperS4 = 7;
    public final static int styleableIndexUpperS5 = 11;
    public final static int styleableIndexUpperS6 = 19;
    /**
     * styleableIndexUpperS7 restarts at 0, and T7 and U7 follow with 1 and 2. This three-value run
     * is separate from the 27-to-71 suffix-7 run above, even though both use the same suffix, so
     * an S7, T7 or U7 index fits arrays with as few as one to three entries.
     */
    public final static int styleableIndexUpperS7 = 0;
    public final static int styleableIndexUpperT0 = 23;
    public final static int styleableIndexUpperT1 = 1;
    public final static int styleableIndexUpperT2 = 3;
    public final static int styleableIndexUpperT4 = 8;
    public final static int styleableIndexUpperT5 = 12;
    public final static int styleableIndexUpperT6 = 20;
    public final static int styleableIndexUpperT7 = 1;
    /**
     * styleableIndexUpperU to styleableIndexUpperZ hold 0 to 5, which fills the low end below
     * styleableIndexUpperA at 6. Together with A to P, the plain upper names cover every value
     * from 0 to 21 exactly once, a total of 22 positions.
     */
    public final static int styleableIndexUpperU = 0;
    public final static int styleableIndexUpperU0 = 24;
    public final static int styleableIndexUpperU1 = 2;
    public final static int styleableIndexUpperU3 = 0;
    public final static int styleableIndexUpperU4 = 9;
    public final static int styleableIndexUpperU5 = 13;
    public final static int styleableIndexUpperU6 = 21;
    public final static int styleableIndexUpperU7 = 2;
    public final static int styleableIndexUpperV = 1;
    public final static int styleableIndexUpperV0 = 25;
    public final static int styleableIndexUpperV2 = 1;
    public final static int styleableIndexUpperV3 = 1;
    public final static int styleableIndexUpperV5 = 14;
    public final static int styleableIndexUpperV6 = 22;
    public final static int styleableIndexUpperW = 2;
    public final static int styleableIndexUpperW0 = 26;
    public final static int styleableIndexUpperW2 = 2;
    public final static int styleableIndexUpperW3 = 2;
    public final static int styleableIndexUpperW4 = 0;
    public final static int styleableIndexUpperW5 = 15;
    public final static int styleableIndexUpperW6 = 23;
    public final static int styleableIndexUpperX = 3;
    public final static int styleableIndexUpperX0 = 27;
    public final static int styleableIndexUpperX2 = 3;
    public final static int styleableIndexUpperX4 = 1;
    public final static int styleableIndexUpperX5 = 16;
    public final static int styleableIndexUpperX6 = 24;
    public final static int styleableIndexUpperY = 4;
    public final static int styleableIndexUpperY0 = 28;
    public final static int styleableIndexUpperY2 = 4;
    public final static int styleableIndexUpperY3 = 0;
    public final static int styleableIndexUpperY4 = 2;
    public final static int styleableIndexUpperY5 = 17;
    public final static int styleableIndexUpperY6 = 25;
    public final static int styleableIndexUpperZ = 5;
    public final static int styleableIndexUpperZ0 = 29;
    /**
     * styleableIndexUpperZ2 is 6 although Y2 just above is 4, so 5 is skipped in this short run.
     * The value 6 is also held by styleableIndexUpperB2.
     */
    public final static int styleableIndexUpperZ2 = 6;
    public final static int styleableIndexUpperZ3 = 1;
    public final static int styleableIndexUpperZ4 = 3;
    public final static int styleableIndexUpperZ5 = 18;
    public final static int styleableIndexUpperZ6 = 26;
    /**
     * The lower suffix-0 names rise by one from 6 here to 21 at lowerP0, then lowerQ0 is 23, which
     * skips 22. Later, lowerU0 and lowerZ0 are both 3, and lowerX0 and lowerY0 are 0 and 1, so
     * this suffix mixes one long run with a few small values that repeat.
     */
    public final static int styleableIndexLowerA0 = 6;
    /**
     * The lower suffix-1 names continue the upper suffix-0 run: 30 at lowerA1 up to 37 at lowerH1,
     * then 39 to 41 from lowerI1 to lowerK1. Within this run no name holds 38. Later, lowerO1 to
     * lowerT1 restart at 0, 1, 0, 1 and 2.
     */
    public final static int styleableIndexLowerA1 = 30;
    public final static int styleableIndexLowerA3 = 7;
    public final static int styleableIndexLowerA4 = 2;
    public final static int styleableIndexLowerA5 = 4;
    public final static int styleableIndexLowerA6 = 19;
    public final static int styleableIndexLowerA7 = 27;
    public final static int styleableIndexLowerB0 = 7;
    public final static int styleableIndexLowerB1 = 31;
    public final static int styleableIndexLowerB3 = 8;
    public final static int styleableIndexLowerB5 = 5;
    public final static int styleableIndexLowerB6 = 20;
    public final static int styleableIndexLowerB7 = 28;
    public final static int styleableIndexLowerC0 = 8;
    public final static int styleableIndexLowerC1 = 32;
    public final static int styleableIndexLowerC3 = 9;
    public final static int styleableIndexLowerC5 = 6;
    public final static int styleableIndexLowerC6 = 21;
    public final static int styleableIndexLowerC7 = 29;
    public final static int styleableIndexLowerD0 = 9;
    public final static int styleableIndexLowerD1 = 33;
    public final static int styleableIndexLowerD4 = 0;
    public final static int styleableIndexLowerD5 = 9;
    public final static int styleableIndexLowerD6 = 22;
    public final static int styleableIndexLowerD7 = 30;
    public final static int styleableIndexLowerE0 = 10;
    public final static int styleableIndexLowerE1 = 34;
    public final static int styleableIndexLowerE3 = 0;
    public final static int styleableIndexLowerE4 = 1;
    public final static int styleableIndexLowerE5 = 10;
    public final static int styleableIndexLowerE6 = 23;
    public final static int styleableIndexLowerE7 = 31;
    public final static int styleableIndexLowerF0 = 11;
    public final static int styleableIndexLowerF1 = 35;
    public final static int styleableIndexLowerF3 = 1;
    public final static int styleableIndexLowerF4 = 2;
    public final static int styleableIndexLowerF6 = 24;
    public final static int styleableIndexLowerF7 = 32;
    public final static int styleableIndexLowerG0 = 12;
    public final static int styleableIndexLowerG1 = 36;
    public final static int styleableIndexLowerG3 = 2;
    public final static int styleableIndexLowerG4 = 3;
    public final static int styleableIndexLowerG5 = 2;
    public final static int styleableIndexLowerG6 = 25;
    public final static int styleableIndexLowerG7 = 33;
    public final static int styleableIndexLowerH0 = 13;
    public final static int styleableIndexLowerH1 = 37;
    public final static int styleableIndexLowerH3 = 3;
    public final static int styleableIndexLowerH4 = 4;
    public final static int styleableIndexLowerH5 = 3;
    public final static int styleableIndexLowerH6 = 26;
    public final static int styleableIndexLowerH7 = 34;
    public final static int styleableIndexLowerI0 = 14;
    /**
     * styleableIndexLowerI1 is 39, two more than lowerH1 at 37. This is the only step of two in
     * the lower suffix-1 run, and any loop that expects one-step values breaks here.
     */
    public final static int styleableIndexLowerI1 = 39;
    public final static int styleableIndexLowerI3 = 4;
    public final static int styleableIndexLowerI5 = 4;
    public final static int styleableIndexLowerI7 = 35;
    public final static int styleableIndexLowerJ0 = 15;
    public final static int styleableIndexLowerJ1 = 40;
    public final static int styleableIndexLowerJ3 = 5;
    public final static int styleableIndexLowerJ5 = 5;
    public final static int styleableIndexLowerJ6 = 0;
    public final static int styleableIndexLowerJ7 = 36;
    public final static int styleableIndexLowerK0 = 16;
    public final static int styleableIndexLowerK1 = 41;
    public final static int styleableIndexLowerK3 = 6;
    public final static int styleableIndexLowerK5 = 6;
    public final static int styleableIndexLowerK6 = 1;
    public final static int styleableIndexLowerK7 = 37;
    public final static int styleableIndexLowerL0 = 17;
    public final static int styleableIndexLowerL3 = 7;
    public final static int styleableIndexLowerL6 = 2;
    public final static int styleableIndexLowerL7 = 38;
    public final static int styleableIndexLowerM0 = 18;
    public final static int styleableIndexLowerM3 = 8;
    public final static int styleableIndexLowerM6 = 3;
    public final static int styleableIndexLowerM7 = 39;
    public final static int styleableIndexLowerN0 = 19;
    public final static int styleableIndexLowerN3 = 9;
    public final static int styleableIndexLowerN6 = 4;
    public final static int styleableIndexLowerN7 = 40;
    public final static int styleableIndexLowerO0 = 20;
    public final static int styleableIndexLowerO1 = 0;
    public final static int styleableIndexLowerO2 = 0;
    /**
     * lowerO5 is 0 and lowerP5 to lowerX5 rise to 9, while lowerA5 to lowerE5 hold 4, 5, 6, 9 and
     * 10, so the lower suffix-5 names hold two separate runs that overlap in value.
     */
    public final static int styleableIndexLowerO5 = 0;
    public final static int styleableIndexLowerO6 = 5;
    public final static int styleableIndexLowerO7 = 41;
    public final static int styleableIndexLowerP0 = 21;
    public final static int styleableIndexLowerP1 = 1;
    public final static int styleableIndexLowerP2 = 1;
    public final static int styleableIndexLowerP3 = 0;
    public final static int styleableIndexLowerP5 = 1;
    public final static int styleableIndexLowerP6 = 6;
    public final static int styleableIndexLowerP7 = 42;
    public final static int styleableIndexLowerQ0 = 23;
    public final static int styleableIndexLowerQ2 = 2;
    public final static int styleableIndexLowerQ3 = 1;
    public final static int styleableIndexLowerQ5 = 2;
    public final static int styleableIndexLowerQ6 = 7;
    public final static int styleableIndexLowerQ7 = 43;
    public final static int styleableIndexLowerR1 = 0;
    public final static int styleableIndexLowerR2 = 3;
    public final static int styleableIndexLowerR3 = 2;
    public final static int styleableIndexLowerR5 = 3;
    public final static int styleableIndexLowerR6 = 8;
    public final static int styleableIndexLowerR7 = 44;
    public final static int styleableIndexLowerS1 = 1;
    public final static int styleableIndexLowerS2 = 4;
    public final static int styleableIndexLowerS3 = 3;
    public final static int styleableIndexLowerS5 = 4;
    public final static int styleableIndexLowerS6 = 9;
    public final static int styleableIndexLowerS7 = 45;
    public final static int styleableIndexLowerT1 = 2;
    public final static int styleableIndexLowerT2 = 5;
    public final static int styleableIndexLowerT3 = 4;
    public final static int styleableIndexLowerT5 = 5;
    public final static int styleableIndexLowerT6 = 10;
    public final static int styleableIndexLowerT7 = 46;
    /**
     * styleableIndexLowerU to styleableIndexLowerZ hold 0 to 5, the same numbers as
     * styleableIndexUpperU to styleableIndexUpperZ. This gives two names for each of these six
     * small positions.
     */
    public final static int styleableIndexLowerU = 0;
    public final static int styleableIndexLowerU0 = 3;
    public final static int styleableIndexLowerU3 = 5;
    public final static int styleableIndexLowerU5 = 6;
    public final static int styleableIndexLowerU6 = 12;
    public final static int styleableIndexLowerU7 = 47;
    public final static int styleableIndexLowerV = 1;
    public final static int styleableIndexLowerV2 = 0;
    public final static int styleableIndexLowerV3 = 6;
    public final static int styleableIndexLowerV5 = 7;
    public final static int styleableIndexLowerV6 = 14;
    public final static int styleableIndexLowerV7 = 48;
    public final static int styleableIndexLowerW = 2;
    public final static int styleableIndexLowerW2 = 1;
    public final static int styleableIndexLowerW3 = 7;
    public final static int styleableIndexLowerW5 = 8;
    public final static int styleableIndexLowerW7 = 49;
    public final static int styleableIndexLowerX = 3;
    public final static int styleableIndexLowerX0 = 0;
    public final static int styleableIndexLowerX2 = 2;
    public final static int styleableIndexLowerX3 = 11;
    public final static int styleableIndexLowerX5 = 9;
    /**
     * lowerX6 and lowerZ6 are both 0, as is lowerJ6 above, so three lower suffix-6 names share
     * position 0. Where they apply to one array they read the same element. Where they apply to
     * different arrays they read unrelated elements.
     */
    public final static int styleableIndexLowerX6 = 0;
    public final static int styleableIndexLowerX7 = 50;
    public final static int styleableIndexLowerY = 4;
    public final static int styleableIndexLowerY0 = 1;
    public final static int styleableIndexLowerY2 = 3;
    public final static int styleableIndexLowerY3 = 12;
    public final static int styleableIndexLowerY7 = 51;
    public final static int styleableIndexLowerZ = 5;
    public final static int styleableIndexLowerZ0 = 3;
    public final static int styleableIndexLowerZ2 = 4;
    public final static int styleableIndexLowerZ6 = 0;
    /**
     * styleableIndexLowerZ7 is 52, and styleableIndexUpperA7 picks up at 53, which joins the lower
     * and upper suffix-7 names into one rising run.
     */
    public final static int styleableIndexLowerZ7 = 52;

    /**
     * The values in styleableAttrsA rise from first to last, as in most arrays here. Inserting or
     * removing a value shifts every later position by one, and an index constant that named a
     * later slot would then read the neighbouring value. The array has 29 entries, so valid
     * positions are 0 to 28. As an example of position, 2130969028 sits at position 12 here: count
     * 0 at 2130968658, and reach 12 after 2130968997.
     */
    public final static int[] styleableAttrsA = {
            2130968658, 2130968665, 2130968666, 2130968926, 2130968927, 2130968928, 2130968929, 2130968930,
            2130968931, 2130968971, 2130968996, 2130968997, 2130969028, 2130969156, 2130969164, 2130969172,
            2130969173, 2130969183, 2130969204, 2130969226, 2130969356, 2130969541, 2130969602, 2130969612,
            2130969613, 2130969770, 2130969774, 2130969912, 2130969926
    };
    /**
     * styleableAttrsB and styleableAttrsC each hold one value, so 0 is the only position that can
     * be read. Any index of 1 or more throws ArrayIndexOutOfBoundsException. The single value of
     * styleableAttrsB also starts styleableAttrsUpperD1, styleableAttrsI2 and styleableAttrsU4.
     */
    public final static int[] styleableAttrsB = {
            16842931
    };
    public final static int[] styleableAttrsC = {
            16843071
    };
    /**
     * styleableAttrsD is empty, so its length is 0 and any read by position throws
     * ArrayIndexOutOfBoundsException, including at position 0. Loops over it run zero times.
     */
    public final static int[] styleableAttrsD = {
    };
    public final static int[] styleableAttrsE = {
            2130968658, 2130968665, 2130968827, 2130969156, 2130969774, 2130969926
    };
    public final static int[] styleableAttrsF = {
            2130969057, 2130969210
    };
    public final static int[] styleableAttrsG = {
            16842994, 2130968734, 2130968737, 2130969344, 2130969345, 2130969536, 2130969691, 2130969711
    };
    /**
     * styleableAttrsH holds the same six values in the same order as styleableAttrsUpperA5 further
     * down. Each field refers to its own array object, so a change written into one array at run
     * time does not show in the other.
     */
    public final static int[] styleableAttrsH = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    public final static int[] styleableAttrsI = {
            16842960, 16843161
    };
    public final static int[] styleableAttrsJ = {
            16843161, 16843849, 16843850, 16843851
    };
    /**
     * The value 2130969028 recurs across arrays at different positions. Here it sits at position
     * 3, after three smaller values, while it is at 12 in styleableAttrsA, 0 in
     * styleableAttrsUpperG1 and 1 in styleableAttrsUpperH1. The position of a value therefore
     * depends on the array, and an index taken for one array gives a different value when applied
     * to another.
     */
    public final static int[] styleableAttrsK = {
            16842964, 16843919, 16844096, 2130969028, 2130969058, 2130969333, 2130969334, 2130969335,
            2130969757
    };
    public final static int[] styleableAttrsL = {
            2130969748, 2130969749, 2130969753, 2130969754
    };
    public final static int[] styleableAttrsM = {
            2130969329, 2130969330, 2130969331
    };
    /**
     * styleableAttrsN is empty, the same as styleableAttrsD. Any index read from it fails, and its
     * length is 0.
     */
    public final static int[] styleableAttrsN = {
    };
    public final static int[] styleableAttrsO = {
            16843033, 2130969736, 2130969909, 2130969910
    };
    public final static int[] styleableAttrsP = {
            16843074, 2130969902, 2130969903, 2130969904
    };
    public final static int[] styleableAttrsQ = {
            16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };
    public final static int[] styleableAttrsR = {
            16842804, 2130968651, 2130968652, 2130968653, 2130968654, 2130968655, 2130969009, 2130969010,
            2130969011, 2130969012, 2130969014, 2130969015, 2130969016, 2130969017, 2130969032, 2130969094,
            2130969130, 2130969140, 2130969253, 2130969337, 2130969821, 2130969876
    };
    /**
     * styleableAttrsS is the largest array here, with 127 entries (positions 0 to 126), so every
     * index constant in this class, all at most 71, lies within its bounds. Its values rise from
     * first to last. Inserting one value near the front would shift more than a hundred positions.
     */
    public final static int[] styleableAttrsS = {
            16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584,
            2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968593,
            2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601,
            2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609,
            2130968610, 2130968611, 2130968616, 2130968621, 2130968622, 2130968623, 2130968624, 2130968649,
            2130968706, 2130968726, 2130968727, 2130968728, 2130968729, 2130968730, 2130968739, 2130968740,
            2130968773, 2130968784, 2130968840, 2130968841, 2130968842, 2130968844, 2130968845, 2130968846,
            2130968847, 2130968872, 2130968874, 2130968896, 2130968941, 2130968993, 2130968994, 2130968995,
            2130968999, 2130969004, 2130969021, 2130969022, 2130969025, 2130969026, 2130969027, 2130969172,
            2130969196, 2130969340, 2130969341, 2130969342, 2130969343, 2130969346, 2130969347, 2130969348,
            2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354, 2130969569, 2130969570,
            2130969571, 2130969601, 2130969603, 2130969621, 2130969623, 2130969624, 2130969625, 2130969662,
            2130969665, 2130969666, 2130969667, 2130969721, 2130969722, 2130969784, 2130969844, 2130969846,
            2130969847, 2130969848, 2130969850, 2130969851, 2130969852, 2130969853, 2130969864, 2130969865,
            2130969929, 2130969930, 2130969932, 2130969933, 2130969983, 2130969998, 2130969999, 2130970000,
            2130970001, 2130970002, 2130970003, 2130970004, 2130970005, 2130970006, 2130970007
    };
    public final static int[] styleableAttrsT = {
            2130968659, 2130968669, 2130968670, 2130968671, 2130968672, 2130968673, 2130968675, 2130968676,
            2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 2130969174,
            2130969175, 2130969437, 2130969549, 2130969551, 2130969981, 2130969982
    };
    /**
     * The names with an Upper part, such as styleableAttrsUpperQ, are separate fields from the
     * plain ones such as styleableAttrsQ. Their contents differ: styleableAttrsQ has seven values,
     * this one has nine.
     */
    public final static int[] styleableAttrsUpperQ = {
            16843065, 2130969161, 2130969205, 2130969480, 2130969684, 2130969686, 2130969942, 2130969945,
            2130969950
    };
    public final static int[] styleableAttrsUpperR = {
            2130968620, 2130968667, 2130969028, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080,
            2130969081, 2130969082, 2130969165, 2130969475, 2130969540, 2130969562, 2130969564, 2130969565,
            2130969635
    };
    public final static int[] styleableAttrsUpperS = {
            16843072, 2130968916, 2130969220
    };
    public final static int[] styleableAttrsUpperT = {
            16843039, 16843040, 16843840, 2130968667, 2130968692, 2130968693, 2130968694, 2130968695,
            2130968696, 2130968698, 2130968699, 2130968700, 2130968701, 2130969149, 2130969386, 2130969387,
            2130969388, 2130969562, 2130969564, 2130969565, 2130969568, 2130969671, 2130969679, 2130969683
    };
    /**
     * styleableAttrsR0 holds a single value, so only position 0 is valid.
     */
    public final static int[] styleableAttrsR0 = {
            2130968625
    };
    public final static int[] styleableAttrsS0 = {
            2130969620, 2130969682
    };
    public final static int[] styleableAttrsT0 = {
            16843071, 16843072, 2130968750, 2130968751, 2130968752, 2130968754, 2130968755, 2130968756,
            2130968932, 2130968933, 2130968935, 2130968936, 2130968938
    };
    public final static int[] styleableAttrsV0 = {
            16843016, 2130968770, 2130968771, 2130968772
    };
    public final static int[] styleableAttrsW0 = {
            16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968776, 2130968777,
            2130968781, 2130968782, 2130968785, 2130968786, 2130968787, 2130968789, 2130968790, 2130968791,
            2130968792, 2130968793, 2130968794, 2130968795, 2130968800, 2130968801, 2130968802, 2130968804,
            2130968820, 2130968821, 2130968822, 2130968823, 2130968824, 2130968825, 2130968826, 2130969044,
            2130969162, 2130969184, 2130969188, 2130969643, 2130969671, 2130969679, 2130969688, 2130969866,
            2130969881
    };
    public final static int[] styleableAttrsL1 = {
            2130968775, 2130968796, 2130968797, 2130968798, 2130969668, 2130969712, 2130969713
    };
    public final static int[] styleableAttrsM1 = {
            2130969206, 2130969208, 2130969209
    };
    public final static int[] styleableAttrsN1 = {
            2130968816, 2130968819
    };
    public final static int[] styleableAttrsQ1 = {
            2130968817, 2130969417, 2130969669
    };
    public final static int[] styleableAttrsU1 = {
            2130968831, 2130968832, 2130968833, 2130968939, 2130969060, 2130969061, 2130969062, 2130969063,
            2130969064, 2130969065, 2130969066, 2130969067, 2130969075, 2130969142, 2130969440, 2130969651,
            2130969653, 2130969758, 2130969912, 2130969914, 2130969915, 2130969922, 2130969925, 2130969928
    };
    public final static int[] styleableAttrsV1 = {
            2130969267, 2130969268
    };
    public final static int[] styleableAttrsW1 = {
            16843173, 16843551, 16844359, 2130968626, 2130969249
    };
    public final static int[] styleableAttrsX1 = {
            16843015, 2130968731, 2130968741, 2130968742
    };
    /**
     * styleableAttrsY1, styleableAttrsZ1 and styleableAttrsUpperB1 share long stretches of values
     * but differ in places, so equal values fall at different positions. For example, the first
     * thirteen values of Y1 and UpperB1 match. UpperB1 then inserts 16843189 and 16843190, so
     * 16843551 is at position 13 in Y1 but at 15 in UpperB1. Z1 already differs at position 1.
     */
    public final static int[] styleableAttrsY1 = {
            16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968631, 2130968634,
            2130968687, 2130968688, 2130968689, 2130968769, 2130968921, 2130968922, 2130969008, 2130969110,
            2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118,
            2130969119, 2130969120, 2130969121, 2130969122, 2130969124, 2130969125, 2130969126, 2130969127,
            2130969128, 2130969152, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274,
            2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282,
            2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290,
            2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298,
            2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306,
            2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314,
            2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323,
            2130969324, 2130969327, 2130969332, 2130969530, 2130969531, 2130969577, 2130969585, 2130969595,
            2130969615, 2130969616, 2130969617, 2130969953, 2130969955, 2130969957, 2130969988
    };
    public final static int[] styleableAttrsZ1 = {
            16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
            16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
            16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968687, 2130968688, 2130968689,
            2130968769, 2130968808, 2130968809, 2130968810, 2130968811, 2130968812, 2130968918, 2130968921,
            2130968922, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116,
            2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969124, 2130969125,
            2130969126, 2130969127, 2130969128, 2130969152, 2130969261, 2130969269, 2130969270, 2130969271,
            2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279,
            2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287,
            2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295,
            2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303,
            2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311,
            2130969312, 2130969313, 2130969314, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320,
            2130969321, 2130969322, 2130969323, 2130969324, 2130969327, 2130969328, 2130969332
    };
    public final static int[] styleableAttrsUpperA1 = {
            2130968924, 2130969590
    };
    public final static int[] styleableAttrsUpperB1 = {
            16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
            2130968631, 2130968634, 2130968687, 2130968688, 2130968689, 2130968769, 2130968917, 2130968921,
            2130968922, 2130968991, 2130969008, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114,
            2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122,
            2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969152, 2130969269, 2130969270,
            2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278,
            2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286,
            2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295,
            2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303,
            2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969311, 2130969312,
            2130969313, 2130969314, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321,
            2130969322, 2130969323, 2130969324, 2130969327, 2130969332, 2130969530, 2130969531, 2130969577,
            2130969585, 2130969595, 2130969617, 2130969955, 2130969957
    };
    public final static int[] styleableAttrsUpperC1 = {
            2130969248, 2130969756
    };
    public final static int[] styleableAttrsUpperD1 = {
            16842931, 2130969264, 2130969265, 2130969266, 2130969315, 2130969325, 2130969326
    };
    public final static int[] styleableAttrsUpperE1 = {
            2130968647, 2130968965, 2130968966, 2130968967, 2130968968, 2130968969, 2130968970, 2130968972,
            2130968973, 2130968974, 2130969477
    };
    public final static int[] styleableAttrsUpperF1 = {
            2130968642, 2130968643, 2130968684, 2130968839, 2130969013, 2130969148, 2130969720, 2130969887
    };
    /**
     * styleableAttrsUpperG1 holds only 2130969028, so it can be read only at position 0. The same
     * value appears inside several larger arrays at other positions.
     */
    public final static int[] styleableAttrsUpperG1 = {
            2130969028
    };
    public final static int[] styleableAttrsUpperH1 = {
            2130968830, 2130969028, 2130969068, 2130969069, 2130969162, 2130969688, 2130969701
    };
    /**
     * styleableAttrsUpperI1 begins with 2130968690, the single value of styleableAttrsUpperM1
     * below, so position 0 reads the same number in both. Position 1 exists only here.
     */
    public final static int[] styleableAttrsUpperI1 = {
            2130968690, 2130968691
    };
    public final static int[] styleableAttrsUpperL1 = {
            16842766, 2130968667, 2130968668, 2130968705, 2130969028, 2130969044, 2130969083, 2130969084,
            2130969162, 2130969176, 2130969439, 2130969608, 2130969643, 2130969671, 2130969679, 2130969688,
            2130969974
    };
    public final static int[] styleableAttrsUpperM1 = {
            2130968690
    };
    public final static int[] styleableAttrsUpperO1 = {
            2130969237, 2130969338
    };
    public final static int[] styleableAttrsUpperP1 = {
            2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138
    };
    public final static int[] styleableAttrsUpperQ1 = {
            16844082, 16844083, 16844095, 16844143, 16844144, 2130969129, 2130969139, 2130969140, 2130969141,
            2130969962
    };
    public final static int[] styleableAttrsUpperR1 = {
            16843017, 16843264, 2130969144
    };
    /**
     * styleableAttrsUpperV1 and styleableAttrsUpperW1 both start with 16842755, but UpperW1 leaves
     * out the middle value. This makes 16842961 position 2 in UpperV1 and position 1 in UpperW1.
     */
    public final static int[] styleableAttrsUpperV1 = {
            16842755, 16842960, 16842961
    };
    public final static int[] styleableAttrsUpperW1 = {
            16842755, 16842961
    };
    public final static int[] styleableAttrsUpperX1 = {
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051
    };
    public final static int[] styleableAttrsUpperY1 = {
            16843173, 16844052
    };
    public final static int[] styleableAttrsUpperZ1 = {
            2130968628, 2130968702, 2130968724, 2130968940, 2130968962, 2130969197, 2130969198, 2130969199,
            2130969200, 2130969560, 2130969645, 2130969646, 2130969647, 2130969991
    };
    public final static int[] styleableAttrsA2 = {
            2130969386, 2130969387, 2130969388, 2130969562, 2130969564, 2130969565, 2130969568
    };
    /**
     * styleableAttrsB2, styleableAttrsC2 and styleableAttrsE2 share a common middle made of
     * 16843554 to 16843560, 16843770, 16843840, 2130968964, 2130969145, 2130969530 and 2130969532.
     * They differ at the ends. B2 also has 16843552 and 16843553 after its first value, C2 ends in
     * 2130969993 to 2130969997, and E2 ends in 2130969992 to 2130969996, so their lengths and
     * positions do not line up.
     */
    public final static int[] styleableAttrsB2 = {
            16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130968964, 2130969145, 2130969530, 2130969532, 2130969953, 2130969955,
            2130969957
    };
    public final static int[] styleableAttrsC2 = {
            16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968964, 2130969145, 2130969530, 2130969532, 2130969955, 2130969957, 2130969993,
            2130969994, 2130969995, 2130969996, 2130969997
    };
    public final static int[] styleableAttrsD2 = {
            2130968964, 2130969008, 2130969145, 2130969246, 2130969532, 2130969577, 2130969580, 2130969581,
            2130969582, 2130969583, 2130969714, 2130969955
    };
    public final static int[] styleableAttrsE2 = {
            16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968964, 2130969145, 2130969530, 2130969532, 2130969955, 2130969957, 2130969992,
            2130969993, 2130969994, 2130969995, 2130969996
    };
    public final static int[] styleableAttrsF2 = {
            2130969145, 2130969532, 2130969533, 2130969534, 2130969552, 2130969554, 2130969555, 2130969959,
            2130969960, 2130969961, 2130969985, 2130969986, 2130969987
    };
    public final static int[] styleableAttrsG2 = {
            16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
            2130968687, 2130968688, 2130968689, 2130968769, 2130968921, 2130968922, 2130969152, 2130969269,
            2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277,
            2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285,
            2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293,
            2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301,
            2130969302, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310,
            2130969311, 2130969312, 2130969313, 2130969314, 2130969316, 2130969317, 2130969318, 2130969319,
            2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969327, 2130969332, 2130969438,
            2130969442, 2130969479, 2130969483
    };
    public final static int[] styleableAttrsH2 = {
            16842927, 16842948, 16843046, 16843047, 16843048, 2130968997, 2130969002, 2130969473, 2130969687
    };
    public final static int[] styleableAttrsI2 = {
            16842931, 16842996, 16842997, 16843137
    };
    public final static int[] styleableAttrsJ2 = {
            2130969203, 2130969207
    };
    public final static int[] styleableAttrsK2 = {
            16843436, 16843437
    };
    public final static int[] styleableAttrsL2 = {
            2130968660, 2130968661, 2130968662, 2130968663
    };
    public final static int[] styleableAttrsM2 = {
            2130969389, 2130969390, 2130969391, 2130969392, 2130969393, 2130969394
    };
    public final static int[] styleableAttrsN2 = {
            16843296, 16843916, 2130969707, 2130969708, 2130969709, 2130969710
    };
    public final static int[] styleableAttrsU2 = {
            16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968667, 2130968668, 2130968950,
            2130969028, 2130969183, 2130969185, 2130969186, 2130969187, 2130969189, 2130969190, 2130969643,
            2130969671, 2130969679, 2130969760, 2130969761, 2130969927
    };
    public final static int[] styleableAttrsUpperP2 = {
            16842766, 2130968774, 2130969668, 2130969713
    };
    public final static int[] styleableAttrsUpperU2 = {
            16843277, 2130968978, 2130968979, 2130968980, 2130968981, 2130969546, 2130969622, 2130970008,
            2130970009, 2130970010
    };
    public final static int[] styleableAttrsD3 = {
            16843191, 16843192, 16843193, 16843194, 2130969218, 2130969230, 2130969231, 2130969238,
            2130969239, 2130969243
    };
    public final static int[] styleableAttrsO3 = {
            16843237, 2130968753, 2130968776, 2130968778, 2130968779, 2130968780, 2130968781, 2130969643,
            2130969671, 2130969679, 2130969750, 2130969760, 2130969761
    };
    public final static int[] styleableAttrsZ3 = {
            16843015, 2130968731, 2130968733, 2130968735, 2130968736, 2130968741, 2130968768, 2130968783,
            2130969046, 2130969053, 2130969976
    };
    public final static int[] styleableAttrsUpperK3 = {
            2130969751, 2130969752
    };
    public final static int[] styleableAttrsUpperL3 = {
            2130968998, 2130969000, 2130969001, 2130969003, 2130969254
    };
    public final static int[] styleableAttrsUpperM3 = {
            2130968741, 2130969976
    };
    public final static int[] styleableAttrsUpperP3 = {
            2130969671, 2130969679
    };
    public final static int[] styleableAttrsUpperS3 = {
            2130969890, 2130969891, 2130969892, 2130969946, 2130969947, 2130969948
    };
    /**
     * styleableAttrsUpperT3 and styleableAttrsUpperX3 differ only in their first value. Positions
     * 1 and 2 hold the same numbers in both, 16844159 and 2130969337.
     */
    public final static int[] styleableAttrsUpperT3 = {
            16843958, 16844159, 2130969337
    };
    public final static int[] styleableAttrsUpperX3 = {
            16842804, 16844159, 2130969337
    };
    public final static int[] styleableAttrsB4 = {
            2130968818, 2130969247
    };
    public final static int[] styleableAttrsC4 = {
            2130969357, 2130969359, 2130969540, 2130969771, 2130969913
    };
    public final static int[] styleableAttrsI4 = {
            16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };
    public final static int[] styleableAttrsJ4 = {
            16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968592, 2130968612, 2130968614, 2130968627, 2130968925,
            2130969189, 2130969190, 2130969550, 2130969685, 2130969935
    };
    public final static int[] styleableAttrsK4 = {
            16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969607, 2130969764
    };
    public final static int[] styleableAttrsL4 = {
            2130969484, 2130969485, 2130969486, 2130969487, 2130969488, 2130969489
    };
    public final static int[] styleableAttrsM4 = {
            2130968631, 2130968634, 2130969008, 2130969529, 2130969531, 2130969577, 2130969615, 2130969616,
            2130969617, 2130969955
    };
    public final static int[] styleableAttrsN4 = {
            2130969553, 2130969556
    };
    public final static int[] styleableAttrsO4 = {
            2130968639, 2130968963, 2130969261, 2130969490, 2130969530, 2130969689
    };
    public final static int[] styleableAttrsP4 = {
            2130968982, 2130969262
    };
    public final static int[] styleableAttrsQ4 = {
            2130969818, 2130969819, 2130969820
    };
    public final static int[] styleableAttrsR4 = {
            16843093, 16843097, 16843173, 2130969385, 2130969671
    };
    public final static int[] styleableAttrsS4 = {
            2130968667, 2130969028, 2130969216, 2130969217, 2130969222, 2130969223, 2130969227, 2130969228,
            2130969229, 2130969241, 2130969242, 2130969243, 2130969252, 2130969474
    };
    public final static int[] styleableAttrsT4 = {
            2130969155, 2130969225, 2130969476, 2130969562, 2130969568
    };
    public final static int[] styleableAttrsU4 = {
            16842931, 16842964, 16842973, 16843039, 2130968708, 2130969000, 2130969001, 2130969019,
            2130969028, 2130969155, 2130969217, 2130969219, 2130969221, 2130969222, 2130969223, 2130969224,
            2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236,
            2130969240, 2130969243, 2130969244, 2130969474, 2130969671, 2130969679, 2130969765, 2130969766,
            2130969767, 2130969768, 2130969936
    };
    public final static int[] styleableAttrsV4 = {
            2130968815, 2130969816
    };
    public final static int[] styleableAttrsW4 = {
            2130968648, 2130969005, 2130969006, 2130969007, 2130969336, 2130969434, 2130969441, 2130969535,
            2130969544, 2130969558, 2130969644, 2130969731, 2130969732, 2130969733, 2130969734, 2130969735,
            2130969937, 2130969938, 2130969939
    };
    public final static int[] styleableAttrsX4 = {
            16843126, 16843465, 2130969559
    };
    /**
     * styleableAttrsY4, styleableAttrsUpperA4, styleableAttrsUpperF4 and styleableAttrsUpperG4
     * each hold one value, and 0 is the only readable position in any of them.
     */
    public final static int[] styleableAttrsY4 = {
            2130969747
    };
    public final static int[] styleableAttrsZ4 = {
            16842972, 16843551, 2130969303, 2130969530, 2130969988
    };
    public final static int[] styleableAttrsUpperA4 = {
            2130969417
    };
    public final static int[] styleableAttrsUpperC4 = {
            2130969481, 2130969980
    };
    public final static int[] styleableAttrsUpperD4 = {
            2130969561, 2130969567
    };
    public final static int[] styleableAttrsUpperE4 = {
            16842948, 16842987, 16842993, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089,
            2130969263, 2130969641, 2130969719, 2130969737
    };
    public final static int[] styleableAttrsUpperF4 = {
            2130969211
    };
    public final static int[] styleableAttrsUpperG4 = {
            2130968697
    };
    public final static int[] styleableAttrsUpperI4 = {
            16842804, 16843087, 16843088, 2130968983, 2130968986, 2130969028, 2130969143, 2130969163,
            2130969540, 2130969760, 2130969761, 2130969911
    };
    public final static int[] styleableAttrsUpperJ4 = {
            16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968632, 2130968633,
            2130968650, 2130968820, 2130968915, 2130968985, 2130969150, 2130969155, 2130969163, 2130969191,
            2130969260, 2130969618, 2130969619, 2130969659, 2130969660, 2130969661, 2130969769, 2130969780,
            2130969975, 2130969989
    };
    public final static int[] styleableAttrsUpperK4 = {
            2130968945, 2130968946, 2130968947, 2130968948, 2130968949, 2130968951, 2130968952, 2130968953,
            2130968954, 2130968955
    };
    public final static int[] styleableAttrsUpperV4 = {
            2130968932, 2130968933, 2130968934, 2130968935, 2130968936, 2130968937, 2130968938, 2130969671,
            2130969679, 2130969760, 2130969761
    };
    public final static int[] styleableAttrsF5 = {
            16843039, 16843040, 16843840, 2130968667, 2130968692, 2130968944, 2130969671, 2130969679
    };
    public final static int[] styleableAttrsL5 = {
            16842766, 16842788, 16843078, 16843486, 16843487, 2130969153, 2130969154, 2130969250, 2130969251,
            2130969482, 2130969888, 2130969889, 2130969893, 2130969894, 2130969895, 2130969899, 2130969900,
            2130969901, 2130969905, 2130969906, 2130969907, 2130969942, 2130969943, 2130969944, 2130969949
    };
    public final static int[] styleableAttrsM5 = {
            2130969716, 2130969717, 2130969718
    };
    public final static int[] styleableAttrsN5 = {
            16843039, 2130968613, 2130968636, 2130968664, 2130968667, 2130968668, 2130969028, 2130969435,
            2130969671, 2130969679
    };
    public final static int[] styleableAttrsY5 = {
            16842930, 16843126, 16843131, 16843362, 2130969602
    };
    public final static int[] styleableAttrsZ5 = {
            16842960, 2130968923
    };
    /**
     * styleableAttrsUpperA5 repeats the six values of styleableAttrsH in the same order. An index
     * into one reads the same number from the other only while both arrays keep these contents.
     */
    public final static int[] styleableAttrsUpperA5 = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    /**
     * styleableAttrsUpperB5 holds 16843161, which is also position 1 in styleableAttrsI and
     * position 0 in styleableAttrsJ.
     */
    public final static int[] styleableAttrsUpperB5 = {
            16843161
    };
    public final static int[] styleableAttrsUpperC5 = {
            2130968987
    };
    public final static int[] styleableAttrsUpperD5 = {
            16843044, 16843045, 16843074, 2130969690, 2130969730, 2130969782, 2130969783, 2130969785,
            2130969896, 2130969897, 2130969898, 2130969941, 2130969951, 2130969952
    };
    /**
     * styleableAttrsUpperE5 holds only 2130969976. The same value is the last entry of
     * styleableAttrsZ3 at position 10 and of styleableAttrsUpperM3 at position 1.
     */
    public final static int[] styleableAttrsUpperE5 = {
            2130969976
    };
    public final static int[] styleableAttrsUpperF5 = {
            16842754, 16842994, 16843087
    };
    public final static int[] styleableAttrsUpperG5 = {
            2130969786, 2130969787, 2130969788, 2130969789, 2130969790, 2130969791, 2130969792, 2130969793,
            2130969794, 2130969795, 2130969796, 2130969797, 2130969798, 2130969799, 2130969800, 2130969801,
            2130969802, 2130969803, 2130969804, 2130969805, 2130969806, 2130969807, 2130969809, 2130969810,
            2130969812, 2130969813, 2130969814
    };
    public final static int[] styleableAttrsI6 = {
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130969130, 2130969140, 2130969821, 2130969876
    };
    public final static int[] styleableAttrsW6 = {
            2130969871
    };
    /**
     * styleableAttrsY6 has exactly 72 entries, so positions 0 to 71 are valid and 72 is the first
     * out of range. Its values rise from first to last, with the smaller values in front and
     * 2130968713 and above after position 6.
     */
    public final static int[] styleableAttrsY6 = {
            16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968713, 2130968714,
            2130968715, 2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968721, 2130968722,
            2130968723, 2130968956, 2130968957, 2130968958, 2130968959, 2130968960, 2130968961, 2130969034,
            2130969035, 2130969036, 2130969037, 2130969038, 2130969039, 2130969040, 2130969041, 2130969047,
            2130969048, 2130969049, 2130969050, 2130969051, 2130969052, 2130969054, 2130969055, 2130969059,
            2130969157, 2130969158, 2130969159, 2130969160, 2130969168, 2130969169, 2130969170, 2130969171,
            2130969572, 2130969573, 2130969574, 2130969575, 2130969576, 2130969587, 2130969588, 2130969589,
            2130969604, 2130969605, 2130969606, 2130969671, 2130969679, 2130969740, 2130969741, 2130969742,
            2130969743, 2130969744, 2130969745, 2130969746, 2130969777, 2130969778, 2130969779
    };
    public final static int[] styleableAttrsUpperR7 = {
            16842804, 2130969042, 2130969043
    };
    public final static int[] styleableAttrsUpperV7 = {
            16842927, 16843072, 2130968732, 2130968828, 2130968829, 2130968926, 2130968927, 2130968928,
            2130968929, 2130968930, 2130968931, 2130969356, 2130969358, 2130969436, 2130969474, 2130969538,
            2130969539, 2130969602, 2130969770, 2130969772, 2130969773, 2130969912, 2130969916, 2130969917,
            2130969918, 2130969919, 2130969920, 2130969921, 2130969923, 2130969924
    };
    public final static int[] styleableAttrsUpperW7 = {
            16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968667
    };
    public final static int[] styleableAttrsUpperX7 = {
            16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840, 2130969953
    };
    public final static int[] styleableAttrsUpperY7 = {
            16842960, 2130968656, 2130968919, 2130968920, 2130969023, 2130969262, 2130969527, 2130969577,
            2130969738, 2130969954, 2130969956
    };
    public final static int[] styleableAttrsUpperZ7 = {
            2130968923, 2130969631, 2130969632, 2130969633, 2130969634
    };
    public final static int[] styleableAttrsA8 = {
            16842752, 16842970, 2130969563, 2130969566, 2130969886
    };
    public final static int[] styleableAttrsB8 = {
            16842964, 2130968667, 2130968668
    };
    public final static int[] styleableAttrsC8 = {
            16842948
    };
    /**
     * styleableAttrsD8 holds three values in rising order, so positions 0 to 2 are readable. Like
     * the other arrays, its reference is fixed by final and it is shared by every reader of the
     * class.
     */
    public final static int[] styleableAttrsD8 = {
            16842960, 16842994, 16842995
    };

}
