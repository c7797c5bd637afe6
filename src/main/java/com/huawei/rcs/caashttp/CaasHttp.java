/*
 * Wraps the UspHttp native layer for HTTP messaging, with integer codes for HTTP_IE_ fields,
 * methods, content types and message kinds. The static initial call registers one shared callback
 * with UspHttp and sets up CaasMessageHandle with the Android context. Each instance allocates a
 * UspHttp object in its constructor, hands CaasMessage objects to CaasMessageHandle.sendMessage
 * with its type and handle, and frees the object in close. Incoming USP messages reach the shared
 * callback, which sends responses and connection events back out as broadcasts tagged with an
 * action string and message kind. setConfigString writes a string setting through a UspCfg bound
 * to the initial instance.
 */
package com.huawei.rcs.caashttp;

import android.content.Context;

import com.huawei.rcs.caassys.CaasMessage;
import com.huawei.rcs.caassys.CaasMessageHandle;
import com.huawei.sci.SciLog;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHttp;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

public class CaasHttp {
    // HTTP_IE
    /**
     * HTTP message method.
     */
    public static final int HTTP_IE_METHOD = 0;

    /**
     * HTTP message Authentication name.
     */
    public static final int HTTP_IE_AUTHNAME = 1;

    /**
     * HTTP client Authentication password.
     */
    public static final int HTTP_IE_AUTHPASSWORD = 2;

    /**
     * HTTP message RequestURI.
     */
    public static final int HTTP_IE_REQUESTURI = 3;

    /**
     * HTTP server host.
     */
    public static final int HTTP_IE_SERVERHOST = 4;

    /**
     * HTTP server address.
     */
    public static final int HTTP_IE_SERVERADDR = 5;

    /**
     * Http Type.
     */
    public static final int HTTP_IE_HTTPTYPE = 6;

    /**
     * HTTP Authorization Type.
     */
    public static final int HTTP_IE_AUTHTYPE = 7;

    /**
     * If set authen with http message body.
     */
    public static final int HTTP_IE_AUTHWITHBODY = 8;

    /**
     * HTTP message content type.
     */
    public static final int HTTP_IE_CONTENTTYPE = 9;

    /**
     * HTTP message sub content type.
     */
    public static final int HTTP_IE_SUBCONTENTTYPE = 10;

    /**
     * HTTP Content-Body.
     */
    public static final int HTTP_IE_CONTENTBODY = 11;

    /**
     * HTTP message status code.
     */
    public static final int HTTP_IE_STATCODE = 12;

    /**
     * HTTP message user agent.
     */
    public static final int HTTP_IE_USERAGENT = 13;

    /**
     * HTTP message access token.
     */
    public static final int HTTP_IE_ACCESSTOKEN = 14;

    /**
     * HTTP message access MSISDN.
     */
    public static final int HTTP_IE_ACCESSMSISDN = 15;

    /**
     * HTTP authorization nonce.
     */
    public static final int HTTP_IE_NONCE = 16;

    /**
     * HTTP port.
     */
    public static final int HTTP_IE_PORT = 17;

    /**
     * HTTP server domain.
     */
    public static final int HTTP_IE_SERVER_DOMAIN = 18;

    /**
     * HTTP extended head.
     */
    public static final int HTTP_IE_HEAD_EXTEND = 19;

    /**
     * HTTP message authorization body.
     */
    public static final int HTTP_IE_AUTHBODY = 20;

    /**
     * HTTP response message header field mask.
     */
    public static final int HTTP_IE_RSPHDR_MASK = 23;

    /**
     * HTTP response etag info.
     */
    public static final int HTTP_IE_ETAG = 24;

    /**
     * HTTP message Date.
     */
    public static final int HTTP_IE_DATE = 25;

    /**
     * HTTP message content length.
     */
    public static final int HTTP_IE_CONTENT_LEN = 26;

    /**
     * Only send http message body.
     */
    public static final int HTTP_IE_ONLY_SENDBODY = 27;

    /**
     * HTTP server host header.
     */
    public static final int HTTP_IE_ADD_SERVERHOST = 28;

    /**
     * HTTP message EXTEND header ACCEPT.
     */
    public static final int HTTP_IE_ADD_ACCEPT = 29;

