/*
 * Holds an integer x and y pair giving a banner size.
 */
package com.belroren;

class BannerSizeData {
    public int x,y;
    BannerSizeData(int _x,int _y) {
        x = _x;
        y = _y;
    }
}
