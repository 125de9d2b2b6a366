/*
 * Serves string settings from a JSON document that SettingsStore supplies, through two separate
 * caches. The numbered getters share 114 static fields: any of them that finds its own field empty
 * runs loadSettings, which parses the document and refills every numbered field in a fixed order,
 * each from the key a StringCipher.decrypt call returns. The named getters use a second cache, a
 * parsed JSONObject kept together with the source string from SettingsStore.getSource, and rebuild
 * it whenever that source differs. Four named getters first ask a numbered getter and fall back to
 * a named key only when that answer is empty. No call order is required, since every getter loads
 * on demand and parse errors are caught and logged.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.torsavia.xplayer.StringCipher;

import org.json.JSONObject;

/**
 * Used only through static members, so its state is process-wide and every caller sees the same
 * cached values.
 */
public class RemoteSettings {
    /**
     * The 114 numbered fields start as empty strings, which the getters read as "not loaded yet";
     * loadSettings is the only method that writes them, and it writes all of them in one pass.
     */
    private static String setting01 = "";
    private static String setting02 = "";
    private static String setting03 = "";
    private static String setting04 = "";
    private static String setting05 = "";
    private static String setting06 = "";
    private static String setting07 = "";
    private static String setting08 = "";
    private static String setting09 = "";
    private static String setting10 = "";
    private static String setting11 = "";
    private static String setting12 = "";
    private static String setting13 = "";
    private static String setting14 = "";
    private static String setting15 = "";
    private static String setting16 = "";
    private static String setting17 = "";
    private static String setting18 = "";
    private static String setting19 = "";
    private static String setting20 = "";
    private static String setting21 = "";
    private static String setting22 = "";
    private static String setting23 = "";
    private static String setting24 = "";
    private static String setting25 = "";
    private static String setting26 = "";
    private static String setting27 = "";
    private static String setting28 = "";
    private static String setting29 = "";
    private static String setting30 = "";
    private static String setting31 = "";
    private static String setting32 = "";
    private static String setting33 = "";
    private static String setting34 = "";
    private static String setting35 = "";
    private static String setting36 = "";
    private static String setting37 = "";
    private static String setting38 = "";
    private static String setting39 = "";
    private static String setting40 = "";
    private static String setting41 = "";
    private static String setting42 = "";
    private static String setting43 = "";
    private static String setting44 = "";
    private static String setting45 = "";
    private static String setting46 = "";
    private static String setting47 = "";
    private static String setting48 = "";
    private static String setting49 = "";
    private static String setting50 = "";
    private static String setting51 = "";
    private static String setting52 = "";
    private static String setting53 = "";
    private static String setting54 = "";
    private static String setting55 = "";
    private static String setting56 = "";
    private static String setting57 = "";
    private static String setting58 = "";
    private static String setting59 = "";
    private static String setting60 = "";
    private static String setting61 = "";
    private static String setting62 = "";
    private static String setting63 = "";
    private static String setting64 = "";
    private static String setting65 = "";
    private static String setting66 = "";
    private static String setting67 = "";
    private static String setting68 = "";
    private static String setting69 = "";
    private static String setting70 = "";
    private static String setting71 = "";
    private static String setting72 = "";
    private static String setting73 = "";
    private static String setting74 = "";
    private static String setting75 = "";
    private static String setting76 = "";
    private static String setting77 = "";
    private static String setting78 = "";
    private static String setting79 = "";
    private static String setting80 = "";
    private static String setting81 = "";
    private static String setting82 = "";
    private static String setting83 = "";
    private static String setting84 = "";
    private static String setting85 = "";
    private static String setting86 = "";
    private static String setting87 = "";
    private static String setting88 = "";
    private static String setting89 = "";
    private static String setting90 = "";
    private static String setting91 = "";
    private static String setting92 = "";
    private static String setting93 = "";
    private static String setting94 = "";
    private static String setting95 = "";
    private static String setting96 = "";
    private static String setting97 = "";
    private static String setting98 = "";
    private static String setting99 = "";
    private static String setting100 = "";
    private static String setting101 = "";
    private static String setting102 = "";
    private static String setting103 = "";
    private static String setting104 = "";
    private static String setting105 = "";
    private static String setting106 = "";
    private static String setting107 = "";
    private static String setting108 = "";
    private static String setting109 = "";
    private static String setting110 = "";
    private static String setting111 = "";
    private static String setting112 = "";
    private static String setting113 = "";
    private static String setting114 = "";

    /**
     * Returns the cached value and reloads only when the field is empty, which TextUtils.isEmpty
     * reports for both null and a zero-length string. On the first call every field is "", so the
     * whole document is parsed here and all 114 fields are filled at once.
     */
    public static String getSetting01(Context context) {
        // The Context is used only when a load is needed, where it is handed on to
        // SettingsStore.readJson; a call that finds the field set returns without touching it.
        if (TextUtils.isEmpty(setting01)) {
            loadSettings(context);
        }
        return setting01;
    }

    /**
     * Once any numbered getter has loaded, this field is usually already set, because loadSettings
     * assigns every field in the same pass and not just the one asked for.
     */
    public static String getSetting02(Context context) {
        if (TextUtils.isEmpty(setting02)) {
            loadSettings(context);
        }
        return setting02;
    }

    /**
     * If the document lacks this field's key, optString yields an empty string, the field stays
     * empty, and each later call parses the whole document again before returning "".
     */
    public static String getSetting03(Context context) {
        if (TextUtils.isEmpty(setting03)) {
            loadSettings(context);
        }
        return setting03;
    }

    public static String getSetting04(Context context) {
        if (TextUtils.isEmpty(setting04)) {
            loadSettings(context);
        }
        return setting04;
    }

