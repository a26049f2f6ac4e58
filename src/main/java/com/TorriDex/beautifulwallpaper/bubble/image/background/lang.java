/*
 * Data holder that serial fills from JSON with Gson; serial reads only response31, response32,
 * retained, freeport and discuss.
 */
package com.TorriDex.beautifulwallpaper.bubble.image.background;

public class lang {

    public long entire, hurts, retained, seminar, vallabhesvara;
    public String dell, discuss, drama, freeport, response21, response31, response41, response11, response12, response22, response32, response42;
}
