package tz.co.smartcodes.mpaper;

/**
 * Receives the body of a request made with Basic.post, on the main thread; null when no answer
 * came back.
 */
public interface ClientCallBack {
    /**
     * The response may be null, so check it before parsing.
     */
    void response(String response);
}
