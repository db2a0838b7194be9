package com.fenvomex.ruixin.event;

/**
 * Asks the home screen to open the name dialog; the four values are ClassNameDialogFragment.newInstance's
 * arguments, in its order.
 */
public class ClassChangeEvent {
    private int positionIndex;
    private int iconIndex;
    private int textIndex;
    private int selectedIndex;

    public ClassChangeEvent(int positionIndex, int iconIndex, int textIndex, int selectedIndex) {
        this.positionIndex = positionIndex;
        this.iconIndex = iconIndex;
        this.textIndex = textIndex;
        this.selectedIndex = selectedIndex;
    }

    public int getPositionIndex() {
        return positionIndex;
    }

    public int getIconIndex() {
        return iconIndex;
    }

    public int getTextIndex() {
        return textIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
