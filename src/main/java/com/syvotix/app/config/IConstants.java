package com.syvotix.app.config;

import android.content.res.Resources;

import com.syvotix.app.main.dto.MessageItem;

/**
 * Constants shared by the whole app: the log switches passed to L.log, the tape list modes and
 * the media and error kinds.
 */
public interface IConstants {

    //<editor-fold desc="Log switches">

    // A switch that is false makes L.log return at once: nothing is shown or kept.
    Boolean API_ERR = true;
    Boolean API_SHOW = true;
    Boolean CH_SAVE = true;
    Boolean CTS_SHOW = true;
    Boolean CT_SAVE = true;
    Boolean DBM_SQL_QUERIES_RESULTS_SAVE = false;
    Boolean DBM_SQL_QUERIES_RESULTS_SHOW = false;
    Boolean DBM_SQL_QUERIES_SAVE = false;
    Boolean DBM_SQL_QUERIES_SHOW = false;
    Boolean FB_SAVE = true;
    Boolean GEO_ERR = true;
    Boolean GEO_SHOW = true;
    Boolean IA_SHOW = true;
    Boolean IM_SAVE = true;
    Boolean LA_SHOW = true;
    Boolean LD_SHOW = true;
    Boolean LIRC_ERR = true;
    Boolean LIRC_SHOW = true;
    Boolean LIR_ERR = true;
    Boolean LIR_SHOW = true;
    Boolean LOC_SHOW = true;
    Boolean LS_ERR = true;
    Boolean LS_SAVE = true;
    Boolean MAP_ERR = true;
    Boolean MAP_SAVE = true;
    Boolean MA_SAVE = true;
    Boolean MCT_SHOW = true;
    Boolean MV_SHOW = true;
    Boolean M_ERR = true;
    Boolean OKHTTP_REQUESTS_SAVE = false;
    Boolean OKHTTP_REQUESTS_SHOW = false;
    Boolean OKHTTP_RESPONSES_SAVE = false;
    Boolean OKHTTP_RESPONSES_SHOW = false;
    Boolean OTH_SHOW = true;
    Boolean PR_ERR = true;
    Boolean PR_SHOW = true;
    Boolean REG_SHOW = true;
    Boolean SET_SHOW = true;
    Boolean SL_SAVE = true;
    Boolean ST_SAVE = true;
    Boolean SUBS_SHOW = true;
    Boolean TMP_SHOW = true;
    Boolean T_SAVE = true;

    // Verbose logging of the notification helper.
    boolean SL_VI = false;

    //</editor-fold>

    // Callbacks run on the main looper when true.
    Boolean USE_DB_MAIN_THREAD = true;

    // Drawables and colours are resolved without a theme.
    Resources.Theme THEME = null;

    // A file or media sent with no caption message.
    MessageItem NO_MESSAGE = null;

    // Tape list modes, also the tape codes of APIManager.fetchPromotions: 5 asks for unread lirs,
    // 6 for a text search (the dialogs use 9/11 and 12/14).
    int TAPE_LIRS = 4;
    int TAPE_LIRS_UNREAD = 5;
    int TAPE_LIRS_SEARCH = 6;

    enum MEDIA_TYPE {
        IMAGE, VIDEO, FILE, FILE2, UNKNOWN
    }

    enum ERROR_TYPE {
        ALERT, BANNER
    }

}
