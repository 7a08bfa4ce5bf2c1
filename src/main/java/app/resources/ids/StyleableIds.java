/*
 * Holds fixed attribute id arrays and int slot indices into them, as public constants with no
 * behavior of their own. A lookup pairs an array with an index constant that carries the same
 * first id and length, and reads one id from that slot. The same id often sits in several arrays
 * at different slots, and several arrays start with the same id. An index is therefore only
 * meaningful against the array whose full name it carries.
 */
package app.resources.ids;

// Attribute id arrays are named after their first attribute id and their length;
// the int constants are slot indices into the array of the same name.
public final class StyleableIds {

	/**
	 * Twenty-nine ids in ascending order; slots 4, 5, 6, 8, 11, 16, 18, 19, 21, 23 and 24 have no
	 * index constant in this class.
	 */
	public static final int[] attrs_7f040034_29 = { 0x7f040034, 0x7f04003b, 0x7f04003c, 0x7f0400b5, 0x7f0400b6,
		0x7f0400b7, 0x7f0400b8, 0x7f0400b9, 0x7f0400ba, 0x7f0400d4, 0x7f0400dd,
		0x7f0400de, 0x7f0400f2, 0x7f04012f, 0x7f040135, 0x7f04013b, 0x7f04013c, 0x7f04013e, 0x7f04014a,
		0x7f040157, 0x7f04018a, 0x7f0401aa, 0x7f0401bf, 0x7f0401c3, 0x7f0401c4, 0x7f040218, 0x7f04021b,
		0x7f040263, 0x7f04026d };
	/**
	 * Indexes the six-entry attrs_7f040034_6, where slot 2 is 0x7f040097, whereas
	 * attr_7f040034_29_2 reads 0x7f04003c from attrs_7f040034_29, so the length in the name
	 * decides which id comes back.
	 */
	public static final int attr_7f040034_6_2 = 2;
	/**
	 * Every index constant's value equals the last number in its name and stays below the length
	 * written before it; slot 0 here reads 0x7f040034.
	 */
	public static final int attr_7f040034_29_0 = 0;
	public static final int attr_7f040034_29_1 = 1;
	public static final int attr_7f040034_6_3 = 3;
	public static final int attr_7f040034_6_4 = 4;
	public static final int attr_7f040034_6_5 = 5;
	public static final int attr_7f040034_29_2 = 2;
	public static final int attr_7f040034_29_3 = 3;
	/**
	 * Slot 7 of attrs_7f040034_29 reads 0x7f0400b9, one of the run 0x7f0400b5 to 0x7f0400ba that
	 * fills slots 3 to 8.
	 */
	public static final int attr_7f040034_29_7 = 7;
	public static final int attr_7f040034_29_9 = 9;
	public static final int attr_7f040034_29_10 = 10;
	public static final int attr_7f040034_29_12 = 12;
	public static final int attr_7f040034_29_13 = 13;
	public static final int attr_7f040034_29_14 = 14;
	public static final int attr_7f040034_29_15 = 15;
	public static final int attr_7f040034_29_17 = 17;
	public static final int attr_7f040034_29_20 = 20;
	public static final int attr_7f040034_29_22 = 22;
	public static final int attr_7f040034_29_25 = 25;
	public static final int attr_7f040034_29_26 = 26;
	public static final int attr_7f040034_29_27 = 27;
	/**
	 * Slot 28 is the last of the 29 and reads 0x7f04026d, which is also the last id of
	 * attrs_7f040034_6, at slot 5 there.
	 */
	public static final int attr_7f040034_29_28 = 28;
	/**
	 * Indexes the one-element attrs_010100b3_1; the same id is slot 0 of attrs_010100b3_4 as well,
	 * reached there through attr_010100b3_4_0.
	 */
	public static final int attr_010100b3_1_0 = 0;
	public static final int attr_0101013f_1_0 = 0;
	public static final int attr_7f040034_6_0 = 0;
	/**
	 * Together with the seven constants after it, gives attrs_010100f2_8 a constant for all eight
	 * slots.
	 */
	public static final int attr_010100f2_8_0 = 0;
	public static final int attr_010100f2_8_1 = 1;
	public static final int attr_010100f2_8_2 = 2;
	public static final int attr_010100f2_8_3 = 3;
	public static final int attr_010100f2_8_4 = 4;
	public static final int attr_010100f2_8_5 = 5;
	public static final int attr_010100f2_8_6 = 6;
	public static final int attr_010100f2_8_7 = 7;
	/**
	 * attrs_01010119_4 has no constant for slot 0; this one reads 0x7f040204.
	 */
	public static final int attr_01010119_4_1 = 1;
	public static final int attr_01010119_4_2 = 2;
	public static final int attr_01010119_4_3 = 3;
	/**
	 * With the next three lines, covers all four slots of attrs_01010142_4.
	 */
	public static final int attr_01010142_4_0 = 0;
	public static final int attr_01010142_4_1 = 1;
	public static final int attr_01010142_4_2 = 2;
	public static final int attr_01010142_4_3 = 3;
	/**
	 * Only 14 of the 125 slots of attrs_01010057_125 get a constant: 0, 1, 84 and 114 to 124. Slot
	 * 1 reads 0x010100ae, which is also the first id of attrs_010100ae_9.
	 */
	public static final int attr_01010057_125_0 = 0;
	/**
	 * Constants for attrs_01010002_23 cover every slot from 0 to 22, declared between constants of
	 * other arrays; only each value matters, not where it is declared.
	 */
	public static final int attr_01010002_23_1 = 1;
	public static final int attr_01010057_125_1 = 1;
	public static final int attr_01010002_23_2 = 2;
	public static final int attr_010100b2_5_0 = 0;
	public static final int attr_01010000_5_0 = 0;
	/**
	 * Slots 81 to 84 of attrs_01010057_125 hold 0x7f040187, 0x7f040188, 0x7f040189 and 0x7f0401b5,
	 * so this index reads 0x7f0401b5.
	 */
	public static final int attr_01010057_125_84 = 84;
	public static final int attr_01010002_23_3 = 3;
	public static final int attr_010100b2_5_1 = 1;
	/**
	 * attrs_01010000_5 has no constants for slots 1 to 3; slot 4, its last, reads 0x7f040258.
	 */
	public static final int attr_01010000_5_4 = 4;
	/**
	 * Slot 114 reads 0x7f04027a; from here the constants run over every slot up to 124, the end of
	 * the array.
	 */
	public static final int attr_01010057_125_114 = 114;
	public static final int attr_01010002_23_4 = 4;
	public static final int attr_010100b2_5_2 = 2;
	public static final int attr_01010057_125_115 = 115;
	public static final int attr_01010002_23_5 = 5;
	public static final int attr_010100b2_5_3 = 3;
	/**
	 * With the two constants for slots 1 and 2 below, spans the whole of attrs_010100d4_3.
	 */
	public static final int attr_010100d4_3_0 = 0;
	public static final int attr_01010057_125_116 = 116;
	public static final int attr_01010002_23_6 = 6;
	public static final int attr_010100b2_5_4 = 4;
	public static final int attr_010100d4_3_1 = 1;
	public static final int attr_01010057_125_117 = 117;
	public static final int attr_01010002_23_7 = 7;
	public static final int attr_010100d4_3_2 = 2;
	public static final int attr_01010057_125_118 = 118;
	public static final int attr_01010002_23_8 = 8;
	public static final int attr_01010057_125_119 = 119;
	public static final int attr_01010002_23_9 = 9;
	/**
	 * Indexes attrs_010100d0_3, not the two-entry attrs_010100d0_2 that starts with the same id:
	 * slot 1 here is 0x010100f2, but slot 1 there is 0x01010199.
	 */
	public static final int attr_010100d0_3_0 = 0;
	public static final int attr_01010057_125_120 = 120;
	public static final int attr_01010002_23_10 = 10;
	public static final int attr_010100d0_3_1 = 1;
	public static final int attr_01010057_125_121 = 121;
	public static final int attr_01010002_23_11 = 11;
	/**
	 * attrs_01010095_16 gets constants for slots 0 to 5 and 10 to 15.
	 */
	public static final int attr_01010095_16_0 = 0;
	public static final int attr_010100d0_3_2 = 2;
	public static final int attr_01010057_125_122 = 122;
	public static final int attr_01010002_23_12 = 12;
	public static final int attr_01010095_16_1 = 1;
	public static final int attr_01010057_125_123 = 123;
	public static final int attr_01010002_23_13 = 13;
	public static final int attr_01010095_16_2 = 2;
	/**
	 * Slot 124 is the last of attrs_01010057_125 and reads 0x7f040285; any index of 125 or more
	 * falls outside that array.
	 */
	public static final int attr_01010057_125_124 = 124;
	public static final int attr_01010002_23_14 = 14;
	public static final int attr_01010095_16_3 = 3;
	public static final int attr_01010002_23_15 = 15;
	public static final int attr_01010095_16_4 = 4;
	/**
	 * Only slot of the one-element attrs_7f040027_1.
	 */
	public static final int attr_7f040027_1_0 = 0;
	public static final int attr_01010002_23_16 = 16;
	public static final int attr_01010095_16_5 = 5;
	public static final int attr_01010002_23_17 = 17;
	/**
	 * Slots 6 to 9 have no constant; slot 10 of attrs_01010095_16 reads 0x010103ac.
	 */
	public static final int attr_01010095_16_10 = 10;
	public static final int attr_01010002_23_18 = 18;
	public static final int attr_01010095_16_11 = 11;
	/**
	 * With the three constants for slots 1 to 3 below, covers all of attrs_01010107_4.
	 */
	public static final int attr_01010107_4_0 = 0;
	public static final int attr_01010002_23_19 = 19;
	public static final int attr_01010095_16_12 = 12;
	public static final int attr_01010107_4_1 = 1;
	public static final int attr_01010002_23_20 = 20;
	public static final int attr_01010095_16_13 = 13;
	public static final int attr_01010107_4_2 = 2;
	public static final int attr_01010002_23_21 = 21;
	public static final int attr_01010095_16_14 = 14;
	public static final int attr_01010107_4_3 = 3;
	public static final int attr_01010002_23_22 = 22;
	public static final int attr_01010095_16_15 = 15;
	/**
	 * attrs_010100ae_9 has constants only for slots 1, 5, 7 and 8; slot 1 reads 0x0101012c and
	 * slot 8 reads 0x7f040216.
	 */
	public static final int attr_010100ae_9_1 = 1;
	/**
	 * attrs_010100af_30 gets a constant for every slot except slot 1.
	 */
	public static final int attr_010100af_30_0 = 0;
	public static final int attr_010100ae_9_5 = 5;
	public static final int attr_010100af_30_2 = 2;
	public static final int attr_010100ae_9_7 = 7;
	public static final int attr_010100af_30_3 = 3;
	public static final int attr_010100ae_9_8 = 8;
	public static final int attr_010100af_30_4 = 4;
	/**
	 * Indexes the seven-entry attrs_01010034_7, where slot 1 reads 0x0101016d, while
	 * attr_01010034_21_1 reads 0x7f04002f from the 21-entry array that starts with the same id.
	 */
	public static final int attr_01010034_7_0 = 0;
	public static final int attr_010100af_30_5 = 5;
	public static final int attr_01010034_7_1 = 1;
	/**
	 * Begins a full set of constants, slots 0 to 8, for the nine-entry attrs_010100af_9, separate
	 * from the 30-entry array that also starts with 0x010100af.
	 */
	public static final int attr_010100af_9_0 = 0;
	/**
	 * attrs_01010176_3 gets constants for slots 0 and 2 only; slot 2 reads 0x7f0401b0.
	 */
	public static final int attr_01010176_3_0 = 0;
	public static final int attr_010100af_30_6 = 6;
	public static final int attr_01010034_7_2 = 2;
	public static final int attr_010100af_9_1 = 1;
	public static final int attr_01010176_3_2 = 2;
	public static final int attr_010100af_30_7 = 7;
	public static final int attr_01010034_7_3 = 3;
	public static final int attr_010100af_9_2 = 2;
	public static final int attr_010100af_30_8 = 8;
	public static final int attr_01010034_7_4 = 4;
	public static final int attr_010100af_9_3 = 3;
	public static final int attr_010100af_30_9 = 9;
	public static final int attr_01010034_7_5 = 5;
	public static final int attr_010100af_9_4 = 4;
	/**
	 * With the constant for slot 1, covers both slots of attrs_7f0401b1_2.
	 */
	public static final int attr_7f0401b1_2_0 = 0;
	public static final int attr_010100af_30_10 = 10;
	public static final int attr_01010034_7_6 = 6;
	public static final int attr_010100af_9_5 = 5;
	public static final int attr_7f0401b1_2_1 = 1;
	public static final int attr_010100af_30_11 = 11;
	public static final int attr_010100af_9_6 = 6;
	public static final int attr_010100af_30_12 = 12;
	/**
	 * attrs_01010034_21 has constants for slots 1 to 14, 17 and 18, and none for slot 0.
	 */
	public static final int attr_01010034_21_1 = 1;
	public static final int attr_010100af_9_7 = 7;
	/**
	 * attrs_010100da_17 gets a constant for each of its slots, 0 to 16.
	 */
	public static final int attr_010100da_17_0 = 0;
	public static final int attr_010100af_30_13 = 13;
	public static final int attr_01010034_21_2 = 2;
	public static final int attr_010100af_9_8 = 8;
	public static final int attr_010100da_17_1 = 1;
	public static final int attr_010100af_30_14 = 14;
	public static final int attr_01010034_21_3 = 3;
	public static final int attr_010100da_17_2 = 2;
	public static final int attr_010100af_30_15 = 15;
	public static final int attr_01010034_21_4 = 4;
	public static final int attr_010100b3_4_0 = 0;
	public static final int attr_010100da_17_3 = 3;
	public static final int attr_010100af_30_16 = 16;
	public static final int attr_01010034_21_5 = 5;
	/**
	 * Slot 3 is the last of attrs_010100b3_4 and reads 0x01010181.
	 */
	public static final int attr_010100b3_4_3 = 3;
	public static final int attr_010100da_17_4 = 4;
	public static final int attr_010100af_30_17 = 17;
	public static final int attr_01010034_21_6 = 6;
	public static final int attr_010100da_17_5 = 5;
	public static final int attr_010100af_30_18 = 18;
	public static final int attr_01010034_21_7 = 7;
	/**
	 * With the slot 1 constant, covers both slots of attrs_010102ac_2.
	 */
	public static final int attr_010102ac_2_0 = 0;
	public static final int attr_010100da_17_6 = 6;
	public static final int attr_010100af_30_19 = 19;
	public static final int attr_01010034_21_8 = 8;
	public static final int attr_010102ac_2_1 = 1;
	public static final int attr_010100da_17_7 = 7;
	public static final int attr_010100af_30_20 = 20;
	public static final int attr_01010034_21_9 = 9;
	public static final int attr_010100da_17_8 = 8;
	public static final int attr_010100af_30_21 = 21;
	public static final int attr_01010034_21_10 = 10;
	/**
	 * attrs_0101000e_6 gets constants for all six slots; slot 1 reads 0x010100d0, the same id that
	 * attr_01010002_23_2 reaches in attrs_01010002_23.
	 */
	public static final int attr_0101000e_6_0 = 0;
	public static final int attr_010100da_17_9 = 9;
	public static final int attr_010100af_30_22 = 22;
	public static final int attr_01010034_21_11 = 11;
	public static final int attr_0101000e_6_1 = 1;
	public static final int attr_010100da_17_10 = 10;
	public static final int attr_010100af_30_23 = 23;
	public static final int attr_01010034_21_12 = 12;
	public static final int attr_0101000e_6_2 = 2;
	public static final int attr_010100da_17_11 = 11;
	public static final int attr_010100af_30_24 = 24;
	public static final int attr_01010034_21_13 = 13;
	public static final int attr_0101000e_6_3 = 3;
	public static final int attr_010100da_17_12 = 12;
	public static final int attr_010100af_30_25 = 25;
	public static final int attr_01010034_21_14 = 14;
	public static final int attr_0101000e_6_4 = 4;
	public static final int attr_010100da_17_13 = 13;
	public static final int attr_010100af_30_26 = 26;
	/**
	 * Slots 15 and 16 have no constant; slot 17 reads 0x7f04016a.
	 */
	public static final int attr_01010034_21_17 = 17;
	public static final int attr_0101000e_6_5 = 5;
	public static final int attr_010100da_17_14 = 14;
	public static final int attr_010100af_30_27 = 27;
	public static final int attr_01010034_21_18 = 18;
	public static final int attr_010100da_17_15 = 15;
	public static final int attr_010100af_30_28 = 28;
	/**
	 * Slot 0 of attrs_01010002_23, reading 0x01010002, which completes the run of constants for
	 * that array.
	 */
	public static final int attr_01010002_23_0 = 0;
	public static final int attr_010100da_17_16 = 16;
	/**
	 * Slot 29 is the last of attrs_010100af_30 and reads 0x7f04026c.
	 */
	public static final int attr_010100af_30_29 = 29;
	public static final int[] attrs_010100b3_1 = { 0x010100b3 };

