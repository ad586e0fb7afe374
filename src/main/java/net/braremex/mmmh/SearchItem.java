/*
 * Pairs a search word with a page number.
 */
package net.braremex.mmmh;

public class SearchItem {
	public SearchItem(int page, String word){
		this.page = page;
		this.word = word;
	}
	
	public int page;
	public String word;
}
