// Stand-in for the Google Places SDK autocomplete display mode.
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode { OVERLAY }
