// Stand-in for prohua's DpEditText (com.prohua.dpedittext); no registry serves this library.
package com.prohua.dpedittext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenvomex.ruixin.R;

/**
 * Compound view wrapping one EditText, which carries the app's id {@code R.id.edit} so that
 * {@code findViewById(R.id.edit)} on this view finds it.
 */
public class DpEditText extends LinearLayout {

    private final EditText editText;

    public DpEditText(Context context) {
        this(context, null);
    }

    public DpEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DpEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        editText = new EditText(context);
        editText.setId(R.id.edit);
        editText.setSingleLine(true);
        addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public String getEditContent() {
        return editText.getText().toString();
    }

    public void setEditText(String text) {
        editText.setText(text);
        editText.setSelection(editText.getText().length());
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void setImeOptions(int imeOptions) {
        editText.setImeOptions(imeOptions);
    }
}
