/*
 * Builds a table of countries paired with their international dialling codes and offers it sorted
 * by country name, with each name shown in the language the user has selected. The table is filled
 * while the object is constructed: each entry calls getCountryName, which reads the selected
 * language key from the injected Language and asks java.util.Locale for the region's display name
 * in that language. If building a locale fails, the error goes to RemoteLog and the raw region
 * code is used as the name. Names are fixed once per instance, so a later language change only
 * shows up in a new CountryCodes. sortedCodes hands out a freshly sorted copy on every read and
 * never changes the table.
 */
package se.caldevio.android.kotlin.login.device.countrycode.model

import java.util.Locale

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.util.Language

/**
 * Implements KoinComponent only to get inject(), so any code that constructs CountryCodes needs
 * Koin started and a Language definition registered. Constructing it is not cheap: it does one
 * Locale lookup per table entry before the constructor returns.
 */
class CountryCodes : KoinComponent {
    /**
     * Koin's inject() is lazy, so Language is first resolved when the codes initializer calls
     * getCountryName. This property must stay declared above codes. Kotlin runs property
     * initializers in declaration order, so if codes came first, its initializer would read this
     * delegate before the delegate was assigned and fail during construction.
     */
    private val language: Language by inject()
    /**
     * Dialling codes repeat across entries (for example "1", "44", "590" and "7"), so code cannot
     * identify a country. Several territories also share one code with a larger country. Array
     * order does not matter to callers of sortedCodes.
     */
    private val codes = arrayOf(
        CountryCode(getCountryName("AF"), "93"),
        CountryCode(getCountryName("AL"), "355"),
        CountryCode(getCountryName("DZ"), "213"),
        CountryCode(getCountryName("AS"), "1684"),
        CountryCode(getCountryName("AD"), "376"),
        CountryCode(getCountryName("AO"), "244"),
        CountryCode(getCountryName("AI"), "1264"),
        CountryCode(getCountryName("AQ"), "672"),
        CountryCode(getCountryName("AG"), "1268"),
        CountryCode(getCountryName("AR"), "54"),
        CountryCode(getCountryName("AM"), "374"),
        CountryCode(getCountryName("AW"), "297"),
        CountryCode(getCountryName("AU"), "61"),
        CountryCode(getCountryName("AT"), "43"),
        CountryCode(getCountryName("AZ"), "994"),
        CountryCode(getCountryName("BS"), "1"),
        CountryCode(getCountryName("BH"), "973"),
        CountryCode(getCountryName("BD"), "880"),
        CountryCode(getCountryName("BB"), "1"),
        CountryCode(getCountryName("BY"), "375"),
        CountryCode(getCountryName("BE"), "32"),
        CountryCode(getCountryName("BZ"), "501"),
        CountryCode(getCountryName("BJ"), "229"),
        CountryCode(getCountryName("BM"), "1"),
        CountryCode(getCountryName("BT"), "975"),
        CountryCode(getCountryName("BO"), "591"),
        CountryCode(getCountryName("BA"), "387"),
        CountryCode(getCountryName("BW"), "267"),
        CountryCode(getCountryName("BR"), "55"),
        CountryCode(getCountryName("IO"), "246"),
        CountryCode(getCountryName("VG"), "1284"),
        CountryCode(getCountryName("BN"), "673"),
        CountryCode(getCountryName("BG"), "359"),
        CountryCode(getCountryName("BF"), "226"),
        CountryCode(getCountryName("BI"), "257"),
        CountryCode(getCountryName("KH"), "855"),
        CountryCode(getCountryName("CM"), "237"),
        CountryCode(getCountryName("CA"), "1"),
        CountryCode(getCountryName("CV"), "238"),
        CountryCode(getCountryName("KY"), "1345"),
        CountryCode(getCountryName("CF"), "236"),
        CountryCode(getCountryName("TD"), "235"),
        CountryCode(getCountryName("CL"), "56"),
        CountryCode(getCountryName("CN"), "86"),
        CountryCode(getCountryName("CX"), "61"),
        CountryCode(getCountryName("CC"), "891"),
        CountryCode(getCountryName("CO"), "57"),
        CountryCode(getCountryName("KM"), "269"),
        CountryCode(getCountryName("CK"), "682"),
        CountryCode(getCountryName("CR"), "506"),
        CountryCode(getCountryName("HR"), "385"),
        CountryCode(getCountryName("CU"), "53"),
        CountryCode(getCountryName("CW"), "599"),
        CountryCode(getCountryName("CY"), "357"),
        CountryCode(getCountryName("CZ"), "420"),
        CountryCode(getCountryName("CD"), "243"),
        CountryCode(getCountryName("DK"), "45"),
        CountryCode(getCountryName("DJ"), "253"),
        CountryCode(getCountryName("DM"), "1"),
        CountryCode(getCountryName("DO"), "1"),
        CountryCode(getCountryName("TL"), "670"),
        CountryCode(getCountryName("EC"), "593"),
        CountryCode(getCountryName("EG"), "20"),
        CountryCode(getCountryName("SV"), "503"),
        CountryCode(getCountryName("GQ"), "240"),
        CountryCode(getCountryName("ER"), "291"),
        CountryCode(getCountryName("EE"), "372"),
        CountryCode(getCountryName("ET"), "251"),
        CountryCode(getCountryName("FK"), "500"),
        CountryCode(getCountryName("FO"), "298"),
        CountryCode(getCountryName("FJ"), "679"),
        CountryCode(getCountryName("FI"), "358"),
        CountryCode(getCountryName("FR"), "33"),
        CountryCode(getCountryName("GF"), "594"),
        CountryCode(getCountryName("PF"), "689"),
        CountryCode(getCountryName("GA"), "241"),
        CountryCode(getCountryName("GM"), "220"),
        CountryCode(getCountryName("GE"), "995"),
        CountryCode(getCountryName("DE"), "49"),
        CountryCode(getCountryName("GH"), "233"),
        CountryCode(getCountryName("GI"), "350"),
        CountryCode(getCountryName("GR"), "30"),
        CountryCode(getCountryName("GL"), "299"),
        CountryCode(getCountryName("GP"), "590"),
        CountryCode(getCountryName("GU"), "1671"),
        CountryCode(getCountryName("GT"), "502"),
        CountryCode(getCountryName("GG"), "44"),
        CountryCode(getCountryName("GN"), "224"),
        CountryCode(getCountryName("GW"), "245"),
        CountryCode(getCountryName("GY"), "592"),
        CountryCode(getCountryName("HT"), "509"),
        CountryCode(getCountryName("HN"), "504"),
        CountryCode(getCountryName("HK"), "852"),
        CountryCode(getCountryName("HU"), "36"),
        CountryCode(getCountryName("IS"), "354"),
        CountryCode(getCountryName("IN"), "91"),
        CountryCode(getCountryName("ID"), "62"),
        CountryCode(getCountryName("IR"), "98"),
        CountryCode(getCountryName("IQ"), "964"),
        CountryCode(getCountryName("IE"), "353"),
        CountryCode(getCountryName("IM"), "44"),
        CountryCode(getCountryName("IL"), "972"),
        CountryCode(getCountryName("IT"), "39"),
        CountryCode(getCountryName("CI"), "225"),
        CountryCode(getCountryName("JM"), "1"),
        CountryCode(getCountryName("JP"), "81"),
        CountryCode(getCountryName("JE"), "44"),
        CountryCode(getCountryName("JO"), "962"),
        CountryCode(getCountryName("KZ"), "7"),
        CountryCode(getCountryName("KE"), "254"),
        CountryCode(getCountryName("KI"), "686"),
        CountryCode(getCountryName("XK"), "383"),
        CountryCode(getCountryName("KW"), "965"),
        CountryCode(getCountryName("KG"), "996"),
        CountryCode(getCountryName("LA"), "856"),
        CountryCode(getCountryName("LV"), "371"),
        CountryCode(getCountryName("LB"), "961"),
        CountryCode(getCountryName("LS"), "266"),
        CountryCode(getCountryName("LR"), "231"),
        CountryCode(getCountryName("LY"), "218"),
        CountryCode(getCountryName("LI"), "423"),
        CountryCode(getCountryName("LT"), "370"),
        CountryCode(getCountryName("LU"), "352"),
        CountryCode(getCountryName("MO"), "853"),
        CountryCode(getCountryName("MK"), "389"),
        CountryCode(getCountryName("MG"), "261"),
        CountryCode(getCountryName("MW"), "265"),
        CountryCode(getCountryName("MY"), "60"),
        CountryCode(getCountryName("MV"), "960"),
        CountryCode(getCountryName("ML"), "223"),
        CountryCode(getCountryName("MT"), "356"),
        CountryCode(getCountryName("MH"), "692"),
        CountryCode(getCountryName("MQ"), "596"),
        CountryCode(getCountryName("MR"), "222"),
        CountryCode(getCountryName("MU"), "230"),
        CountryCode(getCountryName("YT"), "262"),
        CountryCode(getCountryName("MX"), "52"),
        CountryCode(getCountryName("FM"), "691"),
        CountryCode(getCountryName("MD"), "373"),
        CountryCode(getCountryName("MC"), "377"),
        CountryCode(getCountryName("MN"), "976"),
        CountryCode(getCountryName("ME"), "382"),
        CountryCode(getCountryName("MS"), "1664"),
        CountryCode(getCountryName("MA"), "212"),
        CountryCode(getCountryName("MZ"), "258"),
        CountryCode(getCountryName("MM"), "95"),
        CountryCode(getCountryName("NA"), "264"),
        CountryCode(getCountryName("NR"), "674"),
        CountryCode(getCountryName("NP"), "977"),
        CountryCode(getCountryName("NL"), "31"),
        CountryCode(getCountryName("AN"), "599"),
        CountryCode(getCountryName("NC"), "687"),
        CountryCode(getCountryName("NZ"), "64"),
        CountryCode(getCountryName("NI"), "505"),
        CountryCode(getCountryName("NE"), "227"),
        CountryCode(getCountryName("NG"), "234"),
        CountryCode(getCountryName("NU"), "683"),
        CountryCode(getCountryName("NF"), "672"),
        CountryCode(getCountryName("KP"), "850"),
        CountryCode(getCountryName("MP"), "1670"),
        CountryCode(getCountryName("NO"), "47"),
        CountryCode(getCountryName("OM"), "968"),
        CountryCode(getCountryName("PK"), "92"),
        CountryCode(getCountryName("PW"), "680"),
        CountryCode(getCountryName("PA"), "507"),
        CountryCode(getCountryName("PG"), "675"),
        CountryCode(getCountryName("PY"), "595"),
        CountryCode(getCountryName("PE"), "51"),
        CountryCode(getCountryName("PH"), "63"),
        CountryCode(getCountryName("PN"), "64"),
        CountryCode(getCountryName("PL"), "48"),
        CountryCode(getCountryName("PT"), "351"),
        CountryCode(getCountryName("PR"), "1"),
        CountryCode(getCountryName("QA"), "974"),
        CountryCode(getCountryName("CG"), "242"),
        CountryCode(getCountryName("RE"), "262"),
        CountryCode(getCountryName("RO"), "40"),
        CountryCode(getCountryName("RU"), "7"),
        CountryCode(getCountryName("RW"), "250"),
        CountryCode(getCountryName("BL"), "590"),
        CountryCode(getCountryName("SH"), "290"),
        CountryCode(getCountryName("KN"), "1"),
        CountryCode(getCountryName("LC"), "1"),
        CountryCode(getCountryName("MF"), "590"),
        CountryCode(getCountryName("PM"), "508"),
        CountryCode(getCountryName("VC"), "1"),
        CountryCode(getCountryName("WS"), "685"),
        CountryCode(getCountryName("SM"), "378"),
        CountryCode(getCountryName("ST"), "239"),
        CountryCode(getCountryName("SA"), "966"),
        CountryCode(getCountryName("SN"), "221"),
        CountryCode(getCountryName("RS"), "381"),
        CountryCode(getCountryName("SC"), "248"),
        CountryCode(getCountryName("SL"), "232"),
        CountryCode(getCountryName("SG"), "65"),
        CountryCode(getCountryName("SX"), "1"),
        CountryCode(getCountryName("SK"), "421"),
        CountryCode(getCountryName("SI"), "386"),
        CountryCode(getCountryName("SB"), "677"),
        CountryCode(getCountryName("SO"), "252"),
        CountryCode(getCountryName("ZA"), "27"),
        CountryCode(getCountryName("KR"), "82"),
        CountryCode(getCountryName("SS"), "211"),
        CountryCode(getCountryName("ES"), "34"),
        CountryCode(getCountryName("LK"), "94"),
        CountryCode(getCountryName("SD"), "249"),
        CountryCode(getCountryName("SR"), "597"),
        CountryCode(getCountryName("SJ"), "47"),
        CountryCode(getCountryName("SZ"), "268"),
        CountryCode(getCountryName("SE"), "46"),
        CountryCode(getCountryName("CH"), "41"),
        CountryCode(getCountryName("SY"), "963"),
        CountryCode(getCountryName("TW"), "886"),
        CountryCode(getCountryName("TJ"), "992"),
        CountryCode(getCountryName("TZ"), "255"),
        CountryCode(getCountryName("TH"), "66"),
        CountryCode(getCountryName("TG"), "228"),
        CountryCode(getCountryName("TK"), "690"),
        CountryCode(getCountryName("TO"), "676"),
        CountryCode(getCountryName("TT"), "1"),
        CountryCode(getCountryName("TN"), "216"),
        CountryCode(getCountryName("TR"), "90"),
        CountryCode(getCountryName("TM"), "993"),
        CountryCode(getCountryName("TC"), "1"),
        CountryCode(getCountryName("TV"), "688"),
        CountryCode(getCountryName("VI"), "1"),
        CountryCode(getCountryName("UG"), "256"),
        CountryCode(getCountryName("UA"), "380"),
        CountryCode(getCountryName("AE"), "971"),
        CountryCode(getCountryName("GB"), "44"),
        CountryCode(getCountryName("US"), "1"),
        CountryCode(getCountryName("UY"), "598"),
        CountryCode(getCountryName("UZ"), "998"),
        CountryCode(getCountryName("VU"), "678"),
        CountryCode(getCountryName("VA"), "379"),
        CountryCode(getCountryName("VE"), "58"),
        CountryCode(getCountryName("VN"), "84"),
        CountryCode(getCountryName("WF"), "681"),
        CountryCode(getCountryName("EH"), "212"),
        CountryCode(getCountryName("YE"), "967"),
        CountryCode(getCountryName("ZM"), "260"),
        CountryCode(getCountryName("ZW"), "263")
    )