    /**
     * HTTP message EXTEND header CONNECTION.
     */
    public static final int HTTP_IE_ADD_CONNECTION = 30;

    /**
     * HTTP message EXTEND header USER_AGENT.
     */
    public static final int HTTP_IE_ADD_USER_AGENT = 31;

    /**
     * This breaks from the 0 to 31 run of HTTP_IE_ codes, and 21 and 22 are left unassigned, so a
     * new code must be checked against all of these values to stay unique.
     */
    public static final int HTTP_IE_EXTHDR = 118;

    // Trans Type
    public static final int HTTP_TRANSTYPE_HTTP = 0;

    public static final int HTTP_TRANSTYPE_HTTPS = 1;

    // Http IE Mask
    public static final int HTTP_NEED_RSPHDR_NULL = 0;

    /**
     * The response-header flags are single bits, so they combine with OR: asking for both ETag and
     * Date gives 1 | 2 = 3, while HTTP_NEED_RSPHDR_NULL (0) asks for none. A new flag should take
     * the next free bit, 1 << 2.
     */
    public static final int HTTP_NEED_RSPHDR_ETAG = (1 << 0);

    public static final int HTTP_NEED_RSPHDR_DATE = (1 << 1);

    // Authen Info Type
    public static final int HTTP_AUTHEN_WWW = 0;

    public static final int HTTP_AUTHEN_PROXY = 1;

    public static final int HTTP_AUTHEN_NONE = 2;

    // Http Method
    public static final int HTTP_METHOD_OPTIONS = 0;

    public static final int HTTP_METHOD_GET = 1;

    public static final int HTTP_METHOD_HEAD = 2;

    public static final int HTTP_METHOD_POST = 3;

    public static final int HTTP_METHOD_PUT = 4;

    public static final int HTTP_METHOD_DEL = 5;

    public static final int HTTP_METHOD_TRACE = 6;

    public static final int HTTP_METHOD_CONN = 7;

    // Http Type
    public static final int CONTENTTYPE_DISC_TEXT = 0;

    public static final int CONTENTTYPE_DISC_IMAGE = 1;

    public static final int CONTENTTYPE_DISC_AUDIO = 2;

    public static final int CONTENTTYPE_DISC_VIDEO = 3;

    public static final int CONTENTTYPE_DISC_APP = 4;

    public static final int CONTENTTYPE_COMP_MSG = 5;

    public static final int CONTENTTYPE_COMP_MULTI = 6;

    // Sub Content Type
    public static final int SUBCONTENTTYPE_PLAIN = 0;

    /**
     * Sub content type values do not follow declaration order here: XML is 3 while HTTP and
     * OCTET_STRM below are 1 and 2. Together the codes still run from 0 through 56 with no gaps or
     * duplicates, so callers must use the constants rather than position.
     */
    public static final int SUBCONTENTTYPE_XML = 3;

    public static final int SUBCONTENTTYPE_HTTP = 1;

    public static final int SUBCONTENTTYPE_OCTET_STRM = 2;

    public static final int SUBCONTENTTYPE_AUTH_POLICY_XML = 4;

    public static final int SUBCONTENTTYPE_XCAP_EL_XML = 5;

    public static final int SUBCONTENTTYPE_XCAP_ATT_XML = 6;

    public static final int SUBCONTENTTYPE_XCAP_NS_XML = 7;

    public static final int SUBCONTENTTYPE_XCAP_ERR_XML = 8;

    public static final int SUBCONTENTTYPE_XCAP_CAPS_XML = 9;

    public static final int SUBCONTENTTYPE_XCAP_DIFF_XML = 10;

    public static final int SUBCONTENTTYPE_RES_LSTS_XML = 11;

    public static final int SUBCONTENTTYPE_RLS_SRV_XML = 12;

    public static final int SUBCONTENTTYPE_OMA_XCAP_DIR_XML = 13;

    public static final int SUBCONTENTTYPE_OMA_DIR_XML = 14;

    public static final int SUBCONTENTTYPE_OMA_VND_XCAP_DIR_XML = 15;

    public static final int SUBCONTENTTYPE_OMA_VND_GRP_USG_LST_XML = 16;

