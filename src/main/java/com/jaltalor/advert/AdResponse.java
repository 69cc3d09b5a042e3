/*
 * Holds one config reply: status fields, device and attribution fields, a block of integer flags
 * (AdData) and a set of placement ids (PlacementIds). Both nested objects are created by field
 * initialisers, so data and adlist are non-null until something reassigns them. AdGate reads the
 * AdData flags through AdConfigLoader.config. For the ids, check() fills blanks with built-in
 * defaults, and isEqual compares two sets through toString.
 */
package com.jaltalor.advert;

import android.text.TextUtils;

import com.StringDecoder;

public class AdResponse {
    public int code;
    public boolean valid;
    public String msg;
    public String accessToken;

    public int activation;
    public String adid;
    public String ufrom;
    public String imei;
    public String advertiserId;


    /**
     * Created eagerly, so reads such as AdGate's config.data.c07 need no null check on data.
     */
    public AdData data = new AdData();
    /**
     * An inner (non-static) class, so every AdData needs an enclosing AdResponse, which the
     * initialiser above supplies. The flags default to 0, and AdGate reads 0 as off (c07 = 0 turns
     * splash off). c15 is the exception: there, 0 makes isSlot15Disabled true.
     */
    public class AdData {
        public String ds;

        public int c00 = 0;
        public int c01 = 0;
        public int c02 = 0;
        public int c03 = 0;
        public int c04 = 0;
        public int c05 = 0;
        public int c06 = 0;
        public int c07 = 0;
        public int c08 = 0;
        public int c09 = 0;
        public int c10 = 0;
        public int c11 = 0;
        public int c12 = 0;
        public int c13 = 0;
        public int c14 = 0;
        public int c15 = 0;
        public int b01 = 0;
    }

    public AdResponse.PlacementIds adlist = new AdResponse.PlacementIds();
    /**
     * Static nested, so it can be built without an AdResponse; the fields start as the same
     * defaults that check() falls back to.
     */
    public static class PlacementIds {

        public String kp1 = EncodedStrings.encodedString1;
        public String kp2 = EncodedStrings.encodedString2;
        public String kp3 = EncodedStrings.encodedString3;
        public String jl1 = EncodedStrings.encodedString4;
        public String jl2 = EncodedStrings.encodedString5;

        public String qp1 = EncodedStrings.encodedString17;
        public String qp2 = EncodedStrings.encodedString18;

        public String zbn1 = EncodedStrings.encodedString6;
        public String zbn2 = EncodedStrings.encodedString7;
        public String bp1 = EncodedStrings.encodedString8;
        public String bp2 = EncodedStrings.encodedString9;
        public String bp3 = EncodedStrings.encodedString10;
        public String bp4 = EncodedStrings.encodedString11;

        public String ysdt1 = EncodedStrings.encodedString12;
        public String ysdt2 = EncodedStrings.encodedString13;
        public String ysdt3 = EncodedStrings.encodedString14;

        public String xftb1 = EncodedStrings.encodedString15;
        public String xftb2 = EncodedStrings.encodedString16;

        // Replaces every empty id with its built-in default
        public AdResponse.PlacementIds check() {
            // TextUtils.isEmpty treats null and "" alike, so a null id also falls back. Each
            // default must stay paired with its field's initialiser above (for example qp uses 17
            // and 18, zbn uses 6 and 7). Returning this lets a caller chain the call.
            kp1 = checkId(kp1) ? kp1 : EncodedStrings.encodedString1;
            kp2 = checkId(kp2) ? kp2 : EncodedStrings.encodedString2;
            kp3 = checkId(kp3) ? kp3 : EncodedStrings.encodedString3;
            jl1 = checkId(jl1) ? jl1 : EncodedStrings.encodedString4;
            jl2 = checkId(jl2) ? jl2 : EncodedStrings.encodedString5;
            qp1 = checkId(qp1) ? qp1 : EncodedStrings.encodedString17;
            qp2 = checkId(qp2) ? qp2 : EncodedStrings.encodedString18;
            zbn1 = checkId(zbn1) ? zbn1 : EncodedStrings.encodedString6;
            zbn2 = checkId(zbn2) ? zbn2 : EncodedStrings.encodedString7;
            bp1 = checkId(bp1) ? bp1 : EncodedStrings.encodedString8;
            bp2 = checkId(bp2) ? bp2 : EncodedStrings.encodedString9;
            bp3 = checkId(bp3) ? bp3 : EncodedStrings.encodedString10;
            bp4 = checkId(bp4) ? bp4 : EncodedStrings.encodedString11;
            ysdt1 = checkId(ysdt1) ? ysdt1 : EncodedStrings.encodedString12;
            ysdt2 = checkId(ysdt2) ? ysdt2 : EncodedStrings.encodedString13;
            ysdt3 = checkId(ysdt3) ? ysdt3 : EncodedStrings.encodedString14;
            xftb1 = checkId(xftb1) ? xftb1 : EncodedStrings.encodedString15;
            xftb2 = checkId(xftb2) ? xftb2 : EncodedStrings.encodedString16;
            return this;
        }

        /**
         * True only for a non-null id of length one or more; an id of spaces counts as present.
         */
        private boolean checkId(String id) {
            return !TextUtils.isEmpty(id);
        }

        /**
         * Equal when the eighteen ids give the same concatenation in the fixed toString order; a
         * null other throws NullPointerException.
         */
        public boolean isEqual(AdResponse.PlacementIds other) {
            return this.toString().equals(other.toString());
        }

        @Override
        public String toString() {
            // This field order defines what isEqual compares. A new id must be added here, in
            // check() and among the initialisers, or isEqual will ignore it. A null field is
            // appended as the text "null".
            return StringDecoder.decode(new byte[]{}, "") + kp1 + ""
                    + StringDecoder.decode(new byte[]{}, "") + kp2 + ""
                    + StringDecoder.decode(new byte[]{}, "") + kp3 + ""
                    + StringDecoder.decode(new byte[]{}, "") + jl1 + ""
                    + StringDecoder.decode(new byte[]{}, "") + jl2 + ""
                    + StringDecoder.decode(new byte[]{}, "") + qp1 + ""
                    + StringDecoder.decode(new byte[]{}, "") + qp2 + ""
                    + StringDecoder.decode(new byte[]{}, "") + zbn1 + ""
                    + StringDecoder.decode(new byte[]{}, "") + zbn2 + ""
                    + StringDecoder.decode(new byte[]{}, "") + bp1 + ""
                    + StringDecoder.decode(new byte[]{}, "") + bp2 + ""
                    + StringDecoder.decode(new byte[]{}, "") + bp3 + ""
                    + StringDecoder.decode(new byte[]{}, "") + bp4 + ""
                    + StringDecoder.decode(new byte[]{}, "") + ysdt1 + ""
                    + StringDecoder.decode(new byte[]{}, "") + ysdt2 + ""
                    + StringDecoder.decode(new byte[]{}, "") + ysdt3 + ""
                    + StringDecoder.decode(new byte[]{}, "") + xftb1 + ""
                    + StringDecoder.decode(new byte[]{}, "") + xftb2 + "";
        }

    }
}