    /**
     * Sorted again on every read, with no caching, and each read returns a new list. The sort
     * compares plain String values, so it follows UTF-16 code-unit order rather than locale
     * collation. Uppercase sorts before lowercase, and accented initials sort after "Z": "Zambia"
     * comes before "Åland". sortedBy is stable, so entries whose names are equal keep their order
     * from the array. A name that fell back to a code such as "XK" is sorted in among the real
     * names by those letters.
     */
    val sortedCodes: List<CountryCode> get() = codes.sortedBy { it.country }

    /**
     * Turns a two-letter region code into a country name in the selected language. It is called
     * from the codes initializer during construction, once per entry, so both the language key and
     * the Locale builders are read that many times. For example, with a language key of "en" and
     * isoCode "SE", the region locale displays as "Sweden". Per the Locale contract, a region with
     * no localized name falls back to the English name and then to the code itself, without
     * throwing. So "AN" or "XK" can come back as their codes even on the success path.
     */
    private fun getCountryName(isoCode: String): String {
        // The try is an expression: its value is either the display name or, from the catch block,
        // the raw code, so every entry always gets a non-null name.
        return try {
            // Uses two separate locales: one built from the region alone, which decides which
            // country is named, and one built from the language key alone, which decides the
            // language the name is written in. Locale.Builder checks its input and throws
            // IllformedLocaleException when a region or language key has the wrong form, which is
            // what the catch below is there for.
            Locale.Builder().setRegion(isoCode).build().getDisplayCountry(
                Locale.Builder().setLanguage(language.getSelectedLanguageKey()).build()
            )
        } catch (e: Exception) {
            // Catches any Exception, not just locale errors, so a failure from either builder, or
            // from Language, lands here. The log line carries both the language key and the region
            // code so the failing pair can be identified remotely. getSelectedLanguageKey is
            // called again here to build the message.
            RemoteLog.e("COUNTRY_CODES", "Could not find language. Language key: ${language.getSelectedLanguageKey()}, Iso code: $isoCode", e)
            // Falls back to the bare region code as the visible name, for example "DE". The entry
            // stays in the list with its dialling code instead of being dropped, and it is sorted
            // by that code.
            isoCode
        }
    }
}
