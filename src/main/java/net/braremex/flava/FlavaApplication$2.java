package net.braremex.flava;

import com.gm.common.model.CoreErrCode;
import com.gm.common.model.CoreException;
import com.gm.share.model.InboundInfoList;

import net.braremex.flava.connection.tasks.OnClientCallback;
import net.braremex.flava.util.Logger;

import org.apache.thrift.TException;

/**
 * Callback for the inbound-count request. It clears inboundInfoRequesting on both success and
 * failure.
 */
class FlavaApplication$2 extends OnClientCallback {
    final FlavaApplication this$0;

    FlavaApplication$2(FlavaApplication flavaapplication) {
        super();
        this$0 = flavaapplication;
    }

    public void onSuccessInboundInfo(InboundInfoList inboundinfolist) {
        Logger.p((new StringBuilder()).append("getInboundCount - onSuccess: data=").append(inboundinfolist).toString());
        this$0.inboundInfoRequesting = false;
        // Listeners receive a new InboundInfoList built from the received one.
        this$0.onUpdatedInboundInfo(new InboundInfoList(inboundinfolist));
    }

    @Override
    public void onException(Exception exception) {
        exception.printStackTrace();
        this$0.inboundInfoRequesting = false;
        if (exception.getCause() != null && (exception.getCause() instanceof CoreException)) {
            CoreException coreexception = (CoreException) exception.getCause();
            // For an expired or invalid auth, the code logs in again in the background and then
            // retries the request. It returns without notifying listeners.
            if (coreexception.getWhat() == CoreErrCode.AUTH_EXPIRED || coreexception.getWhat() == CoreErrCode.INVALID_AUTH) {
                // log in again in the background, then retry the request
                TaskManager.flexibleExcute(new SyncManager.BackgroundRelogin(), new SyncManager.BackgroundReloginItem(this$0.getApplicationContext(), new Runnable() {

                    @Override
                    public void run() {
                        FlavaApplication$2.this.this$0.getInboundCountInfo();
                    }
                }));
                return;
            }
            if (coreexception.getWhat() == CoreErrCode.NOT_FOUND_DATA) ;
        } else if (exception.getCause() == null || !(exception.getCause() instanceof TException)) ;
        // For every other failure, listeners receive null.
        Logger.p("getInboundCount - onException");
        this$0.onUpdatedInboundInfo(null);
    }

    @Override
    public void onSuccess(Object data) {
        onSuccessInboundInfo((InboundInfoList) data);
    }
}
