/*
 * Holds a lang reference and one long, with no behaviour of its own.
 */
package com.TorriDex.beautifulwallpaper.bubble.image.background;

public class cest {
    public lang throwing;
    public long badger;
}