    public static String getSetting05(Context context) {
        if (TextUtils.isEmpty(setting05)) {
            loadSettings(context);
        }
        return setting05;
    }

    public static String getSetting06(Context context) {
        if (TextUtils.isEmpty(setting06)) {
            loadSettings(context);
        }
        return setting06;
    }

    /**
     * getIdUrlPrefix reads this value first and uses the "idUrlPrefix" key only when it comes back
     * empty.
     */
    public static String getSetting07(Context context) {
        if (TextUtils.isEmpty(setting07)) {
            loadSettings(context);
        }
        return setting07;
    }

    public static String getSetting08(Context context) {
        if (TextUtils.isEmpty(setting08)) {
            loadSettings(context);
        }
        return setting08;
    }

    public static String getSetting09(Context context) {
        if (TextUtils.isEmpty(setting09)) {
            loadSettings(context);
        }
        return setting09;
    }

    /**
     * A reload triggered here also overwrites fields that other getters have already read, so
     * those values can change between two calls if the document changed in between.
     */
    public static String getSetting10(Context context) {
        if (TextUtils.isEmpty(setting10)) {
            loadSettings(context);
        }
        return setting10;
    }

    public static String getSetting11(Context context) {
        if (TextUtils.isEmpty(setting11)) {
            loadSettings(context);
        }
        return setting11;
    }

    public static String getSetting12(Context context) {
        if (TextUtils.isEmpty(setting12)) {
            loadSettings(context);
        }
        return setting12;
    }

    public static String getSetting13(Context context) {
        if (TextUtils.isEmpty(setting13)) {
            loadSettings(context);
        }
        return setting13;
    }

    public static String getSetting14(Context context) {
        if (TextUtils.isEmpty(setting14)) {
            loadSettings(context);
        }
        return setting14;
    }

    public static String getSetting15(Context context) {
        if (TextUtils.isEmpty(setting15)) {
            loadSettings(context);
        }
        return setting15;
    }

    public static String getSetting16(Context context) {
        if (TextUtils.isEmpty(setting16)) {
            loadSettings(context);
        }
        return setting16;
    }

    public static String getSetting17(Context context) {
        if (TextUtils.isEmpty(setting17)) {
            loadSettings(context);
        }
        return setting17;
    }

    public static String getSetting18(Context context) {
        if (TextUtils.isEmpty(setting18)) {
            loadSettings(context);
        }
        return setting18;
    }

    public static String getSetting19(Context context) {
        if (TextUtils.isEmpty(setting19)) {
            loadSettings(context);
        }
        return setting19;
    }

    public static String getSetting20(Context context) {
        if (TextUtils.isEmpty(setting20)) {
            loadSettings(context);
        }
        return setting20;
    }

    public static String getSetting21(Context context) {
        if (TextUtils.isEmpty(setting21)) {
            loadSettings(context);
        }
        return setting21;
    }

    public static String getSetting22(Context context) {
        if (TextUtils.isEmpty(setting22)) {
            loadSettings(context);
        }
        return setting22;
    }

    public static String getSetting23(Context context) {
        if (TextUtils.isEmpty(setting23)) {
            loadSettings(context);
        }
        return setting23;
    }

    public static String getSetting24(Context context) {
        if (TextUtils.isEmpty(setting24)) {
            loadSettings(context);
        }
        return setting24;
    }

    /**
     * This field is the last one filled before the first read whose result is dropped; fields 01
     * to 25 map one to one onto the first 25 keys read.
     */
    public static String getSetting25(Context context) {
        if (TextUtils.isEmpty(setting25)) {
            loadSettings(context);
        }
        return setting25;
    }

    /**
     * Because of the dropped read just before it, this field is filled from the 27th key read
     * rather than the 26th.
     */
    public static String getSetting26(Context context) {
        if (TextUtils.isEmpty(setting26)) {
            loadSettings(context);
        }
        return setting26;
    }

    public static String getSetting27(Context context) {
        if (TextUtils.isEmpty(setting27)) {
            loadSettings(context);
        }
        return setting27;
    }

    public static String getSetting28(Context context) {
        if (TextUtils.isEmpty(setting28)) {
            loadSettings(context);
        }
        return setting28;
    }

    public static String getSetting29(Context context) {
        if (TextUtils.isEmpty(setting29)) {
            loadSettings(context);
        }
        return setting29;
    }

    /**
     * Two dropped reads come before it, so this field takes the 32nd key read, and every later
     * field sits two places after its number.
     */
    public static String getSetting30(Context context) {
        if (TextUtils.isEmpty(setting30)) {
            loadSettings(context);
        }
        return setting30;
    }

    public static String getSetting31(Context context) {
        if (TextUtils.isEmpty(setting31)) {
            loadSettings(context);
        }
        return setting31;
    }

    public static String getSetting32(Context context) {
        if (TextUtils.isEmpty(setting32)) {
            loadSettings(context);
        }
        return setting32;
    }

    public static String getSetting33(Context context) {
        if (TextUtils.isEmpty(setting33)) {
            loadSettings(context);
        }
        return setting33;
    }

    public static String getSetting34(Context context) {
        if (TextUtils.isEmpty(setting34)) {
            loadSettings(context);
        }
        return setting34;
    }

    public static String getSetting35(Context context) {
        if (TextUtils.isEmpty(setting35)) {
            loadSettings(context);
        }
        return setting35;
    }

    public static String getSetting36(Context context) {
        if (TextUtils.isEmpty(setting36)) {
            loadSettings(context);
        }
        return setting36;
    }

    public static String getSetting37(Context context) {
        if (TextUtils.isEmpty(setting37)) {
            loadSettings(context);
        }
        return setting37;
    }

    public static String getSetting38(Context context) {
        if (TextUtils.isEmpty(setting38)) {
            loadSettings(context);
        }
        return setting38;
    }

