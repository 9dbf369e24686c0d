/*
 * Holds fixed int data only: 385 offset constants and 143 int arrays of ids, with no methods and
 * no state that changes. An offset is meant to be read against one array, where it picks the id at
 * that zero-based position, so its value must stay below that array's length; the order of each
 * array is what gives every id its offset. The class is abstract and all members are static, so
 * callers read the fields directly and never need an instance. Every array lists its ids in
 * increasing order, those below 17,000,000 ahead of those above 2,130,000,000, so a binary search
 * over any of them needs no sorting first.
 */
package app.resources;

/**
 * Attribute id arrays and the indices of single attributes within them.
 */
public abstract class ResourceIds {

    /**
     * Offsets are plain ints, like the ids, so nothing stops an offset being passed where an id is
     * expected. Valid offsets run from 0 to the array's length minus one: 12 fits styleableAttrs,
     * whose 29 entries give offsets 0 to 28, but reading textAttrs at 12 would throw
     * ArrayIndexOutOfBoundsException because its last offset is 8.
     */
    public static final int index1 = 12;

    /**
     * 33 needs an array of at least 34 entries; only attrSet10 (42), attrSet82 (36) and the six
     * arrays with more than 70 entries qualify, so the 29- and 30-entry arrays such as
     * styleableAttrs and attrSet99 are already too short.
     */
    public static final int index2 = 33;

    public static final int index3 = 3;

    public static final int index4 = 2;

    /**
     * Offset 0 is the first entry and is in range for every array except the empty blankAttrs and
     * noAttrs; in sizeAttrs, for example, it yields 16842931, that array's only id.
     */
    public static final int index5 = 0;

    public static final int index6 = 24;

    public static final int index7 = 8;

    /**
     * Values from 60 upward exist only in layoutAttrs (127 entries), attrSet19 (124), attrSet20
     * (115), attrSet22 (122), attrSet47 (76) and attrSet113 (74); every other array has 42 entries
     * or fewer, so reading such a constant against any other array would go out of range.
     */
    public static final int index8 = 60;

    public static final int index9 = 13;

    public static final int index10 = 34;

    public static final int index11 = 4;

    public static final int index12 = 25;

    public static final int index13 = 9;

    public static final int index14 = 61;

    public static final int index15 = 14;

    public static final int index16 = 35;

    public static final int index17 = 5;

    /**
     * Equal to index5, and many other names here share a value, so the value alone never shows
     * which constant a caller used. Since one switch may not repeat a constant among its case
     * labels, index5 and index18 cannot both head cases of the same switch.
     */
    public static final int index18 = 0;

    public static final int index19 = 26;

    public static final int index20 = 10;

    public static final int index21 = 64;

    public static final int index22 = 15;

    public static final int index23 = 36;

    public static final int index24 = 7;

    public static final int index25 = 1;

    public static final int index26 = 27;

    public static final int index27 = 11;

    public static final int index28 = 65;

    public static final int index29 = 16;

    public static final int index30 = 37;

    public static final int index31 = 8;

    public static final int index32 = 2;

    public static final int index33 = 0;

    public static final int index34 = 28;

    public static final int index35 = 12;

    public static final int index36 = 66;

    public static final int index37 = 17;

    public static final int index38 = 39;

    public static final int index39 = 9;

    public static final int index40 = 29;

    public static final int index41 = 13;

    public static final int index42 = 67;

    public static final int index43 = 0;

    public static final int index44 = 18;

    public static final int index45 = 40;

    public static final int index46 = 10;

    public static final int index47 = 14;

    public static final int index48 = 68;

    public static final int index49 = 1;

    public static final int index50 = 19;

    public static final int index51 = 41;

    public static final int index52 = 0;

    public static final int index53 = 0;

    public static final int index54 = 15;

    public static final int index55 = 69;

    public static final int index56 = 2;

    public static final int index57 = 20;

    public static final int index58 = 0;

    public static final int index59 = 1;

    public static final int index60 = 0;

    public static final int index61 = 16;

    public static final int index62 = 70;

    public static final int index63 = 3;

    public static final int index64 = 21;

    public static final int index65 = 0;

    public static final int index66 = 1;

    public static final int index67 = 2;

    public static final int index68 = 1;

    public static final int index69 = 17;

    public static final int index70 = 71;

    public static final int index71 = 4;

    public static final int index72 = 23;

    public static final int index73 = 1;

    public static final int index74 = 2;

    public static final int index75 = 3;

    public static final int index76 = 2;

    public static final int index77 = 18;

    public static final int index78 = 72;

    public static final int index79 = 5;

    public static final int index80 = 0;

    public static final int index81 = 2;

    public static final int index82 = 3;

    public static final int index83 = 4;

    public static final int index84 = 0;

    public static final int index85 = 3;

    public static final int index86 = 19;

    /**
     * 73 is the largest offset among these constants. attrSet113 has exactly 74 entries, so there
     * it picks the last id, 2130969747; in attrSet47, with 76 entries, it picks 2130969447, third
     * from the end.
     */
    public static final int index87 = 73;

    public static final int index88 = 6;

    public static final int index89 = 1;

    public static final int index90 = 3;

    public static final int index91 = 4;

    public static final int index92 = 1;

    public static final int index93 = 4;

    public static final int index94 = 20;

    public static final int index95 = 7;

    public static final int index96 = 4;

    public static final int index97 = 5;

    public static final int index98 = 2;

    public static final int index99 = 5;

    public static final int index100 = 21;

    public static final int index101 = 0;

    public static final int index102 = 8;

    public static final int index103 = 3;

    public static final int index104 = 0;

    public static final int index105 = 6;

    public static final int index106 = 3;

    public static final int index107 = 6;

    public static final int index108 = 22;

    public static final int index109 = 1;

    public static final int index110 = 9;

    public static final int index111 = 1;

    public static final int index112 = 7;

    public static final int index113 = 4;

    public static final int index114 = 7;

    public static final int index115 = 23;

    public static final int index116 = 2;

    public static final int index117 = 10;

    public static final int index118 = 0;

    /**
     * Offset 2 lies past the end of every one- and two-entry array, such as sizeAttrs, checkAttrs,
     * attrSet5 and attrSet13. In a three-entry array it names the last id, for example 2130969359
     * in pickerAttrs.
     */
    public static final int index119 = 2;

    public static final int index120 = 0;

    public static final int index121 = 8;

    public static final int index122 = 5;

    public static final int index123 = 8;

    public static final int index124 = 24;

    public static final int index125 = 11;

    public static final int index126 = 1;

    public static final int index127 = 9;

    public static final int index128 = 6;

    public static final int index129 = 9;

    public static final int index130 = 25;

    public static final int index131 = 12;

    public static final int index132 = 2;

    public static final int index133 = 7;

    public static final int index134 = 26;

    public static final int index135 = 0;

    public static final int index136 = 13;

    public static final int index137 = 0;

    public static final int index138 = 3;

    public static final int index139 = 0;

    public static final int index140 = 8;

    public static final int index141 = 27;

    public static final int index142 = 1;

    public static final int index143 = 14;

    public static final int index144 = 1;

    public static final int index145 = 4;

    public static final int index146 = 1;

