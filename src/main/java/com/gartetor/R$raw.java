/*
 * Maps the names of raw resources to integer identifiers for the code that loads them.
 */
package com.gartetor;

public final class R$raw {
    public static final int beep = 2131623936;
    public static final int resources = 2131623945;
    public static final int skin_res = 2131623946;

    /**
     * Assigned in the static block, not inline, so Java treats it as a plain field rather than a
     * constant, and readers fetch its value at run time instead of inlining it.
     */
    public static final int fixed_channels;

    public static final int lib_reader_fold_back_fragment_shader = 2131623939;
    public static final int lib_reader_fold_back_vertex_shader = 2131623940;
    public static final int lib_reader_fragment_shader = 2131623941;
    public static final int lib_reader_shadow_fragment_shader = 2131623942;
    public static final int lib_reader_shadow_vertex_shader = 2131623943;
    public static final int lib_reader_vertex_shader = 2131623944;

    static {
        fixed_channels = 2131623938;
    }
}
