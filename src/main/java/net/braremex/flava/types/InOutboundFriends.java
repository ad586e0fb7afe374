/*
 * Holds inbound and outbound friend lists, each paired with its own total count. The lists start
 * null and are created by the add methods on first use. The copy constructor builds new lists of
 * new Friend objects, while the setters store the caller's list as given.
 */
package net.braremex.flava.types;

import com.gm.common.model.Friend;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InOutboundFriends implements Serializable {
	private static final long serialVersionUID = 2975481791436328860L;
	/**
	 * The counts are set independently, and nothing here keeps them equal to the list sizes.
	 */
	public long inTotalCount;
	public long outTotalCount;
	public List<Friend> inFriends;
	public List<Friend> outFriends;

	/**
	 * A null source leaves the counts at 0 and both lists null. A list that is null in the source
	 * stays null rather than becoming empty. Each element is wrapped with new Friend(...) into a
	 * fresh ArrayList, which is assigned once iteration ends.
	 */
	public InOutboundFriends(InOutboundFriends friends) {
		if (friends != null) {
			this.inTotalCount = friends.inTotalCount;
			this.outTotalCount = friends.outTotalCount;
			if (friends.inFriends != null) {
				ArrayList<Friend> inList = new ArrayList<Friend>();
				Iterator<Friend> inIterator = friends.inFriends.iterator();
				while (true) {
					if (!inIterator.hasNext()) {
						this.inFriends = inList;
						break;
					}
					Friend inFriend = inIterator.next();
					inList.add(new Friend(inFriend));
				}
			}
			if (friends.outFriends != null) {
				ArrayList<Friend> outList = new ArrayList<Friend>();
				Iterator<Friend> outIterator = friends.outFriends.iterator();
				while (true) {
					if (!outIterator.hasNext()) {
						this.outFriends = outList;
						break;
					}
					Friend outFriend = outIterator.next();
					outList.add(new Friend(outFriend));
				}
			}
		}
	}

	/**
	 * Creates the list on first use. There is no duplicate check.
	 */
	public void addToInFriends(Friend friend) {
		if (this.inFriends == null)
			this.inFriends = new ArrayList<Friend>();
		this.inFriends.add(friend);
	}

	public void addToOutFriends(Friend friend) {
		if (this.outFriends == null)
			this.outFriends = new ArrayList<Friend>();
		this.outFriends.add(friend);
	}

	/**
	 * Returns the object to the same state as copying from null.
	 */
	public void clear() {
		this.inTotalCount = 0L;
		this.outTotalCount = 0L;
		this.inFriends = null;
		this.outFriends = null;
	}

	public List<Friend> getInFriends() {
		return this.inFriends;
	}

	public long getInTotalCount() {
		return this.inTotalCount;
	}

	public List<Friend> getOutFriends() {
		return this.outFriends;
	}

	public long getOutTotalCount() {
		return this.outTotalCount;
	}

	/**
	 * The list is stored as passed, so later changes through either reference are shared.
	 */
	public void setInFriends(List<Friend> inFriends) {
		this.inFriends = inFriends;
	}

	public void setInTotalCount(long inTotalCount) {
		this.inTotalCount = inTotalCount;
	}

	public void setOutFriends(List<Friend> outFriends) {
		this.outFriends = outFriends;
	}

	public void setOutTotalCount(long outTotalCount) {
		this.outTotalCount = outTotalCount;
	}
}