    public static final int SUBCONTENTTYPE_OMA_VND_POC_GRPS_XML = 17;

    public static final int SUBCONTENTTYPE_OMA_VND_PRES_CTT_XML = 18;

    public static final int SUBCONTENTTYPE_OMA_VND_SEARCH_XML = 19;

    public static final int SUBCONTENTTYPE_PIDF_XML = 20;

    public static final int SUBCONTENTTYPE_SOAP_XML = 21;

    public static final int SUBCONTENTTYPE_SYNCML_XML = 22;

    public static final int SUBCONTENTTYPE_DM_XML = 23;

    public static final int SUBCONTENTTYPE_GZIP = 24;

    public static final int SUBCONTENTTYPE_HTTP_FT_XML = 25;

    public static final int SUBCONTENTTYPE_XCAP_UT_XML = 26;

    public static final int SUBCONTENTTYPE_X_WWW_FORM_URLENCODED_XML = 27;

    public static final int SUBCONTENTTYPE_FORM_DATA = 28;

    public static final int SUBCONTENTTYPE_XCAP_PUBGRP_XML = 29;

    public static final int SUBCONTENTTYPE_XCAP_GRP_SEARCH_XML = 30;

    public static final int SUBCONTENTTYPE_XCAP_PRV_EAB_XML = 31;

    public static final int SUBCONTENTTYPE_IMAGE_JPEG = 32;

    public static final int SUBCONTENTTYPE_IMAGE_GIF = 33;

    public static final int SUBCONTENTTYPE_IMAGE_BMP = 34;

    public static final int SUBCONTENTTYPE_IMAGE_PNG = 35;

    public static final int SUBCONTENTTYPE_AUDIO_AMR = 36;

    public static final int SUBCONTENTTYPE_VIDEO_MPEG = 37;

    public static final int SUBCONTENTTYPE_VIDEO_3GP = 38;

    public static final int SUBCONTENTTYPE_VIDEO_3G2 = 39;

    public static final int SUBCONTENTTYPE_VIDEO_3GPP = 40;

    public static final int SUBCONTENTTYPE_VIDEO_TS = 41;

    public static final int SUBCONTENTTYPE_VIDEO_MP4 = 42;

    public static final int SUBCONTENTTYPE_VIDEO_WEBM = 43;

    public static final int SUBCONTENTTYPE_VIDEO_WVM = 44;

    public static final int SUBCONTENTTYPE_VIDEO_RM = 45;

    public static final int SUBCONTENTTYPE_VIDEO_RMVB = 46;

    public static final int SUBCONTENTTYPE_VIDEO_RV = 47;

    public static final int SUBCONTENTTYPE_VIDEO_WMV = 48;

    public static final int SUBCONTENTTYPE_VIDEO_ASF = 49;

    public static final int SUBCONTENTTYPE_VIDEO_MPG = 50;

    public static final int SUBCONTENTTYPE_VIDEO_M4V = 51;

    public static final int SUBCONTENTTYPE_VIDEO_MKV = 52;

    public static final int SUBCONTENTTYPE_VIDEO_AVI = 53;

    public static final int SUBCONTENTTYPE_VIDEO_FLV = 54;

    public static final int SUBCONTENTTYPE_JSON = 55;

    public static final int SUBCONTENTTYPE_EXT = 56;

    // Date Type
    public static final int HTTP_DATE_LOCAL = 0;

    public static final int HTTP_DATE_UTC = 1;

    public static final int HTTP_DATE_BUTT = 2;

    // Message types
    /**
     * HTTP request message.
     */
    public static final int HTTP_MSG_REQ = 0;

    /**
     * Next HTTP request.
     */
    public static final int HTTP_MSG_NEXT_REQ = 1;

    /**
     * HTTP Response
     */
    public static final int HTTP_MSG_RSP = 2;

    /**
     * Issue an HTTP connection request
     */
    public static final int HTTP_MSG_CONNECT = 3;

    /**
     * Intent action that the callback below uses for response messages; receivers must filter on
     * this exact string.
     */
    public static final String BROADCAST_HTTP_MSG = "com.huawei.rcs.caashttp.CaasHttp.BROADCAST_HTTP_MSG";