    public static String getSetting39(Context context) {
        if (TextUtils.isEmpty(setting39)) {
            loadSettings(context);
        }
        return setting39;
    }

    public static String getSetting40(Context context) {
        if (TextUtils.isEmpty(setting40)) {
            loadSettings(context);
        }
        return setting40;
    }

    public static String getSetting41(Context context) {
        if (TextUtils.isEmpty(setting41)) {
            loadSettings(context);
        }
        return setting41;
    }

    public static String getSetting42(Context context) {
        if (TextUtils.isEmpty(setting42)) {
            loadSettings(context);
        }
        return setting42;
    }

    public static String getSetting43(Context context) {
        if (TextUtils.isEmpty(setting43)) {
            loadSettings(context);
        }
        return setting43;
    }

    public static String getSetting44(Context context) {
        if (TextUtils.isEmpty(setting44)) {
            loadSettings(context);
        }
        return setting44;
    }

    public static String getSetting45(Context context) {
        if (TextUtils.isEmpty(setting45)) {
            loadSettings(context);
        }
        return setting45;
    }

    public static String getSetting46(Context context) {
        if (TextUtils.isEmpty(setting46)) {
            loadSettings(context);
        }
        return setting46;
    }

    public static String getSetting47(Context context) {
        if (TextUtils.isEmpty(setting47)) {
            loadSettings(context);
        }
        return setting47;
    }

    public static String getSetting48(Context context) {
        if (TextUtils.isEmpty(setting48)) {
            loadSettings(context);
        }
        return setting48;
    }

    public static String getSetting49(Context context) {
        if (TextUtils.isEmpty(setting49)) {
            loadSettings(context);
        }
        return setting49;
    }

    public static String getSetting50(Context context) {
        if (TextUtils.isEmpty(setting50)) {
            loadSettings(context);
        }
        return setting50;
    }

    public static String getSetting51(Context context) {
        if (TextUtils.isEmpty(setting51)) {
            loadSettings(context);
        }
        return setting51;
    }

    public static String getSetting52(Context context) {
        if (TextUtils.isEmpty(setting52)) {
            loadSettings(context);
        }
        return setting52;
    }

    /**
     * getUserAgentHeaderName asks for this value first; a non-empty answer here means the
     * "userAgentHeaderName" key is never looked up.
     */
    public static String getSetting53(Context context) {
        if (TextUtils.isEmpty(setting53)) {
            loadSettings(context);
        }
        return setting53;
    }

    public static String getSetting54(Context context) {
        if (TextUtils.isEmpty(setting54)) {
            loadSettings(context);
        }
        return setting54;
    }

    public static String getSetting55(Context context) {
        if (TextUtils.isEmpty(setting55)) {
            loadSettings(context);
        }
        return setting55;
    }

    /**
     * getDefaultUserAgent evaluates this getter before anything else, so calling that method can
     * run a full loadSettings even when only the named key holds a value.
     */
    public static String getSetting56(Context context) {
        if (TextUtils.isEmpty(setting56)) {
            loadSettings(context);
        }
        return setting56;
    }

    public static String getSetting57(Context context) {
        if (TextUtils.isEmpty(setting57)) {
            loadSettings(context);
        }
        return setting57;
    }

    public static String getSetting58(Context context) {
        if (TextUtils.isEmpty(setting58)) {
            loadSettings(context);
        }
        return setting58;
    }

    public static String getSetting59(Context context) {
        if (TextUtils.isEmpty(setting59)) {
            loadSettings(context);
        }
        return setting59;
    }

    public static String getSetting60(Context context) {
        if (TextUtils.isEmpty(setting60)) {
            loadSettings(context);
        }
        return setting60;
    }

    public static String getSetting61(Context context) {
        if (TextUtils.isEmpty(setting61)) {
            loadSettings(context);
        }
        return setting61;
    }

    public static String getSetting62(Context context) {
        if (TextUtils.isEmpty(setting62)) {
            loadSettings(context);
        }
        return setting62;
    }

    public static String getSetting63(Context context) {
        if (TextUtils.isEmpty(setting63)) {
            loadSettings(context);
        }
        return setting63;
    }

    public static String getSetting64(Context context) {
        if (TextUtils.isEmpty(setting64)) {
            loadSettings(context);
        }
        return setting64;
    }

    public static String getSetting65(Context context) {
        if (TextUtils.isEmpty(setting65)) {
            loadSettings(context);
        }
        return setting65;
    }

    public static String getSetting66(Context context) {
        if (TextUtils.isEmpty(setting66)) {
            loadSettings(context);
        }
        return setting66;
    }

    public static String getSetting67(Context context) {
        if (TextUtils.isEmpty(setting67)) {
            loadSettings(context);
        }
        return setting67;
    }

    public static String getSetting68(Context context) {
        if (TextUtils.isEmpty(setting68)) {
            loadSettings(context);
        }
        return setting68;
    }

    public static String getSetting69(Context context) {
        if (TextUtils.isEmpty(setting69)) {
            loadSettings(context);
        }
        return setting69;
    }

    public static String getSetting70(Context context) {
        if (TextUtils.isEmpty(setting70)) {
            loadSettings(context);
        }
        return setting70;
    }

    public static String getSetting71(Context context) {
        if (TextUtils.isEmpty(setting71)) {
            loadSettings(context);
        }
        return setting71;
    }

    public static String getSetting72(Context context) {
        if (TextUtils.isEmpty(setting72)) {
            loadSettings(context);
        }
        return setting72;
    }

    public static String getSetting73(Context context) {
        if (TextUtils.isEmpty(setting73)) {
            loadSettings(context);
        }
        return setting73;
    }

    public static String getSetting74(Context context) {
        if (TextUtils.isEmpty(setting74)) {
            loadSettings(context);
        }
        return setting74;
    }

