/*
 * Both constructors set number input after super runs, so the field behaves the same whether built
 * in code or inflated, and this overrides any inputType given in XML.
 */
package jd.cdyjy.overseas.market.indonesia.ui.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Count field of the quantity controls: takes digits only.
 */
public class OntrolEditText extends EditText {

    public OntrolEditText(Context context) {
        super(context);
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public OntrolEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }
}