    public static final int index147 = 9;

    public static final int index148 = 28;

    public static final int index149 = 2;

    public static final int index150 = 15;

    public static final int index151 = 2;

    public static final int index152 = 5;

    public static final int index153 = 2;

    public static final int index154 = 29;

    public static final int index155 = 3;

    public static final int index156 = 16;

    public static final int index157 = 3;

    public static final int index158 = 6;

    public static final int index159 = 3;

    public static final int index160 = 0;

    public static final int index161 = 30;

    public static final int index162 = 4;

    public static final int index163 = 17;

    public static final int index164 = 4;

    public static final int index165 = 4;

    public static final int index166 = 1;

    public static final int index167 = 2;

    public static final int index168 = 31;

    public static final int index169 = 5;

    public static final int index170 = 18;

    public static final int index171 = 5;

    public static final int index172 = 0;

    public static final int index173 = 5;

    public static final int index174 = 2;

    public static final int index175 = 3;

    public static final int index176 = 32;

    public static final int index177 = 6;

    public static final int index178 = 19;

    public static final int index179 = 6;

    public static final int index180 = 1;

    public static final int index181 = 6;

    public static final int index182 = 3;

    public static final int index183 = 4;

    public static final int index184 = 33;

    public static final int index185 = 7;

    public static final int index186 = 20;

    public static final int index187 = 7;

    public static final int index188 = 2;

    public static final int index189 = 7;

    public static final int index190 = 4;

    public static final int index191 = 5;

    public static final int index192 = 34;

    public static final int index193 = 8;

    public static final int index194 = 21;

    public static final int index195 = 8;

    public static final int index196 = 3;

    public static final int index197 = 11;

    public static final int index198 = 6;

    public static final int index199 = 35;

    public static final int index200 = 22;

    public static final int index201 = 9;

    public static final int index202 = 4;

    public static final int index203 = 12;

    public static final int index204 = 0;

    public static final int index205 = 0;

    public static final int index206 = 36;

    public static final int index207 = 23;

    public static final int index208 = 10;

    public static final int index209 = 5;

    public static final int index210 = 1;

    public static final int index211 = 0;

    public static final int index212 = 1;

    public static final int index213 = 37;

    public static final int index214 = 24;

    public static final int index215 = 11;

    public static final int index216 = 6;

    public static final int index217 = 0;

    public static final int index218 = 2;

    public static final int index219 = 2;

    public static final int index220 = 2;

    /**
     * 38 exceeds the 36 entries of attrSet82, so besides the six arrays longer than 70 only
     * attrSet10, with 42 entries, can be read at this offset.
     */
    public static final int index221 = 38;

    public static final int index222 = 25;

    public static final int index223 = 12;

    public static final int index224 = 7;

    public static final int index225 = 1;

    public static final int index226 = 3;

    public static final int index227 = 3;

    public static final int index228 = 3;

    public static final int index229 = 39;

    public static final int index230 = 26;

    public static final int index231 = 13;

    public static final int index232 = 0;

    public static final int index233 = 8;

    public static final int index234 = 2;

    public static final int index235 = 4;

    public static final int index236 = 4;

    public static final int index237 = 4;

    public static final int index238 = 40;

    public static final int index239 = 14;

    public static final int index240 = 1;

    public static final int index241 = 9;

    public static final int index242 = 3;

    public static final int index243 = 5;

    public static final int index244 = 5;

    public static final int index245 = 5;

    public static final int index246 = 41;

    public static final int index247 = 15;

    public static final int index248 = 10;

    public static final int index249 = 4;

    public static final int index250 = 6;

    public static final int index251 = 6;

    public static final int index252 = 6;

    public static final int index253 = 42;

    public static final int index254 = 16;

    public static final int index255 = 11;

    public static final int index256 = 6;

    public static final int index257 = 7;

    public static final int index258 = 7;

    public static final int index259 = 7;

    public static final int index260 = 43;

    public static final int index261 = 0;

    public static final int index262 = 17;

    public static final int index263 = 0;

    public static final int index264 = 12;

    public static final int index265 = 7;

    public static final int index266 = 8;

    public static final int index267 = 8;

    public static final int index268 = 8;

    public static final int index269 = 44;

    public static final int index270 = 0;

    public static final int index271 = 1;

    public static final int index272 = 18;

    public static final int index273 = 13;

    public static final int index274 = 8;

    public static final int index275 = 9;

    public static final int index276 = 9;

    public static final int index277 = 9;

    public static final int index278 = 45;

    public static final int index279 = 1;

    public static final int index280 = 2;

    public static final int index281 = 19;

    public static final int index282 = 14;

    public static final int index283 = 9;

    public static final int index284 = 10;

    public static final int index285 = 10;

    public static final int index286 = 10;

    public static final int index287 = 46;

    public static final int index288 = 2;

    public static final int index289 = 20;

    public static final int index290 = 15;

    public static final int index291 = 10;

    /**
     * 11 needs at least 12 entries; attrSet44 has exactly 12, so there this offset selects its
     * last id, 2130969943, while 11-entry arrays such as attrSet8 and attrSet25 end at offset 10.
     */
    public static final int index292 = 11;

    public static final int index293 = 11;

    public static final int index294 = 12;

    public static final int index295 = 47;

    public static final int index296 = 3;

    public static final int index297 = 0;

    public static final int index298 = 21;

    public static final int index299 = 16;

    public static final int index300 = 12;

    public static final int index301 = 12;

    public static final int index302 = 14;

    public static final int index303 = 48;

    public static final int index304 = 4;

    public static final int index305 = 1;

    public static final int index306 = 22;

    public static final int index307 = 0;

    public static final int index308 = 19;

    public static final int index309 = 13;

    public static final int index310 = 13;

    public static final int index311 = 49;

    public static final int index312 = 5;

    public static final int index313 = 2;

    public static final int index314 = 23;

    public static final int index315 = 1;

    public static final int index316 = 20;

    public static final int index317 = 14;

    public static final int index318 = 14;

    public static final int index319 = 0;

    public static final int index320 = 50;

    public static final int index321 = 6;

    public static final int index322 = 3;

    public static final int index323 = 24;

    public static final int index324 = 2;

    public static final int index325 = 21;

    public static final int index326 = 0;

    public static final int index327 = 15;

    public static final int index328 = 15;

    public static final int index329 = 51;

    public static final int index330 = 7;

    public static final int index331 = 4;

    public static final int index332 = 25;

    public static final int index333 = 1;

    public static final int index334 = 16;

    public static final int index335 = 0;

    public static final int index336 = 52;

    public static final int index337 = 8;

    public static final int index338 = 5;

    public static final int index339 = 26;

    public static final int index340 = 0;

    public static final int index341 = 17;

    public static final int index342 = 1;

    public static final int index343 = 53;

    public static final int index344 = 6;

    public static final int index345 = 27;

    public static final int index346 = 1;

    public static final int index347 = 0;

    public static final int index348 = 18;

    public static final int index349 = 2;

    public static final int index350 = 54;

    public static final int index351 = 7;

    public static final int index352 = 28;

    public static final int index353 = 2;

    public static final int index354 = 1;

    public static final int index355 = 19;

