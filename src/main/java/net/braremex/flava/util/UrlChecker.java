/*
 * Tests whether a string contains any entry in a fixed list of domain endings. The constructor
 * fills the list once per instance with generic, reserved, Korean and two-letter country endings.
 * checkDomain scans the list in insertion order and returns true at the first entry found anywhere
 * in the string. Nothing in this class changes the list after construction, so each instance is
 * ready as soon as it is built.
 */
package net.braremex.flava.util;

import java.util.ArrayList;

public class UrlChecker {

	/**
	 * Every entry starts with a dot, so a bare word such as 'company' never matches. The field is
	 * package-visible and mutable, so code in the same package could still add entries after the
	 * constructor has run.
	 */
	ArrayList<String> domainSuffixes = new ArrayList<String>();

	/**
	 * Entry order does not affect checkDomain's answer, because any single hit returns true; it
	 * only decides how many comparisons run, e.g. 'shop.com' is settled by the first entry.
	 */
	public UrlChecker() {
		domainSuffixes.add(".com");
		domainSuffixes.add(".net");
		domainSuffixes.add(".org");
		domainSuffixes.add(".tv");
		domainSuffixes.add(".cc");
		domainSuffixes.add(".biz");
		domainSuffixes.add(".info");
		domainSuffixes.add(".name");
		domainSuffixes.add(".tel");
		domainSuffixes.add(".asia");
		domainSuffixes.add(".co.za");
		domainSuffixes.add(".pro");

		// Tested only when every earlier entry missed: 'dept.gov' matches on the seventeenth
		// comparison.
		domainSuffixes.add(".aero");
		domainSuffixes.add(".cat");
		domainSuffixes.add(".coop");
		domainSuffixes.add(".edu");
		domainSuffixes.add(".gov");
		domainSuffixes.add(".int");
		domainSuffixes.add(".jobs");
		domainSuffixes.add(".mil");
		domainSuffixes.add(".mobi");
		domainSuffixes.add(".museum");
		domainSuffixes.add(".travel");
		domainSuffixes.add(".xxx");

		// Infrastructure top-level domains
		domainSuffixes.add(".arpa");
		domainSuffixes.add(".nato");

		// Special-Use Domain Names
		domainSuffixes.add(".example");
		// Entries like these let placeholder or local hosts such as 'api.test' or 'dev.localhost'
		// pass too.
		domainSuffixes.add(".invalid");
		domainSuffixes.add(".localhost");
		domainSuffixes.add(".test");

		// Non-public endings, so names like 'printer.local' are accepted as well.
		domainSuffixes.add(".bitnet");
		domainSuffixes.add(".csnet");
		domainSuffixes.add(".local");
		domainSuffixes.add(".root");
		domainSuffixes.add(".uucp");

		// 'abc.onion' is accepted the same way as a public domain.
		domainSuffixes.add(".onion");

		domainSuffixes.add(".exit");
		domainSuffixes.add(".pro");

		// Regional Korean endings come first, then institutional ones, then '.kr' itself;
		// 'city.seoul.kr' stops at '.seoul.kr' before the general '.kr' entry is tried.
		domainSuffixes.add(".seoul.kr");
		domainSuffixes.add(".busan.kr");
		domainSuffixes.add(".daegu.kr");
		domainSuffixes.add(".incheon.kr");
		domainSuffixes.add(".gwangju.kr");
		domainSuffixes.add(".daejeon.kr");
		domainSuffixes.add(".ulsan.kr");
		domainSuffixes.add(".gyeonggi.kr");
		domainSuffixes.add(".gangwon.kr");
		domainSuffixes.add(".chungbuk.kr");
		domainSuffixes.add(".chungnam.kr");
		domainSuffixes.add(".jeonbuk.kr");
		domainSuffixes.add(".jeonnam.kr");
		domainSuffixes.add(".gyeongbuk.kr");
		domainSuffixes.add(".gyeongnam.kr");
		domainSuffixes.add(".jeju.kr");

		domainSuffixes.add(".go.kr");
		domainSuffixes.add(".mil.kr");
		domainSuffixes.add(".ac.kr ");
		domainSuffixes.add(".hs.kr");
		domainSuffixes.add(".ms.kr");
		domainSuffixes.add(".es.kr");
		domainSuffixes.add(".kg.kr");
		domainSuffixes.add(".sc.kr");
		// Catch-all for other Korean names: 'shop.kr' misses every earlier entry and matches here.
		domainSuffixes.add(".kr");

		domainSuffixes.add(".ac");
		domainSuffixes.add(".ad");
		domainSuffixes.add(".ae");
		domainSuffixes.add(".af");
		domainSuffixes.add(".ag");
		domainSuffixes.add(".ai");
		domainSuffixes.add(".al");
		domainSuffixes.add(".am");
		domainSuffixes.add(".an");
		domainSuffixes.add(".ao");
		domainSuffixes.add(".aq");
		domainSuffixes.add(".ar");
		domainSuffixes.add(".as");
		domainSuffixes.add(".at");
		domainSuffixes.add(".au");
		domainSuffixes.add(".aw");
		domainSuffixes.add(".ax");
		domainSuffixes.add(".az");
		domainSuffixes.add(".ba");
		domainSuffixes.add(".bb");
		domainSuffixes.add(".bd");
		domainSuffixes.add(".be");
		domainSuffixes.add(".bf");
		domainSuffixes.add(".bg");
		domainSuffixes.add(".bh");
		domainSuffixes.add(".bi");
		domainSuffixes.add(".bj");
		domainSuffixes.add(".bm");
		domainSuffixes.add(".bn");
		domainSuffixes.add(".bo");
		domainSuffixes.add(".br");
		domainSuffixes.add(".bs");
		domainSuffixes.add(".bt");
		domainSuffixes.add(".bw");
		domainSuffixes.add(".by");
		domainSuffixes.add(".bz");
		domainSuffixes.add(".ca");
		domainSuffixes.add(".cc");
		domainSuffixes.add(".cd");
		domainSuffixes.add(".cf");
		domainSuffixes.add(".cg");
		domainSuffixes.add(".ch");
		domainSuffixes.add(".ci");
		domainSuffixes.add(".ck");
		domainSuffixes.add(".cl");
		domainSuffixes.add(".cm");
		domainSuffixes.add(".cn");
		// 'shop.co.uk' is accepted here at '.co', since every entry before it misses, so '.uk'
		// further down is never reached for it.
		domainSuffixes.add(".co");
		domainSuffixes.add(".cr");
		domainSuffixes.add(".cu");
		domainSuffixes.add(".cv");
		domainSuffixes.add(".cx");
		domainSuffixes.add(".cy");
		domainSuffixes.add(".cz");
		domainSuffixes.add(".de");
		domainSuffixes.add(".dj");
		domainSuffixes.add(".dk");
		domainSuffixes.add(".dm");
		domainSuffixes.add(".do");
		domainSuffixes.add(".dz");
		domainSuffixes.add(".ec");
		domainSuffixes.add(".ee");
		domainSuffixes.add(".eg");
		domainSuffixes.add(".er");
		domainSuffixes.add(".es");
		domainSuffixes.add(".et");
		domainSuffixes.add(".eu");
		domainSuffixes.add(".fi");
		domainSuffixes.add(".fj");
		domainSuffixes.add(".fk");
		domainSuffixes.add(".fm");
		domainSuffixes.add(".fo");
		domainSuffixes.add(".fr");
		domainSuffixes.add(".ga");
		domainSuffixes.add(".gd");
		domainSuffixes.add(".ge");
		domainSuffixes.add(".gf");
		domainSuffixes.add(".gg");
		domainSuffixes.add(".gh");
		domainSuffixes.add(".gi");
		domainSuffixes.add(".gm");
		domainSuffixes.add(".gn");
		domainSuffixes.add(".gp");
		domainSuffixes.add(".gq");
		domainSuffixes.add(".gr");
		domainSuffixes.add(".gs");
		domainSuffixes.add(".gt");
		domainSuffixes.add(".gu");
		domainSuffixes.add(".gw");
		domainSuffixes.add(".gy");
		domainSuffixes.add(".hk");
		domainSuffixes.add(".hm");
		domainSuffixes.add(".hn");
		domainSuffixes.add(".hr");
		domainSuffixes.add(".ht");
		domainSuffixes.add(".hu");
		domainSuffixes.add(".id");
		domainSuffixes.add(".ie");
		domainSuffixes.add(".il");
		domainSuffixes.add(".im");
		domainSuffixes.add(".in");
		domainSuffixes.add(".io");
		domainSuffixes.add(".iq");
		domainSuffixes.add(".ir");
		domainSuffixes.add(".is");
		domainSuffixes.add(".it");
		domainSuffixes.add(".je");
		domainSuffixes.add(".jm");
		domainSuffixes.add(".jo");
		domainSuffixes.add(".jp");
		domainSuffixes.add(".ke");
		domainSuffixes.add(".kg");
		domainSuffixes.add(".kh");
		domainSuffixes.add(".ki");
		domainSuffixes.add(".km");
		domainSuffixes.add(".kn");
		domainSuffixes.add(".kp");
		domainSuffixes.add(".kr");
		domainSuffixes.add(".kw");
		domainSuffixes.add(".ky");
		domainSuffixes.add(".kz");
		domainSuffixes.add(".la");
		domainSuffixes.add(".lb");
		domainSuffixes.add(".lc");
		domainSuffixes.add(".li");
		domainSuffixes.add(".lk");
		domainSuffixes.add(".lr");
		domainSuffixes.add(".ls");
		domainSuffixes.add(".lt");
		domainSuffixes.add(".lu");
		domainSuffixes.add(".lv");
		domainSuffixes.add(".ly");
		domainSuffixes.add(".ma");
		domainSuffixes.add(".mc");
		domainSuffixes.add(".md");
		domainSuffixes.add(".me");
		domainSuffixes.add(".mg");
		domainSuffixes.add(".mh");
		domainSuffixes.add(".mk");
		domainSuffixes.add(".ml");
		domainSuffixes.add(".mm");
		domainSuffixes.add(".mn");
		domainSuffixes.add(".mo");
		domainSuffixes.add(".mp");
		domainSuffixes.add(".mq");
		domainSuffixes.add(".mr");
		domainSuffixes.add(".ms");
		domainSuffixes.add(".mt");
		domainSuffixes.add(".mu");
		domainSuffixes.add(".mv");
		domainSuffixes.add(".mw");
		domainSuffixes.add(".mx");
		domainSuffixes.add(".my");
		domainSuffixes.add(".mz");
		domainSuffixes.add(".na");
		domainSuffixes.add(".nc");
		domainSuffixes.add(".ne");
		domainSuffixes.add(".nf");
		domainSuffixes.add(".ng");
		domainSuffixes.add(".ni");
		domainSuffixes.add(".nl");
		domainSuffixes.add(".no");
		domainSuffixes.add(".np");
		domainSuffixes.add(".nr");
		domainSuffixes.add(".nu");
		domainSuffixes.add(".nz");
		domainSuffixes.add(".om");
		domainSuffixes.add(".pa");
		domainSuffixes.add(".pe");
		domainSuffixes.add(".pf");
		domainSuffixes.add(".pg");
		domainSuffixes.add(".ph");
		domainSuffixes.add(".pk");
		domainSuffixes.add(".pl");
		domainSuffixes.add(".pn");
		domainSuffixes.add(".pr");
		domainSuffixes.add(".ps");
		domainSuffixes.add(".pt");
		domainSuffixes.add(".pw");
		domainSuffixes.add(".py");
		domainSuffixes.add(".qa");
		domainSuffixes.add(".re");
		domainSuffixes.add(".ro");
		domainSuffixes.add(".rs");
		domainSuffixes.add(".ru");
		domainSuffixes.add(".rw");
		domainSuffixes.add(".sa");
		domainSuffixes.add(".sb");
		domainSuffixes.add(".sc");
		domainSuffixes.add(".sd");
		domainSuffixes.add(".se");
		domainSuffixes.add(".sg");
		domainSuffixes.add(".sh");
		domainSuffixes.add(".si");
		domainSuffixes.add(".sk");
		domainSuffixes.add(".sl");
		domainSuffixes.add(".sm");
		domainSuffixes.add(".sn");
		domainSuffixes.add(".so");
		domainSuffixes.add(".sr");
		domainSuffixes.add(".st");
		domainSuffixes.add(".su");
		domainSuffixes.add(".sv");
		domainSuffixes.add(".sy");
		domainSuffixes.add(".sz");
		domainSuffixes.add(".tc");
		domainSuffixes.add(".td");
		domainSuffixes.add(".tf");
		domainSuffixes.add(".tg");
		domainSuffixes.add(".th");
		domainSuffixes.add(".tj");
		domainSuffixes.add(".tk");
		domainSuffixes.add(".tl");
		domainSuffixes.add(".tm");
		domainSuffixes.add(".tn");
		domainSuffixes.add(".to");
		domainSuffixes.add(".tr");
		domainSuffixes.add(".tt");
		domainSuffixes.add(".tv");
		domainSuffixes.add(".tw");
		domainSuffixes.add(".tz");
		domainSuffixes.add(".ua");
		domainSuffixes.add(".ug");
		// 'gov.uk' passes only here, since '.gov' needs a dot before 'gov'.
		domainSuffixes.add(".uk");
		domainSuffixes.add(".us");
		domainSuffixes.add(".uy");
		domainSuffixes.add(".uz");
		domainSuffixes.add(".va");
		domainSuffixes.add(".vc");
		domainSuffixes.add(".ve");
		domainSuffixes.add(".vg");
		domainSuffixes.add(".vi");
		domainSuffixes.add(".vn");
		domainSuffixes.add(".vu");
		domainSuffixes.add(".wf");
		domainSuffixes.add(".ws");
		domainSuffixes.add(".ye");
		domainSuffixes.add(".za");
		domainSuffixes.add(".zm");
		// This is the last entry. A string containing none of the endings, such as 'hello.world'
		// or text without any dot, is compared against every entry before checkDomain returns
		// false.
		domainSuffixes.add(".zw");

	}
	
	/**
	 * Uses String.contains, so matching is case-sensitive and ignores position: 'Site.COM'
	 * contains no lower-case entry and returns false, while 'a.com/x' passes. A null url throws
	 * NullPointerException at the first contains call.
	 */
	public boolean checkDomain(String url) {
		for (String suffix : this.domainSuffixes) {
			if(url.contains(suffix))
				return true;
		}
		// Reached only after every entry has missed.
		return false;
	}

}
