/*
 * Supplies a fixed catalogue of timezones keyed by short uppercase ID strings such as "5F" or
 * "80000045": getList() maps each ID to a display label, and getTimeZoneValue() maps the same IDs
 * to whole-hour offsets. The two tables use the same key set in the same order, so any key offered
 * by getList() is one that getTimeZoneValue() can resolve. Neither method keeps state between
 * calls: each rebuilds its map on every call and reads its inputs from AppConf, so the methods can
 * be called in any order. The label language and the selected zone both come from AppConf
 * settings.
 */
package hu.qualaza.android.data.enums;

import hu.qualaza.android.MyApplication;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.managers.LanguageManager;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.TimeZone;

/**
 * Static helper with no fields. Callers use only its two static methods, and nothing is cached, so
 * a changed AppConf setting takes effect on the next call.
 */
public class VemocoTimeZone {
    /**
     * Get timezone list as map of [ID=&gt; timezone description]
     *
     * @return timezone list
     */
    public static LinkedHashMap getList() {
        // LinkedHashMap keeps insertion order, so the returned list runs from GMT-12 to GMT+13
        // exactly as the entries are written below; a HashMap here would scramble the order shown
        // to the user. The method's return type is the raw LinkedHashMap, so callers get no
        // generic type checking on keys or values.
        LinkedHashMap<String, String> tz = new LinkedHashMap<>();
        // The saved language setting wins; only when "AppConf_Language" has never been stored does
        // the phone's language, as reported by LanguageManager, decide.
        int lang = AppConf.getInt("AppConf_Language", LanguageManager.getPhoneLang(MyApplication.getContext()));
        // Only language code 0 selects the Hungarian labels; every other value, including codes
        // for other languages, falls through to the English branch. Both branches must insert
        // identical keys in identical order, or the chosen ID would differ between languages.
        if (lang == 0) {
            // Hungarian labels write the offset as "GMT-12: 00" or "GMT + 01: 00", with spaces,
            // while the English labels use "GMT-12:00" and "GMT+01:00". The labels are display
            // text only and are never parsed for the offset.
            tz.put("0", "(GMT-12: 00) Nemzetközi dátumválasztó vonal West");
            tz.put("1", "(GMT-11: 00) Midway-sziget, Szamoa");
            tz.put("2", "(GMT-10: 00) Hawaii");
            tz.put("3", "(GMT-09: 00) Alaszka");
            // Several IDs share one offset and are placed together. For example, "80000045" and
            // "4" are both GMT-08:00, and the matching hour table in getTimeZoneValue() gives both
            // of them -8.
            tz.put("80000045", "(GMT-08: 00) Tijuana, Baja California");
            tz.put("4", "(GMT-08: 00) Csendes-óceáni idő (USA és Kanada); Tijuana");
            tz.put("A", "(GMT-07: 00) Hegyi idő (USA és Kanada)");
            tz.put("80000044", "(GMT-07: 00) Chihuahua, La Paz, Mazatlan - Új");
            tz.put("D", "(GMT-07: 00) Chihuahua, La Paz, Mazatlan");
            tz.put("F", "(GMT-07: 00) Arizona");
            tz.put("19", "(GMT-06: 00) Saskatchewan");
            tz.put("80000043", "(GMT-06: 00) Guadalajara, Mexico City, Monterrey - Új");
            tz.put("1E", "(GMT-06: 00) Guadalajara, Mexico City, Monterrey");
            tz.put("14", "(GMT-06: 00) Amerikai (USA és Kanada)");
            tz.put("21", "(GMT-06: 00) Közép-Amerikában");
            tz.put("28", "(GMT-05: 00) Indiana (Kelet)");
            tz.put("23", "(GMT-05: 00) Keleti idő (USA és Kanada)");
            tz.put("2D", "(GMT-05: 00) Bogota, Lima, Quito");
            tz.put("8000004B", "(GMT-04: 30) Caracas");
            tz.put("38", "(GMT-04: 00) Santiago");
            tz.put("80000048", "(GMT-04: 00) Manaus");
            tz.put("37", "(GMT-04: 00) Georgetown, La Paz, San Juan");
            tz.put("32", "(GMT-04: 00) Atlanti idő (Kanada)");
            tz.put("80000051", "(GMT-04: 00) Asuncion");
            tz.put("3C", "(GMT-03: 30) Newfoundland");
            tz.put("80000049", "(GMT-03: 00) Montevideo");
            tz.put("49", "(GMT-03: 00) Greenland");
            tz.put("46", "(GMT-03: 00) Georgetown");
            // Two distinct keys, "8000004C" and "80000040", carry the same "Buenos Aires" label.
            // The map keys stay unique, but a user sees two identical entries, and a caller that
            // looks an ID up by its label cannot tell them apart.
            tz.put("8000004C", "(GMT-03: 00) Buenos Aires");
            tz.put("80000040", "(GMT-03: 00) Buenos Aires");
            tz.put("41", "(GMT-03: 00) Brasilia");
            tz.put("4B", "(GMT-02: 00) Közép-atlanti");
            tz.put("53", "(GMT-01: 00) Zöld-foki-szigetek");
            tz.put("50", "(GMT-01: 00) Azori-");
            tz.put("8000004D", "(GMT) Casablanca");
            tz.put("80000050", "(GMT) világidő");
            tz.put("55", "(GMT) Greenwich Mean Time: Dublin, Edinburgh, Lisszabon, London");
            tz.put("5A", "(GMT) Monrovia, Reykjavik");
            tz.put("6E", "(GMT + 01: 00) Amszterdam, Berlin, Bern, Róma, Stockholm, Bécs");
            tz.put("5F", "(GMT + 01: 00) Belgrade, Bratislava, Budapest, Ljubljana, Prága");
            tz.put("69", "(GMT + 01: 00) Brüsszel, Koppenhága, Madrid, Párizs");
            tz.put("64", "(GMT + 01: 00) Szarajevó, Szkopje, Varsó, Zágráb");
            tz.put("71", "(GMT + 01: 00) Nyugat-Közép-Afrika");
            tz.put("80000042", "(GMT + 02: 00) Amman");
            tz.put("82", "(GMT + 02: 00) Athén, Bukarest, Isztambul");
            tz.put("80000041", "(GMT + 02: 00) Beirut");
            tz.put("78", "(GMT + 02: 00) Cairo");
            tz.put("8C", "(GMT + 02: 00) Harare, Pretoria");
            tz.put("7D", "(GMT + 02: 00) Helsinki, Kijev, Riga, Szófia, Tallinn, Vilnius");
            tz.put("87", "(GMT + 02: 00) Jerusalem");
            tz.put("73", "(GMT + 02: 00) Minsk");
            tz.put("80000046", "(GMT + 02: 00) Windhoek");
            tz.put("9E", "(GMT + 03: 00) Bagdad");
            tz.put("96", "(GMT + 03: 00) Kuvait, Rijád");
            tz.put("91", "(GMT + 03: 00) Moszkva, Szentpétervár, Volgográd");
            tz.put("9B", "(GMT + 03: 00) Nairobi");
            tz.put("80000047", "(GMT + 03: 00) Tbiliszi");
            tz.put("A0", "(GMT + 03: 30) Teherán");
            tz.put("A5", "(GMT + 04: 00) Abu Dhabi, Muscat");
            tz.put("AA", "(GMT + 04: 00) Baku, Tbiliszi, Jereván");
            tz.put("8000004F", "(GMT + 04: 00) Port Louis");
            tz.put("8000004A", "(GMT + 04: 00) Jereván");
            tz.put("AF", "(GMT + 04: 30) Kabul");
            tz.put("B4", "(GMT + 05: 00) Jekatyerinburg");
            tz.put("8000004E", "(GMT + 05: 00) Iszlámábád, Karacsi");
            tz.put("B9", "(GMT + 05: 00) Tashkent");
            tz.put("BE", "(GMT + 05: 30) Chennai, Kolkata, Mumbai, Újdelhi");
            tz.put("C1", "(GMT + 05: 45) Kathmandu");
            tz.put("C9", "(GMT + 06: 00) Almaty, Novoszibirszk");
            tz.put("C3", "(GMT + 06: 00) Astana, Dhaka");
            tz.put("C8", "(GMT + 06: 00) Sri Jayawardenepura");
            tz.put("CB", "(GMT + 06: 30) Yangon (Rangoon)");
            tz.put("CD", "(GMT + 07: 00) Bangkok, Hanoi, Jakarta");
            tz.put("CF", "(GMT + 07: 00) Krasznojarszk");
            tz.put("D2", "(GMT + 08: 00) Peking, Chongqing, Hong Kong, Urumqi");
            tz.put("E3", "(GMT + 08: 00) Irkutszk, Ulánbátor");
            tz.put("D7", "(GMT + 08: 00) Kuala Lumpur, Szingapúr");
            tz.put("E1", "(GMT + 08: 00) Perth");
            tz.put("DC", "(GMT + 08: 00) Taipei");
            tz.put("EB", "(GMT + 09: 00) Osaka, Sapporo, Tokió");
            tz.put("E6", "(GMT + 09: 00) Szöul");
            tz.put("F0", "(GMT + 09: 00) Jakutszki");
            tz.put("FA", "(GMT + 09: 30) Adelaide");
            tz.put("F5", "(GMT + 09: 30) Darwin");
            tz.put("104", "(GMT + 10: 00) Brisbane");
            tz.put("FF", "(GMT + 10: 00) Canberra, Melbourne, Sydney");
            tz.put("113", "(GMT + 10: 00) Guam, Port Moresby");
            tz.put("109", "(GMT + 10: 00) Hobart");
            tz.put("10E", "(GMT + 10: 00) Vlagyivosztok");
            tz.put("118", "(GMT + 11: 00) Magadan, a Salamon-szigetek, Új-Kaledónia");
            tz.put("122", "(GMT + 12: 00) Auckland, Wellington");
            tz.put("11D", "(GMT + 12: 00) Fiji, Kamcsatka, Marshall Is.");
            tz.put("80000052", "(GMT + 12: 00) Astana-Kamchatsky");
            tz.put("12C", "(GMT + 13: 00) Nuku'alofa");
        } else {
            // The English branch is the fallback for any language code other than 0. Its keys
            // mirror the Hungarian branch one for one.
            tz.put("0", "(GMT-12:00) International Date Line West");
            tz.put("1", "(GMT-11:00) Midway Island, Samoa");
            tz.put("2", "(GMT-10:00) Hawaii");
            tz.put("3", "(GMT-09:00) Alaska");
            tz.put("80000045", "(GMT-08:00) Tijuana, Baja California");
            tz.put("4", "(GMT-08:00) Pacific Time (US and Canada); Tijuana");
            tz.put("A", "(GMT-07:00) Mountain Time (US and Canada)");
            tz.put("80000044", "(GMT-07:00) Chihuahua, La Paz, Mazatlan - New");
            tz.put("D", "(GMT-07:00) Chihuahua, La Paz, Mazatlan");
            tz.put("F", "(GMT-07:00) Arizona");
            tz.put("19", "(GMT-06:00) Saskatchewan");
            tz.put("80000043", "(GMT-06:00) Guadalajara, Mexico City, Monterrey - New");
            tz.put("1E", "(GMT-06:00) Guadalajara, Mexico City, Monterrey");
            tz.put("14", "(GMT-06:00) Central Time (US and Canada)");
            tz.put("21", "(GMT-06:00) Central America");
            tz.put("28", "(GMT-05:00) Indiana (East)");
            tz.put("23", "(GMT-05:00) Eastern Time (US and Canada)");
            tz.put("2D", "(GMT-05:00) Bogota, Lima, Quito");
            tz.put("8000004B", "(GMT-04:30) Caracas");
            tz.put("38", "(GMT-04:00) Santiago");
            tz.put("80000048", "(GMT-04:00) Manaus");
            tz.put("37", "(GMT-04:00) Georgetown, La Paz, San Juan");
            tz.put("32", "(GMT-04:00) Atlantic Time (Canada)");
            tz.put("80000051", "(GMT-04:00) Asuncion");
            tz.put("3C", "(GMT-03:30) Newfoundland");
            tz.put("80000049", "(GMT-03:00) Montevideo");
            tz.put("49", "(GMT-03:00) Greenland");
            tz.put("46", "(GMT-03:00) Georgetown");
            tz.put("8000004C", "(GMT-03:00) Buenos Aires");
            tz.put("80000040", "(GMT-03:00) Buenos Aires");
            tz.put("41", "(GMT-03:00) Brasilia");
            tz.put("4B", "(GMT-02:00) Mid-Atlantic");
            tz.put("53", "(GMT-01:00) Cape Verde Islands");
            tz.put("50", "(GMT-01:00) Azores");
            tz.put("8000004D", "(GMT) Casablanca");
            tz.put("80000050", "(GMT) Coordinated Universal Time");
            tz.put("55", "(GMT) Greenwich Mean Time: Dublin, Edinburgh, Lisbon, London");
            tz.put("5A", "(GMT) Monrovia, Reykjavik");
            tz.put("6E", "(GMT+01:00) Amsterdam, Berlin, Bern, Rome, Stockholm, Vienna");
            tz.put("5F", "(GMT+01:00) Belgrade, Bratislava, Budapest, Ljubljana, Prague");
            tz.put("69", "(GMT+01:00) Brussels, Copenhagen, Madrid, Paris");
            tz.put("64", "(GMT+01:00) Sarajevo, Skopje, Warsaw, Zagreb");
            tz.put("71", "(GMT+01:00) West Central Africa");
            tz.put("80000042", "(GMT+02:00) Amman");
            tz.put("82", "(GMT+02:00) Athens, Bucharest, Istanbul");
            tz.put("80000041", "(GMT+02:00) Beirut");
            tz.put("78", "(GMT+02:00) Cairo");
            tz.put("8C", "(GMT+02:00) Harare, Pretoria");
            tz.put("7D", "(GMT+02:00) Helsinki, Kiev, Riga, Sofia, Tallinn, Vilnius");
            tz.put("87", "(GMT+02:00) Jerusalem");
            tz.put("73", "(GMT+02:00) Minsk");
            tz.put("80000046", "(GMT+02:00) Windhoek");
            tz.put("9E", "(GMT+03:00) Baghdad");
            tz.put("96", "(GMT+03:00) Kuwait, Riyadh");
            tz.put("91", "(GMT+03:00) Moscow, St. Petersburg, Volgograd");
            tz.put("9B", "(GMT+03:00) Nairobi");
            tz.put("80000047", "(GMT+03:00) Tbilisi");
            tz.put("A0", "(GMT+03:30) Tehran");
            tz.put("A5", "(GMT+04:00) Abu Dhabi, Muscat");
            tz.put("AA", "(GMT+04:00) Baku, Tbilisi, Yerevan");
            tz.put("8000004F", "(GMT+04:00) Port Louis");
            tz.put("8000004A", "(GMT+04:00) Yerevan");
            tz.put("AF", "(GMT+04:30) Kabul");
            tz.put("B4", "(GMT+05:00) Ekaterinburg");
            tz.put("8000004E", "(GMT+05:00) Islamabad, Karachi");
            tz.put("B9", "(GMT+05:00) Tashkent");
            tz.put("BE", "(GMT+05:30) Chennai, Kolkata, Mumbai, New Delhi");
            tz.put("C1", "(GMT+05:45) Kathmandu");
            tz.put("C9", "(GMT+06:00) Almaty, Novosibirsk");
            tz.put("C3", "(GMT+06:00) Astana, Dhaka");
            tz.put("C8", "(GMT+06:00) Sri Jayawardenepura");
            tz.put("CB", "(GMT+06:30) Yangon (Rangoon)");
            tz.put("CD", "(GMT+07:00) Bangkok, Hanoi, Jakarta");
            tz.put("CF", "(GMT+07:00) Krasnoyarsk");
            tz.put("D2", "(GMT+08:00) Beijing, Chongqing, Hong Kong, Urumqi");
            tz.put("E3", "(GMT+08:00) Irkutsk, Ulaanbaatar");
            tz.put("D7", "(GMT+08:00) Kuala Lumpur, Singapore");
            tz.put("E1", "(GMT+08:00) Perth");
            tz.put("DC", "(GMT+08:00) Taipei");
            tz.put("EB", "(GMT+09:00) Osaka, Sapporo, Tokyo");
            tz.put("E6", "(GMT+09:00) Seoul");
            tz.put("F0", "(GMT+09:00) Yakutsk");
            tz.put("FA", "(GMT+09:30) Adelaide");
            tz.put("F5", "(GMT+09:30) Darwin");
            tz.put("104", "(GMT+10:00) Brisbane");
            tz.put("FF", "(GMT+10:00) Canberra, Melbourne, Sydney");
            tz.put("113", "(GMT+10:00) Guam, Port Moresby");
            tz.put("109", "(GMT+10:00) Hobart");
            tz.put("10E", "(GMT+10:00) Vladivostok");
            tz.put("118", "(GMT+11:00) Magadan, Solomon Islands, New Caledonia");
            tz.put("122", "(GMT+12:00) Auckland, Wellington");
            tz.put("11D", "(GMT+12:00) Fiji, Kamchatka, Marshall Is.");
            tz.put("80000052", "(GMT+12:00) Petropavlovsk-Kamchatsky");
            tz.put("12C", "(GMT+13:00) Nuku'alofa");
        }
        // A new map is returned on each call, so a caller that modifies it does not affect later
        // calls.
        return tz;
    }