    public static final int index356 = 3;

    public static final int index357 = 55;

    public static final int index358 = 0;

    public static final int index359 = 8;

    public static final int index360 = 29;

    public static final int index361 = 3;

    public static final int index362 = 20;

    public static final int index363 = 4;

    public static final int index364 = 56;

    public static final int index365 = 1;

    public static final int index366 = 9;

    public static final int index367 = 30;

    public static final int index368 = 21;

    public static final int index369 = 5;

    public static final int index370 = 57;

    public static final int index371 = 2;

    public static final int index372 = 10;

    public static final int index373 = 31;

    public static final int index374 = 1;

    public static final int index375 = 0;

    public static final int index376 = 22;

    public static final int index377 = 6;

    public static final int index378 = 58;

    public static final int index379 = 11;

    public static final int index380 = 32;

    public static final int index381 = 2;

    public static final int index382 = 1;

    public static final int index383 = 23;

    public static final int index384 = 7;

    /**
     * These offsets are compile-time constants, so each class that reads one has the value built
     * into it; after a number here changes, those classes keep the old value until they are
     * rebuilt too.
     */
    public static final int index385 = 59;

    /**
     * 29 ids, offsets 0 to 28. One id can sit at different offsets in different arrays: 2130969014
     * is at offset 12 here, 3 in textAttrs, 2 in attrSet2 and alone at 0 in attrSet27, so an
     * offset worked out for one array never carries over to another. Offsets 3 to 8 hold the
     * consecutive ids 2130968904 to 2130968909.
     */
    public static final int[] styleableAttrs = {
        2130968655, 2130968665, 2130968666, 2130968904, 2130968905,
        2130968906, 2130968907, 2130968908, 2130968909, 2130968951,
        2130968978, 2130968979, 2130969014, 2130969144, 2130969152,
        2130969158, 2130969159, 2130969164, 2130969207, 2130969236,
        2130969383, 2130969517, 2130969577, 2130969596, 2130969597,
        2130969740, 2130969744, 2130969898, 2130969912
    };

    /**
     * One id, so only offset 0 is valid. The same id, 16842931, also opens attrSet24, attrSet49
     * and attrSet82.
     */
    public static final int[] sizeAttrs = {
        16842931
    };

    /**
     * Holds one id, 16843071, so its length is 1 and offset 0 is valid. That id is also offset 0
     * of attrSet7 and offset 4 of attrSet116.
     */
    public static final int[] emptyAttrs = {
        16843071
    };

    /**
     * Length 0: every offset, 0 included, throws ArrayIndexOutOfBoundsException, and a loop over
     * it runs no times. noAttrs is empty too but is a separate array object, so blankAttrs ==
     * noAttrs is false while Arrays.equals(blankAttrs, noAttrs) is true.
     */
    public static final int[] blankAttrs = {

    };

    /**
     * Six ids, offsets 0 to 5. All but 2130968819 also appear in styleableAttrs, at other offsets:
     * 2130969744 is offset 4 here and 26 there.
     */
    public static final int[] buttonAttrs = {
        2130968655, 2130968665, 2130968819, 2130969144, 2130969744,
        2130969912
    };

    public static final int[] checkAttrs = {
        2130969045, 2130969214
    };

    /**
     * Eight ids, offsets 0 to 7; only the first, 16842994, comes from the lower range, and it is
     * also offset 1 of attrSet109 and of attrSet123.
     */
    public static final int[] dialogAttrs = {
        16842994, 2130968733, 2130968736, 2130969372, 2130969373,
        2130969512, 2130969672, 2130969680
    };

    /**
     * Holds the same six ids in the same order as attrSet104, so both give equal ids at each
     * offset 0 to 5. They are two arrays, and final fixes only the field's reference, not its
     * elements: a write such as gradientAttrs[0] = x would be seen by every reader of this field
     * but not through attrSet104.
     */
    public static final int[] gradientAttrs = {
        16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };

    /**
     * 16843161, at offset 1 here, is offset 0 of toolbarAttrs and the only id in attrSet105.
     */
    public static final int[] imageAttrs = {
        16842960, 16843161
    };

    public static final int[] toolbarAttrs = {
        16843161, 16843849, 16843850, 16843851
    };

    /**
     * Nine ids, offsets 0 to 8: three from the lower range at 0 to 2, then six from the upper
     * range at 3 to 8.
     */
    public static final int[] textAttrs = {
        16842964, 16843919, 16844096, 2130969014, 2130969046,
        2130969361, 2130969362, 2130969363, 2130969727
    };

    public static final int[] menuAttrs = {
        2130969717, 2130969718, 2130969722, 2130969723
    };

    /**
     * Three consecutive ids, so the id at offset k is 2130969357 + k, giving 2130969359 at offset
     * 2; such a sum holds only while a run has no gaps.
     */
    public static final int[] pickerAttrs = {
        2130969357, 2130969358, 2130969359
    };

    /**
     * Empty, like blankAttrs, with the same results for reads, loops and comparisons.
     */
    public static final int[] noAttrs = {

    };

    public static final int[] fontAttrs = {
        16843033, 2130969706, 2130969895, 2130969896
    };

    /**
     * Offsets 1 to 3 run through the consecutive ids 2130969889 to 2130969891, after one
     * lower-range id at offset 0.
     */
    public static final int[] lineAttrs = {
        16843074, 2130969889, 2130969890, 2130969891
    };

    /**
     * 16842804 at offset 0 also opens paddingAttrs, attrSet10, attrSet67, attrSet94, attrSet95,
     * attrSet114 and attrSet116.
     */
    public static final int[] pathAttrs = {
        16842804, 16843117, 16843118, 16843119, 16843120,
        16843666, 16843667
    };

    /**
     * 22 ids, offsets 0 to 21. Offsets 1 to 5 hold 2130968648 to 2130968652 in an unbroken run;
     * offset 9 holds 2130968995 and offset 10 jumps to 2130968997.
     */
    public static final int[] paddingAttrs = {
        16842804, 2130968648, 2130968649, 2130968650, 2130968651,
        2130968652, 2130968992, 2130968993, 2130968994, 2130968995,
        2130968997, 2130968998, 2130968999, 2130969000, 2130969018,
        2130969081, 2130969118, 2130969129, 2130969286, 2130969365,
        2130969796, 2130969854
    };

