// Part of the stand-in for Flava's backend servers (test support, in-memory).
// SearchService (/GMCore/Search): media search over search.tsv
// (type, title, author, info, imageURL, targetURL).
package backend.flava;

import com.gm.common.model.CoreException;
import com.gm.common.model.MediaData;
import com.gm.common.model.SearchDes;
import com.gm.common.model.SearchResult;
import com.gm.common.model.SearchType;
import com.gm.common.thrift.service.SearchService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class SearchHandler implements SearchService.Iface {
    private final List<String[]> rows = State.tsv("search.tsv");

    /** Case-insensitive match of keyword in title or author; page is 1-based (MediaSelector starts at 1). */
    @Override
    public SearchResult search(SearchType type, String keyword, String locale, SearchDes des, int page, int count, String authToken) throws CoreException {
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        List<MediaData> hits = new ArrayList<>();
        for (String[] r : rows) {
            if (type != null && !type.name().equalsIgnoreCase(r[0])) continue;
            if (!r[1].toLowerCase(Locale.ROOT).contains(k) && !r[2].toLowerCase(Locale.ROOT).contains(k)) continue;
            MediaData m = new MediaData();
            m.setPid(r[0].toLowerCase(Locale.ROOT) + "-" + rows.indexOf(r));
            m.setTitle(r[1]);
            m.setAuthor(r[2]);
            m.setInfo(r[3]);
            m.setImageURL(r[4]);
            m.setTargetURL(r[5]);
            hits.add(m);
        }
        int size = count > 0 ? count : 20;
        SearchResult res = new SearchResult();
        // AUTO lets the server choose; the stand-in's data file counts as iTunes.
        res.setSource(des == null || des == SearchDes.AUTO ? SearchDes.ITUNES : des);
        res.setDataSet(State.page(hits, (Math.max(1, page) - 1) * size, size));
        return res;
    }
}