    /**
     * Intent action that the callback below uses for connection events, kept apart from
     * BROADCAST_HTTP_MSG so a receiver can listen to one kind only.
     */
    public static final String BROADCAST_HTTP_CONNECT = "com.huawei.rcs.caashttp.CaasHttp.BROADCAST_HTTP_CONNECT";

    private static final String TAG = "CaasHttp";

    public static final String BROADCAST_MSG_IE_COOKIE = "com.huawei.rcs.http.CaasHttp.BROADCAST_MSG_IE_COOKIE";

    public static final String BROADCAST_MSG_IE_CAASMSG = "com.huawei.rcs.http.CaasHttp.BROADCAST_MSG_IE_CAASMSG";

    /**
     * Set once by the constructor and passed both to UspHttp.objAlloc and to every sendMsg call,
     * so the type used for sending always matches the allocated object.
     */
    private int httpType = 0;

    /**
     * Handle returned by UspHttp.objAlloc; close frees it only when it is positive, so a zero or
     * negative handle is never passed to objFree.
     */
    private int objId = 0;

    public CaasHttp(int type) {
        httpType = type;
        // The object is allocated on the initial USP instance, so every CaasHttp shares that
        // instance and differs only by type and handle. Call initial first so that messages for
        // this object reach the registered callback.
        objId = UspHttp.objAlloc(UspSys.getInitialInstanceId(), httpType);
    }

    /**
     * This must run before any response is expected, because it is the only place the shared
     * callback is registered with UspHttp and where CaasMessageHandle receives the context. Each
     * call registers the same static callback again and returns 0.
     */
    public static int initial(Context context) {
        SciLog.logApi(TAG, "initial");
        UspHttp.setCallback(uspCallback);
        CaasMessageHandle.init(context);

        return 0;
    }

    public int sendMsg(CaasMessage caasMessage) {
        SciLog.logApi(TAG, "send");
        // The message goes out through CaasMessageHandle with the initial instance id, the literal
        // 6, this object's type and its handle. Whatever that call does, this method returns 0.
        CaasMessageHandle.sendMessage(caasMessage, UspSys.getInitialInstanceId(), 6,
                httpType, objId);
        return 0;
    }

    public int close() {
        SciLog.logApi(TAG, "close");
        // A handle of 0 or below means nothing was allocated, so nothing is freed; the method
        // returns 0 either way.
        if (objId > 0) {
            UspHttp.objFree(objId);
        }
        return 0;
    }

    public static int setConfigString(int type, String value) {
        SciLog.logApi(TAG, "setConfigInt type:" + type + " value:" + value);
        // Each call builds a fresh UspCfg on the initial instance with the literal 8 and returns
        // the result of setString unchanged. Unlike the other methods, this one can therefore
        // report a non-zero status.
        UspCfg cfg = new UspCfg(UspSys.getInitialInstanceId(), 8);
        return cfg.setString(type, value);
    }

    /**
     * CAAS http call back
     */
    private static UspSysCb uspCallback = new UspSysCb() {

        // Runs for each message UspHttp delivers. Raw id 2 becomes a broadcast on
        // BROADCAST_HTTP_MSG with kind HTTP_MSG_RSP (2), and raw id 102 becomes
        // BROADCAST_HTTP_CONNECT with kind HTTP_MSG_CONNECT (3).
        @Override
        public int onRecvMsg(UspMessage uspMsg) {
            SciLog.i(TAG, "httpOnRecvMsg uspMsg.getMsg() = " + uspMsg.getMsg());
            switch (uspMsg.getMsg()) {
            case 2:
                CaasMessageHandle.sendBroadCast(uspMsg, BROADCAST_HTTP_MSG, HTTP_MSG_RSP);
                break;
            case 102:
                CaasMessageHandle.sendBroadCast(uspMsg, BROADCAST_HTTP_CONNECT, HTTP_MSG_CONNECT);
                break;
            // Other ids are only logged as errors and never broadcast, so a new message kind needs
            // its own case here.
            default:
                SciLog.e(TAG, "httpOnRecvMsg undeal msg " + uspMsg.getMsg());
            }
            // Returns 0 for every message, handled or not.
            return 0;
        }

    };

}
