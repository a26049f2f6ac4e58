/*
 * Turns one comma separated line into six long settings and two strings, which serial uses to
 * decide whether and how an ad unit is loaded and shown. The constructor does all the parsing at
 * once, and afterwards the package-private fields are read directly. The six numeric fields are
 * checked with isNumeric before any is parsed, so a bad line never leaves the object half filled.
 */
package com.TorriDex.beautifulwallpaper.bubble.image.background;

public class aircraft {
    /**
     * Filled only by the constructor; on the fallback path every number is 0, so a check such as
     * "count < limit" cannot pass for a count of 0 or more.
     */
    long limit, offset, maxAttempts, startTime, period, count;
    String category, label;

    // Parses a comma separated config line; falls back to zeros when it is incomplete
    public aircraft(String input){
        String[] parts = input.split(",");
        // Spaces are stripped before every check and parse, so " 12, 3" reads as 12 and 3. Fields
        // 0 to 5 are checked before parsing.
        if(parts.length>7 && isNumeric(parts[0].replace(" ",""))
                && isNumeric(parts[1].replace(" ",""))
                && isNumeric(parts[2].replace(" ",""))
                && isNumeric(parts[3].replace(" ",""))
                && isNumeric(parts[4].replace(" ",""))
                && isNumeric(parts[5].replace(" ",""))) {
            limit = Long.parseLong(parts[0].replace(" ",""));
            offset = Long.parseLong(parts[1].replace(" ",""));
            maxAttempts = Long.parseLong(parts[2].replace(" ",""));
            startTime = Long.parseLong(parts[3].replace(" ",""));
            period = Long.parseLong(parts[4].replace(" ",""));
            // Applies only to a parsed line; a line such as "5,0,3,0,0,2,Admob,Unit" gives period
            // 1 and category "admob".
            if (period < 1){
                period = 1;
            }
            count = Long.parseLong(parts[5].replace(" ",""));
            // Fields 6 and 7 are not checked, and any fields past the eighth are ignored.
            category = parts[6].replace(" ","").toLowerCase();
            label = parts[7].replace(" ","");
        }else{
            // Taken when there are fewer than eight fields, as with the empty string serial passes
            // for a missing config, or when any of the first six is not a whole number.
            limit = 0;
            offset = 0;
            maxAttempts = 0;
            startTime = 0;
            period = 0;
            count = 0;
            category = "";
            label = "";
        }
    }

    /**
     * Long.parseLong accepts a leading sign, so "-3" and "+3" count as numeric, while an empty
     * string or "1.5" does not.
     */
    public boolean isNumeric(String p) {
        try {
            Long.parseLong(p);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }
}
