package com.syvotix.app.ui.controls;

import com.syvotix.app.main.dto.WebLinkFullItem;

/**
 * Callback pair delivering either a WebLinkFullItem or an Exception.
 */
public interface ResponseListener {

    void onData(WebLinkFullItem linkFullItem);

    void onError(final Exception exception);

}
