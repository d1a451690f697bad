/*
 * Single-method callback that receives one JSON object as its response.
 */
package tz.co.smartcodes.mpaper.interfaces;

import org.json.JSONObject;

public interface FilterCallBack {
    void response(JSONObject response);
}
