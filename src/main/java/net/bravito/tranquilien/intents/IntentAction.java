/*
 * Action names and extra keys shared by code that sends intents to IntentRequestService and by
 * that service's onHandleIntent. onHandleIntent compares the action against these constants to
 * pick a request type.
 */
package net.bravito.tranquilien.intents;

public class IntentAction {

    // actions
    public final static String RESPONSE_TRIPS = "net.bravito.tranquilien.intent.action.RESPONSE_TRIPS";

    public final static String RESPONSE_STOPS = "net.bravito.tranquilien.intent.action.RESPONSE_STOPS";

    public final static String RESPONSE_CHECKIN = "net.bravito.tranquilien.intent.action.RESPONSE_CHECKIN";

    public final static String RESPONSE_LOCATION = "net.bravito.tranquilien.intent.action.RESPONSE_LOCATION";

    /**
     * The service answers this action by cancelling queued requests tagged with the class name
     * extra instead of building a request.
     */
    public final static String CANCEL_REQUESTS = "net.bravito.tranquilien.intent.action.CANCEL_REQUESTS";

    // intent extras
    public static final String INTENT_EXTRA_QUERY_STRING
            = "EXTRA_QUERY_STRING";

    public static final String INTENT_EXTRA_BODY_STRING
            = "EXTRA_BODY_STRING";

    public static final String INTENT_EXTRA_RESPONSE
            = "EXTRA_RESPONSE";

    public static final String INTENT_EXTRA_CLASS_NAME
            = "EXTRA_CLASS_NAME";

}