    /**
     * 127 ids, offsets 0 to 126, the longest array here. Only offsets 0 and 1 hold lower-range
     * ids; everything from offset 2 on is above 2,130,000,000.
     */
    public static final int[] layoutAttrs = {
        16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581,
        2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587,
        2130968588, 2130968589, 2130968590, 2130968592, 2130968593, 2130968594,
        2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600,
        2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606,
        2130968607, 2130968608, 2130968609, 2130968610, 2130968616, 2130968621,
        2130968622, 2130968623, 2130968624, 2130968646, 2130968706, 2130968725,
        2130968726, 2130968727, 2130968728, 2130968729, 2130968737, 2130968738,
        2130968766, 2130968777, 2130968833, 2130968834, 2130968835, 2130968837,
        2130968838, 2130968839, 2130968840, 2130968865, 2130968867, 2130968888,
        2130968919, 2130968969, 2130968974, 2130968975, 2130968981, 2130968986,
        2130969005, 2130969006, 2130969010, 2130969011, 2130969013, 2130969158,
        2130969201, 2130969368, 2130969369, 2130969370, 2130969371, 2130969374,
        2130969375, 2130969376, 2130969377, 2130969378, 2130969379, 2130969380,
        2130969381, 2130969382, 2130969548, 2130969549, 2130969550, 2130969576,
        2130969578, 2130969604, 2130969606, 2130969607, 2130969608, 2130969635,
        2130969640, 2130969642, 2130969643, 2130969693, 2130969694, 2130969757,
        2130969819, 2130969821, 2130969822, 2130969823, 2130969825, 2130969826,
        2130969827, 2130969828, 2130969840, 2130969843, 2130969915, 2130969916,
        2130969918, 2130969919, 2130969964, 2130969979, 2130969980, 2130969981,
        2130969982, 2130969983, 2130969984, 2130969985, 2130969986, 2130969987,
        2130969988
    };

    /**
     * 27 ids, all above 2,130,000,000. Offsets 2 to 6 run 2130968669 to 2130968673, but offset 7
     * is 2130968675, so adding an offset to a starting id gives wrong answers once a run breaks.
     */
    public static final int[] colorAttrs = {
        2130968644, 2130968656, 2130968669, 2130968670, 2130968671, 2130968672,
        2130968673, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679,
        2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685,
        2130969161, 2130969162, 2130969285, 2130969441, 2130969445, 2130969524,
        2130969527, 2130969962, 2130969963
    };

    /**
     * Ten ids, offsets 0 to 9; only offset 0 holds a lower-range id.
     */
    public static final int[] attrSet1 = {
        16843065, 2130969149, 2130969208, 2130969213, 2130969455,
        2130969663, 2130969665, 2130969928, 2130969931, 2130969938
    };

    /**
     * 17 ids; offsets 3 to 9 hold the unbroken run 2130969065 to 2130969071.
     */
    public static final int[] attrSet2 = {
        2130968619, 2130968667, 2130969014, 2130969065, 2130969066,
        2130969067, 2130969068, 2130969069, 2130969070, 2130969071,
        2130969153, 2130969450, 2130969516, 2130969540, 2130969542,
        2130969543, 2130969619
    };

    /**
     * Ends at offsets 3 and 4 with 2130969649 and 2130969657, the pair that forms all of attrSet64
     * and turns up in many other sets.
     */
    public static final int[] attrSet3 = {
        16843072, 2130968894, 2130969230, 2130969649, 2130969657
    };

    /**
     * 24 ids, offsets 0 to 23, the first three from the lower range.
     */
    public static final int[] attrSet4 = {
        16843039, 16843040, 16843840, 2130968667, 2130968692,
        2130968693, 2130968694, 2130968695, 2130968696, 2130968698,
        2130968699, 2130968700, 2130968701, 2130969138, 2130969388,
        2130969389, 2130969390, 2130969540, 2130969542, 2130969543,
        2130969547, 2130969649, 2130969657, 2130969662
    };

    public static final int[] attrSet5 = {
        2130968628
    };

    public static final int[] attrSet6 = {
        2130969603, 2130969660
    };

    /**
     * 13 ids. It shares 2130968910, 2130968911, 2130968913, 2130968914 and 2130968916 with
     * attrSet97, which also holds 2130968912 and 2130968915 between them, so 2130968913 is offset
     * 10 here but offset 3 there.
     */
    public static final int[] attrSet7 = {
        16843071, 16843072, 2130968741, 2130968742, 2130968743,
        2130968745, 2130968746, 2130968747, 2130968910, 2130968911,
        2130968913, 2130968914, 2130968916
    };

    /**
     * Eleven consecutive ids, so offset k holds 2130968749 + k, from offset 0 up to 2130968759 at
     * offset 10.
     */
    public static final int[] attrSet8 = {
        2130968749, 2130968750, 2130968751, 2130968752, 2130968753,
        2130968754, 2130968755, 2130968756, 2130968757, 2130968758,
        2130968759
    };

    public static final int[] attrSet9 = {
        16843016, 2130968763, 2130968764, 2130968765
    };

    /**
     * 42 ids, offsets 0 to 41; offsets 0 to 6 are lower-range ids and 7 to 41 upper-range. The
     * attrSet64 pair sits at offsets 37 and 38.
     */
    public static final int[] attrSet10 = {
        16842804, 16842901, 16842904, 16842923, 16843039,
        16843087, 16843237, 2130968769, 2130968770, 2130968774,
        2130968775, 2130968778, 2130968779, 2130968780, 2130968782,
        2130968783, 2130968784, 2130968785, 2130968786, 2130968787,
        2130968788, 2130968793, 2130968794, 2130968795, 2130968797,
        2130968812, 2130968813, 2130968814, 2130968815, 2130968816,
        2130968817, 2130968818, 2130969032, 2130969150, 2130969170,
        2130969191, 2130969621, 2130969649, 2130969657, 2130969668,
        2130969844, 2130969861
    };

    public static final int[] attrSet11 = {
        2130968768, 2130968789, 2130968790, 2130968791, 2130969644,
        2130969681, 2130969683
    };

    public static final int[] attrSet12 = {
        2130969209, 2130969211, 2130969212
    };

    public static final int[] attrSet13 = {
        2130968808, 2130968811
    };

    public static final int[] attrSet14 = {
        2130968809, 2130969419, 2130969645
    };

    /**
     * 24 ids, all upper range; offsets 4 to 11 hold the run 2130969048 to 2130969055.
     */
    public static final int[] attrSet15 = {
        2130968824, 2130968825, 2130968826, 2130968917, 2130969048,
        2130969049, 2130969050, 2130969051, 2130969052, 2130969053,
        2130969054, 2130969055, 2130969063, 2130969132, 2130969444,
        2130969629, 2130969631, 2130969728, 2130969898, 2130969900,
        2130969901, 2130969908, 2130969911, 2130969914
    };

    public static final int[] attrSet16 = {
        2130969295, 2130969296
    };

    public static final int[] attrSet17 = {
        16843173, 16843551, 16844359, 2130968629, 2130969279
    };

    /**
     * Three of its four ids, 16843015, 2130968730 and 2130968739, reappear in attrSet60 at offsets
     * 0, 1 and 5.
     */
    public static final int[] attrSet18 = {
        16843015, 2130968730, 2130968739, 2130968740
    };

