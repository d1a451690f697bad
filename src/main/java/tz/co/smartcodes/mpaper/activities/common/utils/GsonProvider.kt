package tz.co.smartcodes.mpaper.activities.common.utils

import com.google.gson.Gson

/**
 * The shared Gson instance (the top-level gson), for callers that ask for it as getGson().
 */
fun getGson(): Gson = gson
