/*
 * Handles the reply to the inbound total-count request from FlavaApplication.getInboundCountInfo
 * and clears its in-flight flag on every outcome. Success forwards an InboundInfoList built from
 * the result to the inbound listeners. Expired or invalid auth triggers a background relogin that
 * retries the request, and any other failure notifies the listeners with null.
 */
package net.braremex.flava;

import com.gm.common.model.CoreErrCode;
import com.gm.common.model.CoreException;
import com.gm.share.model.InboundInfoList;

import net.braremex.flava.connection.tasks.OnClientCallback;
import net.braremex.flava.util.Logger;

class InboundCountCallback extends OnClientCallback {
    final FlavaApplication application;

    InboundCountCallback(FlavaApplication application) {
        super();
        this.application = application;
    }

    public void onSuccessInboundInfo(InboundInfoList inboundInfoList) {
        Logger.p("getInboundCount - onSuccess: data=" + inboundInfoList);
        application.inboundInfoRequesting = false;
        application.onUpdatedInboundInfo(new InboundInfoList(inboundInfoList));
    }

    @Override
    public void onException(Exception exception) {
        exception.printStackTrace();
        // Cleared before the relogin so the retried getInboundCountInfo is not blocked by its own
        // guard.
        application.inboundInfoRequesting = false;
        if (exception.getCause() != null && (exception.getCause() instanceof CoreException)) {
            CoreException coreException = (CoreException) exception.getCause();
            if (coreException.getWhat() == CoreErrCode.AUTH_EXPIRED || coreException.getWhat() == CoreErrCode.INVALID_AUTH) {
                // log in again in the background, then retry the request
                TaskManager.flexibleExcute(new SyncManager.BackgroundRelogin(), new SyncManager.BackgroundReloginItem(application.getApplicationContext(), new Runnable() {

                    @Override
                    public void run() {
                        application.getInboundCountInfo();
                    }
                }));
                return;
            }
        }
        Logger.p("getInboundCount - onException");
        application.onUpdatedInboundInfo(null);
    }

    @Override
    public void onSuccess(Object data) {
        // Casts the generic result; any other type throws ClassCastException.
        onSuccessInboundInfo((InboundInfoList) data);
    }
}
