/*
 * Returns the source unchanged, so a field using this method shows its text instead of masking it.
 */
package app.dialer;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class VisibleTextTransformation extends PasswordTransformationMethod {

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return source;
    }

}
