// Stand-in for the form validation library, which no package registry serves: only the style
// that the app names.
package com.basgeekball.awesomevalidation;

public enum ValidationStyle {
    /** Shows each failing field's message as the field's error. */
    BASIC
}
