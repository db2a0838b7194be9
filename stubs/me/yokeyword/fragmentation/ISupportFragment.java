// Stand-in for the Fragmentation library (me.yokeyword.fragmentation), which no registry serves.
package me.yokeyword.fragmentation;

public interface ISupportFragment {
    /**
     * A back press handed to the top fragment; true when it consumed it.
     */
    boolean onBackPressedSupport();
}
