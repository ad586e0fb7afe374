/*
 * Callback that passes the attachment type chosen in a composition type selector.
 */
package net.braremex.flava.interfaces;

import net.braremex.flava.types.AttachmentType;

public interface OnClickCompositionTypeSelectView {
    public void onClickCompositionTypeSelectView(AttachmentType type);
}
