/*
 * Plain holder for a width and height pair, both public and mutable.
 */
package com.belroren;

public class Size {
    public int width, height;
}
