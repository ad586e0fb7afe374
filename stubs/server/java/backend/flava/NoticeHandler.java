// Part of the stand-in for Flava's backend servers (test support, in-memory).
// WPService (/GMCore/WP): notices from notices.tsv
// (pid, post_date as yyyy-MM-dd, isSticky, url, title, lang).
package backend.flava;

import com.gm.common.model.RecentNotice;
import com.gm.common.thrift.service.WPService;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class NoticeHandler implements WPService.Iface {
    private final State s;
    private final List<String[]> rows = State.tsv("notices.tsv");

    NoticeHandler(State s) { this.s = s; }

    /** All notices, newest post_date first; relative urls are made absolute against the server. */
    @Override
    public List<RecentNotice> getRecentNotice() {
        List<RecentNotice> l = new ArrayList<>();
        for (String[] r : rows) {
            RecentNotice n = new RecentNotice();
            n.setPid(Long.parseLong(r[0]));
            n.setPost_date(LocalDate.parse(r[1]).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli());
            n.setIsSticky(Boolean.parseBoolean(r[2]));
            n.setUrl(r[3].startsWith("/") ? s.backend.url() + r[3] : r[3]);
            n.setTitle(r[4]);
            n.setLang(r[5]);
            l.add(n);
        }
        l.sort(Comparator.comparingLong(RecentNotice::getPost_date).reversed());
        return l;
    }
}
