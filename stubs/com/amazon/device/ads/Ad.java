// Stand-in for the Amazon ads SDK: an ad that callbacks report on.
package com.amazon.device.ads;

public interface Ad {
}
