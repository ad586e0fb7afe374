// Small working replacement for DynamicGrid's DynamicGridUtils (not served by any registry): the list move this
// project calls on its CameraSelector.CameraItem lists.
package org.askerov.dynamicgid;

import java.util.List;

public class DynamicGridUtils {

	/** Moves the element at from to index to; the elements in between shift by one. */
	public static <T> void reorderCameraItem(List<T> list, int from, int to) {
		list.add(to, list.remove(from));
	}
}
