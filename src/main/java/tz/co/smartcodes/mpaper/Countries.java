/*
 * Three parallel arrays describe each country: the same index gives its name, its dialling code
 * and its ISO codes. For example, index 0 gives "Tanzania", "255" and "TZ/TZA", whose flag image
 * is named "tz". Each array holds 69 entries in the same order, so adding, removing or moving a
 * country means changing all three at the same position.
 */
package tz.co.smartcodes.mpaper;

/**
 * Countries offered when a phone number is entered: name, dialling code and ISO codes
 * ("alpha-2/alpha-3"; the alpha-2 code in lower case names the flag image), index by index.
 */
public class Countries {

    /**
     * Display names, in offer order: East African countries first, then the rest of Africa, then
     * the rest of the world.
     */
    public static final String[] country = {
            "Tanzania", "Kenya", "Uganda", "Rwanda", "Burundi", "Democratic Republic of the Congo",
            "Zambia", "Malawi", "Mozambique", "Zimbabwe", "South Africa", "Botswana", "Namibia",
            "Lesotho", "Eswatini", "Madagascar", "Comoros", "Mauritius", "Seychelles", "Somalia",
            "Ethiopia", "Eritrea", "Djibouti", "South Sudan", "Sudan", "Egypt", "Libya", "Tunisia",
            "Algeria", "Morocco", "Nigeria", "Ghana", "Cameroon", "Senegal", "Ivory Coast",
            "Angola", "Congo", "Gabon", "Mali", "Niger", "Chad", "Benin", "Togo", "Sierra Leone",
            "Liberia", "Guinea", "Gambia", "Burkina Faso", "United Arab Emirates", "Saudi Arabia",
            "Oman", "Qatar", "India", "Pakistan", "China", "Japan", "United Kingdom", "Germany",
            "France", "Netherlands", "Sweden", "Norway", "Denmark", "Italy", "Spain", "Canada",
            "United States", "Brazil", "Australia"
    };

    /**
     * Dialling codes with no plus sign or leading zeros. Canada and United States both have "1",
     * so looking up a country by its code finds Canada first.
     */
    public static final String[] code = {
            "255", "254", "256", "250", "257", "243", "260", "265", "258", "263", "27", "267",
            "264", "266", "268", "261", "269", "230", "248", "252", "251", "291", "253", "211",
            "249", "20", "218", "216", "213", "212", "234", "233", "237", "221", "225", "244",
            "242", "241", "223", "227", "235", "229", "228", "232", "231", "224", "220", "226",
            "971", "966", "968", "974", "91", "92", "86", "81", "44", "49", "33", "31", "46", "47",
            "45", "39", "34", "1", "1", "55", "61"
    };

    /**
     * Each entry is alpha-2 and alpha-3 joined by "/"; lower-casing the part before the slash
     * gives the flag image name, for example "KE/KEN" gives "ke".
     */
    public static final String[] code_iso = {
            "TZ/TZA", "KE/KEN", "UG/UGA", "RW/RWA", "BI/BDI", "CD/COD", "ZM/ZMB", "MW/MWI",
            "MZ/MOZ", "ZW/ZWE", "ZA/ZAF", "BW/BWA", "NA/NAM", "LS/LSO", "SZ/SWZ", "MG/MDG",
            "KM/COM", "MU/MUS", "SC/SYC", "SO/SOM", "ET/ETH", "ER/ERI", "DJ/DJI", "SS/SSD",
            "SD/SDN", "EG/EGY", "LY/LBY", "TN/TUN", "DZ/DZA", "MA/MAR", "NG/NGA", "GH/GHA",
            "CM/CMR", "SN/SEN", "CI/CIV", "AO/AGO", "CG/COG", "GA/GAB", "ML/MLI", "NE/NER",
            "TD/TCD", "BJ/BEN", "TG/TGO", "SL/SLE", "LR/LBR", "GN/GIN", "GM/GMB", "BF/BFA",
            "AE/ARE", "SA/SAU", "OM/OMN", "QA/QAT", "IN/IND", "PK/PAK", "CN/CHN", "JP/JPN",
            "GB/GBR", "DE/DEU", "FR/FRA", "NL/NLD", "SE/SWE", "NO/NOR", "DK/DNK", "IT/ITA",
            "ES/ESP", "CA/CAN", "US/USA", "BR/BRA", "AU/AUS"
    };
}