    /**
     * 124 ids, offsets 0 to 123; offsets 0 to 26 hold lower-range ids and 27 to 123 upper-range
     * ones.
     */
    public static final int[] attrSet19 = {
        16842948, 16842960, 16842972, 16842996, 16842997,
        16842999, 16843000, 16843001, 16843002, 16843039,
        16843040, 16843071, 16843072, 16843551, 16843552,
        16843553, 16843554, 16843555, 16843556, 16843557,
        16843558, 16843559, 16843560, 16843701, 16843702,
        16843770, 16843840, 2130968633, 2130968636, 2130968687,
        2130968688, 2130968689, 2130968761, 2130968899, 2130968900,
        2130968991, 2130969098, 2130969099, 2130969100, 2130969101,
        2130969102, 2130969103, 2130969104, 2130969105, 2130969106,
        2130969107, 2130969108, 2130969109, 2130969110, 2130969112,
        2130969113, 2130969114, 2130969115, 2130969116, 2130969140,
        2130969297, 2130969298, 2130969299, 2130969300, 2130969301,
        2130969302, 2130969303, 2130969304, 2130969305, 2130969306,
        2130969307, 2130969308, 2130969309, 2130969310, 2130969311,
        2130969312, 2130969313, 2130969314, 2130969315, 2130969316,
        2130969317, 2130969318, 2130969319, 2130969320, 2130969321,
        2130969322, 2130969323, 2130969324, 2130969325, 2130969326,
        2130969327, 2130969328, 2130969329, 2130969330, 2130969331,
        2130969332, 2130969333, 2130969334, 2130969335, 2130969336,
        2130969337, 2130969338, 2130969339, 2130969340, 2130969341,
        2130969342, 2130969344, 2130969345, 2130969346, 2130969347,
        2130969348, 2130969349, 2130969350, 2130969351, 2130969352,
        2130969355, 2130969360, 2130969506, 2130969507, 2130969556,
        2130969565, 2130969571, 2130969598, 2130969599, 2130969600,
        2130969941, 2130969943, 2130969945, 2130969969
    };

    /**
     * 115 ids, offsets 0 to 114, with lower-range ids at 0 to 24. It starts with the same id as
     * attrSet19 but the two part ways at offset 1, so from there on an offset read against one
     * need not give the same id in the other.
     */
    public static final int[] attrSet20 = {
        16842948, 16842965, 16842966, 16842967, 16842968,
        16842969, 16842972, 16842996, 16842997, 16842998,
        16842999, 16843000, 16843001, 16843002, 16843039,
        16843040, 16843071, 16843072, 16843699, 16843700,
        16843701, 16843702, 16843840, 16844091, 16844092,
        2130968687, 2130968688, 2130968689, 2130968761, 2130968800,
        2130968801, 2130968802, 2130968803, 2130968804, 2130968896,
        2130968899, 2130968900, 2130969098, 2130969099, 2130969100,
        2130969101, 2130969102, 2130969103, 2130969104, 2130969105,
        2130969106, 2130969107, 2130969108, 2130969109, 2130969110,
        2130969112, 2130969113, 2130969114, 2130969115, 2130969116,
        2130969140, 2130969289, 2130969297, 2130969298, 2130969299,
        2130969300, 2130969301, 2130969302, 2130969303, 2130969304,
        2130969305, 2130969306, 2130969307, 2130969308, 2130969309,
        2130969310, 2130969311, 2130969312, 2130969313, 2130969314,
        2130969315, 2130969316, 2130969317, 2130969318, 2130969319,
        2130969320, 2130969321, 2130969322, 2130969323, 2130969324,
        2130969325, 2130969326, 2130969327, 2130969328, 2130969329,
        2130969330, 2130969331, 2130969332, 2130969333, 2130969334,
        2130969335, 2130969336, 2130969337, 2130969338, 2130969339,
        2130969340, 2130969341, 2130969342, 2130969344, 2130969345,
        2130969346, 2130969347, 2130969348, 2130969349, 2130969350,
        2130969351, 2130969352, 2130969355, 2130969356, 2130969360
    };

    public static final int[] attrSet21 = {
        2130968902, 2130969570
    };

    /**
     * 122 ids, offsets 0 to 121, with lower-range ids at 0 to 28.
     */
    public static final int[] attrSet22 = {
        16842948, 16842960, 16842972, 16842996, 16842997,
        16842999, 16843000, 16843001, 16843002, 16843039,
        16843040, 16843071, 16843072, 16843189, 16843190,
        16843551, 16843552, 16843553, 16843554, 16843555,
        16843556, 16843557, 16843558, 16843559, 16843560,
        16843701, 16843702, 16843770, 16843840, 2130968633,
        2130968636, 2130968687, 2130968688, 2130968689, 2130968761,
        2130968895, 2130968899, 2130968900, 2130968968, 2130968991,
        2130969098, 2130969099, 2130969100, 2130969101, 2130969102,
        2130969103, 2130969104, 2130969105, 2130969106, 2130969107,
        2130969108, 2130969109, 2130969110, 2130969112, 2130969113,
        2130969114, 2130969115, 2130969116, 2130969140, 2130969297,
        2130969298, 2130969299, 2130969300, 2130969301, 2130969302,
        2130969303, 2130969304, 2130969305, 2130969306, 2130969307,
        2130969308, 2130969309, 2130969310, 2130969311, 2130969312,
        2130969313, 2130969314, 2130969316, 2130969317, 2130969318,
        2130969319, 2130969320, 2130969321, 2130969322, 2130969323,
        2130969324, 2130969325, 2130969326, 2130969327, 2130969328,
        2130969329, 2130969330, 2130969331, 2130969332, 2130969333,
        2130969334, 2130969335, 2130969336, 2130969337, 2130969339,
        2130969340, 2130969341, 2130969342, 2130969344, 2130969345,
        2130969346, 2130969347, 2130969348, 2130969349, 2130969350,
        2130969351, 2130969352, 2130969355, 2130969360, 2130969506,
        2130969507, 2130969556, 2130969565, 2130969571, 2130969600,
        2130969943, 2130969945
    };

    public static final int[] attrSet23 = {
        2130969278, 2130969726
    };

    /**
     * Seven ids; offset 0 is the sizeAttrs id and offsets 1 to 3 the run 2130969292 to 2130969294.
     */
    public static final int[] attrSet24 = {
        16842931, 2130969292, 2130969293, 2130969294, 2130969343,
        2130969353, 2130969354
    };

    /**
     * Offsets 1 to 6 run 2130968945 to 2130968950, then offset 7 is 2130968952: the skipped
     * 2130968951 sits in styleableAttrs instead, at offset 9.
     */
    public static final int[] attrSet25 = {
        2130968643, 2130968945, 2130968946, 2130968947, 2130968948,
        2130968949, 2130968950, 2130968952, 2130968953, 2130968954,
        2130969452
    };

    public static final int[] attrSet26 = {
        2130968641, 2130968642, 2130968686, 2130968832, 2130968996,
        2130969137, 2130969692, 2130969868
    };

    /**
     * A single id, 2130969014, found also in styleableAttrs, textAttrs, attrSet2 and others at
     * offsets above 0; here only offset 0 exists.
     */
    public static final int[] attrSet27 = {
        2130969014
    };

    public static final int[] attrSet28 = {
        2130968823, 2130969014, 2130969056, 2130969057, 2130969150,
        2130969668, 2130969673
    };

    public static final int[] attrSet29 = {
        2130968690, 2130968691
    };

    /**
     * 17 ids, offsets 0 to 16, with one lower-range id at offset 0 and the attrSet64 pair at 13
     * and 14.
     */
    public static final int[] attrSet30 = {
        16842766, 2130968667, 2130968668, 2130968705, 2130969014,
        2130969032, 2130969072, 2130969073, 2130969150, 2130969163,
        2130969443, 2130969594, 2130969621, 2130969649, 2130969657,
        2130969668, 2130969954
    };

