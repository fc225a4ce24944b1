// Stand-in for the form validation library, which no package registry serves: the members that
// the app calls. A field passes when its whole text matches its pattern; a failing field shows its
// error string; validate() is true only when every field passes.
package com.basgeekball.awesomevalidation;

import android.app.Activity;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AwesomeValidation {
    private final List<Object[]> rules = new ArrayList<>();

    public AwesomeValidation(ValidationStyle style) {
    }

    public void addValidation(Activity activity, int viewId, String regex, int errMsgId) {
        addValidation(activity, viewId, Pattern.compile(regex), errMsgId);
    }

    public void addValidation(Activity activity, int viewId, Pattern pattern, int errMsgId) {
        rules.add(new Object[]{activity.findViewById(viewId), pattern, activity.getString(errMsgId)});
    }

    public boolean validate() {
        boolean valid = true;
        for (Object[] rule : rules) {
            EditText field = (EditText) rule[0];
            boolean ok = ((Pattern) rule[1]).matcher(field.getText()).matches();
            field.setError(ok ? null : (String) rule[2]);
            valid &= ok;
        }
        return valid;
    }
}