	/**
	 * One-element array, read only through attr_0101013f_1_0.
	 */
	public static final int[] attrs_0101013f_1 = { 0x0101013f };
	/**
	 * Zero-length array with no valid slot, so even index 0 throws ArrayIndexOutOfBoundsException;
	 * no index constant pairs with it.
	 */
	public static final int[] attrs_empty = {};
	/**
	 * Shares five ids with attrs_7f040034_29 but at other slots: 0x7f04012f is slot 3 here and
	 * slot 13 there.
	 */
	public static final int[] attrs_7f040034_6 = { 0x7f040034, 0x7f04003b, 0x7f040097, 0x7f04012f, 0x7f04021b,
		0x7f04026d };
	/**
	 * No index constant in this class names a slot of this array.
	 */
	public static final int[] attrs_7f040104_2 = { 0x7f040104, 0x7f04014b };
	/**
	 * 0x010100f2 also appears as slot 1 of attrs_010100d0_3.
	 */
	public static final int[] attrs_010100f2_8 = { 0x010100f2, 0x7f040064, 0x7f040065, 0x7f04017f,
		0x7f040180, 0x7f0401a7, 0x7f0401f8, 0x7f0401fa };
	/**
	 * Same six ids, in the same order, as attrs_0101011c_6_copy.
	 */
	public static final int[] attrs_0101011c_6 = { 0x0101011c, 0x01010194, 0x01010195,
		0x01010196, 0x0101030c, 0x0101030d };
	/**
	 * 0x010100d0 is slot 0 here and in attrs_010100d0_3, slot 1 of attrs_0101000e_6 and slot 2 of
	 * attrs_01010002_23.
	 */
	public static final int[] attrs_010100d0_2 = { 0x010100d0, 0x01010199 };
	/**
	 * 0x01010199 also makes up attrs_01010199_1 on its own and is slot 1 of attrs_010100d0_2.
	 */
	public static final int[] attrs_01010199_4 = { 0x01010199, 0x01010449, 0x0101044a,
		0x0101044b };
	public static final int[] attrs_01010119_4 = { 0x01010119, 0x7f040204, 0x7f040261, 0x7f040262 };
	public static final int[] attrs_01010142_4 = { 0x01010142, 0x7f04025e, 0x7f04025f, 0x7f040260 };
	public static final int[] attrs_01010034_7 = { 0x01010034, 0x0101016d, 0x0101016e,
		0x0101016f, 0x01010170, 0x01010392, 0x01010393 };
	/**
	 * Shares 0x7f04011f, 0x7f040128, 0x7f04023b and 0x7f04025b with attrs_01010095_16 at slots 15,
	 * 16, 19 and 20 here against 12 to 15 there.
	 */
	public static final int[] attrs_01010034_21 = { 0x01010034, 0x7f04002f, 0x7f040030, 0x7f040031, 0x7f040032,
		0x7f040033, 0x7f0400e3, 0x7f0400e4, 0x7f0400e5, 0x7f0400e6, 0x7f0400e8, 0x7f0400e9,
		0x7f0400ea, 0x7f0400eb, 0x7f04011c, 0x7f04011f, 0x7f040128, 0x7f04016a, 0x7f040179,
		0x7f04023b, 0x7f040256 };
	/**
	 * The 125 entries run from slot 0 to slot 124, with the constants above reaching only 14 of
	 * them.
	 */
	public static final int[] attrs_01010057_125 = { 0x01010057, 0x010100ae, 0x7f040000,
		0x7f040001, 0x7f040002, 0x7f040003, 0x7f040004, 0x7f040005, 0x7f040006, 0x7f040007,
		0x7f040008, 0x7f040009, 0x7f04000a, 0x7f04000b, 0x7f04000c, 0x7f04000e, 0x7f04000f, 0x7f040010,
		0x7f040011, 0x7f040012, 0x7f040013, 0x7f040014, 0x7f040015, 0x7f040016, 0x7f040017, 0x7f040018,
		0x7f040019, 0x7f04001a, 0x7f04001b, 0x7f04001c, 0x7f04001d, 0x7f04001e, 0x7f040022,
		0x7f040023, 0x7f040024, 0x7f040025, 0x7f040026, 0x7f04002e, 0x7f04004e,
		0x7f04005d, 0x7f04005e, 0x7f04005f, 0x7f040060, 0x7f040061, 0x7f040067, 0x7f040068,
		0x7f040073, 0x7f04007a, 0x7f04009d, 0x7f04009e, 0x7f04009f, 0x7f0400a0, 0x7f0400a1,
		0x7f0400a2, 0x7f0400a3, 0x7f0400aa, 0x7f0400ab, 0x7f0400b2, 0x7f0400c1, 0x7f0400da,
		0x7f0400db, 0x7f0400dc, 0x7f0400df, 0x7f0400e1, 0x7f0400ed, 0x7f0400ee, 0x7f0400ef,
		0x7f0400f0, 0x7f0400f1, 0x7f04013b, 0x7f040149, 0x7f04017b, 0x7f04017c, 0x7f04017d,
		0x7f04017e, 0x7f040181, 0x7f040182, 0x7f040183, 0x7f040184, 0x7f040185, 0x7f040186,
		0x7f040187, 0x7f040188, 0x7f040189, 0x7f0401b5, 0x7f0401b6, 0x7f0401b7, 0x7f0401be,
		0x7f0401c0, 0x7f0401db, 0x7f0401dd, 0x7f0401de, 0x7f0401df, 0x7f0401ea, 0x7f0401eb,
		0x7f0401ec, 0x7f0401ed, 0x7f040201, 0x7f040202, 0x7f04021f, 0x7f040246, 0x7f040248,
		0x7f040249, 0x7f04024a, 0x7f04024c, 0x7f04024d, 0x7f04024e, 0x7f04024f, 0x7f040252,
		0x7f040253, 0x7f04026f, 0x7f040270, 0x7f040271, 0x7f040272, 0x7f04027a, 0x7f04027c,
		0x7f04027d, 0x7f04027e, 0x7f04027f, 0x7f040280, 0x7f040281, 0x7f040282, 0x7f040283,
		0x7f040284, 0x7f040285 };
	public static final int[] attrs_7f040027_1 = { 0x7f040027 };
	/**
	 * A separate array from the two-entry attrs_010101a5_2, though both start with 0x010101a5.
	 */
	public static final int[] attrs_010101a5_5 = { 0x010101a5, 0x0101031f, 0x01010647,
		0x7f040028, 0x7f040168 };
	public static final int[] attrs_01010107_4 = { 0x01010107, 0x7f040062, 0x7f040069, 0x7f04006a };
	public static final int[] attrs_7f04002c_8 = { 0x7f04002c, 0x7f04002d, 0x7f040042, 0x7f04009c, 0x7f0400e7,
		0x7f04012b, 0x7f040200, 0x7f04025a };
	public static final int[] attrs_7f040120_7 = { 0x7f040120, 0x7f040121, 0x7f040122, 0x7f040123, 0x7f040124,
		0x7f040125, 0x7f040126 };
	public static final int[] attrs_01010532_10 = { 0x01010532, 0x01010533, 0x0101053f,
		0x0101056f, 0x01010570, 0x7f04011e, 0x7f040127, 0x7f040128,
		0x7f040129, 0x7f040277 };
	public static final int[] attrs_0101019d_12 = { 0x0101019d, 0x0101019e, 0x010101a1,
		0x010101a2, 0x010101a3, 0x010101a4,
		0x01010201, 0x0101020b, 0x01010510, 0x01010511,
		0x01010512, 0x01010513 };
	public static final int[] attrs_010101a5_2 = { 0x010101a5, 0x01010514 };
	public static final int[] attrs_010100af_9 = { 0x010100af, 0x010100c4, 0x01010126, 0x01010127,
		0x01010128, 0x7f0400de, 0x7f0400e0, 0x7f0401a4, 0x7f0401f5 };
	public static final int[] attrs_010100b3_4 = { 0x010100b3, 0x010100f4, 0x010100f5,
		0x01010181 };
	public static final int[] attrs_010102ac_2 = { 0x010102ac, 0x010102ad };
	/**
	 * Overlaps attrs_01010002_23 shifted by one: 0x0101000e is slot 0 here and slot 1 there, and
	 * 0x010100d0 is slot 1 here and slot 2 there.
	 */
	public static final int[] attrs_0101000e_6 = { 0x0101000e, 0x010100d0, 0x01010194, 0x010101de,
		0x010101df, 0x010101e0 };
	public static final int[] attrs_01010002_23 = { 0x01010002, 0x0101000e, 0x010100d0, 0x01010106,
		0x01010194, 0x010101de, 0x010101df, 0x010101e1,
		0x010101e2, 0x010101e3, 0x010101e4, 0x010101e5,
		0x0101026f, 0x7f04000d, 0x7f04001f, 0x7f040021, 0x7f040029,
		0x7f0400b4, 0x7f040144, 0x7f040145, 0x7f0401af, 0x7f0401f4, 0x7f040273 };
	public static final int[] attrs_010100ae_9 = { 0x010100ae, 0x0101012c, 0x0101012d,
		0x0101012e, 0x0101012f, 0x01010130, 0x01010131,
		0x7f0401c1, 0x7f040216 };
	/**
	 * 0x01010176 is also slot 1 of attrs_010100b2_5.
	 */
	public static final int[] attrs_01010176_3 = { 0x01010176, 0x010102c9, 0x7f0401b0 };
	public static final int[] attrs_7f04020b_1 = { 0x7f04020b };
	public static final int[] attrs_7f0401b1_2 = { 0x7f0401b1, 0x7f0401b4 };
	public static final int[] attrs_010100da_17 = { 0x010100da, 0x0101011f, 0x01010220,
		0x01010264, 0x7f040090, 0x7f0400b3, 0x7f0400d9, 0x7f04012c, 0x7f040146,
		0x7f04016b, 0x7f0401d8, 0x7f0401d9, 0x7f0401e8, 0x7f0401e9, 0x7f040217, 0x7f04021c,
		0x7f04027b };
	/**
	 * 0x7f0401bf is slot 4 here, slot 22 of attrs_7f040034_29 and slot 17 of attrs_010100af_30,
	 * each reached by its own constant.
	 */
	public static final int[] attrs_010100b2_5 = { 0x010100b2, 0x01010176, 0x0101017b,
		0x01010262, 0x7f0401bf };
	/**
	 * Holds the same six ids as attrs_0101011c_6 but is a distinct array object, so == between the
	 * two is false while Arrays.equals is true.
	 */
	public static final int[] attrs_0101011c_6_copy = { 0x0101011c, 0x01010194, 0x01010195,
		0x01010196, 0x0101030c, 0x0101030d };
	/**
	 * One-element array whose id also starts the four-entry attrs_01010199_4.
	 */
	public static final int[] attrs_01010199_1 = { 0x01010199 };
	public static final int[] attrs_01010124_14 = { 0x01010124, 0x01010125, 0x01010142,
		0x7f0401f7, 0x7f040203, 0x7f04021d, 0x7f04021e, 0x7f040220, 0x7f04025b, 0x7f04025c,
		0x7f04025d, 0x7f040274, 0x7f040275, 0x7f040276 };
	/**
	 * Sixteen ids; slots 6 to 9, read from 0x01010161 to 0x01010164, have no index constant.
	 */
	public static final int[] attrs_01010095_16 = { 0x01010095, 0x01010096, 0x01010097,
		0x01010098, 0x0101009a, 0x0101009b, 0x01010161, 0x01010162,
		0x01010163, 0x01010164, 0x010103ac, 0x01010585,
		0x7f04011f, 0x7f040128, 0x7f04023b, 0x7f040256 };
	/**
	 * Thirty ids; slots 5 to 10 hold 0x7f0400b5 to 0x7f0400ba, the same ids attrs_7f040034_29
	 * keeps at slots 3 to 8.
	 */
	public static final int[] attrs_010100af_30 = { 0x010100af, 0x01010140,
		0x7f040063, 0x7f040098, 0x7f040099, 0x7f0400b5, 0x7f0400b6, 0x7f0400b7,
		0x7f0400b8, 0x7f0400b9, 0x7f0400ba, 0x7f04018a, 0x7f04018b, 0x7f0401a1, 0x7f0401a5,
		0x7f0401a8, 0x7f0401a9, 0x7f0401bf, 0x7f040218, 0x7f040219, 0x7f04021a, 0x7f040263,
		0x7f040265, 0x7f040266, 0x7f040267, 0x7f040268, 0x7f040269, 0x7f04026a, 0x7f04026b,
		0x7f04026c };
	public static final int[] attrs_01010000_5 = { 0x01010000, 0x010100da, 0x7f0401b2, 0x7f0401b3,
		0x7f040258 };
	public static final int[] attrs_010100d4_3 = { 0x010100d4, 0x7f04003d, 0x7f04003e };
	/**
	 * A separate array from the two-entry attrs_010100d0_2, though both start with 0x010100d0.
	 */
	public static final int[] attrs_010100d0_3 = { 0x010100d0, 0x010100f2, 0x010100f3 };
}
