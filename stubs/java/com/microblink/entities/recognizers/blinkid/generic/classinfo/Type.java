// Stand-in for Microblink's classinfo.Type: the kind of ID document recognized.
package com.microblink.entities.recognizers.blinkid.generic.classinfo;

public enum Type {
    MyKad,
    iKAD,
    MyTentera
}
