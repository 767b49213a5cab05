// Plain stand-in of the maker's ad SDK (not served by any registry): the bean handed to
// AdPlayStatus.playShow when an ad shows. The app reads nothing from it.
package com.lz.lzadutis.bean;

public class AdShowBean {
}
