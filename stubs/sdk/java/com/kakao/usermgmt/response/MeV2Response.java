// Stand-in for the Kakao login SDK (not served by any registry): only the calls this project makes.
package com.kakao.usermgmt.response;

public class MeV2Response {
	private final long id;

	public MeV2Response(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}
}
