// Stand-in for the Amazon ads SDK: what a loaded ad hands over.
package com.amazon.device.ads;

public class AdProperties {
}