    /**
     * Holds only 2130968690, the first of attrSet29's two ids.
     */
    public static final int[] attrSet31 = {
        2130968690
    };

    public static final int[] attrSet32 = {
        2130969247, 2130969366
    };

    /**
     * Seven consecutive ids, so offset k holds 2130969119 + k, ending at 2130969125 for offset 6.
     */
    public static final int[] attrSet33 = {
        2130969119, 2130969120, 2130969121, 2130969122, 2130969123,
        2130969124, 2130969125
    };

    public static final int[] attrSet34 = {
        16844082, 16844083, 16844095, 16844143, 16844144,
        2130969117, 2130969128, 2130969129, 2130969130, 2130969951
    };

    public static final int[] attrSet35 = {
        16843017, 16843264, 2130969134
    };

    public static final int[] attrSet36 = {
        16842755, 16842960, 16842961
    };

    /**
     * attrSet36 without its middle id 16842960, so 16842961 is offset 2 there and offset 1 here.
     */
    public static final int[] attrSet37 = {
        16842755, 16842961
    };

    /**
     * Twelve ids, offsets 0 to 11, all from the lower range.
     */
    public static final int[] attrSet38 = {
        16843165, 16843166, 16843169, 16843170, 16843171,
        16843172, 16843265, 16843275, 16844048, 16844049,
        16844050, 16844051
    };

    public static final int[] attrSet39 = {
        16843173, 16844052
    };

    public static final int[] attrSet40 = {
        2130968631, 2130968702, 2130968724, 2130968918, 2130968939,
        2130969202, 2130969203, 2130969204, 2130969205, 2130969538,
        2130969623, 2130969624, 2130969627, 2130969971
    };

    public static final int[] attrSet41 = {
        2130969388, 2130969389, 2130969390, 2130969540, 2130969542,
        2130969543, 2130969545, 2130969547
    };

    public static final int[] attrSet42 = {
        16843551, 16843552, 16843553, 16843554, 16843555,
        16843556, 16843557, 16843558, 16843559, 16843560,
        16843770, 16843840, 2130968944, 2130969136, 2130969506,
        2130969508, 2130969941, 2130969943, 2130969945
    };

    /**
     * 21 ids, offsets 0 to 20. It matches attrSet45 id for id at offsets 0 to 15; at 16 this array
     * holds 2130969973 where attrSet45 holds 2130969972, and only this array has 2130969977, its
     * last id.
     */
    public static final int[] attrSet43 = {
        16843551, 16843554, 16843555, 16843556, 16843557,
        16843558, 16843559, 16843560, 16843770, 16843840,
        2130968944, 2130969136, 2130969506, 2130969508, 2130969943,
        2130969945, 2130969973, 2130969974, 2130969975, 2130969976,
        2130969977
    };

    public static final int[] attrSet44 = {
        2130968944, 2130968991, 2130969136, 2130969263, 2130969508,
        2130969556, 2130969559, 2130969560, 2130969561, 2130969562,
        2130969684, 2130969943
    };

    /**
     * Same length as attrSet43, with 2130969972 added and 2130969977 absent, which shifts
     * 2130969973 from offset 16 there to 17 here.
     */
    public static final int[] attrSet45 = {
        16843551, 16843554, 16843555, 16843556, 16843557,
        16843558, 16843559, 16843560, 16843770, 16843840,
        2130968944, 2130969136, 2130969506, 2130969508, 2130969943,
        2130969945, 2130969972, 2130969973, 2130969974, 2130969975,
        2130969976
    };

    /**
     * 13 ids; the last three, 2130969966 to 2130969968, are consecutive.
     */
    public static final int[] attrSet46 = {
        2130969136, 2130969508, 2130969509, 2130969510, 2130969528,
        2130969530, 2130969531, 2130969948, 2130969949, 2130969950,
        2130969966, 2130969967, 2130969968
    };

    /**
     * 76 ids, offsets 0 to 75; offsets 0 to 8 are the lower-range ids.
     */
    public static final int[] attrSet47 = {
        16842948, 16842996, 16842997, 16842999, 16843000,
        16843001, 16843002, 16843701, 16843702, 2130968687,
        2130968688, 2130968689, 2130968761, 2130968899, 2130968900,
        2130969140, 2130969297, 2130969298, 2130969299, 2130969300,
        2130969301, 2130969302, 2130969303, 2130969304, 2130969305,
        2130969306, 2130969307, 2130969308, 2130969309, 2130969310,
        2130969311, 2130969312, 2130969313, 2130969314, 2130969315,
        2130969316, 2130969317, 2130969318, 2130969319, 2130969320,
        2130969321, 2130969322, 2130969323, 2130969324, 2130969325,
        2130969326, 2130969327, 2130969328, 2130969329, 2130969330,
        2130969332, 2130969333, 2130969334, 2130969335, 2130969336,
        2130969337, 2130969338, 2130969339, 2130969340, 2130969341,
        2130969342, 2130969344, 2130969345, 2130969346, 2130969347,
        2130969348, 2130969349, 2130969350, 2130969351, 2130969352,
        2130969355, 2130969360, 2130969442, 2130969447, 2130969454,
        2130969458
    };

    public static final int[] attrSet48 = {
        16842927, 16842948, 16843046, 16843047, 16843048,
        2130968979, 2130968984, 2130969448, 2130969666
    };

    public static final int[] attrSet49 = {
        16842931, 16842996, 16842997, 16843137
    };

    public static final int[] attrSet50 = {
        2130969206, 2130969210, 2130969937
    };

    public static final int[] attrSet51 = {
        16843436, 16843437
    };

    public static final int[] attrSet52 = {
        2130968660, 2130968661, 2130968662, 2130968663, 2130968667
    };

    /**
     * Six consecutive ids, offset k holding 2130969391 + k.
     */
    public static final int[] attrSet53 = {
        2130969391, 2130969392, 2130969393, 2130969394, 2130969395,
        2130969396
    };

    public static final int[] attrSet54 = {
        16843296, 16843916, 2130969004, 2130969676, 2130969677,
        2130969678, 2130969679
    };

    /**
     * 22 ids. Offsets 0, 6 and 7 hold the three ids of attrSet121, and offsets 1 to 4 the four
     * lower-range ids that open attrSet58.
     */
    public static final int[] attrSet55 = {
        16842964, 16843191, 16843192, 16843193, 16843194,
        16843237, 2130968667, 2130968668, 2130968927, 2130969014,
        2130969164, 2130969173, 2130969177, 2130969187, 2130969193,
        2130969194, 2130969621, 2130969649, 2130969657, 2130969730,
        2130969733, 2130969913
    };

    public static final int[] attrSet56 = {
        16842766, 2130968767, 2130969644, 2130969683
    };

    /**
     * Offsets 8 to 10 hold 2130969989 to 2130969991; the last is the largest id in any array of
     * this class.
     */
    public static final int[] attrSet57 = {
        16843277, 2130968667, 2130968955, 2130968956, 2130968957,
        2130968958, 2130969523, 2130969605, 2130969989, 2130969990,
        2130969991
    };

