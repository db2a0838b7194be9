/*
 * Carries one String text in a public field set by the constructor.
 */
package com.fenvomex.ruixin.event;

public class TextHolder {

    public TextHolder(String text) {
        this.text = text;
    }

    public String text;

}
