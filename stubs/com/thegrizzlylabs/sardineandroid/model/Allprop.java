// Stand-in for sardine-android's model.Allprop (not served): the <D:allprop/> element of a PROPFIND body.
package com.thegrizzlylabs.sardineandroid.model;

public class Allprop {
}