    public static final int[] attrSet58 = {
        16843191, 16843192, 16843193, 16843194, 2130969228,
        2130969240, 2130969241, 2130969248, 2130969249, 2130969254
    };

    public static final int[] attrSet59 = {
        16843237, 2130968744, 2130968769, 2130968771, 2130968772,
        2130968773, 2130968774, 2130969621, 2130969649, 2130969657,
        2130969719, 2130969730, 2130969733
    };

    /**
     * Eleven ids; it holds both ids of attrSet63 at offsets 5 and 10, and the single id of
     * attrSet108 at 10.
     */
    public static final int[] attrSet60 = {
        16843015, 2130968730, 2130968732, 2130968734, 2130968735,
        2130968739, 2130968760, 2130968776, 2130969035, 2130969042,
        2130969957
    };

    public static final int[] attrSet61 = {
        2130969720, 2130969721
    };

    public static final int[] attrSet62 = {
        2130968980, 2130968982, 2130968983, 2130968985, 2130969287
    };

    public static final int[] attrSet63 = {
        2130968739, 2130969957
    };

    /**
     * Just the two ids 2130969649 and 2130969657, which appear together in many other arrays at
     * differing offsets, such as 3 and 4 in attrSet3.
     */
    public static final int[] attrSet64 = {
        2130969649, 2130969657
    };

    public static final int[] attrSet65 = {
        2130969874, 2130969875, 2130969876, 2130969877, 2130969932,
        2130969933, 2130969934
    };

    public static final int[] attrSet66 = {
        16843958, 16844159, 2130969365
    };

    /**
     * Shares offsets 1 and 2 with attrSet66 and differs from it only at offset 0.
     */
    public static final int[] attrSet67 = {
        16842804, 16844159, 2130969365
    };

    public static final int[] attrSet68 = {
        2130968667, 2130968810, 2130969271
    };

    public static final int[] attrSet69 = {
        2130969384, 2130969386, 2130969516, 2130969741, 2130969899
    };

    public static final int[] attrSet70 = {
        16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };

    /**
     * 23 ids, offsets 0 to 22; offsets 0 to 12 are lower-range.
     */
    public static final int[] attrSet71 = {
        16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231,
        16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968591,
        2130968611, 2130968613, 2130968630, 2130968903, 2130969193, 2130969194,
        2130969525, 2130969664, 2130969921
    };

    public static final int[] attrSet72 = {
        16842926, 16843052, 16843053, 16843054, 16843055,
        16843056, 16843057, 2130969593, 2130969734
    };

    /**
     * Six consecutive ids, 2130969459 + k at offset k.
     */
    public static final int[] attrSet73 = {
        2130969459, 2130969460, 2130969461, 2130969462, 2130969463,
        2130969464
    };

    public static final int[] attrSet74 = {
        2130968633, 2130968636, 2130968991, 2130969505, 2130969507,
        2130969556, 2130969598, 2130969599, 2130969600, 2130969943
    };

    public static final int[] attrSet75 = {
        2130969529, 2130969532
    };

    public static final int[] attrSet76 = {
        2130968639, 2130968941, 2130969289, 2130969466, 2130969506,
        2130969669
    };

    public static final int[] attrSet77 = {
        2130968959, 2130969290
    };

    public static final int[] attrSet78 = {
        2130969792, 2130969793, 2130969794
    };

    public static final int[] attrSet79 = {
        16843093, 16843097, 16843173, 2130969387, 2130969649
    };

    public static final int[] attrSet80 = {
        2130968614, 2130968667, 2130969014, 2130969226, 2130969227,
        2130969232, 2130969233, 2130969237, 2130969238, 2130969239,
        2130969251, 2130969252, 2130969253, 2130969254, 2130969284,
        2130969449
    };

    public static final int[] attrSet81 = {
        2130969143, 2130969235, 2130969451, 2130969540, 2130969545,
        2130969547, 2130969649, 2130969657
    };

    /**
     * 36 ids, offsets 0 to 35, opening with the sizeAttrs id; the attrSet64 pair sits at offsets
     * 29 and 30.
     */
    public static final int[] attrSet82 = {
        16842931, 16842964, 16842973, 16843039, 2130968708,
        2130968982, 2130968983, 2130969002, 2130969014, 2130969143,
        2130969227, 2130969229, 2130969231, 2130969232, 2130969233,
        2130969234, 2130969239, 2130969240, 2130969241, 2130969242,
        2130969243, 2130969244, 2130969245, 2130969246, 2130969250,
        2130969252, 2130969254, 2130969255, 2130969449, 2130969649,
        2130969657, 2130969735, 2130969736, 2130969737, 2130969738,
        2130969922
    };

    public static final int[] attrSet83 = {
        2130968807, 2130969791
    };

    /**
     * 19 ids; offsets 11 to 15 hold the run 2130969700 to 2130969704.
     */
    public static final int[] attrSet84 = {
        2130968645, 2130968988, 2130968989, 2130968990, 2130969364,
        2130969438, 2130969446, 2130969511, 2130969521, 2130969534,
        2130969622, 2130969700, 2130969701, 2130969702, 2130969703,
        2130969704, 2130969923, 2130969924, 2130969926
    };

    public static final int[] attrSet85 = {
        16843126, 16843465, 2130969537
    };

    /**
     * One id, so only offset 0 can be read; the same holds for the other single-id arrays such as
     * attrSet88, attrSet92 and attrSet93.
     */
    public static final int[] attrSet86 = {
        2130969716
    };

    public static final int[] attrSet87 = {
        16842972, 16843551, 2130969331, 2130969506, 2130969969
    };

    /**
     * 2130969419 also appears in attrSet14, at offset 1.
     */
    public static final int[] attrSet88 = {
        2130969419
    };

    public static final int[] attrSet89 = {
        2130969456, 2130969959
    };

    public static final int[] attrSet90 = {
        2130969539, 2130969546
    };

    public static final int[] attrSet91 = {
        16842948, 16842987, 16842993, 2130969074, 2130969075,
        2130969076, 2130969077, 2130969078, 2130969291, 2130969620,
        2130969690, 2130969707
    };

    public static final int[] attrSet92 = {
        2130969217
    };

    public static final int[] attrSet93 = {
        2130968697
    };

    public static final int[] attrSet94 = {
        16842804, 16843087, 16843088, 2130968667, 2130968960,
        2130968962, 2130969014, 2130969133, 2130969151, 2130969516,
        2130969730, 2130969733, 2130969897
    };

    /**
     * 29 ids, offsets 0 to 28; offsets 0 to 6 are lower-range.
     */
    public static final int[] attrSet95 = {
        16842804, 16842970, 16843039, 16843087, 16843088,
        16843296, 16843364, 2130968634, 2130968635, 2130968647,
        2130968654, 2130968667, 2130968812, 2130968893, 2130968961,
        2130969139, 2130969143, 2130969151, 2130969197, 2130969288,
        2130969601, 2130969602, 2130969632, 2130969633, 2130969634,
        2130969739, 2130969748, 2130969955, 2130969970
    };