    public static String getSetting75(Context context) {
        if (TextUtils.isEmpty(setting75)) {
            loadSettings(context);
        }
        return setting75;
    }

    public static String getSetting76(Context context) {
        if (TextUtils.isEmpty(setting76)) {
            loadSettings(context);
        }
        return setting76;
    }

    public static String getSetting77(Context context) {
        if (TextUtils.isEmpty(setting77)) {
            loadSettings(context);
        }
        return setting77;
    }

    public static String getSetting78(Context context) {
        if (TextUtils.isEmpty(setting78)) {
            loadSettings(context);
        }
        return setting78;
    }

    public static String getSetting79(Context context) {
        if (TextUtils.isEmpty(setting79)) {
            loadSettings(context);
        }
        return setting79;
    }

    public static String getSetting80(Context context) {
        if (TextUtils.isEmpty(setting80)) {
            loadSettings(context);
        }
        return setting80;
    }

    public static String getSetting81(Context context) {
        if (TextUtils.isEmpty(setting81)) {
            loadSettings(context);
        }
        return setting81;
    }

    public static String getSetting82(Context context) {
        if (TextUtils.isEmpty(setting82)) {
            loadSettings(context);
        }
        return setting82;
    }

    public static String getSetting83(Context context) {
        if (TextUtils.isEmpty(setting83)) {
            loadSettings(context);
        }
        return setting83;
    }

    public static String getSetting84(Context context) {
        if (TextUtils.isEmpty(setting84)) {
            loadSettings(context);
        }
        return setting84;
    }

    public static String getSetting85(Context context) {
        if (TextUtils.isEmpty(setting85)) {
            loadSettings(context);
        }
        return setting85;
    }

    public static String getSetting86(Context context) {
        if (TextUtils.isEmpty(setting86)) {
            loadSettings(context);
        }
        return setting86;
    }

    public static String getSetting87(Context context) {
        if (TextUtils.isEmpty(setting87)) {
            loadSettings(context);
        }
        return setting87;
    }

    public static String getSetting88(Context context) {
        if (TextUtils.isEmpty(setting88)) {
            loadSettings(context);
        }
        return setting88;
    }

    public static String getSetting89(Context context) {
        if (TextUtils.isEmpty(setting89)) {
            loadSettings(context);
        }
        return setting89;
    }

    public static String getSetting90(Context context) {
        if (TextUtils.isEmpty(setting90)) {
            loadSettings(context);
        }
        return setting90;
    }

    public static String getSetting91(Context context) {
        if (TextUtils.isEmpty(setting91)) {
            loadSettings(context);
        }
        return setting91;
    }

    public static String getSetting92(Context context) {
        if (TextUtils.isEmpty(setting92)) {
            loadSettings(context);
        }
        return setting92;
    }

    public static String getSetting93(Context context) {
        if (TextUtils.isEmpty(setting93)) {
            loadSettings(context);
        }
        return setting93;
    }

    public static String getSetting94(Context context) {
        if (TextUtils.isEmpty(setting94)) {
            loadSettings(context);
        }
        return setting94;
    }

    public static String getSetting95(Context context) {
        if (TextUtils.isEmpty(setting95)) {
            loadSettings(context);
        }
        return setting95;
    }

    public static String getSetting96(Context context) {
        if (TextUtils.isEmpty(setting96)) {
            loadSettings(context);
        }
        return setting96;
    }

    public static String getSetting97(Context context) {
        if (TextUtils.isEmpty(setting97)) {
            loadSettings(context);
        }
        return setting97;
    }

    public static String getSetting98(Context context) {
        if (TextUtils.isEmpty(setting98)) {
            loadSettings(context);
        }
        return setting98;
    }

    public static String getSetting99(Context context) {
        if (TextUtils.isEmpty(setting99)) {
            loadSettings(context);
        }
        return setting99;
    }

    public static String getSetting100(Context context) {
        if (TextUtils.isEmpty(setting100)) {
            loadSettings(context);
        }
        return setting100;
    }

    public static String getSetting101(Context context) {
        if (TextUtils.isEmpty(setting101)) {
            loadSettings(context);
        }
        return setting101;
    }

    public static String getSetting102(Context context) {
        if (TextUtils.isEmpty(setting102)) {
            loadSettings(context);
        }
        return setting102;
    }

    public static String getSetting103(Context context) {
        if (TextUtils.isEmpty(setting103)) {
            loadSettings(context);
        }
        return setting103;
    }

    public static String getSetting104(Context context) {
        if (TextUtils.isEmpty(setting104)) {
            loadSettings(context);
        }
        return setting104;
    }

    /**
     * Used by getSettingFallback as its first choice, with "settingFallback" read only if this
     * returns empty.
     */
    public static String getSetting105(Context context) {
        if (TextUtils.isEmpty(setting105)) {
            loadSettings(context);
        }
        return setting105;
    }

    public static String getSetting106(Context context) {
        if (TextUtils.isEmpty(setting106)) {
            loadSettings(context);
        }
        return setting106;
    }

    public static String getSetting107(Context context) {
        if (TextUtils.isEmpty(setting107)) {
            loadSettings(context);
        }
        return setting107;
    }

    public static String getSetting108(Context context) {
        if (TextUtils.isEmpty(setting108)) {
            loadSettings(context);
        }
        return setting108;
    }

    public static String getSetting109(Context context) {
        if (TextUtils.isEmpty(setting109)) {
            loadSettings(context);
        }
        return setting109;
    }

    public static String getSetting110(Context context) {
        if (TextUtils.isEmpty(setting110)) {
            loadSettings(context);
        }
        return setting110;
    }

    public static String getSetting111(Context context) {
        if (TextUtils.isEmpty(setting111)) {
            loadSettings(context);
        }
        return setting111;
    }

