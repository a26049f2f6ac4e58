package com.TorriDex.beautifulwallpaper.bubble.image.background;

/**
 * The message screen that serial's rate button opens with no extras: martha, which then stays open
 * until closed.
 */
public class tues extends martha {
}