    /**
     * Ten ids with one gap: offsets 0 to 4 hold 2130968922 + k and offsets 5 to 9 hold 2130968923
     * + k, because 2130968927 is not here (it sits in attrSet55 at offset 8). Offset 5 therefore
     * gives 2130968928.
     */
    public static final int[] attrSet96 = {
        2130968922, 2130968923, 2130968924, 2130968925, 2130968926,
        2130968928, 2130968929, 2130968930, 2130968931, 2130968932
    };

    public static final int[] attrSet97 = {
        2130968910, 2130968911, 2130968912, 2130968913, 2130968914,
        2130968915, 2130968916, 2130969649, 2130969657, 2130969730,
        2130969733
    };

    public static final int[] attrSet98 = {
        16843039, 16843040, 16843840, 2130968667, 2130968692,
        2130968921, 2130969649, 2130969657
    };

    /**
     * 30 ids, offsets 0 to 29, five from the lower range.
     */
    public static final int[] attrSet99 = {
        16842766, 16842788, 16843078, 16843486, 16843487,
        2130969141, 2130969142, 2130969280, 2130969282, 2130969457,
        2130969869, 2130969872, 2130969873, 2130969878, 2130969879,
        2130969880, 2130969884, 2130969885, 2130969886, 2130969887,
        2130969888, 2130969892, 2130969893, 2130969894, 2130969928,
        2130969929, 2130969930, 2130969935, 2130969936, 2130969937
    };

    /**
     * Three consecutive ids, 2130969686 + k at offset k.
     */
    public static final int[] attrSet100 = {
        2130969686, 2130969687, 2130969688
    };

    public static final int[] attrSet101 = {
        16843039, 2130968612, 2130968637, 2130968664, 2130968667,
        2130968668, 2130969014, 2130969439, 2130969649, 2130969657
    };

    public static final int[] attrSet102 = {
        16842930, 16843126, 16843131, 16843362, 2130969577
    };

    public static final int[] attrSet103 = {
        16842960, 2130968901
    };

    /**
     * Same ids, order and length as gradientAttrs, yet a separate array object.
     */
    public static final int[] attrSet104 = {
        16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };

    public static final int[] attrSet105 = {
        16843161
    };

    public static final int[] attrSet106 = {
        2130968963
    };

    public static final int[] attrSet107 = {
        16843044, 16843045, 16843074, 2130969671, 2130969699,
        2130969753, 2130969754, 2130969758, 2130969881, 2130969882,
        2130969883, 2130969927, 2130969939, 2130969940
    };

    public static final int[] attrSet108 = {
        2130969957
    };

    public static final int[] attrSet109 = {
        16842754, 16842994, 16843087
    };

    /**
     * 27 ids. Offsets 0 to 21 run unbroken, so offset k holds 2130969762 + k up to 2130969783;
     * offset 22 then holds 2130969785, not 2130969784, and the sum stops matching.
     */
    public static final int[] attrSet110 = {
        2130969762, 2130969763, 2130969764, 2130969765, 2130969766,
        2130969767, 2130969768, 2130969769, 2130969770, 2130969771,
        2130969772, 2130969773, 2130969774, 2130969775, 2130969776,
        2130969777, 2130969778, 2130969779, 2130969780, 2130969781,
        2130969782, 2130969783, 2130969785, 2130969786, 2130969788,
        2130969789, 2130969790
    };

    /**
     * 16 ids, offsets 0 to 15; the first 12 come from the lower range.
     */
    public static final int[] attrSet111 = {
        16842901, 16842902, 16842903, 16842904, 16842906,
        16842907, 16843105, 16843106, 16843107, 16843108,
        16843692, 16844165, 2130969118, 2130969129, 2130969796,
        2130969854
    };

    public static final int[] attrSet112 = {
        2130969849
    };

    /**
     * 74 ids, offsets 0 to 73; offsets 0 to 6 are lower-range.
     */
    public static final int[] attrSet113 = {
        16842766, 16842906, 16843039, 16843071, 16843088,
        16843095, 16843098, 2130968713, 2130968714, 2130968715,
        2130968716, 2130968717, 2130968718, 2130968719, 2130968720,
        2130968721, 2130968722, 2130968723, 2130968933, 2130968934,
        2130968935, 2130968936, 2130968937, 2130968938, 2130968942,
        2130968943, 2130969022, 2130969023, 2130969024, 2130969025,
        2130969026, 2130969027, 2130969028, 2130969029, 2130969036,
        2130969037, 2130969038, 2130969039, 2130969040, 2130969041,
        2130969043, 2130969044, 2130969047, 2130969145, 2130969146,
        2130969147, 2130969148, 2130969154, 2130969155, 2130969156,
        2130969157, 2130969551, 2130969552, 2130969553, 2130969554,
        2130969555, 2130969567, 2130969568, 2130969569, 2130969590,
        2130969591, 2130969592, 2130969649, 2130969657, 2130969709,
        2130969710, 2130969711, 2130969712, 2130969713, 2130969714,
        2130969715, 2130969745, 2130969746, 2130969747
    };

    public static final int[] attrSet114 = {
        16842804, 2130969030, 2130969031
    };

    /**
     * 30 ids. Offsets 5 to 10 hold 2130968904 to 2130968909, the same run styleableAttrs holds at
     * offsets 3 to 8.
     */
    public static final int[] attrSet115 = {
        16842927, 16843072, 2130968731, 2130968821, 2130968822,
        2130968904, 2130968905, 2130968906, 2130968907, 2130968908,
        2130968909, 2130969383, 2130969385, 2130969440, 2130969449,
        2130969514, 2130969515, 2130969577, 2130969740, 2130969742,
        2130969743, 2130969898, 2130969902, 2130969903, 2130969904,
        2130969905, 2130969906, 2130969907, 2130969909, 2130969910
    };

    public static final int[] attrSet116 = {
        16842804, 16842904, 16842965, 16842998, 16843071,
        16843072, 16843087, 2130968667, 2130969667
    };

    /**
     * Twelve ids; all but the last, 2130969941 at offset 11, are from the lower range.
     */
    public static final int[] attrSet117 = {
        16843552, 16843553, 16843554, 16843555, 16843556,
        16843557, 16843558, 16843559, 16843560, 16843770,
        16843840, 2130969941
    };

    public static final int[] attrSet118 = {
        16842960, 2130968653, 2130968897, 2130968898, 2130969008,
        2130969290, 2130969503, 2130969556, 2130969708, 2130969942,
        2130969944
    };

    public static final int[] attrSet119 = {
        2130968901, 2130969615, 2130969616, 2130969617, 2130969618
    };

    public static final int[] attrSet120 = {
        16842752, 16842970, 2130969541, 2130969544, 2130969866
    };

    /**
     * Its three ids also appear in attrSet55, at offsets 0, 6 and 7 there.
     */
    public static final int[] attrSet121 = {
        16842964, 2130968667, 2130968668
    };

    /**
     * A single id, 16842948, which is also offset 0 of attrSet19, attrSet20, attrSet22, attrSet47
     * and attrSet91, and offset 1 of attrSet48.
     */
    public static final int[] attrSet122 = {
        16842948
    };

    /**
     * Three lower-range ids; 16842994 at offset 1 is the id dialogAttrs holds at offset 0.
     */
    public static final int[] attrSet123 = {
        16842960, 16842994, 16842995
    };
}