    public static String getSetting112(Context context) {
        if (TextUtils.isEmpty(setting112)) {
            loadSettings(context);
        }
        return setting112;
    }

    public static String getSetting113(Context context) {
        if (TextUtils.isEmpty(setting113)) {
            loadSettings(context);
        }
        return setting113;
    }

    /**
     * Filled by the 116th and final read of loadSettings; an exception anywhere earlier in that
     * pass leaves this field at its old value.
     */
    public static String getSetting114(Context context) {
        if (TextUtils.isEmpty(setting114)) {
            loadSettings(context);
        }
        return setting114;
    }

    // Parses the stored settings JSON and caches every value in the static fields.
    private static void loadSettings(Context context) {
        // One try block covers the read, the parse and every assignment, so a failure stops the
        // pass at that point. Fields assigned before it keep their new values and the rest keep
        // what they held before.
        try {
            // The raw text is fetched fresh on every load and never kept; only the extracted
            // strings are cached.
            String settings = SettingsStore.readJson(context);
            // The JSONObject constructor throws JSONException when the text is not a valid JSON
            // object, which ends the pass with every field untouched.
            JSONObject json = new JSONObject(settings);
            // Each key comes from a StringCipher.decrypt call made at load time, 116 calls per
            // pass, and any exception from decrypt ends the pass like a parse error. The order of
            // these lines fixes which key feeds which field, so moving or inserting a line shifts
            // every field after it.
            setting01 = json.optString(StringCipher.decrypt(""));
            setting02 = json.optString(StringCipher.decrypt(""));
            setting03 = json.optString(StringCipher.decrypt(""));
            setting04 = json.optString(StringCipher.decrypt(""));
            setting05 = json.optString(StringCipher.decrypt(""));
            setting06 = json.optString(StringCipher.decrypt(""));
            setting07 = json.optString(StringCipher.decrypt(""));
            setting08 = json.optString(StringCipher.decrypt(""));
            setting09 = json.optString(StringCipher.decrypt(""));
            setting10 = json.optString(StringCipher.decrypt(""));
            setting11 = json.optString(StringCipher.decrypt(""));
            setting12 = json.optString(StringCipher.decrypt(""));
            setting13 = json.optString(StringCipher.decrypt(""));
            setting14 = json.optString(StringCipher.decrypt(""));
            setting15 = json.optString(StringCipher.decrypt(""));
            setting16 = json.optString(StringCipher.decrypt(""));
            setting17 = json.optString(StringCipher.decrypt(""));
            setting18 = json.optString(StringCipher.decrypt(""));
            setting19 = json.optString(StringCipher.decrypt(""));
            setting20 = json.optString(StringCipher.decrypt(""));
            setting21 = json.optString(StringCipher.decrypt(""));
            setting22 = json.optString(StringCipher.decrypt(""));
            setting23 = json.optString(StringCipher.decrypt(""));
            setting24 = json.optString(StringCipher.decrypt(""));
            setting25 = json.optString(StringCipher.decrypt(""));
            // Read without keeping the value.
            json.optString(StringCipher.decrypt(""));
            // From here the field numbers trail the read count by one, for example setting26 takes
            // the 27th key and setting29 the 30th.
            setting26 = json.optString(StringCipher.decrypt(""));
            setting27 = json.optString(StringCipher.decrypt(""));
            setting28 = json.optString(StringCipher.decrypt(""));
            setting29 = json.optString(StringCipher.decrypt(""));
            // Read without keeping the value.
            json.optString(StringCipher.decrypt(""));
            // After the second dropped read the gap grows to two, so setting30 takes the 32nd key
            // and setting114 the 116th.
            setting30 = json.optString(StringCipher.decrypt(""));
            setting31 = json.optString(StringCipher.decrypt(""));
            setting32 = json.optString(StringCipher.decrypt(""));
            setting33 = json.optString(StringCipher.decrypt(""));
            setting34 = json.optString(StringCipher.decrypt(""));
            setting35 = json.optString(StringCipher.decrypt(""));
            setting36 = json.optString(StringCipher.decrypt(""));
            setting37 = json.optString(StringCipher.decrypt(""));
            setting38 = json.optString(StringCipher.decrypt(""));
            setting39 = json.optString(StringCipher.decrypt(""));
            setting40 = json.optString(StringCipher.decrypt(""));
            setting41 = json.optString(StringCipher.decrypt(""));
            setting42 = json.optString(StringCipher.decrypt(""));
            setting43 = json.optString(StringCipher.decrypt(""));
            setting44 = json.optString(StringCipher.decrypt(""));
            setting45 = json.optString(StringCipher.decrypt(""));
            setting46 = json.optString(StringCipher.decrypt(""));
            setting47 = json.optString(StringCipher.decrypt(""));
            setting48 = json.optString(StringCipher.decrypt(""));
            setting49 = json.optString(StringCipher.decrypt(""));
            setting50 = json.optString(StringCipher.decrypt(""));
            setting51 = json.optString(StringCipher.decrypt(""));
            setting52 = json.optString(StringCipher.decrypt(""));
            setting53 = json.optString(StringCipher.decrypt(""));
            setting54 = json.optString(StringCipher.decrypt(""));
            setting55 = json.optString(StringCipher.decrypt(""));
            setting56 = json.optString(StringCipher.decrypt(""));
            setting57 = json.optString(StringCipher.decrypt(""));
            setting58 = json.optString(StringCipher.decrypt(""));
            setting59 = json.optString(StringCipher.decrypt(""));
            setting60 = json.optString(StringCipher.decrypt(""));
            setting61 = json.optString(StringCipher.decrypt(""));
            setting62 = json.optString(StringCipher.decrypt(""));
            setting63 = json.optString(StringCipher.decrypt(""));
            setting64 = json.optString(StringCipher.decrypt(""));
            setting65 = json.optString(StringCipher.decrypt(""));
            setting66 = json.optString(StringCipher.decrypt(""));
            setting67 = json.optString(StringCipher.decrypt(""));
            setting68 = json.optString(StringCipher.decrypt(""));
            setting69 = json.optString(StringCipher.decrypt(""));
            setting70 = json.optString(StringCipher.decrypt(""));
            setting71 = json.optString(StringCipher.decrypt(""));
            setting72 = json.optString(StringCipher.decrypt(""));
            setting73 = json.optString(StringCipher.decrypt(""));
            setting74 = json.optString(StringCipher.decrypt(""));
            setting75 = json.optString(StringCipher.decrypt(""));
            setting76 = json.optString(StringCipher.decrypt(""));
            setting77 = json.optString(StringCipher.decrypt(""));
            setting78 = json.optString(StringCipher.decrypt(""));
            setting79 = json.optString(StringCipher.decrypt(""));
            setting80 = json.optString(StringCipher.decrypt(""));
            setting81 = json.optString(StringCipher.decrypt(""));
            setting82 = json.optString(StringCipher.decrypt(""));
            setting83 = json.optString(StringCipher.decrypt(""));
            setting84 = json.optString(StringCipher.decrypt(""));
            setting85 = json.optString(StringCipher.decrypt(""));
            setting86 = json.optString(StringCipher.decrypt(""));
            setting87 = json.optString(StringCipher.decrypt(""));
            setting88 = json.optString(StringCipher.decrypt(""));
            setting89 = json.optString(StringCipher.decrypt(""));
            setting90 = json.optString(StringCipher.decrypt(""));
            setting91 = json.optString(StringCipher.decrypt(""));
            setting92 = json.optString(StringCipher.decrypt(""));
            setting93 = json.optString(StringCipher.decrypt(""));
            setting94 = json.optString(StringCipher.decrypt(""));
            setting95 = json.optString(StringCipher.decrypt(""));
            setting96 = json.optString(StringCipher.decrypt(""));
            setting97 = json.optString(StringCipher.decrypt(""));
            setting98 = json.optString(StringCipher.decrypt(""));
            setting99 = json.optString(StringCipher.decrypt(""));
            setting100 = json.optString(StringCipher.decrypt(""));
            setting101 = json.optString(StringCipher.decrypt(""));
            setting102 = json.optString(StringCipher.decrypt(""));
            setting103 = json.optString(StringCipher.decrypt(""));
            setting104 = json.optString(StringCipher.decrypt(""));
            setting105 = json.optString(StringCipher.decrypt(""));
            setting106 = json.optString(StringCipher.decrypt(""));
            setting107 = json.optString(StringCipher.decrypt(""));
            setting108 = json.optString(StringCipher.decrypt(""));
            setting109 = json.optString(StringCipher.decrypt(""));
            setting110 = json.optString(StringCipher.decrypt(""));
            setting111 = json.optString(StringCipher.decrypt(""));
            setting112 = json.optString(StringCipher.decrypt(""));
            setting113 = json.optString(StringCipher.decrypt(""));
            // The last assignment of the pass; reaching it means all 114 fields now reflect the
            // document just parsed.
            setting114 = json.optString(StringCipher.decrypt(""));
        } catch (Exception e) {
            // The error is only logged and never rethrown, so the calling getter returns whatever
            // its field holds, which is "" if no load has ever succeeded.
            e.printStackTrace();
        }
    }

