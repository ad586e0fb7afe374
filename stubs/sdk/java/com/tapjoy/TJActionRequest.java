// Stand-in for the Tapjoy SDK (not served by any registry): type only, as it appears in TJPlacementListener.
package com.tapjoy;

public interface TJActionRequest {
}