    /**
     * Get current timezone difference (in hour)
     *
     * @return timezone difference (in hour)
     */
    public static int getTimeZoneValue() {
        // "5F" is the ID used when no timezone has been saved; in the table below it maps to +1.
        String tzID = AppConf.getString("timezone", "5F");
        // This table parallels getList() key for key, but it stores whole hours only. Zones with
        // half- or three-quarter-hour offsets lose the fraction: "A0" (GMT+03:30) gives 3, "C1"
        // (GMT+05:45) gives 5, and "3C" (GMT-03:30) gives -3. Adding a zone to getList() without
        // adding it here makes getTimeZoneValue() return 0 for that zone.
        LinkedHashMap<String, Integer> tz = new LinkedHashMap<>();
        tz.put("0", -12);
        tz.put("1", -11);
        tz.put("2", -10);
        tz.put("3", -9);
        tz.put("80000045", -8);
        tz.put("4", -8);
        tz.put("A", -7);
        tz.put("80000044", -7);
        tz.put("D", -7);
        tz.put("F", -7);
        tz.put("19", -6);
        tz.put("80000043", -6);
        tz.put("1E", -6);
        tz.put("14", -6);
        tz.put("21", -6);
        tz.put("28", -5);
        tz.put("23", -5);
        tz.put("2D", -5);
        // "8000004B" is GMT-04:30 in getList(). Stored as -4, the result is truncated toward zero
        // rather than rounded down to -5.
        tz.put("8000004B", -4);
        tz.put("38", -4);
        tz.put("80000048", -4);
        tz.put("37", -4);
        tz.put("32", -4);
        tz.put("80000051", -4);
        tz.put("3C", -3);
        tz.put("80000049", -3);
        tz.put("49", -3);
        tz.put("46", -3);
        tz.put("8000004C", -3);
        tz.put("80000040", -3);
        tz.put("41", -3);
        tz.put("4B", -2);
        tz.put("53", -1);
        tz.put("50", -1);
        tz.put("8000004D", 0);
        tz.put("80000050", 0);
        tz.put("55", 0);
        tz.put("5A", 0);
        tz.put("6E", 1);
        // "5F" is the default ID from above, so a fresh install resolves to 1 before the
        // daylight-saving step.
        tz.put("5F", 1);
        tz.put("69", 1);
        tz.put("64", 1);
        tz.put("71", 1);
        tz.put("80000042", 2);
        tz.put("82", 2);
        tz.put("80000041", 2);
        tz.put("78", 2);
        tz.put("8C", 2);
        tz.put("7D", 2);
        tz.put("87", 2);
        tz.put("73", 2);
        tz.put("80000046", 2);
        tz.put("9E", 3);
        tz.put("96", 3);
        tz.put("91", 3);
        tz.put("9B", 3);
        tz.put("80000047", 3);
        tz.put("A0", 3);
        tz.put("A5", 4);
        tz.put("AA", 4);
        tz.put("8000004F", 4);
        tz.put("8000004A", 4);
        tz.put("AF", 4);
        tz.put("B4", 5);
        tz.put("8000004E", 5);
        tz.put("B9", 5);
        tz.put("BE", 5);
        tz.put("C1", 5);
        tz.put("C9", 6);
        tz.put("C3", 6);
        tz.put("C8", 6);
        tz.put("CB", 6);
        tz.put("CD", 7);
        tz.put("CF", 7);
        tz.put("D2", 8);
        tz.put("E3", 8);
        tz.put("D7", 8);
        tz.put("E1", 8);
        tz.put("DC", 8);
        tz.put("EB", 9);
        tz.put("E6", 9);
        tz.put("F0", 9);
        tz.put("FA", 9);
        tz.put("F5", 9);
        tz.put("104", 10);
        tz.put("FF", 10);
        tz.put("113", 10);
        tz.put("109", 10);
        tz.put("10E", 10);
        tz.put("118", 11);
        tz.put("122", 12);
        tz.put("11D", 12);
        tz.put("80000052", 12);
        tz.put("12C", 13);
        // The result stays 0 when no key matches, for example an ID that is unknown or misspelled.
        // In that case the daylight-saving step below is also skipped, so an unmatched ID yields
        // exactly 0 all year.
        int ret = 0;
        // The lookup is a linear scan rather than tz.get(tzID) so that the comparison can ignore
        // case. A stored "5f" matches the key "5F".
        for (String key : tz.keySet()) {
            // equalsIgnoreCase returns false for a null argument, so a null ID matches nothing and
            // the method returns 0.
            if (key.equalsIgnoreCase(tzID)) {
                // The Integer from the map is unboxed here. This is safe only because every key in
                // the table has a non-null value.
                ret = tz.get(key);
                // a nyári időszámítást a budapesti időzóna szerint veszi
                if (TimeZone.getTimeZone("Europe/Budapest").inDaylightTime(new Date())) {
                    ret++;//akkor +1 el
                }
                break;//nem kell tovább keresgélni
            }
        }

        // The returned offset is in whole hours relative to GMT, with the Budapest-based summer
        // adjustment already included. Callers should not apply their own daylight-saving
        // correction on top of it.
        return ret;
    }
}