    /*
     * The settings by the names their readers use. The hidden-key settings above all read the one
     * key StringCipher hands back, so the values come from the settings file SettingsStore reads,
     * under these names; where a caller shows which numbered setting a name is, that setting is
     * read first.
     */
    private static JSONObject namedSettings;
    /**
     * The source string the named cache was built from; comparing it with SettingsStore.getSource
     * on each call decides whether namedSettings is stale.
     */
    private static String namedSource;

    /**
     * Looks a name up in the cached JSONObject and rebuilds that cache first when it is missing or
     * was built from a different source. This cache is separate from the numbered fields, so a
     * source change refreshes named lookups but leaves already loaded numbered values as they
     * were.
     */
    private static String named(Context context, String name) {
        // The source is asked for on every call, even when the cache is warm, because a changed
        // source is the only signal that forces a rebuild.
        String source = SettingsStore.getSource();
        // The null test covers the first call; the equals test covers later switches. For example,
        // a cache built under source "a" is rebuilt when getSource returns "b", and the next call
        // under "b" reuses it.
        if (namedSettings == null || !source.equals(namedSource)) {
            try {
                // The document is read and parsed anew here, so a rebuild always reflects what
                // SettingsStore returns at that moment.
                namedSettings = new JSONObject(SettingsStore.readJson(context));
            } catch (Exception e) {
                e.printStackTrace();
                // An empty object replaces a failed parse so the lookup below still runs and
                // returns "" for every name instead of meeting a null cache.
                namedSettings = new JSONObject();
            }
            // The source is recorded even after a failed parse, so the empty cache is kept and no
            // new parse is tried until getSource returns a different value.
            namedSource = source;
        }
        // optString returns an empty string when the name is absent, so callers get "" instead of
        // null for an unknown name.
        return namedSettings.optString(name);
    }

