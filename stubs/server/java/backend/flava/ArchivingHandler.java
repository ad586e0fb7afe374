// Part of the stand-in for Flava's backend servers (test support, in-memory).
// ArchivingService (/GMArchiving/Export): data backup export state per user.
// A requested export is IN_PROGRESS until FlavaBackend.archiveMillis have
// passed, then getStatus reports DONE.
package backend.flava;

import com.gm.archiving.model.ArchivingErrCode;
import com.gm.archiving.model.ArchivingException;
import com.gm.archiving.model.ProgressStatus;
import com.gm.archiving.service.ArchivingService;
import com.gm.common.model.CoreErrCode;
import com.gm.common.model.CoreException;

final class ArchivingHandler implements ArchivingService.Iface {
    private final State s;

    ArchivingHandler(State s) { this.s = s; }

    private State.Account auth(String token) throws ArchivingException {
        try {
            State.Account a = s.auth(token);
            if (a.archive == ProgressStatus.IN_PROGRESS && System.currentTimeMillis() - a.archiveStarted >= s.backend.archiveMillis)
                a.archive = ProgressStatus.DONE;
            return a;
        } catch (CoreException e) {
            ArchivingException ae = new ArchivingException();
            ae.setWhat(e.what == CoreErrCode.AUTH_EXPIRED ? ArchivingErrCode.AUTH_EXPIRED : ArchivingErrCode.INVALID_AUTH);
            throw ae;
        }
    }

    /** Drops the export; true when there was one to drop. */
    @Override
    public boolean forceExpire(String authToken) throws ArchivingException {
        synchronized (s) {
            State.Account a = auth(authToken);
            if (a.archive == ProgressStatus.NONE || a.archive == ProgressStatus.EXPIRED) return false;
            a.archive = ProgressStatus.EXPIRED;
            return true;
        }
    }

    @Override
    public ProgressStatus getStatus(String authToken) throws ArchivingException {
        synchronized (s) {
            return auth(authToken).archive;
        }
    }

    /** Starts an export; false while one is already in progress. */
    @Override
    public boolean request(String authToken) throws ArchivingException {
        synchronized (s) {
            State.Account a = auth(authToken);
            if (a.archive == ProgressStatus.IN_PROGRESS) return false;
            a.archive = ProgressStatus.IN_PROGRESS;
            a.archiveStarted = System.currentTimeMillis();
            return true;
        }
    }

    /** "Sends" the link of a finished export (counted in Account.archiveLinks); false unless DONE. */
    @Override
    public boolean requestLink(String authToken) throws ArchivingException {
        synchronized (s) {
            State.Account a = auth(authToken);
            if (a.archive != ProgressStatus.DONE) return false;
            a.archiveLinks++;
            return true;
        }
    }
}
