// Stand-in for the User Messaging Platform (not served by the registries here): the error type of
// the listeners; the stand-in never produces one.
package com.google.android.ump;

public class FormError {
}