    /**
     * Prefers the value already supplied and falls back to the named key only when that value is
     * null or empty. For example, a value of "x" is returned as is and the named cache is never
     * touched, while "" leads to a lookup of name.
     */
    private static String named(Context context, String value, String name) {
        return TextUtils.isEmpty(value) ? named(context, name) : value;
    }
    /**
     * A plain named lookup with no numbered fallback; it returns "" when "albumRegex" is absent or
     * the document fails to parse.
     */
    public static String getAlbumRegex(Context c) { return named(c, "albumRegex"); }
    public static String getAltDomainRegex(Context c) { return named(c, "altDomainRegex"); }
    public static String getAltHostKeyword(Context c) { return named(c, "altHostKeyword"); }
    public static String getAppName(Context c) { return named(c, "appName"); }
    public static String getArchiveRegex(Context c) { return named(c, "archiveRegex"); }
    public static String getAttachmentRegex(Context c) { return named(c, "attachmentRegex"); }
    public static String getAudioRegex(Context c) { return named(c, "audioRegex"); }
    public static String getAudioStreamRegex(Context c) { return named(c, "audioStreamRegex"); }
    /**
     * Same lookup path as the other plain getters, so this value follows a source switch on the
     * next call with no separate reload step.
     */
    public static String getAuthorizationHeader(Context c) { return named(c, "authorizationHeader"); }
    /**
     * The key string is used exactly as written, and a mismatch in spelling or case against the
     * document gives "" rather than an error.
     */
    public static String getBaixarPageRegex(Context c) { return named(c, "baixarPageRegex"); }
    public static String getBinRegex(Context c) { return named(c, "binRegex"); }
    public static String getBlockedKeywords(Context c) { return named(c, "blockedKeywords"); }
    public static String getBuiltInPattern(Context c) { return named(c, "builtInPattern"); }
    public static String getCdnHost(Context c) { return named(c, "cdnHost"); }
    public static String getChannelRegex(Context c) { return named(c, "channelRegex"); }
    public static String getCollectionRegex(Context c) { return named(c, "collectionRegex"); }
    public static String getCompressedRegex(Context c) { return named(c, "compressedRegex"); }
    public static String getContentPageRegex(Context c) { return named(c, "contentPageRegex"); }
    public static String getCookieHeaderName(Context c) { return named(c, "cookieHeaderName"); }
    public static String getCoverRegex(Context c) { return named(c, "coverRegex"); }
    public static String getDataRegex(Context c) { return named(c, "dataRegex"); }
    /**
     * Like every plain named getter, this triggers at most one parse per source change; later
     * calls under the same source only read the cached object.
     */
    public static String getDefaultBrand(Context c) { return named(c, "defaultBrand"); }
    public static String getDefaultCarrierName(Context c) { return named(c, "defaultCarrierName"); }
    public static String getDefaultCountryCode(Context c) { return named(c, "defaultCountryCode"); }
    public static String getDefaultDeviceId(Context c) { return named(c, "defaultDeviceId"); }
    public static String getDefaultHost(Context c) { return named(c, "defaultHost"); }
    public static String getDefaultIp(Context c) { return named(c, "defaultIp"); }
    public static String getDefaultPath(Context c) { return named(c, "defaultPath"); }
    public static String getDefaultRegion(Context c) { return named(c, "defaultRegion"); }
    public static String getDefaultRegionName(Context c) { return named(c, "defaultRegionName"); }
    /**
     * Reads the "defaultSalt" entry from the current named cache; it has no numbered counterpart
     * to fall back on.
     */
    public static String getDefaultSalt(Context c) { return named(c, "defaultSalt"); }
    public static String getDefaultSecret(Context c) { return named(c, "defaultSecret"); }
    public static String getDefaultToken(Context c) { return named(c, "defaultToken"); }
    /**
     * Java evaluates getSetting56 before named runs, so the numbered cache is consulted, and
     * possibly loaded, on every call. Only when setting56 is empty does the "defaultUserAgent" key
     * decide the result.
     */
    public static String getDefaultUserAgent(Context c) { return named(c, getSetting56(c), "defaultUserAgent"); }
    public static String getDirectMediaRegex(Context c) { return named(c, "directMediaRegex"); }
    public static String getDocumentRegex(Context c) { return named(c, "documentRegex"); }
    public static String getEmbedHost(Context c) { return named(c, "embedHost"); }
    public static String getEmbeddedVideoRegex(Context c) { return named(c, "embeddedVideoRegex"); }
    public static String getEncodedRegex(Context c) { return named(c, "encodedRegex"); }
    public static String getEpisodeRegex(Context c) { return named(c, "episodeRegex"); }
    public static String getExclusiveHost(Context c) { return named(c, "exclusiveHost"); }
    public static String getFeedRegex(Context c) { return named(c, "feedRegex"); }
    public static String getFileRegex(Context c) { return named(c, "fileRegex"); }
    public static String getFilterRegex(Context c) { return named(c, "filterRegex"); }
    /**
     * This and getSecondExtraEntry are independent lookups; neither depends on the other being
     * present.
     */
    public static String getFirstExtraEntry(Context c) { return named(c, "firstExtraEntry"); }
    /**
     * Returns "" when "firstUrlMarker" is missing, so callers see no difference between an absent
     * key and a key set to an empty string.
     */
    public static String getFirstUrlMarker(Context c) { return named(c, "firstUrlMarker"); }
    public static String getGalleryRegex(Context c) { return named(c, "galleryRegex"); }
    public static String getHomePackage(Context c) { return named(c, "homePackage"); }
    public static String getHostBasedDomain(Context c) { return named(c, "hostBasedDomain"); }
    public static String getHostBasedRequestPrefix(Context c) { return named(c, "hostBasedRequestPrefix"); }
    public static String getHostKeyword(Context c) { return named(c, "hostKeyword"); }
    public static String getHtmlRegex(Context c) { return named(c, "htmlRegex"); }
    /**
     * Asks getSetting07 first; for example, if setting07 holds "p" that is returned, and if it is
     * empty the "idUrlPrefix" key is read from the named cache.
     */
    public static String getIdUrlPrefix(Context c) { return named(c, getSetting07(c), "idUrlPrefix"); }
    public static String getIdentityEncodingRegex(Context c) { return named(c, "identityEncodingRegex"); }
    public static String getImageRegex(Context c) { return named(c, "imageRegex"); }
    public static String getJsonEndpointHost(Context c) { return named(c, "jsonEndpointHost"); }
    public static String getJsonFeedRegex(Context c) { return named(c, "jsonFeedRegex"); }
    public static String getLanguageEnforcedHost(Context c) { return named(c, "languageEnforcedHost"); }
    public static String getLanguageEnforcedRequestPrefix(Context c) { return named(c, "languageEnforcedRequestPrefix"); }
    public static String getLinkRegex(Context c) { return named(c, "linkRegex"); }
    public static String getLiveRegex(Context c) { return named(c, "liveRegex"); }
    public static String getM3u8Regex(Context c) { return named(c, "m3u8Regex"); }
    public static String getMangaRegex(Context c) { return named(c, "mangaRegex"); }
    public static String getMediaHost(Context c) { return named(c, "mediaHost"); }
    public static String getMediaRegex(Context c) { return named(c, "mediaRegex"); }
    public static String getMusicRegex(Context c) { return named(c, "musicRegex"); }
    /**
     * Returns the document's "packageName" entry; the Context argument is used only for reading
     * the document, not as the source of this value.
     */
    public static String getPackageName(Context c) { return named(c, "packageName"); }
    public static String getPageLinkHost(Context c) { return named(c, "pageLinkHost"); }
    public static String getPdfRegex(Context c) { return named(c, "pdfRegex"); }
    public static String getPhotoAlbumRegex(Context c) { return named(c, "photoAlbumRegex"); }
    public static String getPhotoRegex(Context c) { return named(c, "photoRegex"); }
    public static String getPlaylistHost(Context c) { return named(c, "playlistHost"); }
    public static String getPostRegex(Context c) { return named(c, "postRegex"); }
    public static String getPrefixSegment(Context c) { return named(c, "prefixSegment"); }
    public static String getPreviewRegex(Context c) { return named(c, "previewRegex"); }
    public static String getProfileRegex(Context c) { return named(c, "profileRegex"); }
    /**
     * A plain lookup whose result changes only when the named cache is rebuilt after a source
     * switch.
     */
    public static String getRdUrlBase(Context c) { return named(c, "rdUrlBase"); }
    public static String getReelRegex(Context c) { return named(c, "reelRegex"); }
    public static String getSearchRegex(Context c) { return named(c, "searchRegex"); }
    public static String getSecondExtraEntry(Context c) { return named(c, "secondExtraEntry"); }
    public static String getSecondUrlMarker(Context c) { return named(c, "secondUrlMarker"); }
    public static String getSeriesRegex(Context c) { return named(c, "seriesRegex"); }
    /**
     * Falls back to the "settingFallback" key only when getSetting105 returns empty; a non-empty
     * setting105 is returned without the named cache being read.
     */
    public static String getSettingFallback(Context c) { return named(c, getSetting105(c), "settingFallback"); }
    public static String getShortVideoHost(Context c) { return named(c, "shortVideoHost"); }
    public static String getSourceRegex(Context c) { return named(c, "sourceRegex"); }
    public static String getSpecialCaseRegex(Context c) { return named(c, "specialCaseRegex"); }
    /**
     * A plain named lookup that does not pass through getDefaultUserAgent's numbered fallback, so
     * the two can return different strings.
     */
    public static String getStoredUserAgent(Context c) { return named(c, "storedUserAgent"); }
    public static String getStoryRegex(Context c) { return named(c, "storyRegex"); }
    public static String getStreamRegex(Context c) { return named(c, "streamRegex"); }
    public static String getStreamingRegex(Context c) { return named(c, "streamingRegex"); }
    public static String getSubtitleRegex(Context c) { return named(c, "subtitleRegex"); }
    public static String getTagRegex(Context c) { return named(c, "tagRegex"); }
    public static String getTargetHost(Context c) { return named(c, "targetHost"); }
    public static String getTargetRequestPrefix(Context c) { return named(c, "targetRequestPrefix"); }
    public static String getTextRegex(Context c) { return named(c, "textRegex"); }
    /**
     * getSetting53 is tried first and "userAgentHeaderName" only when it is empty, so an empty
     * setting53 and a missing named key together yield "".
     */
    public static String getUserAgentHeaderName(Context c) { return named(c, getSetting53(c), "userAgentHeaderName"); }
    public static String getVideoContentHost(Context c) { return named(c, "videoContentHost"); }
    public static String getVideoHostRegex(Context c) { return named(c, "videoHostRegex"); }
    public static String getVideoMimeHost(Context c) { return named(c, "videoMimeHost"); }
    public static String getVideoPagePattern(Context c) { return named(c, "videoPagePattern"); }
    public static String getVideoPathHost(Context c) { return named(c, "videoPathHost"); }
    /**
     * Shares the cached object with every other named getter, so a rebuild triggered by any of
     * them is seen here on the next call.
     */
    public static String getVideoRegex(Context c) { return named(c, "videoRegex"); }
    public static String getVideoSiteRegex(Context c) { return named(c, "videoSiteRegex"); }
    public static String getVideosPageRegex(Context c) { return named(c, "videosPageRegex"); }
    public static String getViewVideoHost(Context c) { return named(c, "viewVideoHost"); }
    public static String getViewVideoPathHost(Context c) { return named(c, "viewVideoPathHost"); }
    public static String getWebVideoRegex(Context c) { return named(c, "webVideoRegex"); }
    /**
     * The last of the plain lookups, following the same rule as the others: cached per source, ""
     * when the key is absent.
     */
    public static String getXmlRegex(Context c) { return named(c, "xmlRegex"); }
}
