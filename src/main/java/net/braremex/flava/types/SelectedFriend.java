/*
 * Wraps one Friend. The copy constructor shares the source's Friend reference, and null leaves it
 * null.
 */
package net.braremex.flava.types;

import com.gm.common.model.Friend;

import java.io.Serializable;

public class SelectedFriend implements Serializable {
	private static final long serialVersionUID = -8041569230241560715L;
	public Friend friend;

	public SelectedFriend(SelectedFriend selectedFriend) {
		if (selectedFriend != null)
			this.friend = selectedFriend.friend;
	}
}
