// Add-on beside the real jericho-html 3.4 jar, which has no HTMLElementNames: the element name constants this project uses.
package net.htmlparser.jericho;

public final class HTMLElementNames {

	public static final String META = "meta";
	public static final String TITLE = "title";
	public static final String LINK = "link";
	public static final String IMG = "img";

	private HTMLElementNames() {
	}
}
