/*
 * Shared Gson instance that Helper uses to read and write JSON.
 */
package tz.co.smartcodes.mpaper.activities.common.utils

import com.google.gson.Gson

var gson: Gson = Gson()
